/*
 * Renders a cell as an HTML link around the wrapped editor's value, with an optional leading
 * image, and picks the link target for each row. When the attachFileId template resolves to a
 * non-empty value other than the text "null" and downloadFileUrl is not blank, the href is
 * downloadFileUrl followed by that value, and the link opens in a new window. Otherwise the urlStr
 * template is filled through CelleHelper.getParameter. All output values are HTML-escaped.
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
 * 生成包含超链接的列编辑器。
 * 
 *<code>
 * HtmlRow row = new MyHtmlRow(table);
 * HtmlColumn column = row.column("${firstName}");
 * column.title("First Name");
 * column.filterable(false).sortable(false);
 * LinkCellEditor linkCellEditor =  new LinkCellEditor(new BasicCellEditor(),"aa.php?userid=$v{firstName}&rolename=$v{firstName}", null, null);
 *  column.cellEditor(linkCellEditor);
 *</code>
 * 将导致生成的HTML类似于：
 * <pre>
 * &lt;a href="aa.php?userid=valueFromJavaObject&rolename=valueFromJavaObject"> ${firstName} &lt;/a>
 * </pre>
 * 而不是
 * <pre>
 * &lt;a href="somelink"> somevalue &lt;/a>
 * </pre>
 * 这里的"somelink"真正值是包含在JAVA对象中的。
 * The link can be setted by pass java property value from datacode in a formated way. <br/>
 */
public class LinkCellEditor implements CellEditor {
	private CellEditor cellEditor;
	private String urlStr;
	//前面是否显示图片
	private String imgName;
	//图片的位置
	private String imagesPath;
	//下载路径
	private String downloadFileUrl;
	//文件ID，该字段有值时，使用下载路径，没有用urlStr指定的路径
	private String attachFileId;

	public LinkCellEditor(CellEditor cellEditor, String urlStr, String downloadFileUrl, String attachFileId) {
		this.cellEditor = cellEditor;
		this.urlStr = urlStr;
		this.downloadFileUrl = downloadFileUrl;
		// An absent id template becomes an empty string, which getParameter returns unchanged, so
		// the download branch is skipped.
		this.attachFileId = StringUtils.defaultIfEmpty(attachFileId, "");
	}

	public LinkCellEditor(CellEditor cellEditor, WebContext webContext, CoreContext coreContext, String urlStr, String imgName, String downloadFileUrl,
			String attachFileId) {
		this.cellEditor = cellEditor;
		this.urlStr = urlStr;
		this.imgName = imgName;
		// The resolved image name is appended directly to this path with no separator added.
		imagesPath = HtmlUtils.imagesPath(webContext, coreContext);
		this.downloadFileUrl = downloadFileUrl;
		this.attachFileId = StringUtils.defaultIfEmpty(attachFileId, "");
	}

	/* 
	 * 如果文件ID有值，且不为空字符串，而且指定了下载路径，使用下载路径，否则使用urlStr指定的路径
	 */
	public Object getValue(Object item, String property, int rowcount) {
		Object value = cellEditor.getValue(item, property, rowcount);

		boolean isDownload = false;
		
		String url = "#";
		String attachFileIdValue = CelleHelper.getParameter(item, cellEditor, rowcount, this.attachFileId);
		// The "null" check covers a null property, because getParameter turns it into that text
		// through String.valueOf. Example: attachFileId "$v{fileId}" with fileId 42 and
		// downloadFileUrl "dl?id=" gives the href "dl?id=42".
		if (StringUtils.isNotEmpty(attachFileIdValue) && StringUtils.isNotBlank(this.downloadFileUrl) && !"null".equals(attachFileIdValue)) {
			url = new StringBuilder(this.downloadFileUrl).append(attachFileIdValue).toString();
			isDownload = true;
		} else {
			// Used when there is no id value or no download address.
			url = CelleHelper.getParameter(item, cellEditor, rowcount, this.urlStr);
		}

		HtmlBuilder html = new HtmlBuilder();
		if (StringUtils.isNotBlank(this.imgName)) {
			String imgName = CelleHelper.getParameter(item, cellEditor, rowcount, this.imgName);
			html.img().src(StringEscapeUtils.escapeHtml(imagesPath + imgName))
					.styleClass("linkImg").border("0").align("middle").close();
		}
		// The anchor tag is left open so that the target attribute can be added before close()
		// ends it.
		html.a().href().quote().append(StringEscapeUtils.escapeHtml(url)).quote();
		if (isDownload) {
			html.append(" target=").quote().append("_blank").quote();
		}
		html.close();
		html.append(StringEscapeUtils.escapeHtml(String.valueOf(value)));
		html.aEnd();
		return html.toString();
	}
}
