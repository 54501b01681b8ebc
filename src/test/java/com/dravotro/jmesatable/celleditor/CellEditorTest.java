/*
 * Checks the cell editors against one Employee whose name holds a quote and a percent sign and
 * whose file id is null, so escaping and null handling show in the output. Each editor wraps a
 * BasicCellEditor that reads the named property. Editors that need web and core contexts take them
 * from a facade built over an empty item list.
 */
package com.dravotro.jmesatable.celleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.jmesa.core.CoreContext;
import org.jmesa.facade.TableFacade;
import org.jmesa.view.editor.BasicCellEditor;
import org.jmesa.view.editor.CellEditor;
import org.jmesa.web.WebContext;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.dravotro.jmesatable.example.Employee;
import com.dravotro.jmesatable.facade.FTableFacadeImpl;

public class CellEditorTest {
	private final CellEditor basic = new BasicCellEditor();
	/**
	 * Id 3, read flag "0" and the null file id decide the link, mail and number cases below.
	 */
	private final Employee employee = new Employee(3, "O'B 50%", "o.b@example.com", 23, 3001.5, "0", null);
	private final WebContext webContext;
	private final CoreContext coreContext;

	public CellEditorTest() {
		TableFacade facade = new FTableFacadeImpl("emp", new MockHttpServletRequest());
		facade.setItems(new ArrayList<Object>());
		webContext = facade.getWebContext();
		coreContext = facade.getCoreContext();
	}

	private Object value(CellEditor editor, String property) {
		return editor.getValue(employee, property, 1);
	}

	@Test
	public void htmlTextCellEditorFillsTheLinkFromTheRowWithAnOptionalImage() {
		// $v{id} becomes 3, and the literal & is written as &amp; inside the href.
		assertEquals("<a href=\"e.do?id=3&amp;a=1\">o.b@example.com</a>",
				value(new HtmlTextCellEditor(basic, "e.do?id=$v{id}&a=1"), "email"));
		// The image name's placeholder is filled too, so u$v{id}.gif gives u3.gif, and the image
		// comes before the link.
		assertEquals("<img src=\"/images/table/u3.gif\"  class=\"linkImg\"  border=\"0\"  align=\"middle\" ><a href=\"e.do?id=3\">23</a>",
				value(new HtmlTextCellEditor(basic, webContext, coreContext, "e.do?id=$v{id}", "u$v{id}.gif"), "age"));
	}

	@Test
	public void getParameterFillsEachPlaceholderDropsEmptyOnesAndWritesNullAsText() {
		// $v{name} is inserted unescaped, the empty $v{} is dropped, and the null fileId is
		// written as null.
		assertEquals("a?id=3&n=O'B 50%&f=null", CelleHelper.getParameter(employee, basic, 1, "a?id=$v{id}&n=$v{name}$v{}&f=$v{fileId}"));
		// An inserted value is not scanned for placeholders again.
		Employee placeholderName = new Employee(3, "$v{id}", null, 23, 0.0, null, null);
		assertEquals("n=$v{id}&id=3", CelleHelper.getParameter(placeholderName, basic, 1, "n=$v{name}&id=$v{id}"));
	}

	@Test
	public void linkCellEditorUsesTheDownloadUrlOnlyForAFileIdWithAValue() {
		// The file-id template $v{id} gives 3, so the cell links to the download URL plus 3 in a
		// new window. An empty template or a null fileId falls back to the row link.
		assertEquals("<a href=\"dl?f=3\" target=\"_blank\">23</a>", value(new LinkCellEditor(basic, "e.do?id=$v{id}", "dl?f=", "$v{id}"), "age"));
		assertEquals("<a href=\"e.do?id=3\">23</a>", value(new LinkCellEditor(basic, "e.do?id=$v{id}", "dl?f=", ""), "age"));
		assertEquals("<a href=\"e.do?id=3\">23</a>", value(new LinkCellEditor(basic, "e.do?id=$v{id}", "dl?f=", "$v{fileId}"), "age"));
	}

	@Test
	public void mailCellEditorStylesTheRowsWhoseConditionHolds() {
		// readFlag "0" equals the condition "0", so the text gets the style span. With condition
		// "1" it gets none, and a null link leaves the span without an anchor.
		assertEquals("<a href=\"m?id=3\"><span class=\"unread\" >o.b@example.com</span></a>",
				value(new MailCellEditor(basic, "m?id=$v{id}", "unread", "readFlag", "0"), "email"));
		assertEquals("<a href=\"m?id=3\">o.b@example.com</a>", value(new MailCellEditor(basic, "m?id=$v{id}", "unread", "readFlag", "1"), "email"));
		assertEquals("<span class=\"unread\" >o.b@example.com</span>", value(new MailCellEditor(basic, null, "unread", "readFlag", "0"), "email"));
	}

	@Test
	public void numberCellEditorFormatsWithThePatternOrTheDefaultCurrencyFormat() {
		assertEquals("3,001.5", value(new NumberCellEditor(basic, "#,##0.0"), "salary"));
		// A null pattern yields a currency amount: the check accepts any single character before
		// 3,001.50, and a null property stays null.
		String currency = (String) value(new NumberCellEditor(basic, null), "salary");
		assertTrue(currency, currency.endsWith("3,001.50") && currency.length() == "3,001.50".length() + 1);
		assertNull(value(new NumberCellEditor(basic, null), "fileId"));
	}

	@Test
	public void sortOperateCellEditorEscapesTheRowValuesForJavaScript() {
		String html = (String) value(new SortOperateCellEditor(basic, webContext, coreContext, "$v{id},'$v{name}'"), "id");
		assertTrue(html, html.contains("\"javascript:moveUp(3,'O\\'B 50\\u0025')\""));
		assertTrue(html, html.contains("\"javascript:moveDown(3,'O\\'B 50\\u0025')\""));
	}
}
