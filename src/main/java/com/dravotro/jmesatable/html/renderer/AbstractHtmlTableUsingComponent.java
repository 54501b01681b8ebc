/*
 * Builds and renders a JMesa HTML table, or its Excel export, from column definitions that a
 * subclass registers. A call to render binds a TableFacade, clears the column lists, and lets the
 * subclass's initiColumns call the add*Column methods to record ColumnBean entries. It then passes
 * the property names to the facade, lets the subclass supply data and paging, and fetches the
 * table. Finally it walks the recorded beans to set each column's header renderer, cell editor,
 * sorting, filtering, width and title. The request, facade, table and base editor are instance
 * state shared by these steps, so one instance should serve one render at a time.
 */
package com.dravotro.jmesatable.html.renderer;

import com.dravotro.jmesatable.celleditor.CheckBoxCellEditor;
import com.dravotro.jmesatable.celleditor.LinkCellEditor;
import com.dravotro.jmesatable.celleditor.MailCellEditor;
import com.dravotro.jmesatable.celleditor.NumberCellEditor;
import com.dravotro.jmesatable.celleditor.SortOperateCellEditor;
import com.dravotro.jmesatable.column.ColumnBean;
import com.dravotro.jmesatable.facade.FTableFacadeImpl;
import com.dravotro.jmesatable.html.tools.JmesaKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.jmesa.core.CoreContext;
import org.jmesa.core.filter.FilterMatcher;
import org.jmesa.core.filter.MatcherKey;
import org.jmesa.facade.TableFacade;
import org.jmesa.limit.ExportType;
import org.jmesa.limit.Filter;
import org.jmesa.limit.FilterSet;
import org.jmesa.limit.FilterSetImpl;
import org.jmesa.limit.Limit;
import org.jmesa.view.component.Column;
import org.jmesa.view.component.Row;
import org.jmesa.view.component.Table;
import org.jmesa.view.editor.BasicCellEditor;
import org.jmesa.view.editor.CellEditor;
import org.jmesa.view.html.HtmlComponentFactory;
import org.jmesa.view.html.component.HtmlColumn;
import org.jmesa.view.html.component.HtmlRow;
import org.jmesa.web.WebContext;

/**
 * 
 * 根据配置的列内容绘制表格.创建表格时的内容可以从addColumn方法开始看
 * 
 */
public abstract class AbstractHtmlTableUsingComponent {
    public static String[] EMPTY = null;
    /**
     * 每页的最大行数.
     */
    private int maxRows = 21;
    /**
     * Base editor that every custom cell editor wraps; render replaces it with a new
     * BasicCellEditor before any column is configured.
     */
    private CellEditor editor;
    private String webContext;

    /**
     * the table.
     */
    private Table table;
 
    /**
     * Facade shared by render, the filter matcher setup and the header renderers; methods that
     * read it must run after render or createTableFacade has assigned it.
     */
    private TableFacade tableFacade;

    /**
     * Request stored by createTableFacade; getWebContext reads it and subclasses may use it.
     */
    protected HttpServletRequest request;

    /**
     * Column definitions in registration order, and property names for the facade. A sort-operate
     * column adds a bean but no property, so the two lists can differ in length.
     */
    private List<ColumnBean> columnBeans = new ArrayList<ColumnBean>();
    private List<String> columnProperties = new ArrayList<String>();

    /**
     * 和过滤有关的内容.
     */
    private void addFilterMatcher() {
        // A null or empty map registers nothing; otherwise each key and matcher pair is added to
        // the current facade, which must already be set.
        Map<MatcherKey, FilterMatcher> filterMatchers = getFilterMatchers();
        if ((filterMatchers != null) && (filterMatchers.size() > 0)) {
            for (Map.Entry<MatcherKey, FilterMatcher> current : filterMatchers.entrySet())
                tableFacade.addFilterMatcher(current.getKey(), current.getValue());
        }
    }

