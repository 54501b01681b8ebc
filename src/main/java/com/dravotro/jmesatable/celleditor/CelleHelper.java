package com.dravotro.jmesatable.celleditor;

import org.apache.commons.lang.StringUtils;
import org.jmesa.view.editor.CellEditor;

/**
 * cell编辑器的帮助类。
 */
public class CelleHelper {
	/**
	 * The placeholder is written $v{name}. Any text in params matching this prefix is treated as a
	 * variable.
	 */
	static final String URL_PARAM_VARIABLE_PREFIX = "$v{";
	static final String URL_PARAM_VARIABLE_POSTFIX = "}";

	/**
	 * 替换用变量值替换指定参数值。
	 * 
	 * 例如：CelleHelper.getParameter(item, cellEditor, rowcount, "aa.php?userid=$v{id}&rolename=$v{name}")
	 *        将把$v{id} $v{name}替换为实际值。
	 * @param item 行对象
	 * @param cellEditor CellEditor
	 * @param rowcount 行计数值。
	 * @param params 参数串。
	 */
	public static String getParameter(Object item, CellEditor cellEditor, int rowcount, String params) {
		// Every "$v{" needs a later "}", or substring throws. params must be non-null. "$v{}" is
		// simply removed.
		int prefixPos = -1;
		int postfixPos = -1;
		int prefixLength = URL_PARAM_VARIABLE_PREFIX.length();
		int searchFrom = 0;
		do {
			prefixPos = params.indexOf(URL_PARAM_VARIABLE_PREFIX, searchFrom);
			postfixPos = params.indexOf(URL_PARAM_VARIABLE_POSTFIX, prefixPos + prefixLength);
			if (prefixPos >= 0) {
				String propertiesValue = "";
				String propertiesName = params.substring(prefixPos + prefixLength, postfixPos);
				if (StringUtils.isNotEmpty(propertiesName)) {
					// A null property value is inserted as the text "null".
					propertiesValue = String.valueOf(cellEditor.getValue(item, propertiesName, rowcount));
				}
				// Each pass replaces only the next placeholder, then searches again after the inserted
				// value, which is never scanned. Example: "a?id=$v{id}" with id 7 becomes "a?id=7".
				params = new StringBuilder(params.substring(0, prefixPos)).append(propertiesValue).append(params.substring(postfixPos + 1)).toString();
				searchFrom = prefixPos + propertiesValue.length();
			}
		} while (prefixPos >= 0);
		return params;
	}
}
