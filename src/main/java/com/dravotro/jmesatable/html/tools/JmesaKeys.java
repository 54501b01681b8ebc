/*
 * Holds shared string constants for the Jmesa table helpers: an attribute name, two hidden field
 * ids and a parameter name prefix.
 */
package com.dravotro.jmesatable.html.tools;

public class JmesaKeys {
	// Jmesa属性-名称
	public static final String SQL_ATTR_NAME = "SQLAttributeName";
	
	// Jmesa 生成的SQL Where条件存放隐藏框ID
	public static final String SQL_HIDDEN_FIELD_ID = "selectSqlWhereCondition";
	
	// Jmesa参数名前缀
	public static final String PARAM_PREFIX = "parm_s_";
	
	public static final String TOTALROWS_HIDDEN_FIELD_ID = "totalRows";
};
