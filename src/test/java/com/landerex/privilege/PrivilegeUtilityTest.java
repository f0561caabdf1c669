/*
 * Checks PrivilegeUtility against a fixture built once for the class: three users; group GA
 * holding alice; full ALL data rights for GA; site S1 and department D1 rights for bob; none for
 * carol; and a page right for GA. Two DV_MASTER_PRI rows are also added: M0 has every flag N, and
 * M1 sets two flags to Y. Both tests share the static connection and utility and only read the
 * fixture. The rewritten SQL is run through amounts so results compare as short strings.
 */
package com.landerex.privilege;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.OracleStandIn;

public class PrivilegeUtilityTest {
	private static QueryBean gqbnDAO;
	private static PrivilegeUtility gpriUtility;

	@BeforeClass
	public static void start() throws Exception {
		gqbnDAO = OracleStandIn.open();
		gpriUtility = new PrivilegeUtility(gqbnDAO);
		gqbnDAO.executeSQL("create table if not exists T_SALES (SITE VARCHAR2(20), DEPT VARCHAR2(20), AMT NUMBER)");
		// The list form of executeSQL is expected to return an empty string here, so any other
		// text fails the class setup.
		assertEquals("", gqbnDAO.executeSQL(new ArrayList<String>(Arrays.asList(
				"delete from SYS_USER", "delete from SYS_USERGROUP", "delete from SYS_USERGROUP_MAP", "delete from SYS_DATA_PRIV",
				"delete from SYS_MENU_PRI", "delete from DV_MASTER_PRI", "delete from SYS_DATA", "delete from T_SALES",
				"insert into SYS_USER (USERID,ACCOUNT) values ('U1','alice')",
				"insert into SYS_USER (USERID,ACCOUNT) values ('U2','bob')",
				"insert into SYS_USER (USERID,ACCOUNT) values ('U3','carol')",
				"insert into SYS_USERGROUP (ID) values ('GA')",
				"insert into SYS_USERGROUP_MAP (GROUPID,USERID) values ('GA','U1')",
				"insert into SYS_DATA_PRIV values ('GA','ALL','ALL','ALL','ALL','ALL','ALL','ALL','Y')",
				"insert into SYS_DATA_PRIV values ('U2','S1','ALL','ALL','D1','ALL','ALL','ALL','Y')",
				"insert into SYS_MENU_PRI (GUID,PAGE_ID,FLAG) values ('GA','P1','Y')",
				"insert into DV_MASTER_PRI values ('M0','N','N','N','N','N','N','N')",
				"insert into DV_MASTER_PRI values ('M1','Y','N','N','Y','N','N','N')",
				"insert into SYS_DATA (TYPE,NAME,DESCRIPTION,FLAG) values ('SITE','S1','Site One','Y')",
				"insert into T_SALES values ('Site One','D1',1)",
				"insert into T_SALES values ('Site One','D2',2)",
				"insert into T_SALES values ('S2','D1',3)"))));
	}

	@AfterClass
	public static void stop() throws Exception {
		gqbnDAO.close();
	}

	/**
	 * Wraps the query as a subquery and returns its AMT values sorted and comma-joined, or '-'
	 * when it yields no rows, since listagg over no rows is null and nvl replaces it; rows 3 and 1
	 * give "1,3".
	 */
	private static String amounts(String pstrSQL) throws Exception {
		return gqbnDAO.readSingleValueData("select nvl(listagg(AMT, ',') within group (order by AMT), '-') from (" + pstrSQL + ")");
	}

	@Test
	public void findsTheUserAndGroupRights() throws Exception {
		// getGUID quotes and comma-joins the user's own ID and each group ID, and an unknown
		// account yields an empty string. checkPrivilege is true for alice through group GA and
		// for bob through his own row, and false for carol, who has no rights row.
		assertEquals("'U1','GA'", gpriUtility.getGUID("alice"));
		assertEquals("", gpriUtility.getGUID("nobody"));
		assertTrue(gpriUtility.checkPrivilege("alice"));
		assertTrue(gpriUtility.checkPrivilege("bob"));
		assertFalse(gpriUtility.checkPrivilege("carol"));
		assertFalse(gpriUtility.checkPrivilege("nobody"));
		assertTrue(gpriUtility.checkPagePrivilege("alice", "P1"));
		assertFalse(gpriUtility.checkPagePrivilege("alice", "P2"));
		assertFalse(gpriUtility.checkPagePrivilege("bob", "P1"));
	}

	@Test
	public void limitsTheSQLOfASystemToTheUsersData() throws Exception {
		// M0 has every flag N, so no filter is added and all three rows return. Under M1, alice's
		// group has ALL rights, so only her own AMT>1 condition applies, leaving 2 and 3.
		assertEquals("1,2,3", amounts(gpriUtility.checkPrivilegeWhereSQL("bob", "M0", "select AMT", "T_SALES", "", "", "AMT")));
		assertEquals("2,3", amounts(gpriUtility.checkPrivilegeWhereSQL("alice", "M1", "select AMT", "T_SALES", "AMT>1", "", "")));
		// SITE S1 is stored in T_SALES under its SYS_DATA description
		assertEquals("1", amounts(gpriUtility.checkPrivilegeWhereSQL("bob", "M1", "select AMT", "T_SALES", "", "", "AMT")));
		// bob's site filter keeps only AMT 1, so adding AMT>1 leaves nothing, shown as '-'.
		assertEquals("-", amounts(gpriUtility.checkPrivilegeWhereSQL("bob", "M1", "select AMT", "T_SALES", "AMT>1", "", "")));

		// checkPrivilegeSQL returns the SQL unchanged, plus the appended tail, when no filter
		// applies: under M0 for bob and under M1 for alice.
		assertEquals("select AMT from T_SALES order by AMT", gpriUtility.checkPrivilegeSQL("bob", "M0", "select AMT from T_SALES", " order by AMT"));
		assertEquals("select AMT from T_SALES", gpriUtility.checkPrivilegeSQL("alice", "M1", "select AMT from T_SALES", ""));
		assertEquals("1", amounts(gpriUtility.checkPrivilegeSQL("bob", "M1", "select AMT from T_SALES", " order by AMT")));
		assertEquals("-", amounts(gpriUtility.checkPrivilegeSQL("bob", "M1", "select AMT from T_SALES where AMT>1", "")));

		// This QueryBean throws on every readSingleValueData call. The assertions below show both
		// rewriters still build bob's site filter when that call fails.
		QueryBean lqbnNoCount = new QueryBean("PORTAL", false, "utf-8", "utf-8") {
			@Override
			public String readSingleValueData(String pstrSQL) throws Exception {
				throw new Exception("the count is lost");
			}
		};
		try {
			PrivilegeUtility lpriNoCount = new PrivilegeUtility(lqbnNoCount);
			assertEquals("1", amounts(lpriNoCount.checkPrivilegeWhereSQL("bob", "M1", "select AMT", "T_SALES", "", "", "AMT")));
			assertEquals("1", amounts(lpriNoCount.checkPrivilegeSQL("bob", "M1", "select AMT from T_SALES", "")));
		} finally {
			lqbnNoCount.close();
		}
	}
}
