/*
 * Renders a mail column cell as the wrapped editor's value, HTML-escaped. The value is optionally
 * wrapped in a link built from the urlStr template, and in a span with styleClass when a condition
 * property of the row equals a fixed text. Both choices are made once per call, and the wrappers
 * close in reverse order of opening, with the span inside the link.
 */
package com.dravotro.jmesatable.celleditor;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.jmesa.view.editor.CellEditor;
import org.jmesa.view.html.HtmlBuilder;

/**
 * 生成邮件列的编辑器。
 * 指定了urlStr时生成超链接，满足showStyleConditionProperty和showStyleConditionPropertyValue条件时加特殊样式。
 */
public class MailCellEditor implements CellEditor {
	private CellEditor cellEditor;
	private String urlStr;
	private String styleClass;
	private String showStyleConditionProperty;
	private String showStyleConditionPropertyValue;

	public MailCellEditor(CellEditor cellEditor, String urlStr, String styleClass, String showStyleConditionProperty, String showStyleConditionPropertyValue) {
		this.cellEditor = cellEditor;
		this.urlStr = urlStr;
		this.styleClass = styleClass;
		this.showStyleConditionProperty = showStyleConditionProperty;
		this.showStyleConditionPropertyValue = showStyleConditionPropertyValue;
	}

	public Object getValue(Object item, String property, int rowcount) {
		Object value = cellEditor.getValue(item, property, rowcount);

		HtmlBuilder html = new HtmlBuilder();

		String url = getUrlStr(item, rowcount);

		// Computed once so the opening and closing span checks always agree.
		boolean showUnreadStyle = showUnreadStyle(item, rowcount);

		// url is null when urlStr is blank; the same test before aEnd keeps the opening and
		// closing anchor tags paired.
		if (StringUtils.isNotBlank(url)) {
			html.a().href().quote().append(StringEscapeUtils.escapeHtml(url)).quote().close();
		}
		if (showUnreadStyle) {
			html.span().styleClass(styleClass).close();
		}

		html.append(StringEscapeUtils.escapeHtml(String.valueOf(value)));

		if (showUnreadStyle) {
			html.spanEnd();
		}
		if (StringUtils.isNotBlank(url)) {
			html.aEnd();
		}
		return html.toString();
	}

	/**
	 * 返回邮件的详细页面链接
	 */
	private String getUrlStr(Object item, int rowcount) {
		String url = null;
		if (StringUtils.isNotBlank(this.urlStr)) {
			url = CelleHelper.getParameter(item, cellEditor, rowcount, this.urlStr);
		}
		return url;
	}

	/**
	 * 根据showStyleConditionProperty和showStyleConditionPropertyValue条件确定是否加特殊样式
	 * 
	 * @param item
	 * @param rowcount
	 * @return
	 */
	private boolean showUnreadStyle(Object item, int rowcount) {
		boolean showUnreadStyle = false;
		if (StringUtils.isNotBlank(showStyleConditionProperty)) {
			// The condition is read through the wrapped editor from any property of the row, not
			// only the cell's own. Example: property "read" with value 0 and condition value "0"
			// gives the span.
			Object showStyleConditionPropertyObject = cellEditor.getValue(item, showStyleConditionProperty, rowcount);
			if (showStyleConditionPropertyObject != null) {
				String conditionPropertyValue = showStyleConditionPropertyObject.toString();
				// The comparison is exact and case-sensitive; a null condition value never
				// matches.
				if (conditionPropertyValue.equals(showStyleConditionPropertyValue)) {
					showUnreadStyle = true;
				}
			}
		}
		return showUnreadStyle;
	}
}
