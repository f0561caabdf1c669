/*
 * Renders DataView grids and pins the HTML they produce. Rows can come from a query built from a
 * DataViewForm's table, fields and order, from a whole SQL string, from in-memory rows, or from a
 * query followed by in-memory rows. Columns are described either by one String array per column or
 * by a list of Hashtables keyed FIELD_NAME, FIELD_TITLE, FIELD_KIND and so on. SYS_DATA is seeded
 * with A1, B2 and C3 and paged two rows at a time, so page 1 holds A1 and B2 and page 2 holds C3.
 */
package com.landerex.database;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

import standin.OracleStandIn;

public class DataViewTest {
	/**
	 * Opened and seeded before each test, closed after it.
	 */
	private QueryBean gqbnDAO;

	@Before
	public void open() throws Exception {
		gqbnDAO = OracleStandIn.open();
		gqbnDAO.executeSQL("delete from SYS_DATA");
		gqbnDAO.executeSQL("insert into SYS_DATA (TYPE,NAME,DESCRIPTION,FLAG) values ('SITE','A1','Alpha','Y')");
		gqbnDAO.executeSQL("insert into SYS_DATA (TYPE,NAME,DESCRIPTION,FLAG) values ('SITE','B2','Beta','N')");
		gqbnDAO.executeSQL("insert into SYS_DATA (TYPE,NAME,DESCRIPTION,FLAG) values ('SITE','C3','Gamma','Y')");
	}

	@After
	public void close() throws Exception {
		gqbnDAO.close();
	}

	/**
	 * Each colRelation row gives title, kind and cell attributes, then parts for that kind. LINK
	 * takes the opening tag, text field, target, parameter name and parameter field. INPUT takes
	 * the tag and value field, SELECT the tag and options, and RADIO the tag and field. The last
	 * kind is an expression between ${ and $ that picks 0 or TEXTAREA for each row.
	 */
	private static DataViewForm form(int pintPage) {
		DataViewForm ldvfForm = new DataViewForm();
		ldvfForm.setTablesList("SYS_DATA");
		// FLAG is selected three times, under the aliases PICK and STATE, so the radio column and
		// the expression column each read their own field.
		ldvfForm.setFieldsList("NAME,DESCRIPTION,TYPE,FLAG,FLAG PICK,FLAG STATE");
		ldvfForm.setOrderByFields("NAME");
		ldvfForm.setPageRowCount(2);
		ldvfForm.setNowPageNum(pintPage);
		ldvfForm.setPageActionURI("list.jsp?sys=PORTAL&mode=view");
		// #SN# here and in the column HTML becomes the row's position on the page, counting from
		// 0.
		ldvfForm.setTableDataTrHtml("id='row_#SN#'");
		ldvfForm.setPageBtnOnTop(true);
		ldvfForm.setJumpPageButtonShow(true);
		ldvfForm.setFilterShow(true);
		ldvfForm.setColRelation(new String[][] {
			{"'Name'", "0", "align='left'"},
			{"'Desc'", "LINK", "align='left'", "<a href=", "DESCRIPTION", "'detail.jsp'", "name=", "NAME"},
			{"'Type'", "INPUT", "align='center'", "<input type='text' name='type_#SN#' value=", "TYPE"},
			{"'Flag'", "SELECT", "align='center'", "<select name='flag_#SN#'>", "<option value=\"Y\">Yes</option>,<option value=\"N\">No</option></select>"},
			{"'Pick'", "RADIO", "align='center'", "<input type='radio' name='pick_#SN#' value='Y'>", "PICK"},
			{"'State'", "${\"STATE\"}.equals(\"Y\") ? \"0\" : \"TEXTAREA\"$", "align='center'", "<textarea name='note_#SN#'>", "DESCRIPTION"}});
		return ldvfForm;
	}

	/**
	 * Counts non-overlapping matches of the pattern in the text.
	 */
	private static int count(String pstrText, String pstrRegex) {
		Matcher lmat = Pattern.compile(pstrRegex).matcher(pstrText);
		int lintCount = 0;
		while (lmat.find()) {
			lintCount++;
		}
		return lintCount;
	}

	private static void assertClosed(String pstrHtml) {
		assertEquals(count(pstrHtml, "<tr[ >]"), count(pstrHtml, "</tr>"));
		assertEquals(count(pstrHtml, "<td "), count(pstrHtml, "</td>"));
		assertEquals(count(pstrHtml, "<th "), count(pstrHtml, "</th>"));
		assertEquals(count(pstrHtml, "<a "), count(pstrHtml, "</a>"));
		// Hidden inputs are counted twice, once in all and once ending in a quote, an optional
		// slash, > and CRLF, so each must be written whole on its own line.
		assertEquals(count(pstrHtml, "<input type=\"hidden\""), count(pstrHtml, "<input type=\"hidden\"[^<]*\"/?>\r\n"));
	}

