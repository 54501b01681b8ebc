/*
 * Builds a jMesa HTML table whose rows are filtered, sorted and paged by the database through an
 * ObjectDao, not in memory. render stores the caller's where fragment, creates the TableFacade,
 * merges the table's request parameters into the web context, and hands off to the parent
 * renderer. setDataAndLimitVariables turns the jMesa Limit into a count query and a page query.
 * Column filters become SQL fragments over the alias "po", each typed by looking up the property
 * on the class named by getPoName. Sorts become an order-by string, and subclasses supply
 * getPoName.
 */
package com.dravotro.jmesatable.html.renderer;

import com.dravotro.jmesatable.filter.UnUseFilterMatcher;
import com.dravotro.jmesatable.html.tools.JmesaKeys;
import com.dravotro.jmesatable.html.tools.NumberUtils;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.jmesa.core.filter.FilterMatcher;
import org.jmesa.core.filter.MatcherKey;
import org.jmesa.facade.TableFacade;
import org.jmesa.limit.Filter;
import org.jmesa.limit.FilterSet;
import org.jmesa.limit.Limit;
import org.jmesa.limit.Sort;
import org.jmesa.limit.SortSet;
import org.jmesa.web.WebContext;

/**
 * 该类型是用来简化jMesa的hql模式的查询的.
 * 
 */
public abstract class AbstractHtmlTableUsingLimit extends AbstractHtmlTableUsingComponent {

	/**
	 * 查询sql--由调用者传入.一般不含where
	 */
	private String sql = "";
	/**
	 * DAO
	 */
	private ObjectDao objectDao;
	/**
	 * Replaced by each render call.
	 */
	private TableFacade tableFacade;

	public AbstractHtmlTableUsingLimit() {
		super();
	}

	public ObjectDao getObjectDao() {
		return objectDao;
	}

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	

	/**
	 * <b>该方法已经过期！请使用带response对象参数的方法</b>
	 * <br>渲染表格的方法.
	 * <br><b>注意：</b>如果使用了jmesa自带的函数导出页面导出Excel，则必须调用如下的response版本的方法
	 * 
	 * @param request
	 *            request对象
	 * @param parameterMap
	 *            已经处理好的查询条件的Map，请用
	 *            "com.dravotro.jmesatable.html.tools.HqlPropertyFilterUtil"工具类的.
	 *            getParameterMap(request,
	 *            "com.uaentity.model.AcntSalary", "acntSalaryHql",
	 *            userDefinedHqlWhere, true)函数生成.
	 * @param sql
	 *            查询的SQL
	 * @param id
	 *            表格ID
	 * @return tableStr
	 */
	@Deprecated
	public Object render(HttpServletRequest request, Map parameterMap,
			String sql, String id) {
		// Passes a null response to the newer overload.
		return this.render(request, null, parameterMap, sql, id);
	}

	/**
	 *  渲染表格的方法.
	 * @param request request对象
	 * @param response response对象
	 * @param parameterMap 已经处理好的查询条件的Map，请用"com.dravotro.jmesatable.html.tools."HqlPropertyFilterUtil"工具类.getParameterMap(request,"com.uaentity.model.AcntSalary", "acntSalaryHql",userDefinedHqlWhere, true)函数生成.
	 * @param sql where条件或者整个语句
	 * @param id 表格id
	 * @return tableSting
	 */
	public Object render(HttpServletRequest request, HttpServletResponse response, Map parameterMap,
			String sql, String id) {
		// Stored first because setDataAndLimitVariables reads this field as the base where
		// fragment for both the count query and the page query.
		this.sql = sql;
		tableFacade = createTableFacade(id, request);
		// Request parameters whose names start with the table id replace same-named entries in
		// parameterMap before that map becomes the web context's parameter map.
		requestParamsToMap(request,parameterMap,id);
		WebContext webContext = tableFacade.getWebContext();
		webContext.setParameterMap(parameterMap);
		return super.render(tableFacade, response);
	}

