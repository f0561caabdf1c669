/*
 * Checks the pieces CommonIndexFunction assembles for a portal page from settings tables. These
 * are titles, button bars, user logo and currency with their defaults, and the profile menu with
 * translated entries and modals. They also include page privileges from user and group rows and
 * form columns with their date and list defaults. The class setup clears and fills every table
 * once in a single batch, and the tests only read those rows. Modal and LanguageChoose are checked
 * against the same rows, and the date code test works out its expected days with Calendar.
 */
package com.landerex.index;

import static org.junit.Assert.*;

import com.landerex.bootstrap4.Modal;
import com.landerex.database.QueryBean;
import com.landerex.language.LanguageChoose;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.OracleStandIn;

public class CommonIndexFunctionTest {
	private static QueryBean gqbnDAO;
	/**
	 * Built on the shared bean, so it reads the rows the setup writes.
	 */
	private static CommonIndexFunction gcifIndex;

	@BeforeClass
	public static void start() throws Exception {
		gqbnDAO = OracleStandIn.open();
		gcifIndex = new CommonIndexFunction(gqbnDAO);
		// An empty result means the whole batch committed.
		assertEquals("", gqbnDAO.executeSQL(new ArrayList<String>(Arrays.asList(
				"delete from DV_MASTER_STYLE", "delete from SYS_PAGE_BUTTON_SETTING", "delete from SYS_USER", "delete from SYS_USERGROUP",
				"delete from SYS_USERGROUP_MAP", "delete from SYS_MENU_PRI", "delete from SYS_MENU_ROOT", "delete from SYS_MODAL_STYLE",
				"delete from SYS_LANGUAGE", "delete from SYS_PAGE_COLUMN_SETTING", "delete from SYS_LIST_SETTING", "delete from SYS_DATA",
				"insert into DV_MASTER_STYLE (SYSID,HP_WEB_TITLE) values ('M1','Sales')",
				"insert into SYS_PAGE_BUTTON_SETTING (ROOTID,STATUS,BUTTON_SEQ) values ('M1','Q','101')",
				"insert into SYS_USER (USERID,ACCOUNT,LG_PIC,CURRENCY) values ('U1','alice','/pic/alice.png','USD')",
				"insert into SYS_USER (USERID,ACCOUNT) values ('U2','bob')",
				"insert into SYS_USERGROUP (ID) values ('GA')",
				"insert into SYS_USERGROUP_MAP (GROUPID,USERID) values ('GA','U1')",
				"insert into SYS_MENU_PRI (GUID,PAGE_ID,FLAG) values ('U1','P_OWN','Y')",
				"insert into SYS_MENU_PRI (GUID,PAGE_ID,FLAG) values ('GA','P_GRP','Y')",
				"insert into SYS_MENU_PRI (GUID,PAGE_ID,FLAG) values ('GA','P_OFF','N')",
				"insert into SYS_MENU_ROOT (ROOTID,NAME,ICON,HP_ADDRESS,LOCATE,PANEL_TYPE,EN_FLAG) values ('R_LINK','Help','i-help','help.jsp','',3,'Y')",
				"insert into SYS_MENU_ROOT (ROOTID,NAME,ICON,LOCATE,PANEL_TYPE,EN_FLAG) values ('R_MOD','About','i-about','MODAL',3,'Y')",
				"insert into SYS_MENU_ROOT (ROOTID,NAME,ICON,LOCATE,PANEL_TYPE,EN_FLAG) values ('R_PLAIN','Logout','i-out','',3,'Y')",
				"insert into SYS_MENU_ROOT (ROOTID,NAME,ICON,LOCATE,PANEL_TYPE,EN_FLAG) values ('R_OFF','Hidden','i-off','',3,'N')",
				"insert into SYS_MODAL_STYLE (MODALID,M_ROOTID,M_TITLE,M_BODY,M_FOOTER,M_TYPE,M_SIZE) values ('MD1','R_MOD','About','Body','Close','1','lg')",
				"insert into SYS_MODAL_STYLE (MODALID,M_ROOTID,M_TITLE,M_BODY,M_FOOTER,M_TYPE,M_SIZE) values ('MD2','R_VIDEO','Intro','Video','Close','2','xl')",
				"insert into SYS_LANGUAGE (TYPE,ORIVALUE,NEWVALUE) values ('ENGLISH','Help','Help Desk')",
				"insert into SYS_LANGUAGE (TYPE,ORIVALUE,NEWVALUE) values ('TRADITIONAL CHINESE','Help','Bang Zhu')",
				"insert into SYS_PAGE_COLUMN_SETTING values ('M1','Q',1,'T','name','Name','NAME','2','4','R','L','Your name','N','N','Y','Ann')",
				"insert into SYS_PAGE_COLUMN_SETTING values ('M1','Q',2,'D','day','Day','DAY','2','4','C','L','','N','Y','N','CCCCCC')",
				"insert into SYS_PAGE_COLUMN_SETTING values ('M1','Q',3,'L','site','Site','SITE','2','4','L','L','','N','Y','N','')",
				"insert into SYS_PAGE_COLUMN_SETTING values ('M1','Q',4,'T','gone','Gone','GONE','2','4','L','L','','Y','Y','N','')",
				"insert into SYS_LIST_SETTING (SYSID,D_COLUMN,C_SQL) values ('M1','site','select NAME from SYS_DATA order by NAME')",
				"insert into SYS_DATA (TYPE,NAME,DESCRIPTION,FLAG) values ('SITE','S1','Site One','Y')",
				"insert into SYS_DATA (TYPE,NAME,DESCRIPTION,FLAG) values ('SITE','S&2','Site Two','Y')"))));
	}

