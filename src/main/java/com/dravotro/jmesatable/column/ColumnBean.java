/*
 * Holds the settings of one table column as plain properties. These are the row property it shows,
 * its title, width, sort and filter flags, a numeric column kind, and options such as URL
 * templates, image name, style condition, number pattern and download settings. Field names match
 * the constructor parameters of the cell editors in this package. Nothing is validated, and each
 * getter returns the value last set.
 */
package com.dravotro.jmesatable.column;

public class ColumnBean {
	/**
	 * Default kind, kept when setColumnType is never called.
	 */
	public static int Column_Type_Column = 1;
	/** CheckBox列 */
	public static int Column_Type_CheckBoxColumn = 2;
	/** 链接列 */
	public static int Column_Type_LinkColumn = 3;
	/** Mail列 */
	public static int Column_Type_MailColumn = 4;
	/** 带图片链接列 */
	public static int Column_Type_ImgLinkColumn = 5;

	/** 排序编辑列 */
	public static int Column_Type_SortOperateColumn = 6;
	/** 数字列 */
	public static int Column_Type_NumberFormatColumn = 7;

	/**
	 * Starts at the plain kind, and neither constructor changes it.
	 */
	private int columnType = Column_Type_Column;
	private String property;
	private String columnTitile;
	private String urlStr;
	private String width;
	private String styleClass;
	private String showStyleConditionProperty;
	private String showStyleConditionPropertyValue;
	private String imgName;
	private String jsInvokeParam;
	private String pattern;
	private boolean sortable;
	private boolean filterable;
	private String downloadFileUrl;
	private String attachFileId;

	/**
	 * Leaves every string null, both flags false and columnType at 1.
	 */
	public ColumnBean() {

	}

	/**
	 * Sets twelve fields. columnType stays 1, and downloadFileUrl and attachFileId stay null until
	 * their setters are called.
	 */
	public ColumnBean(String property, String columnTitile, String urlStr, String width, String styleClass, String showStyleConditionProperty,
			String showStyleConditionPropertyValue, String imgName, String jsInvokeParam, String pattern, boolean sortable, boolean filterable) {

		this.property = property;
		this.columnTitile = columnTitile;
		this.urlStr = urlStr;
		this.width = width;
		this.styleClass = styleClass;
		this.showStyleConditionProperty = showStyleConditionProperty;
		this.showStyleConditionPropertyValue = showStyleConditionPropertyValue;
		this.imgName = imgName;
		this.jsInvokeParam = jsInvokeParam;
		this.pattern = pattern;
		this.sortable = sortable;
		this.filterable = filterable;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getColumnTitile() {
		return columnTitile;
	}

	public void setColumnTitile(String columnTitle) {
		this.columnTitile = columnTitle;
	}

	public String getUrlStr() {
		return urlStr;
	}

	public void setUrlStr(String urlStr) {
		this.urlStr = urlStr;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getShowStyleConditionProperty() {
		return showStyleConditionProperty;
	}

	public void setShowStyleConditionProperty(String showStyleProperty) {
		this.showStyleConditionProperty = showStyleProperty;
	}

	public String getShowStyleConditionPropertyValue() {
		return showStyleConditionPropertyValue;
	}

	public void setShowStyleConditionPropertyValue(String showStylePropertyValue) {
		this.showStyleConditionPropertyValue = showStylePropertyValue;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgUrl) {
		this.imgName = imgUrl;
	}

	public String getJsInvokeParam() {
		return jsInvokeParam;
	}

	public void setJsInvokeParam(String jsParam) {
		this.jsInvokeParam = jsParam;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public int getColumnType() {
		return columnType;
	}

	/**
	 * Any int is accepted; only the values 1 to 7 have named constants.
	 */
	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public String getDownloadFileUrl() {
		return downloadFileUrl;
	}

	public void setDownloadFileUrl(String downloadFileUrl) {
		this.downloadFileUrl = downloadFileUrl;
	}

	public String getAttachFileId() {
		return attachFileId;
	}

	public void setAttachFileId(String attachFileId) {
		this.attachFileId = attachFileId;
	}

}