	/**
	 * 从request中取出jmesa的筛选参数包到parameterMap中
	 * @param request request对象
	 * @param parameterMap 参数
	 * @param id 表格的id
	 */
    @SuppressWarnings("unchecked")
	private void requestParamsToMap(HttpServletRequest request,Map<String, List<String>> parameterMap, String id) {
    	// Without a request nothing is merged, and the caller's map is used as it is.
    	if(null==request){
    		return;
    	}
    	Map requestParamMap = request.getParameterMap();
		if(null == parameterMap){
			parameterMap = new HashMap<String, List<String>>();
		}
		if(null != requestParamMap){
			for(Iterator iterator = requestParamMap.entrySet().iterator(); iterator.hasNext();){
				Map.Entry current = (Map.Entry)iterator.next();
				String parameterName = (String)current.getKey();
				String []parameterValues = (String[])current.getValue();
				// A plain prefix match: with id "tbl" the names "tbl_x" and "tbl2" are both
				// copied, while "x_tbl" is not.
				if(parameterName.startsWith(id)){
					List<String> list = new ArrayList<String>();
					// A null value array gives an empty list, so the key is still present in the
					// map.
					if(null != parameterValues){
						for(String parameter : parameterValues){
							list.add(parameter);
						}
					}
					// put replaces any value the caller already had under the same name.
					parameterMap.put(parameterName, list);
				}
			}
		}
	}

	@Override
    protected void setDataAndLimitVariables(TableFacade tableFacade) {
    	// The database filters, sorts and pages the rows, so jMesa must not do it again.
    	tableFacade.autoFilterAndSort(false);
    	Limit limit = tableFacade.getLimit();
    	
		//总行数计数
    	if (!limit.isComplete()) {
			// The count runs only while the limit has no total yet. In jMesa, setting the total on
			// the facade builds the limit's row selection, so this step must come before
			// getRowSelect below.
			int totalRows = getTotalRows(getFilterCondition(limit),sql);
    		tableFacade.setTotalRows(totalRows);
    	}
    	
    	//当前页，行数信息
    	int rowStart = limit.getRowSelect().getRowStart();
    	int rowEnd = limit.getRowSelect().getRowEnd();
    	
    	//查询出数据
    	Collection<Object> items = getItems(getFilterCondition(limit), getSortCondition(limit),sql, rowStart, rowEnd);
    	tableFacade.setItems(items);
    }

    /**
     * 获得jmesa分页查询的合计的总记录数
     * 
     * @param filterCondition
     *            画面筛选条件
     * @param sql
     *            查询的where条件
     * @return totalRows
     */
	protected int getTotalRows(Map<String, String> filterCondition,String sql){
		// Uses the same where clause as getItems, so the total matches the rows that paging walks
		// through.
		sql = getWhereConditionSql(filterCondition, sql);//合计总行数
		return objectDao.countObjectBySql(getPoName(), sql);
	}
    
    /**
     * 生成合计或者分页查询的完整的where条件(Sql)
     * @param filterCondition jmesa的筛选条件的map,由getFilterCondition(limit)而来.
     * @param sql 该条件一般在程序中事先设置的,已经在render方法中进行设置.
     * @return sql 完整的where条件(Sql)
     */
    protected String getWhereConditionSql(Map<String, String> filterCondition, String sql) {
    	// With base " where po.state=1" and filter " po.name like '%a%'", the result is " where
    	// po.state=1 and  po.name like '%a%'". An empty or null base becomes " where " plus the
    	// filter, and a blank filter returns the base unchanged.
    	String filterSql = getFilterConditionSqlStr(filterCondition);
		if(StringUtils.isNotBlank(filterSql)){//最后加上用户的过滤条件
			if(StringUtils.isEmpty(sql)){
				sql = " where " + filterSql;
			}else{
				sql = sql + " and " + filterSql;
			}
		}
		return sql;
	}

	/**
     * <b>如果查询类为PO，则返回PO名，否则返回""</b>.
     * @return PO类的全名或者""
     */
    protected abstract String getPoName();

    /**
     * jmesa分页查询.
     * 
     * @param filterCondition
     * @param sortCondition
     * @param sql
     * @param rowStart
     * @param rowEnd
     * @return collection
     */
	protected Collection<Object> getItems(Map<String, String> filterCondition, Map<String, String> sortCondition,
	          String sql, int rowStart, int rowEnd)
	{
		sql = getWhereConditionSql(filterCondition, sql);//分页查询数据
		
		String orderField = this.getSortConditionSqlStr(sortCondition);
		// 将查询sql放入request属性中
		this.getTableFacade().getWebContext().setRequestAttribute(JmesaKeys.SQL_ATTR_NAME, sql);
		// The fourth argument is a row count, not an end index: rowStart 15 and rowEnd 30 ask for
		// 15 rows starting at offset 15.
		return objectDao.findBySql(getPoName(), sql, rowStart, rowEnd - rowStart, orderField);
	}

