/*
 * Drives DataTableFunction over report settings loaded once for the class. DV_MASTER rows hold
 * each report's SQL and source key, SYS_DB_PARA maps that key to a connection alias and its
 * options, and the detail, link, style and display tables shape the HTML grid. The first test
 * reads data, column names and settings. The second renders HTML rows with their hyperlinks, and
 * the third applies named Excel styles through Apache POI. The tests only read the shared rows, so
 * their order does not matter.
 */
package com.landerex.datatable.function;

import static org.junit.Assert.*;

import com.landerex.database.DBFunction;
import com.landerex.database.QueryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.OracleStandIn;

public class DataTableFunctionTest {
	/**
	 * Static so that start(), every test and stop() share one open connection.
	 */
	private static QueryBean gqbnDAO;
	private static final DataTableFunction gdtfTable = new DataTableFunction();
	/**
	 * Header names in query order; getHyperLinkIndex and getHtmlInfo match setting columns against
	 * this list.
	 */
	private static final ArrayList<String> garlHeader = new ArrayList<String>(Arrays.asList("NAME", "FLAG", "QTY"));

	@BeforeClass
	public static void start() throws Exception {
		gqbnDAO = OracleStandIn.open();
		gqbnDAO.executeSQL("create table if not exists T_ITEMS (NAME VARCHAR2(20), FLAG VARCHAR2(1), QTY NUMBER)");
		// The setup batch runs as one transaction, so an empty result means every delete and
		// insert succeeded.
		assertEquals("", gqbnDAO.executeSQL(new ArrayList<String>(Arrays.asList(
				"delete from T_ITEMS", "delete from SYS_DB_PARA", "delete from DV_MASTER", "delete from DV_MASTER_DETAIL",
				"delete from DV_MASTER_HPLINK", "delete from DV_MASTER_STYLE", "delete from DV_DEFINE_SETTING",
				"insert into T_ITEMS values ('A1','Y',0)", "insert into T_ITEMS values ('B2','N',5)",
				"insert into SYS_DB_PARA values ('ERP','PORTAL','false','utf-8','utf-8')",
				"insert into DV_MASTER values ('M1','select NAME,FLAG,QTY from T_ITEMS','order by NAME','ERP')",
				"insert into DV_MASTER values ('M2','select NAME from T_ITEMS where FLAG=''Y''','','NOWHERE')",
				"insert into DV_MASTER_DETAIL (SYSID,HP_ROOTID,HP_ID,HP_COLUMN,HP_CONDTION,HP_SQL,DB_FROM) values ('M1','D1','','NAME','NAME','select QTY from T_ITEMS where QTY>0','ERP')",
				"insert into DV_MASTER_DETAIL (SYSID,HP_ROOTID,HP_ID,HP_COLUMN,HP_CONDTION) values ('M1','D2','H1','FLAG','NAME')",
				"insert into DV_MASTER_DETAIL (SYSID,HP_ID,HP_COLUMN,HP_CONDTION,HP_ADDRESS) values ('M''4','H9','QTY','NAME','qty.jsp?q=@AFT')",
				"insert into DV_MASTER_DETAIL (SYSID,HP_ID,HP_COLUMN,HP_CONDTION) values ('M''4','','GONE','NAME')",
				"insert into DV_MASTER_HPLINK values ('H1','FLAG','Y','yes.jsp?n=@AFT')",
				"insert into DV_MASTER_HPLINK values ('H1','FLAG','N','no.jsp?n=@AFT')",
				"insert into DV_MASTER_STYLE (SYSID,HP_COLUMN_ATTRIBUTE,HP_COLUMN_TITLE) values ('M1','001','select ''Name'',''Flag'',''Qty'' from dual')",
				"insert into DV_DEFINE_SETTING values ('M1','010','1')"))));
	}

	@AfterClass
	public static void stop() throws Exception {
		gqbnDAO.close();
	}

