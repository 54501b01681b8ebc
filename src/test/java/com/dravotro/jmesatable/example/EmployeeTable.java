/*
 * Example table over Employee. Returning the class name as the PO name lets the base class query
 * "from Employee po". initiColumns lays out one column of each editor kind, and the matcher map
 * marks name and email as filter-box properties that jMesa leaves unfiltered in memory.
 */
package com.dravotro.jmesatable.example;

import java.util.HashMap;
import java.util.Map;

import org.jmesa.core.filter.FilterMatcher;
import org.jmesa.core.filter.MatcherKey;

import com.dravotro.jmesatable.filter.UnUseFilterMatcher;
import com.dravotro.jmesatable.html.renderer.AbstractHtmlTableUsingLimit;

/**
 * The example's table: one column of every kind, and a filter box on the name and the email.
 */
public class EmployeeTable extends AbstractHtmlTableUsingLimit {

	@Override
	protected String getPoName() {
		return Employee.class.getName();
	}

	@Override
	protected void initiColumns() {
		// Column order fixes the header sort positions the tests expect: name is 1, email 3,
		// salary 5.
		addCheckBoxColumn("id", "empId", "20");
		addColumn("name", "Name", "120", true, true);
		addLinkColumn("fileId", "File", "80", "employee.do?id=$v{id}", "download.do?fileId=", "$v{fileId}", false, false);
		addMailColumn("email", "Email", "160", "mail.do?id=$v{id}", "unread", "readFlag", "0", true, true);
		addImgLinkColumn("age", "Age", "60", "employee.do?id=$v{id}", "user.gif", true, true);
		addNumberFormatColumn("salary", "Salary", "100", "#,##0.00", true, true);
		// The first argument is the argument template for moveUp and moveDown, not a property.
		addSortOperateColumn("$v{id},'$v{name}'", "Order", "60");
	}

	@Override
	public Map<MatcherKey, FilterMatcher> getFilterMatchers() {
		Map<MatcherKey, FilterMatcher> filterMatchers = new HashMap<MatcherKey, FilterMatcher>();
		filterMatchers.put(new MatcherKey(String.class, "name"), new UnUseFilterMatcher());
		filterMatchers.put(new MatcherKey(String.class, "email"), new UnUseFilterMatcher());
		return filterMatchers;
	}
}
