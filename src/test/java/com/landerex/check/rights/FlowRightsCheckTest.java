/*
 * Checks the three grant lookups of FlowRightsCheck against a small fixture. Group G1 holds u1 and
 * has a right on flow F01. Workflow row N1 has u1, u2 and u3 as S_EMPNO, R_EMPNO and AGE_EMPNO.
 * Each lookup grants only an exact match and refuses an id that carries a quote.
 */
package com.landerex.check.rights;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import standin.OracleStandIn;

public class FlowRightsCheckTest {

	@Test
	public void grantsOnlyTheUsersOfAFlow() throws Exception {
		QueryBean lqbnDAO = OracleStandIn.open();
		try {
			// Given a list, executeSQL returns an empty string when every statement succeeds.
			assertEquals("", lqbnDAO.executeSQL(new ArrayList<String>(Arrays.asList(
					"delete from WKF_GROUP", "delete from WKF_SYS_RIGHTS", "delete from WKF_JST_ENG",
					"insert into WKF_GROUP (GROUP_NO,USER_NO) values ('G1','u1')",
					"insert into WKF_SYS_RIGHTS (GROUP_NO,FLOW_CODE) values ('G1','F01')",
					"insert into WKF_JST_ENG (FLOW_NUM,S_EMPNO,R_EMPNO,AGE_EMPNO) values ('N1','u1','u2','u3')"))));

			assertTrue(FlowRightsCheck.getSysGroupRights(lqbnDAO, "F01", "u1"));
			assertFalse(FlowRightsCheck.getSysGroupRights(lqbnDAO, "F02", "u1"));
			assertFalse(FlowRightsCheck.getSysGroupRights(lqbnDAO, "F01", "u1' or '1'='1"));

			// u3 appears only as AGE_EMPNO, which getJstEngRights accepts.
			assertTrue(FlowRightsCheck.getJstEngRights(lqbnDAO, "N1", "u3"));
			assertFalse(FlowRightsCheck.getJstEngRights(lqbnDAO, "N1", "u4"));
			assertFalse(FlowRightsCheck.getJstEngRights(lqbnDAO, "N1", "x' or '1'='1"));

			String[] lstrFields = {"S_EMPNO", "R_EMPNO"};
			// getMainTableRights looks only in the listed fields, so u2 in R_EMPNO passes while
			// u3, held only in AGE_EMPNO, does not.
			assertTrue(FlowRightsCheck.getMainTableRights(lqbnDAO, "WKF_JST_ENG", "N1", lstrFields, "u2"));
			assertFalse(FlowRightsCheck.getMainTableRights(lqbnDAO, "WKF_JST_ENG", "N1", lstrFields, "u3"));
			assertFalse(FlowRightsCheck.getMainTableRights(lqbnDAO, "WKF_JST_ENG", "N1", lstrFields, "x' or '1'='1"));
		} finally {
			lqbnDAO.close();
		}
	}
}