	@Test
	public void readsTheDataOfAGridThroughItsDatabase() throws Exception {
		// The &quot; entities are turned back into quotes, and the query is wrapped so each row
		// gets a SEQ number.
		assertEquals("select row_number() over (order by 1) as SEQ,a.* from (select \"NAME\" from T_ITEMS) a",
				gdtfTable.DataMaxSize(gqbnDAO, "select &quot;NAME&quot; from T_ITEMS"));
		// The attribute string 001 on M1 yields left, left, right. A report without a style row
		// gets left for each column, and columns beyond the string also get left.
		assertEquals(Arrays.asList("left", "left", "right"), gdtfTable.getDataAttibute(gqbnDAO, "M1", 3));
		assertEquals(Arrays.asList("left", "left"), gdtfTable.getDataAttibute(gqbnDAO, "MX", 2));
		assertEquals(Arrays.asList("left", "left", "right", "left"), gdtfTable.getDataAttibute(gqbnDAO, "M1", 4));
		// M1's DB_FROM of ERP selects the SYS_DB_PARA row whose four remaining values are returned
		// in order.
		assertEquals(Arrays.asList("PORTAL", "false", "utf-8", "utf-8"), gdtfTable.getDBLocation(gqbnDAO, "M1", "DV_MASTER"));
		// an unknown connection type falls back to the code's default alias, found in the test DB_Config
		ArrayList<String> larlFallback = gdtfTable.getDBLocation(gqbnDAO, "M2", "DV_MASTER");
		assertEquals(Arrays.asList("false", "utf-8", "utf-8"), larlFallback.subList(1, 4));
		assertEquals("ORACLE", DBFunction.getDBType(larlFallback.get(0)));
		assertNotEquals("PORTAL", larlFallback.get(0));

		assertEquals(Arrays.asList("NAME", "QTY"), gdtfTable.getSQLColumnName(gqbnDAO, "M1", "select NAME,QTY from T_ITEMS where NAME=?", "DV_MASTER"));
		assertEquals(garlHeader, gdtfTable.getSQLColumnName(gqbnDAO, "M1", "DV_MASTER"));
		assertEquals(Arrays.asList("NAME"), gdtfTable.getSQLColumnName(gqbnDAO, "M2", "DV_MASTER"));
		// For a DV_MASTER_DETAIL id, the column names come from that row's HP_SQL, here the single
		// QTY.
		assertEquals(Arrays.asList("QTY"), gdtfTable.getSQLColumnName(gqbnDAO, "D1", "DV_MASTER_DETAIL"));

		// Each of these reads uses the connection found for the report id, so M2's reads go
		// through the fallback alias.
		assertEquals("5", gdtfTable.getSingleValueData(gqbnDAO, "M1", "select QTY from T_ITEMS where NAME='B2'", "DV_MASTER"));
		assertEquals(Arrays.asList("A1", "B2"), gdtfTable.getSingleColumnData(gqbnDAO, "M2", "select NAME from T_ITEMS order by NAME", "DV_MASTER"));
		assertEquals(Arrays.asList("A1", "Y", "0"), gdtfTable.getSingleRowData(gqbnDAO, "M1", "select * from T_ITEMS order by NAME", "DV_MASTER"));
		assertEquals(2, gdtfTable.getMultiListData(gqbnDAO, "M1", "select * from T_ITEMS", "DV_MASTER").size());
		// The setting 010 for M1 gives indexes 0 and 2, the positions holding 0; a report without
		// a setting gives an empty list.
		assertEquals(Arrays.asList(0, 2), gdtfTable.getDisplayIndex(gqbnDAO, "M1"));
		assertTrue(gdtfTable.getDisplayIndex(gqbnDAO, "MX").isEmpty());
	}