    /**
     * 返回应用的上下文路径,没有请求时返回"../".
     */
    public String getWebContext() {
    	// The field is overwritten on every call, so it only holds the value from the latest call.
    	// For example, with no request the result is "../"; with a request deployed under "/shop"
    	// it is "/shop".
    	webContext = "../";
    	if(request == null){
    		return webContext;
    	}
    	webContext =request.getContextPath();
    	return webContext;
    	
    }

    /**
     * 设置每页显示的最大行数.
     */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    /**
     * 返回每页显示的最大行数.
     */
    public int getMaxRows() {
        return this.maxRows;
    }

    /**
     * 把用户请求进行一些初步的处理.
     */
    public TableFacade createTableFacade(String id, HttpServletRequest request) {
        // The request is kept so getWebContext and subclasses can use it later in the same render.
        this.request = request;
        this.tableFacade = new FTableFacadeImpl(id, request);
        // setMaxRows must be called before this method to change the page size, since the value is
        // read only here.
        this.tableFacade.setMaxRows(getMaxRows());
        // The toolbar's rows-per-page list must hold the page size.
        this.tableFacade.setMaxRowsIncrements(getMaxRows());

        return this.tableFacade;
    }

    /**
     * 那用户请求进一步的处理,也可以取得从本类绘制后取得的最终结果.
     */
    public TableFacade getTableFacade() {
        return this.tableFacade;
    }

    public Object render(String id, HttpServletRequest request, HttpServletResponse response){
        // Convenience path that builds a new facade from the request and renders with it in one
        // step.
        return render(createTableFacade(id, request), response);
    }
    /**
     * 完成绘制内容.
     */
    public Object render(TableFacade tableFacade, HttpServletResponse response) {
        // The given facade replaces any earlier one, so a facade from createTableFacade or an
        // externally built one can be used.
        this.tableFacade = tableFacade;

        // 添加过滤的匹配器.
        addFilterMatcher();

        // Clearing first lets the same instance render again without duplicated columns, because
        // initiColumns registers them anew each time.
        clearColumnBeansAndProperties();
        initiColumns();
        // Must follow initiColumns, since the property list is only filled by the add*Column calls
        // made there; its order fixes the order of the facade's columns.
        tableFacade.setColumnProperties(getColumnProperties());

        // Export buttons are enabled only when a response is available to write the export to;
        // getExportTypes builds a new array on each call.
        if ((getExportTypes() != null) && (response != null))
            tableFacade.setExportTypes(response, getExportTypes());

        // Set before addColumns, because every custom cell editor built there wraps this editor.
        editor = new BasicCellEditor();
        // Names the attribute JMesa uses to restore the saved table state, such as page, sort and
        // filters, when it is present in the request.
        tableFacade.setStateAttr("restore");

        // 设置数据和与分页有关的变量.
        setDataAndLimitVariables(tableFacade);

        // The table is fetched only after data and limit are set, and columns are configured on it
        // afterwards.
        this.table = tableFacade.getTable();

        this.table.setCaption(getTableCaption());

        addColumns();
        
        Limit limit = tableFacade.getLimit();

        // 导出Excel需要返回null.
        if(limit.isExported()) {
        	tableFacade.render();
            return null;
        }
        return tableFacade.render();
    }

    /**
     * Copies the property names into an array in registration order. After
     * clearColumnBeansAndProperties the list is non-null, so an array is returned, empty if no
     * column was registered.
     */
    private String[] getColumnProperties() {
        String[] columnPropertiesArray = null;
        if (this.columnProperties != null) {
            columnPropertiesArray = new String[this.columnProperties.size()];
            for (int i = 0; i < this.columnProperties.size(); i++) {
                columnPropertiesArray[i] = this.columnProperties.get(i);
            }
            return columnPropertiesArray;
        }
        return columnPropertiesArray;
    }

    /**
     * 导出的类型,暂时只用Excel.
     */
    public ExportType[] getExportTypes() {
        // Subclasses can override this to offer other export types or return null; a null result
        // makes render skip export setup.
        ExportType[] exportTypes = { ExportType.EXCEL };
        return exportTypes;
    }

    /**
     * 设置数据和与分页有关的变量.
     */
    protected abstract void setDataAndLimitVariables(TableFacade paramTableFacade);

