/*
 * Tests UserLoginValid, set up through setters with a check type, a semicolon-separated directory
 * server list, a shared QueryBean, the WKF_USER table with its columns, and an MD5 special
 * password. isValidUser must run before the session and cookie writers. Those writers throw after
 * a failed check, and again once clearCookieValue has run.
 */
package com.landerex.check.logon;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;
import com.landerex.encryption.PublicEncryption;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import standin.DirectoryStandIn;
import standin.OracleStandIn;

public class UserLoginValidTest {
	/**
	 * Shared by every login built in this class; opened in start and closed in stop.
	 */
	private static QueryBean gqbnDAO;

	@BeforeClass
	public static void start() throws Exception {
		OracleStandIn.start();
		DirectoryStandIn.start();
		DirectoryStandIn.addUser("John Smith", "jsmith", "js-pw");
		gqbnDAO = new QueryBean("PORTAL", false, "utf-8", "utf-8");
		gqbnDAO.executeSQL("delete from WKF_USER");
		gqbnDAO.executeSQL("insert into WKF_USER (USER_NO,PASSWORD) values ('bob','pw1')");
	}

	@AfterClass
	public static void stop() throws Exception {
		gqbnDAO.close();
	}

	private static UserLoginValid login(String pstrType, String pstrUser, String pstrPasswords) throws Exception {
		UserLoginValid lulvLogin = new UserLoginValid(pstrType);
		lulvLogin.setADServerList("ONE;TWO");
		// The separator matches the semicolon in ONE;TWO.
		lulvLogin.setADServerListSeparateSingle(";");
		lulvLogin.setDAO(gqbnDAO);
		lulvLogin.setValidationTable("WKF_USER");
		lulvLogin.setValidationUserIdField("USER_NO");
		lulvLogin.setValidationUserPasswordsField("PASSWORD");
		// The stored special password is the MD5 digest of master, and the encryption setter names
		// how a typed password is hashed before the comparison.
		lulvLogin.setSpecialPasswords(PublicEncryption.getEncryptionString("MD5", "master"));
		lulvLogin.setSpecialPasswordsEncryption("MD5");
		lulvLogin.setUserID(pstrUser);
		lulvLogin.setUserPasswords(pstrPasswords);
		return lulvLogin;
	}

	@Test
	public void checksADOrTable() throws Exception {
		assertTrue(login("AD", "jsmith", "js-pw").isValidUser());
		assertFalse(login("AD", "jsmith", "wrong").isValidUser());
		assertFalse(login("AD", "nobody", "js-pw").isValidUser());
		assertTrue(login("TABLE", "bob", "pw1").isValidUser());
		assertFalse(login("TABLE", "bob", "pw2").isValidUser());
		assertFalse(login("TABLE", "nobody", "pw1").isValidUser());
		// With the DAO removed, the table check returns false rather than throwing.
		UserLoginValid lulvNoDAO = login("TABLE", "bob", "");
		lulvNoDAO.setDAO(null);
		assertFalse(lulvNoDAO.isValidUser());

		assertTrue(login("AD", "nobody", "master").isValidUser());
		assertTrue(login("TABLE", "nobody", "master").isValidUser());
		// With encryption NONE the special password is compared as plain text.
		UserLoginValid lulvLogin = login("TABLE", "nobody", "plain");
		lulvLogin.setSpecialPasswords("plain");
		lulvLogin.setSpecialPasswordsEncryption("NONE");
		assertTrue(lulvLogin.isValidUser());
		// The quote in the password makes an exception escape while the helper sets up the login,
		// so the helper never returns.
		try {
			login("TABLE", "bob", "pw1' or '1'='1");
			fail();
		} catch (Exception e) {
		}
	}

	@Test
	public void writesSessionAndCookiesOfAValidUserOnly() throws Exception {
		// A failed check leaves nothing to write: both the session writer and the cookie writer
		// throw.
		UserLoginValid lulvLogin = login("TABLE", "bob", "pw2");
		lulvLogin.isValidUser();
		try {
			lulvLogin.setSessionValue(new MockHttpSession(), "u_id", ",");
			fail();
		} catch (Exception e) {
		}
		try {
			lulvLogin.setCookieValue(new MockHttpServletResponse(), "portal.local", "u_id", ",");
			fail();
		} catch (Exception e) {
		}

		lulvLogin = login("TABLE", "bob", "pw1");
		assertTrue(lulvLogin.isValidUser());
		MockHttpSession lsesSession = new MockHttpSession();
		// The name list is split on the given separator, and each name receives the user id.
		lulvLogin.setSessionValue(lsesSession, "u_id,EMPCDCODE", ",");
		assertEquals("bob", lsesSession.getAttribute("u_id"));
		assertEquals("bob", lsesSession.getAttribute("EMPCDCODE"));
		MockHttpServletResponse lrspResponse = new MockHttpServletResponse();
		// Each cookie is set for the given domain with path /.
		lulvLogin.setCookieValue(lrspResponse, "portal.local", "u_id,ldapid", ",");
		assertEquals("bob", lrspResponse.getCookie("ldapid").getValue());
		assertEquals("portal.local", lrspResponse.getCookie("u_id").getDomain());
		assertEquals("/", lrspResponse.getCookie("u_id").getPath());

		lrspResponse = new MockHttpServletResponse();
		// Clearing writes the same cookies with null values and ends the valid state, so a later
		// session write throws again.
		lulvLogin.clearCookieValue(lrspResponse, "portal.local", "u_id,ldapid", ",");
		assertNull(lrspResponse.getCookie("u_id").getValue());
		assertNull(lrspResponse.getCookie("ldapid").getValue());
		try {
			lulvLogin.setSessionValue(new MockHttpSession(), "u_id", ",");
			fail();
		} catch (Exception e) {
		}
	}
}