	@Test
	public void writesTheRowsOfAGridWithTheirLinks() throws Exception {
		// The keys are the header positions of NAME and FLAG, the columns that M1's detail rows
		// link from. QTY has no detail row for M1, so the map holds two entries.
		HashMap<String, String> lhmLinks = gdtfTable.getHyperLinkIndex(gqbnDAO, "M1", garlHeader);
		assertEquals("0", lhmLinks.get("0"));
		assertEquals("0", lhmLinks.get("1"));
		assertEquals(2, lhmLinks.size());

		// Titles come from M1's HP_COLUMN_TITLE query rather than the header list, and a SEQ
		// column comes first.
		String lstrHtml = gdtfTable.getHtmlInfo(gqbnDAO, "select NAME,FLAG,QTY from T_ITEMS order by NAME", "M1", lhmLinks, garlHeader, "DV_MASTER").toString();
		assertTrue(lstrHtml.startsWith("<thead><tr><th id=\"SEQ\">SEQ</th><th id=\"theader0\">Name</th><th id=\"theader1\">Flag</th><th id=\"theader2\">Qty</th></tr></thead><tbody>"));
		// NAME links to the detail page with the report id, column position and value joined by
		// @AFT. FLAG takes the DV_MASTER_HPLINK address for its value Y, with @AFT replaced by the
		// NAME value. Under M1's settings, A1's quantity 0 prints as an empty cell.
		assertTrue(lstrHtml.contains("<tr><td align= \"left\">1</td><td align= \"left\"><a style=\"COLOR: blue\" href=dataview_hyperlink.jsp?JSON_DATA=M1@AFT0@AFTA1 target=\"_blank\">A1</a></td>"
				+ "<td align= \"left\"><a style=\"COLOR: blue\" href=yes.jsp?n=A1 target=\"_blank\">Y</a></td><td align= \"right\"></td></tr>"));
		assertTrue(lstrHtml.contains("href=no.jsp?n=B2 target=\"_blank\">N</a></td><td align= \"right\">5</td></tr>"));
		assertTrue(lstrHtml.endsWith("</tbody>"));

		// With no settings and no links, the header names serve as titles and every cell is left
		// aligned, with 0 printed as it is.
		lstrHtml = gdtfTable.getHtmlInfo(gqbnDAO, "select NAME,FLAG,QTY from T_ITEMS order by NAME", "MX", new HashMap<String, String>(), garlHeader, "DV_MASTER").toString();
		assertTrue(lstrHtml.contains("<th id=\"theader0\" >NAME</th>"));
		assertTrue(lstrHtml.contains("<td align= \"left\">A1</td><td align= \"left\">Y</td><td align= \"left\">0</td>"));

		// a report whose id holds a quote, with a link column that is not shown and a plain link by HP_ID
		lstrHtml = gdtfTable.getHtmlInfo(gqbnDAO, "select '<i>C3</i>' NAME,'Y' FLAG,7 QTY from dual", "M'4",
				gdtfTable.getHyperLinkIndex(gqbnDAO, "M'4", garlHeader), garlHeader, "DV_MASTER").toString();
		// The NAME value is HTML-escaped in its cell and URL-encoded where it replaces @AFT in the
		// QTY link; the GONE link column is skipped because the header lacks it.
		assertTrue(lstrHtml.contains("<td align= \"left\">&lt;i&gt;C3&lt;/i&gt;</td>"));
		assertTrue(lstrHtml.contains("<a style=\"COLOR: blue\" href=qty.jsp?q=%3Ci%3EC3%3C%2Fi%3E target=\"_blank\">7</a>"));
	}

	@Test
	public void stylesExcelCells() {
		XSSFWorkbook lwbkBook = new XSSFWorkbook();
		CellStyle lcstStyle = lwbkBook.createCellStyle();
		XSSFFont lfntFont = lwbkBook.createFont();
		// sd_1 gives a thin border, no fill and a Calibri font.
		gdtfTable.setExcelStyleFormat(lcstStyle, lfntFont, "sd_1");
		assertEquals(CellStyle.BORDER_THIN, lcstStyle.getBorderLeft());
		assertEquals(CellStyle.NO_FILL, lcstStyle.getFillPattern());
		assertEquals("Calibri", lwbkBook.getFontAt(lcstStyle.getFontIndex()).getFontName());
		lcstStyle = lwbkBook.createCellStyle();
		// st_1 switches to a solid foreground fill, so the colour index checked next takes effect.
		gdtfTable.setExcelStyleFormat(lcstStyle, lfntFont, "st_1");
		assertEquals(CellStyle.SOLID_FOREGROUND, lcstStyle.getFillPattern());
		assertEquals(44, lcstStyle.getFillForegroundColor());
		lcstStyle = lwbkBook.createCellStyle();
		// A colour name is mapped to the matching HSSFColor index, and the cell keeps a thin
		// border.
		gdtfTable.setExcelStyleFormatColor(lcstStyle, lfntFont, "", "red");
		assertEquals(HSSFColor.RED.index, lcstStyle.getFillForegroundColor());
		assertEquals(CellStyle.BORDER_THIN, lcstStyle.getBorderTop());
	}
}