    /**
     * 取得页面传来的以parm_s_开头的参数,键为去掉前缀后的名称.
     */
	public Map<String,String> getParamFromView(Map<String, List<String>> parameterMap) {
        // 从参数中取出以parm_s_开始的内容,返回所有的内容.
    	Map<String,String> paramMap = new HashMap<String,String>();

        // Keys match when the prefix occurs anywhere in them, and the key becomes the text after
        // its first occurrence. Only the first value of each matching key is kept, so each matched
        // key needs at least one value. A null map gives null rather than an empty map.
        if (parameterMap != null) {
            for (Map.Entry<String,List<String>> current : parameterMap.entrySet())

            {
                String keyName = current.getKey();
                if (StringUtils.isNotEmpty(keyName)) {
                    int strIndexOf = keyName.indexOf(JmesaKeys.PARAM_PREFIX);
                    if (strIndexOf>=0) {
                        strIndexOf += JmesaKeys.PARAM_PREFIX.length();
                        List<String> valueArray = current.getValue();
                        String value = valueArray.get(0);
                        paramMap.put(keyName.substring(strIndexOf), value);
                    } 
                }
            }
            return paramMap;
        }
        return null;
    }

    /**
     * 添加表格配置.
     */
    protected abstract void initiColumns();

    /**
     * 过滤匹配器,默认返回null.
     */
    public Map<MatcherKey, FilterMatcher> getFilterMatchers() {
        // Subclasses override this to add custom filter matchers; render calls it before columns
        // are set up.
        return null;
    }

    /**
     * 设置表格的标题.
     */
    public String getTableCaption() {
        // Subclasses override this; the value is set as the table caption on every render.
        return "";
    }

    /**
     * 添加表格普通列.
     */
    protected void addColumn(String property, String columnTitile,
            String width, boolean sortable, boolean filterable) {
        // Each add*Column call records one bean for addColumns to act on and, except the
        // sort-operate column, appends its property; calling order becomes column order.
        ColumnBean columnBean = new ColumnBean();
        columnBean.setColumnType(ColumnBean.Column_Type_Column);
        columnBean.setProperty(property);
        columnBean.setColumnTitile(columnTitile);
        columnBean.setWidth(width);
        columnBean.setSortable(sortable);
        columnBean.setFilterable(filterable);
        this.columnBeans.add(columnBean);
        this.columnProperties.add(property);
    }

    /**  
     * 添加表格带复选框的列.
     * @param property
     * @param checkName checkbox name属性.
     * @param width 列宽度.
     */
    protected void addCheckBoxColumn(String property, String checkName,
            String width) {
        // An empty name falls back to "keyId". The name is stored in the title slot, where the
        // checkbox editor and the select-all header read it.
        if (StringUtils.isEmpty(checkName)) {
            checkName = "keyId";
        }
        ColumnBean columnBean = new ColumnBean();
        columnBean.setColumnType(ColumnBean.Column_Type_CheckBoxColumn);
        columnBean.setProperty(property);

        columnBean.setColumnTitile(checkName);
        columnBean.setWidth(width);
        this.columnBeans.add(columnBean);

        this.columnProperties.add(property);
    }

    /**
     *　添加表格连接列.
     * @param property
     * @param columnTitile
     * @param urlStr
     * @param sortable
     * @param filterable
     */
    protected void addLinkColumn(String property, String columnTitile,String width,
            String urlStr,String downloadFileUrl,String attachFileId, boolean sortable, boolean filterable) {
        // An empty URL becomes "#"; the download URL and attachment id are stored for the link
        // editor.
        if (StringUtils.isEmpty(urlStr)) {
            urlStr = "#";
        }
        ColumnBean columnBean = new ColumnBean();
        columnBean.setColumnType(ColumnBean.Column_Type_LinkColumn);
        columnBean.setProperty(property);
        columnBean.setColumnTitile(columnTitile);
        columnBean.setWidth(width);
        columnBean.setSortable(sortable);
        columnBean.setFilterable(filterable);
        columnBean.setUrlStr(urlStr);
        columnBean.setAttachFileId(attachFileId);
        columnBean.setDownloadFileUrl(downloadFileUrl);
        this.columnBeans.add(columnBean);

        this.columnProperties.add(property);
    }