	/**
     * 
     * 将jmesa的列头筛选条件转化为SQL where
     * 
     * @param filterCondition
     * @return String sql
     */
    public String getFilterConditionSqlStr(Map<String, String> filterCondition) {
    	String sql = "";
    	String noUserJmesaFilterSql = "";
		// Counts filtered properties that map to an UnUseFilterMatcher; the second loop picks its
		// mode from this count.
		int noFilterMatcherColumns = 0;
		
		//生成除筛选框外的条件
		for (Map.Entry<String, String> current : filterCondition.entrySet()){
			String property = current.getKey();
			String value = current.getValue();
			// Keys that are not dotted identifier paths are dropped before any SQL is built from
			// them.
			if (!isPropertyPath(property)) {
				continue;
			}
			if (this.isNoFilterMatcher(property)) {
				noFilterMatcherColumns++;
				continue;
			}
			sql = appendStringBySeparator(sql, getWherePropertExpress(property, value), " and ");
		}
		// 生成筛选框的条件：所筛列的个数等于1时用or组合，大于1时逐列处理
		for (Map.Entry<String, String> current : filterCondition.entrySet()){
			String property = current.getKey();
			String value = current.getValue();
			// With one search-box column, its value is matched with like against every
			// UnUseFilterMatcher property, and the loop stops. For example, value "ab" with
			// matchers on name and code gives "( po.name like '%ab%' or  po.code like '%ab%') ".
			if (this.isNoFilterMatcher(property) && noFilterMatcherColumns == 1) {
				noUserJmesaFilterSql = new StringBuilder("(").append(getNoFilterMatcherSql(value, " or ")).append(") ").toString();
				sql = appendStringBySeparator(sql, noUserJmesaFilterSql, " and ");
				break;
			} else if(this.isNoFilterMatcher(property) && noFilterMatcherColumns > 1){
			    sql = appendStringBySeparator(sql, getWherePropertExpress(property, value), " and ");
			}
		}
		return sql;
	}
	/**
     * 将两个sql表达式组装成一个sql表达式
     * @param sourceStr
     * @param appendStr
     * @param separator
     * @return String
     */
	private String appendStringBySeparator(String sourceStr, String appendStr, String separator){
		// An empty or null source returns appendStr alone, and an empty appendStr leaves the
		// source as it is, so no leading or trailing separator is ever produced.
		if(StringUtils.isEmpty(appendStr)){
			return sourceStr;
		}
		if(null==sourceStr||"".equals(sourceStr)){
			sourceStr = appendStr;
		}else{
			sourceStr = sourceStr + separator + appendStr;
		}
		return sourceStr;
	}
	
