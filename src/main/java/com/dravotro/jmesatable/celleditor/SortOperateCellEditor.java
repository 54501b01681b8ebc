/*
 * Renders two image links for each row that call the moveUp and moveDown JavaScript functions,
 * with arguments built from the jsInvokeParam template. The cell's own property value is not
 * displayed. Placeholders in the template are filled from the row through an inner editor that
 * escapes each value for JavaScript before it is inserted.
 */
package com.dravotro.jmesatable.celleditor;

import org.apache.commons.lang.StringEscapeUtils;
import org.jmesa.core.CoreContext;
import org.jmesa.view.editor.CellEditor;
import org.jmesa.view.html.HtmlBuilder;
import org.jmesa.view.html.HtmlUtils;
import org.jmesa.web.WebContext;

/**
 * 生成排序操作的CellEditor。
 * 输出内容为向上和向下两个排序箭头图标。
 */
public class SortOperateCellEditor implements CellEditor {
	private CellEditor cellEditor;
	//图片的位置
	private String imagesPath;
	private String jsInvokeParam;

	public SortOperateCellEditor(CellEditor cellEditor, WebContext webContext, CoreContext coreContext, String jsInvokeParam) {
		this.cellEditor = cellEditor;
		this.imagesPath = HtmlUtils.imagesPath(webContext, coreContext);
		this.jsInvokeParam = jsInvokeParam;
	}

	public Object getValue(Object item, String property, int rowcount) {
		String jsInvokeParam = CelleHelper.getParameter(item, new CellEditor() {
			public Object getValue(Object item, String property, int rowcount) {
				Object value = cellEditor.getValue(item, property, rowcount);
				return value == null ? null : StringEscapeUtils.escapeJavaScript(value.toString()).replace("%", "\\u0025");
			}
		}, rowcount, this.jsInvokeParam);

		HtmlBuilder html = new HtmlBuilder();
		// The whole javascript: URL is then HTML-escaped, because it sits inside a quoted href
		// attribute.
		html.a().href().quote().append(StringEscapeUtils.escapeHtml(new StringBuilder("javascript:moveUp(").append(jsInvokeParam).append(")").toString())).quote().close();
		// The image file names are fixed and appended to imagesPath.
		html.img().src(this.imagesPath + "moveUp.gif").border("0").align("middle").alt("\u5411\u4e0a\u79fb\u52a8").close();
		html.aEnd();

		html.nbsp();

		html.a().href().quote().append(StringEscapeUtils.escapeHtml(new StringBuilder("javascript:moveDown(").append(jsInvokeParam).append(")").toString())).quote().close();
		html.img().src(this.imagesPath + "moveDown.gif").border("0").align("middle").alt("\u5411\u4e0b\u79fb\u52a8").close();
		html.aEnd();

		return html.toString();
	}
}
