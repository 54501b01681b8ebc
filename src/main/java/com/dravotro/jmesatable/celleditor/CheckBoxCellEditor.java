/*
 * Renders a checkbox cell. It asks the wrapped editor for the cell's value, HTML-escapes the
 * value's text form and sets it as the checkbox value under the shared name checkName, so a null
 * value is written as the text null.
 */
package com.dravotro.jmesatable.celleditor;

import org.apache.commons.lang.StringEscapeUtils;
import org.jmesa.view.editor.CellEditor;
import org.jmesa.view.html.HtmlBuilder;

/**
 * 生成复选框列的编辑器。
 * 复选框的name为checkName，表头的selAll(this.form.checkName, this)按该名称找到所有复选框。
 */
public class CheckBoxCellEditor implements CellEditor {
	private CellEditor cellEditor;
	private String checkName;

	public CheckBoxCellEditor(CellEditor cellEditor, String checkName) {
		this.cellEditor = cellEditor;
		this.checkName = checkName;
	}

	public Object getValue(Object item, String property, int rowcount) {
		Object value = cellEditor.getValue(item, property, rowcount);

		HtmlBuilder html = new HtmlBuilder();
		html.input().type("checkbox").name(checkName).value(StringEscapeUtils.escapeHtml(String.valueOf(value))).end();
		return html.toString();
	}
}