    /**
     * Same as the longer overload but without download URL or attachment id, which stay unset on
     * the bean.
     */
    protected void addLinkColumn(String property, String columnTitile,String width,
            String urlStr, boolean sortable, boolean filterable) {
        if (StringUtils.isEmpty(urlStr)) {
            urlStr = "#";
        }
        ColumnBean columnBean = new ColumnBean();
        columnBean.setColumnType(ColumnBean.Column_Type_LinkColumn);
        columnBean.setProperty(property);
        columnBean.setColumnTitile(columnTitile);
        columnBean.setWidth(width);
        columnBean.setSortable(sortable);
        columnBean.setFilterable(filterable);
        columnBean.setUrlStr(urlStr);
        this.columnBeans.add(columnBean);

        this.columnProperties.add(property);
    }
    /**
     *　添加发送Email连接列.
     * @param property
     * @param columnTitile
     * @param urlStr
     * @param styleClass
     * @param showStyleConditionProperty 该商品的某字段控制显示风格，如　该商品的回复状态　replyFlag
     * @param sortable
     * @param filterable
     */
    protected void addMailColumn(String property, String columnTitile, String width,
            String urlStr,String styleClass,String showStyleConditionProperty, String showStyleConditionPropertyValue, boolean sortable, boolean filterable) {
        
        // Unlike the link columns, no default is applied to the URL; the style class applies when
        // the named row property equals the given value.
        ColumnBean columnBean = new ColumnBean();
        columnBean.setColumnType(ColumnBean.Column_Type_MailColumn);
        columnBean.setProperty(property);
        columnBean.setColumnTitile(columnTitile);
        columnBean.setWidth(width);
        columnBean.setSortable(sortable);
        columnBean.setFilterable(filterable);
        columnBean.setUrlStr(urlStr);
        columnBean.setStyleClass(styleClass);
        columnBean.setShowStyleConditionProperty(showStyleConditionProperty);
        columnBean.setShowStyleConditionPropertyValue(showStyleConditionPropertyValue);
        
        this.columnBeans.add(columnBean);

        this.columnProperties.add(property);
    }
    /**
     * 添加图片链接列.
     * @param property
     * @param columnTitile
     * @param urlStr
     * @param imgName 显示的图片.
     * @param sortable
     * @param filterable
     */
    protected void addImgLinkColumn(String property, String columnTitile,String width,
            String urlStr,String downloadFileUrl,String attachFileId,String imgName, boolean sortable, boolean filterable) {
        // Image variant of the link column: the same "#" default, plus the image name that the
        // editor shows.
        if (StringUtils.isEmpty(urlStr)) {
            urlStr = "#";
        }
        ColumnBean columnBean = new ColumnBean();
        columnBean.setColumnType(ColumnBean.Column_Type_ImgLinkColumn);
        columnBean.setProperty(property);
        columnBean.setColumnTitile(columnTitile);
        columnBean.setWidth(width);
        columnBean.setSortable(sortable);
        columnBean.setFilterable(filterable);
        columnBean.setUrlStr(urlStr);
        columnBean.setImgName(imgName);
        columnBean.setAttachFileId(attachFileId);
        columnBean.setDownloadFileUrl(downloadFileUrl);
        this.columnBeans.add(columnBean);

        this.columnProperties.add(property);
    }