	/**
	 * 将筛选框属性组装为sql表达式，如po.property1 like %propertyValue% or po.property2 like %propertyValue% 
	 * @param propertyValue
	 * @param sqlOperator
	 * @return String
	 */
	private String getNoFilterMatcherSql(String propertyValue, String sqlOperator) {
		// Starts as null so appendStringBySeparator takes the first term alone; with no matchers
		// at all, null is returned.
		String noFilterMatcherSql = null;
		StringBuilder sBuilder = null;
		Map<MatcherKey, FilterMatcher> filterMatchers = this.getFilterMatchers();
		if (filterMatchers == null || filterMatchers.size() <= 0) {
		    return noFilterMatcherSql;
		}
    	for (Map.Entry<MatcherKey, FilterMatcher> current : filterMatchers.entrySet()){
			MatcherKey matcherKey = current.getKey();
			String matcherProperty = matcherKey.getProperty();
			Object filterMatcher = current.getValue();
			sBuilder = new StringBuilder();
			// Only UnUseFilterMatcher entries contribute, and single quotes in the value are
			// doubled inside the SQL string literal.
			if(filterMatcher instanceof UnUseFilterMatcher) {
			    sBuilder.append(" po.").append(matcherProperty).append(" like '%")
			       .append(StringUtils.replace(propertyValue, "'", "''")).append("%'");
    			noFilterMatcherSql = appendStringBySeparator(noFilterMatcherSql,sBuilder.toString(),sqlOperator);
    		}
    	}
    	return noFilterMatcherSql;
	}
	/**
	 * 判断当前的property是否值得是筛选框
	 * @param property 当前的property
	 * @return boolean
	 */
	private boolean isNoFilterMatcher(String property) {
		// True only when an UnUseFilterMatcher is registered under exactly this property name.
		Map<MatcherKey, FilterMatcher> filterMatchers = this.getFilterMatchers();
		if (filterMatchers == null || filterMatchers.size() <= 0) {
			return false;
		}
    	for (Map.Entry<MatcherKey, FilterMatcher> current : filterMatchers.entrySet()){
			MatcherKey matcherKey = current.getKey();
			String matcherProperty = matcherKey.getProperty();
			Object filterMatcher = current.getValue();
			if(filterMatcher instanceof UnUseFilterMatcher && matcherProperty.equals(property)) {
    			return true;
    		}
    	}
    	return false;
	}

	/**
	 * 获得特定属性在Hql查询语句中的表达式如:username like %abc%
	 * 根据jmesa的String型筛选产生对应属性类型的筛选sql片断, 这里只实现了数字型的筛选片断.
	 * @param property 属性名
	 * @param value 值
	 * @return wherePropertyExpress
	 */
	public String getWherePropertExpress(String property, String value) {
		// An empty result adds nothing, because appendStringBySeparator skips empty fragments.
		String wherePropertyExpress = "";
		if (!isPropertyPath(property)) {
			return wherePropertyExpress;
		}
		String poName = this.getPoName();
		// Without a class name no fragment is produced, so every column filter is ignored.
		if (StringUtils.isNotEmpty(poName)) {
			try {
				@SuppressWarnings("unchecked")
				Class c = Class.forName(poName);
				// The type is read from a fresh instance made with the no-argument constructor. A
				// missing class, constructor or property throws, and the catch falls back to a
				// like match.
				Class fieldType = PropertyUtils.getPropertyType(c.newInstance(), property);//取得字段类型  
				if (null != fieldType) {
					// Only Integer, Float, Double and their primitives count as numbers here, so a
					// type such as Long goes to the like branch. Numeric text that fits none of
					// the forms below gives an empty fragment.
					if (this.isNumberType(fieldType)) {
						//增加对<=,>=,<,>这4种筛选的控制
						if(NumberUtils.isNumber(value)){
						    //如果是数字,表达式为 po.username = 23
						    wherePropertyExpress = new StringBuilder(" po.").append(property)
						    .append(" = ").append(value).toString();
						} else if(value.startsWith("<=") || value.startsWith(">=")){
						    //第一位和第二位均为非数字型,则说明是<=,>=筛选符
						    if(NumberUtils.isNumber(value.substring(2))){
						        // The operator is copied from the first two characters; for
						        // example, "<=10" on age gives " po.age<=10".
						        wherePropertyExpress = new StringBuilder(" po.").append(property)
								.append(value.substring(0, 2)).append(value.substring(2)).toString();
						    }
						} else if(value.startsWith("<") || value.startsWith(">")){
						    //第一位为非数字型,剩余为数字型,则说明是<或者>筛选符
						    if(NumberUtils.isNumber(value.substring(1))){
						        // For example, ">3" on age gives " po.age>3".
						        wherePropertyExpress = new StringBuilder(" po.").append(property)
								.append(value.substring(0, 1)).append(value.substring(1)).toString();
						    }
						} else if(StringUtils.indexOf(value, ",") != -1){
						    //有","分割符,则走区间查询
						    String[] valueArray = StringUtils.split(value, ",");
						    // Exactly two numeric parts are required: "1,5" gives " (po.age>= 1
						    // and po.age<= 5)". "1,5,9", "a,5" and "1," (split drops the empty
						    // token) give no fragment.
						    if(valueArray.length == 2 && (NumberUtils.isNumber(valueArray[0]) && NumberUtils.isNumber(valueArray[1]))){
						        wherePropertyExpress = new StringBuilder(" (po.").append(property).append(">= ").append(valueArray[0])
								.append(" and po.").append(property).append("<= ").append(valueArray[1]).append(")").toString();  
						    }
						}
					} else {
						//如果不是数字,表达式为 po.username like '%abc%'
						wherePropertyExpress = new StringBuilder(" po.").append(property)
						.append(" like '%").append(StringUtils.replace(value, "'", "''")).append("%'").toString();
					}
				}
			} catch (Exception e) {
				// 由于获取对面属性异常，则按不是数字型处理
				wherePropertyExpress = new StringBuilder(" po.").append(property)
				.append(" like '%").append(StringUtils.replace(value, "'", "''")).append("%'").toString();
			}
		}
		return wherePropertyExpress;
	}
	