	@AfterClass
	public static void stop() throws Exception {
		gqbnDAO.close();
	}

	@Test
	public void buildsThePartsOfAPortalPage() throws Exception {
		assertEquals("Sales", gcifIndex.getTitle("M1"));
		// M2 has no style row, so the title falls back to a fixed default.
		assertEquals("VIP Template", gcifIndex.getTitle("M2"));
		// BUTTON_SEQ 101 for M1 in status Q shows query and submit and hides download; a status
		// with no row gives no markup.
		assertEquals("<div class=\"ml-auto text-right\"><div class=\"card-body\">"
				+ "<button type=\"button\" id=btn_query class=\"btn btn-primary\">Query</button>"
				+ "<button type=\"button\" id=btn_download style=\"display:none;\"  class=\"btn btn\">Download</button>"
				+ "<button type=\"button\" id=btn_submit class=\"btn btn-success\">Submit</button></div></div>", gcifIndex.getBtnLayout("M1", "Q"));
		assertEquals("", gcifIndex.getBtnLayout("M1", "E"));
		assertEquals("/pic/alice.png", gcifIndex.getTitleLogo("alice"));
		// bob has no picture or currency, so the defaults are returned.
		assertEquals("/Frame/pic/ACME_log_black1.png", gcifIndex.getTitleLogo("bob"));
		assertEquals("USD", gcifIndex.getCurrency("alice"));
		assertEquals("NTD", gcifIndex.getCurrency("bob"));

		String lstrMenu = gcifIndex.getProfileMenu("alice");
		// Help has an address and shows its English translation, with the space removed in its id.
		// About's MODAL locate yields a modal toggle with its id lower-cased. Logout has neither
		// and stays plain, and the disabled R_OFF is left out.
		assertTrue(lstrMenu.contains("<a id=\"id_HelpDesk\" class=\"dropdown-item\" href=\"help.jsp\" target=\"_blank\"><i class=\"i-help\"></i>Help Desk</a>"));
		assertTrue(lstrMenu.contains("<a id=\"id_r_mod\" class=\"dropdown-item\" data-toggle=\"modal\" data-target=\"#model_r_mod\"><i class=\"i-about\"></i> About</a>"));
		assertTrue(lstrMenu.contains("<a id=\"id_R_PLAIN\" class=\"dropdown-item\"><i class=\"i-out\"></i>Logout</a>"));
		assertFalse(lstrMenu.contains("Hidden"));
		// The menu ends with the account name.
		assertTrue(lstrMenu.endsWith("</div><div style=\" text-align:center;color:#969696;\"><h3>alice</h3></div>"));

		String lstrPages = gcifIndex.getLayoutPrivlege("alice");
		// alice gets her own P_OWN and her group's P_GRP, each quoted. P_OFF is flagged N, and bob
		// has no rows, so he gets an empty string.
		assertEquals(2, lstrPages.split(",").length);
		assertTrue(lstrPages.contains("'P_OWN'") && lstrPages.contains("'P_GRP'"));
		assertEquals("", gcifIndex.getLayoutPrivlege("bob"));
	}

	@Test
	public void laysOutTheColumnsOfAPage() throws Exception {
		// Taken before the call, since the date column defaults to today.
		String lstrToday = new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
		String lstrHtml = gcifIndex.getColumnHtmlLayout("M1", "Q");
		// Splitting with limit -1 keeps a trailing empty piece, so the piece count minus one is
		// the number of form-group rows: two rows for three shown columns.
		assertEquals(2, lstrHtml.split("<div class=\"form-group row\"> ", -1).length - 1);
		assertTrue(lstrHtml.contains("<label for=\"l_name\" class=\"col-sm-2 text-right control-label col-form-label\" style=\"display: show;\" >Name</label>"));
		// The text column is read-only and carries its default Ann and its placeholder.
		assertTrue(lstrHtml.contains("id=\"c_name\" readonly=\"readonly\" style=\"display: show;\" value=\"Ann\"placeholder=\"Your name\">"));
		// The date column's default code CCCCCC becomes today's date in yyyy/MM/dd.
		assertTrue(lstrHtml.contains("mydatepicker col-sm-4\" id=\"c_day\"  style=\"display: show;\" value=\"" + lstrToday + "\"  placeholder=\"yyyy/mm/dd\">"));
		// List options follow a blank Select entry in the C_SQL query's NAME order, and & is
		// written as &amp; in both value and label.
		assertTrue(lstrHtml.contains("<option value=\"\">Select</option><option value=\"S&amp;2\">S&amp;2</option><option value=\"S1\">S1</option></select></div>"));
		// The GONE row differs from SITE only in its first flag, Y instead of N, and that keeps it
		// out of the layout.
		assertFalse(lstrHtml.contains("c_gone"));
		assertTrue(lstrHtml.endsWith("</div>"));
		// M2 has no column settings, so nothing is written.
		assertEquals("", gcifIndex.getColumnHtmlLayout("M2", "Q"));
	}