    /**
     * 添加图片链接列
     * @param property
     * @param columnTitile
     * @param urlStr
     * @param imgName
     * @param sortable
     * @param filterable
     */
    protected void addImgLinkColumn(String property, String columnTitile,String width,
            String urlStr,String imgName, boolean sortable, boolean filterable) {
        // Short image-link overload that leaves the download URL and attachment id unset.
        if (StringUtils.isEmpty(urlStr)) {
            urlStr = "#";
        }
        ColumnBean columnBean = new ColumnBean();
        columnBean.setColumnType(ColumnBean.Column_Type_ImgLinkColumn);
        columnBean.setProperty(property);
        columnBean.setColumnTitile(columnTitile);
        columnBean.setWidth(width);
        columnBean.setSortable(sortable);
        columnBean.setFilterable(filterable);
        columnBean.setUrlStr(urlStr);
        columnBean.setImgName(imgName);
        this.columnBeans.add(columnBean);

        this.columnProperties.add(property);
    }
    /**
     * 添加升序,降序排列列.
     * @param jsInvokeParam
     * @param columnTitile
     * @param width
     */
    protected void addSortOperateColumn(String jsInvokeParam, String columnTitile,String width) {
        // No property is set or appended to the property list, so the facade makes no column for
        // it; initSortOperateColumnProperties builds the column itself.
        ColumnBean columnBean = new ColumnBean();
        columnBean.setColumnType(ColumnBean.Column_Type_SortOperateColumn);
        columnBean.setJsInvokeParam(jsInvokeParam);
        columnBean.setColumnTitile(columnTitile);
        columnBean.setWidth(width);
        this.columnBeans.add(columnBean);

    }
    /**
     * 添加数字格式化列.
     * @param property
     * @param columnTitile
     * @param pattern 要使用的数字的格式化(如：#,##0.0   #,##0). 
     * @param sortable
     * @param filterable
     */
    protected void addNumberFormatColumn(String property,
            String columnTitile,String width,String pattern, boolean sortable,
            boolean filterable) {
        // The pattern is passed to NumberCellEditor, for example "#,##0.0" for one decimal place
        // with grouping.
        ColumnBean columnBean = new ColumnBean();
        columnBean.setColumnType(ColumnBean.Column_Type_NumberFormatColumn);
        columnBean.setProperty(property);
        columnBean.setColumnTitile(columnTitile);
        columnBean.setWidth(width);
        columnBean.setSortable(sortable);
        columnBean.setFilterable(filterable);
        columnBean.setPattern(pattern);
        
        this.columnBeans.add(columnBean);

        this.columnProperties.add(property);
    }
    
    private void setHtmlHeaderRenderer(HtmlColumn column) {
        // Replaces the column's header renderer with HtmlHeaderRendererImpl, given the facade's
        // web and core contexts; the facade must already be set.
        WebContext webContext = this.tableFacade.getWebContext();
        CoreContext coreContext = this.tableFacade.getCoreContext();
        HtmlHeaderRendererImpl headerRenderer = new HtmlHeaderRendererImpl(
                column);
        headerRenderer.setWebContext(webContext);
        headerRenderer.setCoreContext(coreContext);
        column.setHeaderRenderer(headerRenderer);
    }

    
    /**
     * 初始化普通列的属性.
     * @param columnBean
     */
    private void initColumnProperties(ColumnBean columnBean) {
        // Looks up the column the facade made for this property; sorting, filtering, width and
        // header renderer apply only to HTML columns, while the title is set on any column.
        Column column = this.table.getRow().getColumn(
                columnBean.getProperty());
        if (column instanceof HtmlColumn) {
            HtmlColumn htmlColumn = (HtmlColumn) column;
            setHtmlHeaderRenderer(htmlColumn);
            htmlColumn.setSortable(columnBean.isSortable());
            htmlColumn.setFilterable(columnBean.isFilterable());
            htmlColumn.setWidth(columnBean.getWidth());
            
        }
        column.setTitle(columnBean.getColumnTitile());
    }
    
    /**
     * 初始化带复选框的列的属性.
     * @param columnBean
     */
    private void initCheckBoxColumnProperties(ColumnBean columnBean) {
        // The title slot holds the checkbox name. For the default name the header becomes a
        // checkbox whose click runs selAll(this.form.keyId, this). Sorting and filtering are
        // always off; a non-HTML column only gets the title "ID".
        Column column = this.table.getRow().getColumn(columnBean.getProperty());
        if (column instanceof HtmlColumn) {
            HtmlColumn htmlColumn = (HtmlColumn) column;
            setHtmlHeaderRenderer(htmlColumn);
            CellEditor checkEditor = new CheckBoxCellEditor(this.editor,
                    columnBean.getColumnTitile());
            htmlColumn.getCellRenderer().setCellEditor(checkEditor);
            htmlColumn.setFilterable(false);
            htmlColumn.setSortable(false);
            htmlColumn.setWidth(columnBean.getWidth());
            column.setTitle(new StringBuilder().append("<input type=\"checkbox\" name=\"selall\" onClick=\"selAll(this.form.").append(
                    columnBean.getColumnTitile()).append(", this);\" />").toString());
        } else {
            column.setTitle("ID");
        }
    }
    
