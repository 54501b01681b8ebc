/*
 * Builds an in-memory H2 database of 30 employees through Hibernate, then renders EmployeeTable
 * for a mock request built from the command-line arguments. An HTML result is printed with two
 * hidden inputs, one for the HQL where part and one for the total row count. A null result is
 * taken as an export written to the response, whose bytes are saved under the file name from
 * Content-Disposition.
 */
package com.dravotro.jmesatable.example;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.dravotro.jmesatable.html.tools.JmesaKeys;
import com.dravotro.tools.hibernate.ObjectDao;

/**
 * Does a web application's part: an ObjectDao on Hibernate over in-memory H2, Spring's mock request
 * and response in place of a servlet container, and render for the table "emp". Each argument
 * name=value is a request parameter, for example emp_s_1_name=desc, emp_f_name=an, emp_p_=2 or
 * emp_e_=excel.
 */
public class EmployeeTableExample {

	/**
	 * Employee i is named NAMES[i % 5] plus i, so 1 gives Bob 1 and 5 gives Alice 5.
	 */
	private static final String[] NAMES = { "Alice", "Bob", "Carol", "Dan", "Erin" };

	public static SessionFactory createSessionFactory() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the seeding session closes.
		// create-drop builds the schema from the entity and drops it when the factory closes.
		Configuration configuration = new Configuration().addAnnotatedClass(Employee.class)
				.setProperty("hibernate.connection.driver_class", "org.h2.Driver")
				.setProperty("hibernate.connection.url", "jdbc:h2:mem:employees;DB_CLOSE_DELAY=-1")
				.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
				.setProperty("hibernate.hbm2ddl.auto", "create-drop");
		SessionFactory sessionFactory = configuration.buildSessionFactory();
		Session session = sessionFactory.openSession();
		session.beginTransaction();
		// Row 3 becomes Dan 3 with age 20 + 3 % 15 = 23, salary 3001.5, read flag "1" and file id
		// F3. TableTest's counts rely on these formulas.
		for (int i = 1; i <= 30; i++) {
			String name = NAMES[i % NAMES.length] + " " + i;
			session.save(new Employee(i, name, name.replace(' ', '.').toLowerCase() + "@example.com", 20 + i % 15,
					1000.5 * i, String.valueOf(i % 2), i % 3 == 0 ? "F" + i : null));
		}
		session.getTransaction().commit();
		session.close();
		return sessionFactory;
	}

	public static void main(String[] args) throws Exception {
		SessionFactory sessionFactory = createSessionFactory();
		ObjectDao objectDao = new ObjectDao();
		objectDao.setSessionFactory(sessionFactory);
		EmployeeTable table = new EmployeeTable();
		table.setObjectDao(objectDao);

		MockHttpServletRequest request = new MockHttpServletRequest();
		for (String arg : args) {
			// Splitting at the first = keeps any later ones in the value, so emp_f_age=>=30 gives
			// the value >=30.
			request.addParameter(StringUtils.substringBefore(arg, "="), StringUtils.substringAfter(arg, "="));
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		Object html = table.render(request, response, new HashMap(), "", "emp");
		if (html == null) {
			String fileName = StringUtils.substringAfter((String) response.getHeader("Content-Disposition"), "filename=");
			fileName = StringUtils.remove(fileName, '"');
			OutputStream out = new FileOutputStream(fileName);
			out.write(response.getContentAsByteArray());
			out.close();
			System.out.println(fileName);
		} else {
			System.out.println(html);
			System.out.println("<input type=\"hidden\" id=\"" + JmesaKeys.SQL_HIDDEN_FIELD_ID + "\" value=\""
					+ StringEscapeUtils.escapeHtml((String) request.getAttribute(JmesaKeys.SQL_ATTR_NAME)) + "\"/>");
			System.out.println("<input type=\"hidden\" id=\"" + JmesaKeys.TOTALROWS_HIDDEN_FIELD_ID + "\" value=\""
					+ table.getTableFacade().getLimit().getRowSelect().getTotalRows() + "\"/>");
		}
		sessionFactory.close();
	}
}