	/**
	 * Calendar.add clamps the day of month when a target month is shorter, so the order month,
	 * year, day fixes which date is expected near month ends.
	 */
	private static String day(int pintYears, int pintMonths, int pintDays) {
		Calendar lcal = Calendar.getInstance();
		lcal.add(Calendar.MONTH, pintMonths);
		lcal.add(Calendar.YEAR, pintYears);
		lcal.add(Calendar.DATE, pintDays);
		return new SimpleDateFormat("yyyy/MM/dd").format(lcal.getTime());
	}

	@Test
	public void turnsADateCodeIntoADate() {
		// As the assertions show, the code holds letter pairs for year, month and day: C keeps the
		// current value, and M subtracts or A adds the digit that follows, in either letter case.
		assertEquals(day(0, 0, 0), gcifIndex.transferDateDefination("CCCCCC"));
		assertEquals(day(-1, 2, 3), gcifIndex.transferDateDefination("M1A2A3"));
		assertEquals(day(0, 0, -3), gcifIndex.transferDateDefination("ccccm3"));
		assertEquals(day(0, 0, 3), gcifIndex.transferDateDefination("CCCCA3"));
		Calendar lcal = Calendar.getInstance();
		// S sets a start and E an end: SSSS gives January 1 of this year, SSEE the last day of
		// January, EEEE December 31, and EE in the day pair alone the last day of the current
		// month.
		assertEquals(lcal.get(Calendar.YEAR) + "/01/01", gcifIndex.transferDateDefination("CCSSSS"));
		assertEquals(lcal.get(Calendar.YEAR) + "/01/31", gcifIndex.transferDateDefination("CCSSEE"));
		assertEquals(lcal.get(Calendar.YEAR) + "/12/31", gcifIndex.transferDateDefination("CCEEEE"));
		lcal.set(Calendar.DAY_OF_MONTH, lcal.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(lcal.getTime()), gcifIndex.transferDateDefination("CCCCEE"));
		// Codes of four or seven characters give an empty string.
		assertEquals("", gcifIndex.transferDateDefination("CCCC"));
		assertEquals("", gcifIndex.transferDateDefination("CCCCCCC"));
	}

	@Test
	public void readsAModalAndTranslatesNames() throws Exception {
		Modal lmdlModal = new Modal(gqbnDAO);
		// The root id R_MOD selects MD1, whose title and size are collected and whose lower-cased
		// id names the target.
		lmdlModal.getModelProperTies("R_MOD");
		assertEquals("About", lmdlModal.getDataCollect().get("MHEADER"));
		assertEquals("lg", lmdlModal.getDataCollect().get("MSIZE"));
		assertEquals("data-toggle=\"modal\" data-target=\"#modal_md1\"", lmdlModal.getTagHtml());
		lmdlModal = new Modal(gqbnDAO);
		// MD2 has type 2, which yields a video modal with a data source and a videoModal_ target.
		lmdlModal.getModelProperTies("R_VIDEO");
		assertTrue(lmdlModal.getTagHtml().startsWith("data-toggle=\"modal\" data-src="));
		assertTrue(lmdlModal.getTagHtml().endsWith("data-target=\"#videoModal_md2\""));

		// alice maps to the English row and demouser to the Traditional Chinese one, so the same
		// Help reads differently. Words without a translation, including one that holds a quote,
		// come back unchanged.
		LanguageChoose llngEnglish = new LanguageChoose("alice");
		assertEquals(Arrays.asList("Help Desk", "Logout", "It's"), llngEnglish.MultiLang(new ArrayList<String>(Arrays.asList("Help", "Logout", "It's")), gqbnDAO));
		assertEquals("Help Desk", llngEnglish.MultiLang("Help", gqbnDAO));
		assertEquals("It's", llngEnglish.MultiLang("It's", gqbnDAO));
		assertEquals("Bang Zhu", new LanguageChoose("demouser").MultiLang("Help", gqbnDAO));
	}
}