    /**
     * 初始化数字格式化列.
     * @param columnBean
     */
    private void initNumberFormatColumnProperties(ColumnBean columnBean) {
        // The number editor wraps the base editor; it is installed only when the column is an HTML
        // column.
        CellEditor customEditor = new NumberCellEditor(this.editor,
                columnBean.getPattern());
        Column column = this.table.getRow().getColumn(columnBean.getProperty());
        if (column instanceof HtmlColumn) {
            HtmlColumn htmlColumn = (HtmlColumn) column;
            htmlColumn.getCellRenderer().setCellEditor(customEditor);
            htmlColumn.getHeaderRenderer();
            setHtmlHeaderRenderer(htmlColumn);
            htmlColumn.setSortable(columnBean.isSortable());
            htmlColumn.setFilterable(columnBean.isFilterable());
            htmlColumn.setWidth(columnBean.getWidth());
        }
        column.setTitle(columnBean.getColumnTitile());
    }
    
    private void initSortOperateColumnProperties(ColumnBean columnBean){
        // The column is created here with its own editor and added to the row, because no property
        // was registered for it; nothing is added when the row is not an HtmlRow.
        Row row = this.table.getRow();
        WebContext webContext = this.tableFacade.getWebContext();
        CoreContext coreContext = this.tableFacade.getCoreContext();
        if(row instanceof HtmlRow){
            CellEditor sortOperateCellEditor = new SortOperateCellEditor(this.editor,webContext,coreContext,columnBean.getJsInvokeParam());
            HtmlComponentFactory factory = new HtmlComponentFactory(webContext, coreContext);
            HtmlColumn column = factory.createColumn(sortOperateCellEditor);
            setHtmlHeaderRenderer(column);
            column.setSortable(false);
            column.setFilterable(false);
            column.setTitle(columnBean.getColumnTitile());
            column.setWidth(columnBean.getWidth());
            row.addColumn(column);
        }
    }
    /**
     * 初始化图片链接列.
     * @param columnBean
     */
    private void initImgLinkColumnProperties(ColumnBean columnBean) {
        // This constructor also receives the web and core contexts and the image name, unlike the
        // one used for plain link columns.
        CellEditor customEditor = new LinkCellEditor(this.editor,
                this.tableFacade.getWebContext(), this.tableFacade
                        .getCoreContext(), columnBean.getUrlStr(),columnBean.getImgName(),columnBean.getDownloadFileUrl(),columnBean.getAttachFileId());
        Column column = this.table.getRow().getColumn(columnBean.getProperty());
        if (column instanceof HtmlColumn) {
            HtmlColumn htmlColumn = (HtmlColumn) column;
            setHtmlHeaderRenderer(htmlColumn);
            htmlColumn.getCellRenderer().setCellEditor(customEditor);
            htmlColumn.setSortable(columnBean.isSortable());
            htmlColumn.setFilterable(columnBean.isFilterable());
            htmlColumn.setWidth(columnBean.getWidth());
        }
        column.setTitle(columnBean.getColumnTitile());
    }
    /**
     * 初始化链接列.
     * @param columnBean
     */
    private void initLinkColumnProperties(ColumnBean columnBean) {
        // Plain link editor built from the URL, download URL and attachment id, without the web or
        // core contexts.
        CellEditor customEditor = new LinkCellEditor(this.editor,columnBean.getUrlStr(),
        		columnBean.getDownloadFileUrl(),columnBean.getAttachFileId());
        Column column = this.table.getRow().getColumn(columnBean.getProperty());
        if (column instanceof HtmlColumn) {
            HtmlColumn htmlColumn = (HtmlColumn) column;
            setHtmlHeaderRenderer(htmlColumn);
            htmlColumn.getCellRenderer().setCellEditor(customEditor);
            htmlColumn.setSortable(columnBean.isSortable());
            htmlColumn.setFilterable(columnBean.isFilterable());
            htmlColumn.setWidth(columnBean.getWidth());
        }
        column.setTitle(columnBean.getColumnTitile());
    }
    /**
     * 把提交的过滤数据变回原值.
     * @param limit
     */
    public void unescapeFilter(Limit limit) {
        // Only the property and value of each filter are carried into the new set.
        FilterSet filterSet = limit.getFilterSet();
        Collection<Filter> filters = filterSet.getFilters();

        // A new set replaces the old one, so every filter is copied. For example, the value
        // "&lt;b&gt;" becomes "<b>".
        FilterSet unescapeFilterSet = new FilterSetImpl();
        for (Filter filter : filters) {
            String property = filter.getProperty();
            String value = filter.getValue();
            value = StringEscapeUtils.unescapeHtml(value);
            Filter unescapeFilter = new Filter(property, value);
            unescapeFilterSet.addFilter(unescapeFilter);
        }
        limit.setFilterSet(unescapeFilterSet);
    }
   
