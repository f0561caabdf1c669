/*
 * Exercises CheckUserLogin in both of its set-ups. In one, a ResourceBundle's CHECK_TYPE and
 * SPECIAL_PASSWORD choose between directory (AD) and table checking. In the other, the constructor
 * is given the type, server list, alias, table and column names directly. The class set-up adds
 * alice to the directory, bob to WKF_USER and carol to T_LOGIN, so each test logs in against known
 * accounts. After setUsername and setPassword, isValidUser decides, and getEmpno and getErrMsg
 * report the outcome.
 */
package com.landerex.check;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;
import com.landerex.encryption.PublicEncryption;

import java.util.Enumeration;
import java.util.ResourceBundle;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.DirectoryStandIn;
import standin.OracleStandIn;

public class CheckUserLoginTest {

	/**
	 * Runs once for the class; each table is emptied before its insert, so repeated runs start
	 * from the same accounts.
	 */
	@BeforeClass
	public static void start() throws Exception {
		OracleStandIn.start();
		DirectoryStandIn.start();
		DirectoryStandIn.addUser("alice", "alice", "secret");
		QueryBean lqbnDAO = new QueryBean("PORTAL", false, "utf-8", "utf-8");
		lqbnDAO.executeSQL("delete from WKF_USER");
		lqbnDAO.executeSQL("insert into WKF_USER (USER_NO,PASSWORD) values ('bob','pw1')");
		// T_LOGIN exists only for the explicitly typed tests, which name it together with its
		// LOGIN_ID and PASS_WORD columns.
		lqbnDAO.executeSQL("create table if not exists T_LOGIN (LOGIN_ID VARCHAR2(20), PASS_WORD VARCHAR2(20))");
		lqbnDAO.executeSQL("delete from T_LOGIN");
		lqbnDAO.executeSQL("insert into T_LOGIN (LOGIN_ID,PASS_WORD) values ('carol','pw3')");
		lqbnDAO.close();
	}

	/** DB_Config with its CHECK_TYPE and SPECIAL_PASSWORD replaced, as a page could hand it in. */
	private static ResourceBundle config(final String pstrCheckType, final String pstrSpecialPassword) {
		// For any key other than the two replaced ones, handleGetObject returns null, and
		// ResourceBundle then asks the parent DB_Config.
		return new ResourceBundle() {
			{
				setParent(ResourceBundle.getBundle("DB_Config"));
			}

			protected Object handleGetObject(String pstrKey) {
				return pstrKey.equals("CHECK_TYPE") ? pstrCheckType : pstrKey.equals("SPECIAL_PASSWORD") ? pstrSpecialPassword : null;
			}

			// getObject does not consult getKeys, so returning the parent's keys is enough for
			// lookups of the two replaced keys.
			public Enumeration<String> getKeys() {
				return parent.getKeys();
			}
		};
	}

	private static CheckUserLogin login(ResourceBundle prbdConfig, String pstrUser, String pstrPasswords) {
		CheckUserLogin lchkLogin = new CheckUserLogin(prbdConfig);
		lchkLogin.setUsername(pstrUser);
		lchkLogin.setPassword(pstrPasswords);
		return lchkLogin;
	}

	@Test
	public void checksTheTypeThatDBConfigNames() {
		// With AD a matching bind succeeds, the employee number becomes the user id and the
		// message stays empty.
		CheckUserLogin lchkLogin = login(config("AD", ""), "alice", "secret");
		assertTrue(lchkLogin.isValidUser());
		assertEquals("alice", lchkLogin.getEmpno());
		assertEquals("", lchkLogin.getErrMsg());
		// A failed check clears the employee number and sets a message naming both the user id and
		// the password.
		lchkLogin = login(config("AD", ""), "alice", "wrong");
		assertFalse(lchkLogin.isValidUser());
		assertEquals("", lchkLogin.getEmpno());
		assertEquals("(Invalid UserID or Password)", lchkLogin.getErrMsg());

		lchkLogin = login(config("TABLE", ""), "bob", "pw1");
		assertTrue(lchkLogin.isValidUser());
		assertEquals("bob", lchkLogin.getEmpno());
		// The table check names only the password in its message when the user exists but the
		// password differs.
		lchkLogin = login(config("TABLE", ""), "bob", "pw2");
		assertFalse(lchkLogin.isValidUser());
		assertEquals("(Invalid Password)", lchkLogin.getErrMsg());
		// An unknown user fails, and a type that is neither AD nor TABLE fails even for valid
		// credentials.
		assertFalse(login(config("TABLE", ""), "nobody", "pw1").isValidUser());
		assertFalse(login(config("NONE", ""), "bob", "pw1").isValidUser());
	}

