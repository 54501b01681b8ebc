/*
 * Renders one jMesa header cell as a td whose class and mouse handlers depend on the column's
 * current sort. For a sortable column, a click adds or replaces its sort through addSortToLimit
 * and then calls onInvokeAction. The cycle runs from unsorted to ascending to descending. From
 * descending, a click either removes the sort or, when defaultSortOrderable is false, goes back to
 * ascending. Only unsorted and non-sortable cells apply style and styleClass.
 */
package com.dravotro.jmesatable.html.renderer;

import org.apache.commons.lang.StringUtils;
import org.jmesa.limit.Limit;
import org.jmesa.limit.Order;
import org.jmesa.limit.Sort;
import org.jmesa.view.html.HtmlBuilder;
import org.jmesa.view.html.component.HtmlColumn;
import org.jmesa.view.html.renderer.HtmlHeaderRenderer;
import org.jmesa.view.renderer.AbstractHeaderRenderer;

public class HtmlHeaderRendererImpl extends AbstractHeaderRenderer implements
	HtmlHeaderRenderer
{
	private String style;
	private String styleClass;
	/**
	 * Defaults to true, so a third click on a descending column clears its sort.
	 */
	private boolean defaultSortOrderable = true;

	public HtmlHeaderRendererImpl(HtmlColumn column)
	{
	    setColumn(column);
	}

	@Override
	public HtmlColumn getColumn()
	{
	    return (HtmlColumn) super.getColumn();
	}

	public String getStyle()
	{
	    return style;
	}

	public void setStyle(String style)
	{
	    this.style = style;
	}

	public String getStyleClass()
	{
	    return styleClass;
	}

	public void setStyleClass(String styleClass)
	{
	    this.styleClass = styleClass;
	}

	public boolean isDefaultSortOrderable()
	{
	    return defaultSortOrderable;
	}

	public void setDefaultSortOrderable(boolean defaultSortOrderable)
	{
	    this.defaultSortOrderable = defaultSortOrderable;
	}

	public Object render()
	{
	    HtmlBuilder html = new HtmlBuilder();

	    Limit limit = getCoreContext().getLimit();
	    HtmlColumn column = getColumn();

	    html.td(2).width(column.getWidth());
	    if (column.isSortable())
	    {
		Sort sort = limit.getSortSet().getSort(column.getProperty());
		// Zero-based index of this column in its row, passed as the second addSortToLimit
		// argument.
		int position = column.getRow().getColumns().indexOf(column);

		if (sort != null)
		{
		    // The column is now ascending, so the click asks for descending. For table t, position
		    // 2 and property name this gives
		    // addSortToLimit('t','2','name','desc');onInvokeAction('t').
		    if (sort.getOrder() == Order.ASC)
		    {
			html.styleClass("tableHeaderUp");
			html
				.onmouseover("this.className='descdownOver';this.style.cursor='pointer'");
			html
				.onmouseout("this.className='tableHeaderUp';this.style.cursor='default'");
			html.onclick(new StringBuilder("addSortToLimit('")
				.append(limit.getId()).append("','").append(
					position).append("','").append(
					column.getProperty()).append("','")
				.append(Order.DESC.toParam()).append(
					"');onInvokeAction('").append(
					limit.getId()).append("')").toString());
		    }
		    else if (sort.getOrder() == Order.DESC)
		    {
			html.styleClass("tableHeaderDown");
			html
				.onmouseover("this.className='ascdownOver';this.style.cursor='pointer'");
			html
				.onmouseout("this.className='tableHeaderDown';this.style.cursor='default'");
			// With the default true, a click on a descending column removes its sort; otherwise it
			// switches back to ascending.
			if (isDefaultSortOrderable())
			{
			    html.onclick(new StringBuilder(
				    "removeSortFromLimit('").append(
				    limit.getId()).append("','").append(
				    column.getProperty()).append(
				    "');onInvokeAction('").append(
				    limit.getId()).append("')").toString());
			}
			else
			{
			    html.onclick(new StringBuilder("addSortToLimit('")
				    .append(limit.getId()).append("','").append(
					    position).append("','").append(
					    column.getProperty()).append("','")
				    .append(Order.ASC.toParam()).append(
					    "');onInvokeAction('").append(
					    limit.getId()).append("')")
				    .toString());
			}
		    }
		}
		else
		{
		    // For an unsorted sortable column, hover swaps in tableHeaderSort, and mouse-out
		    // restores styleClass or tableHeader, matching what setHeaderStyle set.
		    setHeaderStyle(html);
		    html
			    .onmouseover("this.className='tableHeaderSort';this.style.cursor='pointer'");
		    if (StringUtils.isEmpty(getStyleClass()))
		    {
			html
				.onmouseout("this.className='tableHeader';this.style.cursor='default'");
		    }
		    else
		    {
			html
				.onmouseout(new StringBuilder("this.className='")
					.append(getStyleClass()).append(
						"';this.style.cursor='default'")
					.toString());
		    }
		    html.onclick(new StringBuilder("addSortToLimit('").append(
			    limit.getId()).append("','").append(position)
			    .append("','").append(column.getProperty()).append(
				    "','").append(Order.ASC.toParam()).append(
				    "');onInvokeAction('").append(limit.getId())
			    .append("')").toString());
		}
	    }
	    else
	    {
		setHeaderStyle(html);
	    }

	    // Closes the opening td tag after all attributes are written, so the title goes into the
	    // cell body.
	    html.close();
	    html.append(column.getTitle());
	    html.tdEnd();

	    return html;
	}

	private void setHeaderStyle(HtmlBuilder html)
	{
	    html.style(getStyle());
	    // An empty or null styleClass falls back to tableHeader.
	    if (StringUtils.isEmpty(getStyleClass()))
	    {
		html.styleClass("tableHeader");
	    }
	    else
	    {
		html.styleClass(getStyleClass());
	    }
	}
}