	@Test
	public void pagesAQueryIntoAGrid() throws Exception {
		// Page 1 shows A1 and B2, so C3 must be absent.
		String lstrHtml = new DataView(gqbnDAO).getOutputDataView(form(1));
		assertClosed(lstrHtml);
		assertFalse(lstrHtml.contains("#SN#"));
		assertEquals(6, count(lstrHtml, "<th "));
		assertTrue(lstrHtml.contains("<th align='left' >Name</th>"));
		// The first row's id is row_0, and A1 sits in a td_content cell carrying the column's
		// attributes.
		assertTrue(lstrHtml.contains("<tr id='row_0'>\r\n<td class='td_content'align='left' >\r\nA1\r\n</td>"));
		assertTrue(lstrHtml.contains("<a href='detail.jsp?name=A1'>Alpha</a>"));
		// B2 is row 1. Its INPUT holds the quoted TYPE value, and its SELECT marks N selected. Its
		// radio is unchecked because PICK is N, while A1's radio is CHECKED since its FLAG is Y.
		assertTrue(lstrHtml.contains("<input type='text' name='type_1' value=\"SITE\" />"));
		assertTrue(lstrHtml.contains("<select name='flag_1'><option value=\"Y\">Yes</option><option selected value=\"N\">No</option></select>"));
		assertTrue(lstrHtml.contains("<input type='radio' name='pick_0' CHECKED  VALUE='Y'>"));
		assertTrue(lstrHtml.contains("<input type='radio' name='pick_1' VALUE='Y'>"));
		// B2's STATE is N, so the expression picks TEXTAREA and fills it with the DESCRIPTION
		// Beta; A1, with Y, takes kind 0.
		assertTrue(lstrHtml.contains("<textarea name='note_1'>Beta</textarea>"));
		// The filter list names each column by its title with the quotes removed.
		assertTrue(lstrHtml.contains("<select name='filterCol'><option>Name</option><option>Desc</option>"));
		assertTrue(lstrHtml.contains("name=\"btnNext\""));
		// Each parameter in the page action's query string is carried as its own hidden input, in
		// order.
		assertTrue(lstrHtml.contains("<input type=\"hidden\" name=\"sys\" value=\"PORTAL\">\r\n<input type=\"hidden\" name=\"mode\" value=\"view\">"));
		assertFalse(lstrHtml.contains("C3"));

		// Page 2 holds only C3, now numbered row_0, and has no Next button because it is the last
		// page.
		String lstrPage2 = new DataView(gqbnDAO).getOutputDataView(form(2));
		assertClosed(lstrPage2);
		assertTrue(lstrPage2.contains("<tr id='row_0'>\r\n<td class='td_content'align='left' >\r\nC3\r\n</td>"));
		assertFalse(lstrPage2.contains("A1"));
		assertFalse(lstrPage2.contains("name=\"btnNext\""));

		// With only SQL set, the same paging applies: two rows on page 1 and a Next button for the
		// third.
		DataViewForm ldvfSQLOnly = twoColumnForm(1);
		ldvfSQLOnly.setSQL("select NAME,FLAG from SYS_DATA order by NAME");
		ldvfSQLOnly.setJumpPageButtonShow(true);
		ldvfSQLOnly.setPageBtnOnTop(true);
		String lstrSQLOnly = new DataView(gqbnDAO).getOutputDataView(ldvfSQLOnly);
		assertTrue(lstrSQLOnly.contains("A1") && !lstrSQLOnly.contains("C3"));
		assertTrue(lstrSQLOnly.contains("name=\"btnNext\""));

		// OutputDataView writes to the page's response the same HTML that getOutputDataView
		// returns, here through a QueryBean opened from the PORTAL alias.
		MockPageContext lpctPage = new MockPageContext();
		new DataView("PORTAL", false, "utf-8", "utf-8").OutputDataView(form(1), lpctPage);
		assertEquals(lstrHtml.trim(), ((MockHttpServletResponse) lpctPage.getResponse()).getContentAsString().trim());
	}

	/**
	 * Builds one column description in the Hashtable form that setColRelationUseArrayList takes,
	 * with an empty FIELD_PROPERTY.
	 */
	private static Hashtable<String, String> field(String pstrName, String pstrTitle, String pstrKind, String pstrHtml, String pstrValue) {
		Hashtable<String, String> lhtColumn = new Hashtable<String, String>();
		lhtColumn.put("FIELD_NAME", pstrName);
		lhtColumn.put("FIELD_TITLE", pstrTitle);
		lhtColumn.put("FIELD_KIND", pstrKind);
		lhtColumn.put("FIELD_PROPERTY", "");
		lhtColumn.put("FIELD_HTML", pstrHtml);
		lhtColumn.put("FIELD_VALUE", pstrValue);
		return lhtColumn;
	}

