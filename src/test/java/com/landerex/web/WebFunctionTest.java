/*
 * Checks the static helpers of WebFunction against expected strings: text escaping, copying
 * cookies into the session, building HTML tables and reload scripts, and turning queries into
 * option lists and menu data. Setup opens one QueryBean through OracleStandIn.open and reseeds the
 * site, frame, menu, right and group tables. The two tests share that bean and the seeded rows,
 * and the class closes the bean once after both tests have run.
 */
package com.landerex.web;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.servlet.http.Cookie;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import standin.OracleStandIn;

public class WebFunctionTest {
	/**
	 * Shared by every test and by the setup, so it must stay open until stop runs.
	 */
	private static QueryBean gqbnDAO;

	@BeforeClass
	public static void start() throws Exception {
		gqbnDAO = OracleStandIn.open();
		// Deletes come before inserts so each run starts from the same rows, and the assertion
		// requires the batch to return the empty string. M3 has right 'N', M5 is under SYS3, which
		// frame F1 does not list, and M6 has type 'N'.
		assertEquals("", gqbnDAO.executeSQL(new ArrayList<String>(Arrays.asList(
				"delete from SYS_DATA", "delete from WKF_FRAME", "delete from WKF_MENU", "delete from WKF_PRG_RIGHT", "delete from WKF_GROUP",
				"insert into SYS_DATA (TYPE,NAME,DESCRIPTION,FLAG) values ('SITE','S1','Site One','Y')",
				"insert into SYS_DATA (TYPE,NAME,DESCRIPTION,FLAG) values ('SITE','S2','Site Two','Y')",
				"insert into WKF_FRAME values ('F1','SYS1,SYS2')",
				"insert into WKF_MENU values ('SYS1','M1','0','Reports','C','r.jsp','1',1)",
				"insert into WKF_MENU values ('SYS1','M2','M1','Sales','P','{srcpath}/sales.jsp?lang={prg_lang}&u={user_id}','1',2)",
				"insert into WKF_MENU values ('SYS2','M3','M1','Secret','P','s.jsp','1',3)",
				"insert into WKF_MENU values ('SYS2','M4','0','Empty, for now','C','e.jsp','1',4)",
				"insert into WKF_MENU values ('SYS3','M5','0','Other','O','o.jsp','1',5)",
				"insert into WKF_MENU values ('SYS1','M6','0','Off','N','n.jsp','1',6)",
				"insert into WKF_PRG_RIGHT values ('G1','M2','Y')",
				"insert into WKF_PRG_RIGHT values ('G1','M3','N')",
				"insert into WKF_GROUP values ('G1','u1')"))));
	}

	@AfterClass
	public static void stop() throws Exception {
		gqbnDAO.close();
	}

