/*
 * Drives EmployeeTable end to end against the shared in-memory database. Each test checks the
 * rendered HTML and the HQL where part that the table leaves in a request attribute. The render
 * helper makes a fresh mock request and response per call but reuses the test's table, so a
 * setting such as setMaxRows carries into later renders. Expected counts follow from the seeding:
 * row i is named by i % 5, aged 20 + i % 15 and paid 1000.5 * i.
 */
package com.dravotro.jmesatable.html.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jmesa.facade.TableFacade;
import org.jmesa.limit.Filter;
import org.jmesa.limit.FilterSetImpl;
import org.jmesa.limit.Limit;
import org.jmesa.limit.LimitImpl;
import org.jmesa.view.html.component.HtmlColumn;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.dravotro.jmesatable.example.Employee;
import com.dravotro.jmesatable.example.EmployeeTable;
import com.dravotro.jmesatable.example.EmployeeTableExample;
import com.dravotro.jmesatable.html.tools.JmesaKeys;
import com.dravotro.tools.hibernate.ObjectDao;

/**
 * Tables as a web application joins them: EmployeeTable on an ObjectDao over in-memory H2 (30
 * employees, 21 rows a page), Spring's mock request and response, and render.
 */
public class TableTest {
	private static final String EMPLOYEE = Employee.class.getName();
	/**
	 * Static and built once per class, so every test reads the same 30 seeded rows; no test writes
	 * to them.
	 */
	private static ObjectDao objectDao;
	private EmployeeTable table = new EmployeeTable();
	private MockHttpServletRequest request;
	private MockHttpServletResponse response;

	@BeforeClass
	public static void createObjectDao() {
		objectDao = new ObjectDao();
		objectDao.setSessionFactory(EmployeeTableExample.createSessionFactory());
	}

	/**
	 * Each param is split at its first =, so a value may itself start with >=.
	 */
	private String render(String sql, String... params) {
		request = new MockHttpServletRequest();
		for (String param : params) {
			request.addParameter(StringUtils.substringBefore(param, "="), StringUtils.substringAfter(param, "="));
		}
		response = new MockHttpServletResponse();
		table.setObjectDao(objectDao);
		return (String) table.render(request, response, new HashMap(), sql, "emp");
	}