	@Test
	public void buildsAGridFromColumnTables() throws Exception {
		gqbnDAO.executeSQL("delete from BROWSE_HISTORY");
		// E4 gets a null BROWSE_DATE, so page 2 shows E3 and E4, with an empty date cell for E4.
		for (int i = 1; i <= 4; i++) {
			gqbnDAO.executeSQL("insert into BROWSE_HISTORY (EMPNO,FLOW_CODE,BROWSE_DATE) values ('E" + i + "','F" + i + "'," + (i == 4 ? "null" : "sysdate") + ")");
		}
		ArrayList<Hashtable<String, String>> larlColumns = new ArrayList<Hashtable<String, String>>();
		larlColumns.add(field("EMPNO", "'Emp'", "0", "", ""));
		// A HIDDEN title makes the column a hidden input with no header, so the filter list names
		// only Emp, Date and Logo.
		larlColumns.add(field("FLOW_CODE", "HIDDEN", "INPUT", "<input type='hidden' name='flow_#SN#' value=", "FLOW_CODE"));
		larlColumns.add(field("BROWSE_DATE", "'Date'", "0", "", ""));
		// The quoted value 'logo.png' is written as it stands rather than read from a field.
		larlColumns.add(field("HISTORY_NAME", "'Logo'", "IMG", "<img src=", "'logo.png'"));
		DataViewForm ldvfForm = new DataViewForm();
		ldvfForm.setTablesList("BROWSE_HISTORY");
		ldvfForm.setOrderByFields("EMPNO");
		ldvfForm.setPageActionURI("history.jsp");
		ldvfForm.setPageRowCount(2);
		ldvfForm.setNowPageNum(2);
		ldvfForm.setJumpPageButtonShow(true);
		ldvfForm.setFilterShow(true);
		// With the buttons at the bottom, page 2 of 2 gets a Previous button but no Next;
		// setAddNewShow adds the script defining the add-new click handler.
		ldvfForm.setPageBtnOnButtom(true);
		ldvfForm.setAddNewShow(true);
		ldvfForm.setColRelationUseArrayList(larlColumns);
		String lstrHtml = new DataView(gqbnDAO).getOutputDataView(ldvfForm);
		assertClosed(lstrHtml);
		assertTrue(lstrHtml.contains("E3") && lstrHtml.contains("<td class='td_content' >\r\n\r\n</td>"));
		// Each row also carries a dataview_row_status input, here with an empty value.
		assertTrue(lstrHtml.contains("name='dataview_row_status' value=\"\" />"));
		assertTrue(lstrHtml.contains("<img src='logo.png'/>"));
		assertTrue(lstrHtml.contains("<option>Emp</option><option>Date</option><option>Logo</option>"));
		assertTrue(lstrHtml.contains("name=\"btnPrivous\""));
		assertFalse(lstrHtml.contains("name=\"btnNext\""));
		assertTrue(lstrHtml.contains("window.evt_dataview_btnAddNew_onclick=function(){"));
	}

	/**
	 * An INPUT column with no field, carrying the HTML for new rows and a flag saying whether a
	 * new table row starts after this column.
	 */
	private static Hashtable<String, String> column(String pstrTitle, String pstrAppendHtml, String pstrLineFeed) {
		Hashtable<String, String> lhtColumn = field("", pstrTitle, "INPUT", "", "");
		lhtColumn.put("FIELD_PROPERTY", "align='center' width='10%'");
		lhtColumn.put("FIELD_APPEND_ROW_HTML", pstrAppendHtml);
		lhtColumn.put("FIELD_LINE_FEED", pstrLineFeed);
		return lhtColumn;
	}

