/*
 * evaluate ignores both the item value and the filter text, null included, and returns true.
 */
package com.dravotro.jmesatable.filter;

import org.jmesa.core.filter.FilterMatcher;

/**
 * 筛选框使用的匹配器：jMesa在内存中不再筛选该列，所有值都通过.
 * AbstractHtmlTableUsingLimit把映射到该匹配器的属性作为筛选框处理.
 */
public class UnUseFilterMatcher implements FilterMatcher {

	public boolean evaluate(Object itemValue, String filterValue) {
		return true;
	}
}