	private static void assertContains(String text, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in " + text, text.contains(part));
		}
	}

	private static void assertBefore(String text, String first, String second) {
		assertTrue(first + " before " + second, text.indexOf(first) >= 0 && text.indexOf(first) < text.indexOf(second));
	}

	/**
	 * Table with no columns and a PO name chosen per case, for testing expressions over other
	 * classes.
	 */
	private static AbstractHtmlTableUsingLimit table(final String poName) {
		return new AbstractHtmlTableUsingLimit() {
			protected String getPoName() {
				return poName;
			}

			protected void initiColumns() {
			}
		};
	}

	@Test
	public void limitTableDrawsTheFirstPage() {
		String html = render("");
		// At 21 rows a page, page one holds rows 1 to 21, so Erin 29 is absent.
		assertContains(html, "<tr class=\"toolbar\" >", "<tr class=\"filter\" >", "<tr class=\"header\" >", ">Bob 1</td>", "Results 1 - 21 of 30.");
		assertEquals(21, StringUtils.countMatches(html, "<tr id=\"emp_row"));
		assertFalse(html.contains(">Erin 29</td>"));
	}

	@Test
	public void pageParameterAndMaxRowsPageTheRows() {
		String html = render("", "emp_p_=2");
		// Page 2 holds rows 22 to 30, which is 9 rows. After setMaxRows(10), the next render shows
		// 10 rows a page.
		assertContains(html, ">Erin 29</td>", "Results 22 - 30 of 30.");
		assertEquals(9, StringUtils.countMatches(html, "<tr id=\"emp_row"));
		table.setMaxRows(10);
		assertContains(render(""), "Results 1 - 10 of 30.");
	}

	@Test
	public void sortParameterOrdersTheQuery() {
		String html = render("", "emp_s_1_name=desc");
		// Names compare as text, so in descending order Erin 9 precedes Erin 4, which precedes
		// Erin 29.
		assertBefore(html, ">Erin 9</td>", ">Erin 4</td>");
		assertBefore(html, ">Erin 4</td>", ">Erin 29</td>");
		assertContains(html, "onclick=\"removeSortFromLimit('emp','name');onInvokeAction('emp')\" >Name</td>");
		// The first sort position orders first: age ascending, then name descending.
		assertBefore(render("", "emp_s_1_age=asc", "emp_s_2_name=desc"), ">Alice 15</td>", ">Erin 9</td>");
	}

	@Test
	public void numericFilterJoinsTheCallersWherePart() {
		// age >= 30 means i % 15 is 10 to 14, so i is 10 to 14 or 25 to 29: 10 rows.
		assertContains(render("", "emp_f_age=>=30"), "Results 1 - 10 of 10.");
		assertEquals(" where  po.age>=30", request.getAttribute(JmesaKeys.SQL_ATTR_NAME));
		// The caller's where part is joined with and. Salary over 20000 needs i of at least 20,
		// which leaves i = 25 to 29.
		assertContains(render("where po.salary > 20000", "emp_f_age=>=30"), "Results 1 - 5 of 5.", ">Erin 29</td>");
		assertEquals("where po.salary > 20000 and  po.age>=30", request.getAttribute(JmesaKeys.SQL_ATTR_NAME));
	}

	@Test
	public void filterBoxSearchesEveryMappedProperty() {
		// dan is searched in both filter-box properties with or. Each Dan row's lowercase email
		// contains it, giving i = 3, 8, 13, 18, 23 and 28.
		assertContains(render("", "emp_f_name=dan"), "Results 1 - 6 of 6.", ">Dan 28</td>");
		assertContains((String) request.getAttribute(JmesaKeys.SQL_ATTR_NAME), " where (", " po.name like '%dan%'", " or ", " po.email like '%dan%'");
	}

	@Test
	public void columnKindsDrawTheirCells() {
		String html = render("");
		// Row 3's file id F3 gives a download link, while row 1's null file id links the row and
		// shows null. Row 2's read flag 0 gets the unread span.
		assertContains(html, "<td width=\"20\" ><input type=\"checkbox\"  name=\"empId\"  value=\"3\" /></td>", "selAll(this.form.empId, this);",
				"<td width=\"80\"  class=\"tableHeader\" >File</td>", "<a href=\"download.do?fileId=F3\" target=\"_blank\">F3</a>",
				"<a href=\"employee.do?id=1\">null</a>", "<a href=\"mail.do?id=2\"><span class=\"unread\" >carol.2@example.com</span></a>",
				"<a href=\"mail.do?id=1\">bob.1@example.com</a>",
				"<img src=\"/images/table/user.gif\"  class=\"linkImg\"  border=\"0\"  align=\"middle\" ><a href=\"employee.do?id=1\">21</a>",
				"<td width=\"100\" >1,000.50</td>", "javascript:moveUp(1,'Bob 1')", ">Order</td>");
		// The 5 is salary's column position, counting the checkbox column as 0.
		assertContains(html, "onclick=\"addSortToLimit('emp','5','salary','asc');onInvokeAction('emp')\" >Salary</td>");
	}

	@Test
	public void excelExportWritesEveryFilteredRow() throws Exception {
		// An export makes render return null and write the file into the response. The age filter
		// still applies, so Alice 5, aged 25, is left out.
		assertNull(render("", "emp_e_=excel", "emp_f_age=>=30"));
		assertContains((String) response.getHeader("Content-Disposition"), "table-data.xls");
		String xls = new String(response.getContentAsByteArray(), "ISO-8859-1");
		assertContains(xls, "Bob 26", "Erin 29", "Dan 13");
		assertFalse(xls.contains("Alice 5"));
	}

	@Test
	public void renderWithoutResponseOffersNoExport() {
		request = new MockHttpServletRequest();
		table.setObjectDao(objectDao);
		// This render overload takes no response, and the toolbar then offers no export.
		String html = (String) table.render(request, new HashMap(), "", "emp");
		assertContains(html, "Results 1 - 21 of 30.");
		assertFalse(html.contains("setExportToLimit"));
		assertContains(render(""), "setExportToLimit('emp','excel')");
	}

	@Test
	public void componentTableFiltersSortsAndPagesItsCollection() {
		// Hands all 30 rows to the component table, which filters, sorts and pages them in memory.
		final Collection<Object> employees = objectDao.findBySql(EMPLOYEE, "", 0, 100, null);
		AbstractHtmlTableUsingComponent component = new AbstractHtmlTableUsingComponent() {
			protected void setDataAndLimitVariables(TableFacade tableFacade) {
				tableFacade.setItems(employees);
			}

			protected void initiColumns() {
				addColumn("name", "Name", "120", true, true);
				addNumberFormatColumn("salary", "Salary", "100", null, true, true);
			}
		};
		request = new MockHttpServletRequest();
		request.addParameter("emp_f_name", "Dan");
		// Dan 8 precedes Dan 3 as text, and salary 8 * 1000.5 = 8004 is shown with two decimals.
		request.addParameter("emp_s_0_name", "desc");
		String html = (String) component.render("emp", request, new MockHttpServletResponse());
		assertContains(html, "Results 1 - 6 of 6.", "8,004.00</td>");
		assertBefore(html, ">Dan 8</td>", ">Dan 3</td>");
		assertContains((String) component.render("emp", new MockHttpServletRequest(), null), "Results 1 - 21 of 30.");
	}

	@Test
	public void getParamFromViewKeepsTheFirstValueOfEachPrefixedName() {
		Map<String, List<String>> parameterMap = new HashMap<String, List<String>>();
		parameterMap.put("parm_s_name", Arrays.asList("a", "b"));
		parameterMap.put("x_parm_s_age", Arrays.asList("3"));
		parameterMap.put("emp_p_", Arrays.asList("2"));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("name", "a");
		expected.put("age", "3");
		// The text after parm_s_ becomes the key even with a prefix before it. Only the first
		// value, a, is kept, emp_p_ is skipped, and a null map gives null.
		assertEquals(expected, table.getParamFromView(parameterMap));
		assertNull(table.getParamFromView(null));
	}

	@Test
	public void unescapeFilterUnescapesEveryFilterValue() {
		Limit limit = new LimitImpl("emp");
		FilterSetImpl filterSet = new FilterSetImpl();
		filterSet.addFilter(new Filter("name", "&lt;b&gt; &amp;"));
		filterSet.addFilter(new Filter("age", "&gt;=3"));
		limit.setFilterSet(filterSet);
		// Each filter value in the limit is unescaped in place, so &gt;=3 becomes >=3.
		table.unescapeFilter(limit);
		assertEquals("<b> &", limit.getFilterSet().getFilterValue("name"));
		assertEquals(">=3", limit.getFilterSet().getFilterValue("age"));
	}

	@Test
	public void wherePropertyExpressionFollowsThePropertyType() {
		// Numeric properties take =, a comparison or a two-number range, and text takes like with
		// single quotes doubled. Bad numbers, three range parts and names with a space or a
		// trailing dot give empty text.
		String[][] cases = { { "age", "23", " po.age = 23" }, { "age", "<5", " po.age<5" }, { "age", ">5", " po.age>5" },
				{ "age", "<=5", " po.age<=5" }, { "salary", ">=5.5", " po.salary>=5.5" }, { "age", "1,9", " (po.age>= 1 and po.age<= 9)" },
				{ "age", "1,2,3", "" }, { "age", "1,x", "" }, { "age", "abc", "" }, { "age", ".", "" }, { "age", "<", "" },
				{ "name", "O'Br", " po.name like '%O''Br%'" },
				{ "nickname.first", "5", " po.nickname.first like '%5%'" }, { "a b", "5", "" }, { "name.", "5", "" } };
		for (String[] c : cases) {
			assertEquals(c[0] + "=" + c[1], c[2], table.getWherePropertExpress(c[0], c[1]));
		}
		// java.util.Date's time is a long: not a number type here.
		assertEquals(" po.time like '%5%'", table("java.util.Date").getWherePropertExpress("time", "5"));
		assertEquals("", table("").getWherePropertExpress("age", "5"));
	}

	private static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	@Test
	public void filterBoxWithSeveralFilteredPropertiesAndsThem() {
		// Several filter-box values are each anded on their own property, age is written first
		// though given last, and the property named x y is dropped.
		assertEquals(" po.age = 3 and  po.name like '%a%' and  po.email like '%b%'",
				table.getFilterConditionSqlStr(map("name", "a", "email", "b", "age", "3", "x y", "3")));
		assertEquals(" po.salary>5", table.getFilterConditionSqlStr(map("salary", ">5", "age", "abc")));
		String sql = table.getFilterConditionSqlStr(map("name", "a", "age", "3"));
		// A single filter-box value is searched in every filter-box property inside an or group
		// anded with age.
		assertTrue(sql, sql.startsWith(" po.age = 3 and ( po.") && sql.endsWith("%') "));
		assertContains(sql, " po.name like '%a%'", " or ", " po.email like '%a%'");
		// A caller's where part is joined with and, an empty one gets where added, and no filters
		// leave it unchanged.
		assertEquals("where po.id > 1 and  po.age = 3", table.getWhereConditionSql(map("age", "3"), "where po.id > 1"));
		assertEquals(" where  po.age = 3", table.getWhereConditionSql(map("age", "3"), ""));
		assertEquals("where po.id > 1", table.getWhereConditionSql(map(), "where po.id > 1"));
	}

	@Test
	public void sortConditionKeepsOnlyAscOrDescOnPropertyPaths() {
		// Only asc or desc, in any case, on names without spaces survive, each prefixed with po.
		assertEquals("po.name asc , po.age DESC", table.getSortConditionSqlStr(map("name", "asc", "x y", "asc", "salary", "up", "age", "DESC")));
	}

	private String header(String property) {
		return headerRenderer(property).render().toString();
	}

	private HtmlHeaderRendererImpl headerRenderer(String property) {
		return (HtmlHeaderRendererImpl) ((HtmlColumn) table.getTableFacade().getTable().getRow().getColumn(property)).getHeaderRenderer();
	}

	@Test
	public void headerOnclickWalksTheSortCycle() {
		render("", "emp_s_1_name=asc");
		// Sorted ascending, name shows the up class and a click asks for desc at position 1.
		// Unsorted email asks for asc and restores its class on mouse out.
		assertContains(header("name"), "class=\"tableHeaderUp\"", "onclick=\"addSortToLimit('emp','1','name','desc');onInvokeAction('emp')\"");
		assertContains(header("email"), "onclick=\"addSortToLimit('emp','3','email','asc');onInvokeAction('emp')\"",
				"onmouseout=\"this.className='tableHeader';");
		headerRenderer("email").setStyleClass("myHeader");
		assertContains(header("email"), "class=\"myHeader\"", "onmouseout=\"this.className='myHeader';");
		assertFalse(header("fileId").contains("onclick"));
		render("", "emp_s_1_name=desc");
		// Sorted descending, a click removes the sort; with default sort orderable off, it starts
		// again at asc.
		assertContains(header("name"), "class=\"tableHeaderDown\"", "onclick=\"removeSortFromLimit('emp','name');");
		headerRenderer("name").setDefaultSortOrderable(false);
		assertContains(header("name"), "onclick=\"addSortToLimit('emp','1','name','asc');");
	}

	@Test
	public void secondRenderDoesNotAddColumnsTwice() {
		render("");
		String html = render("");
		assertEquals(1, StringUtils.countMatches(html, ">Name</td>"));
		assertEquals(1, StringUtils.countMatches(html, "javascript:moveUp(1,'Bob 1')"));
	}

	@Test
	public void objectDaoTakesAWholeStatementWithoutPoName() {
		assertEquals(10, objectDao.countObjectBySql("", "from " + EMPLOYEE + " po where po.age >= 30"));
		List<Object> rows = objectDao.findBySql("", "from " + EMPLOYEE + " po where po.age >= 30", 1, 2, "po.age desc, po.id");
		// Without a PO name the statement is used whole. Ordered by age desc then id, age 34 gives
		// 14, 29 and age 33 gives 13, 28, so skipping one row and taking two gives 29, 13.
		assertEquals(Arrays.asList(29, 13), Arrays.asList(((Employee) rows.get(0)).getId(), ((Employee) rows.get(1)).getId()));
	}
}