	@Test
	public void helpsAPageWithTextAndCookies() throws Exception {
		assertEquals("Johnny Chen", WebFunction.splitString("<name>Johnny Chen</name><age>25</age>", "<name>", "</name>"));
		// An empty start tag gives an empty result rather than the text before the end tag.
		assertEquals("", WebFunction.splitString("<age>25</age>", "", "</name>"));

		String lstrText = "\"a\"='b' + 5% (+)";
		String lstrSubmitted = WebFunction.replaceReserveCharOnPageSubmit(lstrText);
		assertEquals("”a”＝^*b^* ＋ 5％ (＋)", lstrSubmitted);
		assertEquals(lstrText, WebFunction.unReplaceReserveCharOnPageSubmit(lstrSubmitted));
		// A second set of look-alike characters also maps back to the same reserved characters.
		assertEquals("a='b' (+)", WebFunction.unReplaceReserveCharOnPageSubmit("aˊ`b` (ㄚ)"));
		assertEquals("1+1", WebFunction.replaceReserveCharAfterPageSubmit("1＋1"));
		assertEquals("say &quot;hi&quot;", WebFunction.replaceReserveCharOnWebPage("say \"hi\""));
		assertEquals("say \"hi\"", WebFunction.unReplaceReserveCharOnWebPage("say &quot;hi&quot;"));

		MockHttpServletRequest lreqRequest = new MockHttpServletRequest();
		// With no cookies at all the call returns false, but any cookie array makes it return
		// true.
		assertFalse(new WebFunction().setPortal_to_session(lreqRequest));
		Cookie lckeUid = new Cookie("u_id", "bob");
		lreqRequest.setCookies(new Cookie("other", "x"), lckeUid);
		assertTrue(new WebFunction().setPortal_to_session(lreqRequest));
		assertEquals("bob", lreqRequest.getSession().getAttribute("u_id"));
		// The call changes the cookie it reads, so its value is null afterwards.
		assertNull(lckeUid.getValue());
		// Both of these cookie names also fill the u_id session attribute.
		for (String lstrName : new String[] {"ldapid", "EMPCDCODE"}) {
			lreqRequest = new MockHttpServletRequest();
			lreqRequest.setCookies(new Cookie(lstrName, "carol"));
			assertTrue(new WebFunction().setPortal_to_session(lreqRequest));
			assertEquals("carol", lreqRequest.getSession().getAttribute("u_id"));
		}
		lreqRequest = new MockHttpServletRequest();
		lreqRequest.setCookies(new Cookie("other", "x"));
		assertTrue(new WebFunction().setPortal_to_session(lreqRequest));
		// A cookie with an unknown name still returns true but sets no user.
		assertNull(lreqRequest.getSession().getAttribute("u_id"));

		// An empty table gives null, not an empty table tag.
		assertNull(WebFunction.transferToHtmlTable(new Hashtable(), ""));
		Hashtable<String, Object> lhtRows = new Hashtable<String, Object>();
		Hashtable<String, String> lhtRow = new Hashtable<String, String>();
		lhtRow.put("NAME", "S1");
		lhtRows.put("0", lhtRow);
		assertEquals("<table class='grid'><tr><th>NAME</th></tr><tr><td>S1</td></tr></table>", WebFunction.transferToHtmlTable(lhtRows, "class='grid'"));

		assertEquals("opener.location.href='http://portalhost.example/EIP_DB/EIP/Portal/main/MyPortal/MyProfile';", WebFunction.getReloadPortalScript("Y", "PORTAL"));
		// With "N" the script sets location.href, and with null it sets opener.location.href, both
		// on the web host.
		assertEquals("location.href='http://webhost.example/PUBPAGE/WKF_JST_ENG.jsp?param=0';", WebFunction.getReloadPortalScript("N", "PORTAL"));
		assertEquals("opener.location.href='http://webhost.example/PUBPAGE/WKF_JST_ENG.jsp?param=0';", WebFunction.getReloadPortalScript(null, "PORTAL"));
		// In the three-argument form a non-empty base URL replaces the web host, the third
		// argument becomes the param value, and an exit call is appended.
		assertEquals("opener.location.href='http://intra.local/PUBPAGE/WKF_JST_ENG.jsp?param=3';fc_btn_exit_onclick();", WebFunction.getReloadPortalScript("N", "http://intra.local/", "3"));
		assertEquals("opener.location.href='http://webhost.example/PUBPAGE/WKF_JST_ENG.jsp?param=0';fc_btn_exit_onclick();", WebFunction.getReloadPortalScript("N", "", "0"));
		assertTrue(WebFunction.getReloadPortalScript("Y", "", "0").startsWith("opener.location.href='http://portalhost.example/"));
		// Flags other than "Y" and "N", null included, give only the exit call.
		assertEquals("fc_btn_exit_onclick();", WebFunction.getReloadPortalScript("M", "", "0"));
		assertEquals("fc_btn_exit_onclick();", WebFunction.getReloadPortalScript(null, "", "0"));
	}

	@Test
	public void turnsQueriesIntoOptionsAndMenus() {
		String lstrSQL = "select NAME,DESCRIPTION from SYS_DATA order by NAME";
		// The option whose value equals the third argument gets the selected attribute. The alias
		// form builds its own connection and gives the same rows.
		assertEquals("<option value='S1'>Site One</option><option value='S2' selected >Site Two</option>", WebFunction.transferRSToHtmlOption(gqbnDAO, lstrSQL, "S2"));
		assertEquals("<option value='S1' selected >Site One</option><option value='S2'>Site Two</option>",
				WebFunction.transferRSToHtmlOption("PORTAL", false, "utf-8", "utf-8", lstrSQL, "S1"));
		// A query with no rows gives the empty string.
		assertEquals("", WebFunction.transferRSToHtmlOption(gqbnDAO, "select NAME,DESCRIPTION from SYS_DATA where 1=0", "S1"));
		// The flag after each value marks the selected option, here true after S2.
		assertEquals("//false,Site One/S1/false,Site Two/S2/true", WebFunction.transferRSToHtmlOptionForJS(gqbnDAO, lstrSQL, "S2"));
		assertEquals("//false,Site One/S1/true,Site Two/S2/false", WebFunction.transferRSToHtmlOptionForJS("PORTAL", false, "utf-8", "utf-8", lstrSQL, "S1"));

		// For u1, M2 comes in through group G1's right 'Y', while M3, M5 and M6 stay out as set up
		// in start. The URL placeholders are not filled in.
		assertEquals("M1=insFld(0,gFld('Reports','r.jsp'))\nM2=insFld(M1,gFld('Sales','{srcpath}/sales.jsp?lang={prg_lang}&u={user_id}'))\n"
				+ "M4=insFld(0,gFld('Empty, for now','e.jsp'))\n", WebFunction.getMenuData("F1", "u1", "PORTAL", false, "utf-8", "utf-8"));
		// u2 belongs to no group, so M2 drops out, but the 'C' entries M1 and M4 still appear.
		assertEquals("M1=insFld(0,gFld('Reports','r.jsp'))\nM4=insFld(0,gFld('Empty, for now','e.jsp'))\n",
				WebFunction.getMenuData("F1", "u2", "PORTAL", false, "utf-8", "utf-8"));
	}
}