    /**
     * 初始化E-mail列.
     * @param columnBean
     */
    private void initMailColumnProperties(ColumnBean columnBean) {
        // The mail editor gets the URL, the style class and the property name and value that
        // decide when the style is applied.
        CellEditor customEditor = new MailCellEditor(this.editor,columnBean.getUrlStr(),columnBean.getStyleClass(),columnBean.getShowStyleConditionProperty(),columnBean.getShowStyleConditionPropertyValue());
        Column column = this.table.getRow().getColumn(columnBean.getProperty());
        if (column instanceof HtmlColumn) {
            HtmlColumn htmlColumn = (HtmlColumn) column;
            setHtmlHeaderRenderer(htmlColumn);
            htmlColumn.getCellRenderer().setCellEditor(customEditor);
            htmlColumn.setSortable(columnBean.isSortable());
            htmlColumn.setFilterable(columnBean.isFilterable());
            htmlColumn.setWidth(columnBean.getWidth());
        }
        column.setTitle(columnBean.getColumnTitile());
    }

    private void clearColumnBeansAndProperties() {
        // Either clears each list or recreates it when null, so later add*Column calls and
        // getColumnProperties find a usable list.
        if (this.columnBeans != null) {
            this.columnBeans.clear();
        } else {
            this.columnBeans = new ArrayList<ColumnBean>();
        }
        if (this.columnProperties != null) {
            this.columnProperties.clear();
        } else {
            this.columnProperties = new ArrayList<String>();
        }
    }

    /**
     * 添加列的具体实现.
     */
    private void addColumns() {
        // Beans are handled in registration order, each by the initialiser for its column type; a
        // bean with any other type is ignored.
        if (columnBeans != null) {
            for (ColumnBean columnBean : columnBeans) {
                int columnType = columnBean.getColumnType();
                if (columnType == ColumnBean.Column_Type_Column) {
                    initColumnProperties(columnBean);
                } else if (columnType == ColumnBean.Column_Type_CheckBoxColumn) {
                    initCheckBoxColumnProperties(columnBean);
                } else if (columnType == ColumnBean.Column_Type_ImgLinkColumn) {
                    initImgLinkColumnProperties(columnBean);
                } else if (columnType == ColumnBean.Column_Type_LinkColumn) {
                    initLinkColumnProperties(columnBean);
                } else if (columnType == ColumnBean.Column_Type_MailColumn) {
                    initMailColumnProperties(columnBean);
                } else if (columnType == ColumnBean.Column_Type_NumberFormatColumn) {
                    initNumberFormatColumnProperties(columnBean);
                } else if (columnType == ColumnBean.Column_Type_SortOperateColumn) {
                    initSortOperateColumnProperties(columnBean);
                }
            }
        }
    }
}