	@Test
	public void refusesBeforeAnyLookupAndTakesTheSpecialPassword() {
		// an empty password would bind to the directory anonymously
		assertFalse(login(config("AD", ""), "alice", "").isValidUser());
		// A quote in the user id or in the password makes the check fail, even where the rest
		// matches a stored account.
		assertFalse(login(config("AD", ""), "alice'", "secret").isValidUser());
		assertFalse(login(config("TABLE", ""), "bob", "pw1' or '1'='1").isValidUser());

		// SPECIAL_PASSWORD holds an MD5 digest; a typed password whose digest matches is accepted
		// even for a user unknown to the directory, and that user id still becomes the employee
		// number.
		String lstrSpecial = PublicEncryption.getEncryptionString("MD5", "master");
		CheckUserLogin lchkLogin = login(config("AD", lstrSpecial), "nobody", "master");
		assertTrue(lchkLogin.isValidUser());
		assertEquals("nobody", lchkLogin.getEmpno());
		assertTrue(login(config("TABLE", lstrSpecial), "bob", "master").isValidUser());
		// The comparison is made on digests, so Master, differing only in case, gives another
		// digest and fails.
		assertFalse(login(config("AD", lstrSpecial), "nobody", "Master").isValidUser());
	}

	/**
	 * Uses the explicit constructor with the alias PORTAL and the LOGIN_ID and PASS_WORD columns;
	 * the type is given again to isValidUser.
	 */
	private static CheckUserLogin typed(String pstrType, String pstrADList, String pstrTable, String pstrUser, String pstrPasswords) throws Exception {
		CheckUserLogin lchkLogin = new CheckUserLogin(pstrType, pstrADList, "PORTAL", pstrTable, "LOGIN_ID", "PASS_WORD");
		lchkLogin.setUsername(pstrUser);
		lchkLogin.setPassword(pstrPasswords);
		return lchkLogin;
	}

	@Test
	public void checksTheTypeItIsGiven() throws Exception {
		CheckUserLogin lchkLogin = typed("AD", "ONE,TWO", null, "alice", "secret");
		assertTrue(lchkLogin.isValidUser("AD"));
		assertEquals("alice", lchkLogin.getEmpno());
		// The server list changes the outcome: the same credentials pass with ONE,TWO and fail
		// with ONE alone.
		assertFalse(typed("AD", "ONE", null, "alice", "secret").isValidUser("AD"));
		assertFalse(typed("AD", "ONE,TWO", null, "alice", "wrong").isValidUser("AD"));
		assertFalse(typed("AD", "ONE,TWO", null, "alice", "").isValidUser("AD"));

		lchkLogin = typed("TABLE", null, "T_LOGIN", "carol", "pw3");
		assertTrue(lchkLogin.isValidUser("TABLE"));
		assertEquals("carol", lchkLogin.getEmpno());
		assertFalse(typed("TABLE", null, "T_LOGIN", "carol", "pw1").isValidUser("TABLE"));
		// bob exists only in WKF_USER, so a table check against T_LOGIN fails for him.
		assertFalse(typed("TABLE", null, "T_LOGIN", "bob", "pw1").isValidUser("table"));
		// Pins the hex digest that getEncryptionPW returns for abc.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new CheckUserLogin(config("AD", "")).getEncryptionPW("abc"));
	}
}