	/**
	 * 判断是否为由标识符及"."组成的属性路径
	 */
	private boolean isPropertyPath(String property) {
		// Every dot-separated part must be a non-empty Java identifier. So "a.b_c" passes, while
		// "", "a..b", ".a", "a.", "1a" and "a b" fail.
		if (StringUtils.isEmpty(property)) {
			return false;
		}
		for (String name : StringUtils.splitPreserveAllTokens(property, '.')) {
			if (name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0))) {
				return false;
			}
			for (int i = 1; i < name.length(); i++) {
				char ch = name.charAt(i);
				if (!Character.isJavaIdentifierPart(ch) || Character.isIdentifierIgnorable(ch)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 判断类型是否是数字类型:只判断整数与浮点数
	 */
	private boolean isNumberType(Class<?> fieldType) {
		boolean isNumberType = false;
		
		if (fieldType == Integer.class || fieldType == Float.class || fieldType == Double.class || 
				fieldType == float.class || fieldType == int.class || fieldType == double.class) {
			isNumberType = true;
		}
		
		return isNumberType;
	}
	
	/**
	 * 将jmesa的列头排序条件转化为SQL order
	 * 
	 * @param sortCondition
	 * @return String
	 */
	public String getSortConditionSqlStr(Map<String, String> sortCondition) {
		String sql = "";
		// Entries come from a LinkedHashMap in sort-position order, so the first sorted column
		// leads the order-by.
		for (Map.Entry<String, String> current : sortCondition.entrySet()) {
			String property = current.getKey();
			String value = current.getValue();
			if(property==null ||property.equals("")||value==null||property.equals("")){
				continue;
			}
			// Only dotted identifier paths with asc or desc, in any case, are used. For example,
			// {name=asc, age=desc} gives "po.name asc , po.age desc".
			if(!isPropertyPath(property) || !("asc".equalsIgnoreCase(value) || "desc".equalsIgnoreCase(value))){
				continue;
			}
			if(!sql.equals("")){
				sql += " , po."+property+" "+value;
			}else{
				sql += "po." +property+" "+value; 
			}
		}
		return sql;
	}

	/**
	 * 将jmesa的筛选框筛选条件信息放置到map中
	 * 
	 * @param limit
	 * @return filterMap
	 */
	private Map<String, String> getFilterCondition(Limit limit) {
		// Keyed by property, so a repeated property keeps its last value.
		Map<String, String> filterMap = new HashMap<String, String>();
		FilterSet filterSet = limit.getFilterSet();
		Collection<Filter> filters = filterSet.getFilters();
		for (Filter filter:filters) {
			String property = filter.getProperty();
			String value = filter.getValue();
			filterMap.put(property, value);
		}
		return filterMap;
	}

	/**
	 * 将jmesa的排序条件信息放置到map中
	 * 
	 * @param limit
	 * @return sortMap
	 */
	private Map<String, String> getSortCondition(Limit limit) {
		// Kept in the sort set's position order, which is the order of the order-by terms.
		Map<String, String> sortMap = new LinkedHashMap<String, String>();
		SortSet sortSet = limit.getSortSet();
		Collection<Sort> sorts = sortSet.getSorts();
		for (Sort sort:sorts) {
			String property = sort.getProperty();
			// toParam gives the "asc" or "desc" text that getSortConditionSqlStr accepts.
			String order = sort.getOrder().toParam();
			sortMap.put(property, order);
		}
		return sortMap;
	}

}
