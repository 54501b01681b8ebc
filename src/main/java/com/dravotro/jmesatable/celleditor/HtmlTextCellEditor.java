/*
 * Renders a cell as an HTML link whose text is the wrapped editor's value for the cell's property,
 * optionally preceded by an image. The link target and the image name are templates whose $v{name}
 * placeholders CelleHelper.getParameter fills from the same row through the wrapped editor. The
 * URL, the image source and the link text are all HTML-escaped before output.
 */
package com.dravotro.jmesatable.celleditor;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.jmesa.core.CoreContext;
import org.jmesa.view.editor.CellEditor;
import org.jmesa.view.html.HtmlBuilder;
import org.jmesa.view.html.HtmlUtils;
import org.jmesa.web.WebContext;

/**
 * 含有链接的HtmlText
 * 
 * The link can be setted by pass java property value from datacode in a formated way. <br/>
 */
public class HtmlTextCellEditor implements CellEditor {
	private CellEditor cellEditor;
	private String urlStr;
	//前面是否显示图片
	private String imgName;
	//图片的位置
	private String imagesPath;

	/**
	 * Leaves imgName and imagesPath null, so getValue emits no image.
	 */
	public HtmlTextCellEditor(CellEditor cellEditor, String urlStr) {
		this.cellEditor = cellEditor;
		this.urlStr = urlStr;
	}

	public HtmlTextCellEditor(CellEditor cellEditor, WebContext webContext, CoreContext coreContext, String urlStr, String imgName) {
		this.cellEditor = cellEditor;
		this.urlStr = urlStr;
		this.imgName = imgName;
		// The resolved image name is appended directly to this path with no separator added.
		imagesPath = HtmlUtils.imagesPath(webContext, coreContext);
	}

	public Object getValue(Object item, String property, int rowcount) {
		Object value = cellEditor.getValue(item, property, rowcount);

		String url = CelleHelper.getParameter(item, cellEditor, rowcount, this.urlStr);

		HtmlBuilder html = new HtmlBuilder();
		if (StringUtils.isNotBlank(this.imgName)) {
			String imgName = CelleHelper.getParameter(item, cellEditor, rowcount, this.imgName);
			html.img().src(StringEscapeUtils.escapeHtml(imagesPath + imgName))
					.styleClass("linkImg").border("0").align("middle").close();
		}
		// The image is written before the anchor opens, so it sits outside the link; only the
		// value text is clickable.
		html.a().href().quote().append(StringEscapeUtils.escapeHtml(url)).quote().close();
		html.append(StringEscapeUtils.escapeHtml(String.valueOf(value)));
		html.aEnd();
		return html.toString();
	}
}
