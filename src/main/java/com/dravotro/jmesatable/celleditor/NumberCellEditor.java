/*
 * Formats the wrapped editor's value with a DecimalFormat pattern and leaves a null value as null.
 */
package com.dravotro.jmesatable.celleditor;

import java.text.DecimalFormat;

import org.jmesa.view.editor.CellEditor;

//默认格式例如：value = 600000.051 out = ￥600,000.05 

public class NumberCellEditor implements CellEditor {
	private DecimalFormat df;
	private CellEditor cellEditor;

	public NumberCellEditor(CellEditor cellEditor, String pattern) {

		// A null or empty pattern falls back to the currency pattern shown above, with grouping
		// and two decimals.
		if (pattern == null || "".equals(pattern))
			pattern = "\uffe5###,###,##0.00";

		df = new DecimalFormat(pattern);
		this.cellEditor = cellEditor;
	}

	public Object getValue(Object item, String property, int rowcount) {
		Object itemValue = cellEditor.getValue(item, property, rowcount);
		if (itemValue != null) {
			// DecimalFormat.format throws for values that are not numbers; the result is a String.
			itemValue = df.format(itemValue);
		}
		return itemValue;
	}
}