	@Test
	public void writesOneClosedAppendRowScript() throws Exception {
		ArrayList<Hashtable<String, String>> larlColumns = new ArrayList<Hashtable<String, String>>();
		larlColumns.add(column("'Name'", "<input name='name'/>", "true"));
		larlColumns.add(column("'Note'", "<input name='note'/>", "false"));
		larlColumns.add(column("'Kind'", "<input name='kind'/>", "false"));
		larlColumns.get(1).put("FIELD_PROPERTY", "nowrap style='text-align: right'");
		larlColumns.get(2).put("FIELD_PROPERTY", "");
		DataViewForm ldvfForm = new DataViewForm();
		// getAppendRowHtml writes a single script that defines the add-new handler through
		// window.eval, with the handler body inside a JavaScript string.
		String lstrScript = new DataView(gqbnDAO).getAppendRowHtml(ldvfForm, larlColumns);
		assertEquals(1, count(lstrScript, "window\\.eval\\("));
		assertTrue(lstrScript.startsWith("\r\n<script lang='java' language='javascript'>\r\nwindow.eval(\"window.evt_dataview_btnAddNew_onclick=function(){"));
		assertTrue(lstrScript.endsWith("}\");</script>"));
		// Name's line feed splits a new record over two table rows. The script therefore inserts
		// two rows and numbers records by half the body's row count, and Note becomes cell 1 of
		// the second row.
		assertEquals(2, count(lstrScript, "insertRow\\("));
		assertTrue(lstrScript.contains("DataViewTableBody.rows.length/2;"));
		assertTrue(lstrScript.contains("newTd[1]=newTr2.insertCell();"));
		// The innerHTML value is written with escaped double quotes, since it sits inside the eval
		// string.
		assertTrue(lstrScript.contains("newTd[0].innerHTML=\\\"<input name='name'/>\\\";"));
		// FIELD_PROPERTY becomes setAttribute calls: a name='value' pair keeps its value, a bare
		// word such as nowrap gets an empty one, and an empty property writes none.
		assertTrue(lstrScript.contains("newTd[0].setAttribute('align','center');newTd[0].setAttribute('width','10%');"));
		assertTrue(lstrScript.contains("newTd[1].setAttribute('nowrap','');newTd[1].setAttribute('style','text-align: right');newTd[2]"));
		assertFalse(lstrScript.contains("newTd[2].setAttribute"));
	}

	/**
	 * Builds in-memory rows keyed by position as the strings 0, 1 and so on, each with a NAME and
	 * the FLAG X.
	 */
	private static Hashtable<String, Object> rows(String... pstrNames) {
		Hashtable<String, Object> lhtRows = new Hashtable<String, Object>();
		for (String lstrName : pstrNames) {
			Hashtable<String, String> lhtRow = new Hashtable<String, String>();
			lhtRow.put("NAME", lstrName);
			lhtRow.put("FLAG", "X");
			lhtRows.put(String.valueOf(lhtRows.size()), lhtRow);
		}
		return lhtRows;
	}

	private static DataViewForm twoColumnForm(int pintPage) {
		DataViewForm ldvfForm = new DataViewForm();
		ldvfForm.setPageActionURI("list.jsp");
		ldvfForm.setPageRowCount(2);
		ldvfForm.setNowPageNum(pintPage);
		ldvfForm.setColRelation(new String[][] {{"'Name'", "0", "align='left'"}, {"'Flag'", "0", "align='left'"}});
		return ldvfForm;
	}

	@Test
	public void showsRowsGivenInMemory() throws Exception {
		// Rows given with their field names need no database, and both fit on page 1.
		String lstrHtml = new DataView(rows("M1", "M2"), new ArrayList<Object>(Arrays.asList("NAME", "FLAG"))).getOutputDataView(twoColumnForm(1));
		assertClosed(lstrHtml);
		assertTrue(lstrHtml.contains("M1") && lstrHtml.contains("M2"));

		DataViewForm ldvfForm = twoColumnForm(2);
		ldvfForm.setTablesList("SYS_DATA");
		ldvfForm.setFieldsList("NAME,FLAG");
		ldvfForm.setOrderByFields("NAME");
		DataView ldvView = new DataView(gqbnDAO);
		// The in-memory rows follow the query's rows. Sorted that gives A1, B2, C3, M1, M2, so
		// page 2 holds C3 and M1.
		ldvView.setRowDataXML(rows("M1", "M2"));
		lstrHtml = ldvView.getOutputDataView(ldvfForm);
		assertClosed(lstrHtml);
		assertTrue(lstrHtml.contains("C3") && lstrHtml.contains("M1"));
		assertFalse(lstrHtml.contains("B2") || lstrHtml.contains("M2"));

		// Without an order set, page 3 still holds only M2, the fifth row.
		ldvfForm = twoColumnForm(3);
		ldvfForm.setTablesList("SYS_DATA");
		ldvfForm.setFieldsList("NAME,FLAG");
		ldvView = new DataView(gqbnDAO);
		ldvView.setRowDataXML(rows("M1", "M2"));
		lstrHtml = ldvView.getOutputDataView(ldvfForm);
		assertTrue(lstrHtml.contains("M2"));
		assertFalse(lstrHtml.contains("C3") || lstrHtml.contains("M1"));
	}
}
