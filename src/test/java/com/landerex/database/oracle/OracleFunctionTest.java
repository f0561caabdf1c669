/*
 * Checks the paging SQL that OracleFunction and AccessFunction build, either by comparing the
 * generated text or by running it over the users u1 to u5 inserted before each test. It also
 * checks OracleFunction's stored-procedure calls. One function call goes through the database to a
 * Java method registered as an alias. The out-parameter handling is checked against a proxied
 * Connection that records each call text and answers getString with a marker built from the
 * parameter position.
 */
package com.landerex.database.oracle;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;
import com.landerex.database.access.AccessFunction;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.OracleStandIn;

public class OracleFunctionTest {
	private QueryBean gqbnDAO;

	@Before
	public void open() throws Exception {
		gqbnDAO = OracleStandIn.open();
		gqbnDAO.executeSQL("delete from WKF_USER");
		// Five rows with ascending USER_NO give every paging assertion a known order to count in.
		for (int i = 1; i <= 5; i++) {
			gqbnDAO.executeSQL("insert into WKF_USER (USER_NO,PASSWORD) values ('u" + i + "','p" + i + "')");
		}
	}

	@After
	public void close() throws Exception {
		gqbnDAO.close();
	}

	/**
	 * Gathers the first column of each row of the query, in the order the query returns them.
	 */
	private ArrayList<Object> firstColumn(String pstrSQL) {
		ArrayList<Object> larlValues = new ArrayList<Object>();
		for (ArrayList<Object> larlRow : gqbnDAO.querySQL(pstrSQL)) {
			larlValues.add(larlRow.get(0));
		}
		return larlValues;
	}

	@Test
	public void pagesAQuery() throws Exception {
		// Of u1 to u5 in order, the bounds 2 and 4 return the third and fourth rows, u3 and u4;
		// blank SQL gives an empty string.
		assertEquals(Arrays.asList("u3", "u4"),
				firstColumn(OracleFunction.incPageSizeSQL("select USER_NO from WKF_USER order by USER_NO", 2, 4)));
		assertEquals("", OracleFunction.incPageSizeSQL(" ", 0, 2));

		String[][] lstrFields = {{"USER_NO"}, {"PASSWORD"}};
		// With u5 excluded and the outer order USER_NO desc, the rows run u4, u3, u2, u1, and the
		// bounds 2 and 3 select the second and third, u3 and u2. The next call filters to u2
		// through u5 in ascending order and gets u3 and u4.
		assertEquals(Arrays.asList("u3", "u2"), firstColumn(OracleFunction.incPageSizeSQLforDV(lstrFields, 0, 2, 3,
				"WKF_USER", "", "USER_NO", "asc", " and USER_NO<>'u5'", "USER_NO", "desc")));
		assertEquals(Arrays.asList("u3", "u4"), firstColumn(OracleFunction.incPageSizeSQLforDV(lstrFields, 0, 2, 3,
				"WKF_USER", "USER_NO>'u1'", "USER_NO", "asc", "", "null", "")));

		// Page 2 of size 2 nests a top 4 in ascending order inside a top 2 in descending order,
		// then sorts those two back to ascending.
		assertEquals("select * from (select top 2 * from (select top 4 * from (select USER_NO,PASSWORD from WKF_USER where PASSWORD<>'x'"
				+ " order by USER_NO asc)) order by USER_NO desc) order by USER_NO asc",
				AccessFunction.incPageSizeSQL("USER_NO,PASSWORD", "WKF_USER", "PASSWORD<>'x'", "", "", "USER_NO", "asc", 2, 2, 5));
		// For page 3 of size 2 with 5 rows, the inner query takes top 6 while the middle one takes
		// only 1, the single row left after the first four.
		assertEquals("select * from (select top 1 * from (select top 6 * from (select * from (select USER_NO,PASSWORD from WKF_USER )"
				+ " order by USER_NO asc)) order by USER_NO desc) order by USER_NO asc",
				AccessFunction.incPageSizeSQLForDV(lstrFields, 0, 3, 2, 5, "WKF_USER", "", "USER_NO", "asc", "", "", "asc"));
		assertEquals(Arrays.asList("u1", "u2"), firstColumn(OracleFunction.incPageSizeSQLforDV(lstrFields, 0, 1, 2,
				"WKF_USER", "", "USER_NO", null, null, "", null)));
		// Run in the database with descending order, page 2 of size 2 over u5, u4, u3, u2, u1
		// yields u3 and u2.
		assertEquals(Arrays.asList("u3", "u2"), firstColumn(
				AccessFunction.incPageSizeSQL("USER_NO,PASSWORD", "WKF_USER", "", "", "", "USER_NO", "desc", 2, 2, 5)));
		assertEquals(Arrays.asList("u4", "u3"), firstColumn(
				AccessFunction.incPageSizeSQLForDV(lstrFields, 0, 1, 2, 4, "WKF_USER", "", "", null, " and USER_NO<>'u5'", "USER_NO", "desc")));
		assertEquals(Arrays.asList("u3", "u4"), firstColumn(
				AccessFunction.incPageSizeSQLForDV(lstrFields, 0, 2, 2, 5, "WKF_USER", "", "USER_NO", null, "", "", null)));
	}

	/**
	 * Public and static so that the database alias created below can call it by its class and
	 * method name; it joins the two inputs with a hyphen.
	 */
	public static String joinUp(String pstrA, String pstrB) {
		return pstrA + "-" + pstrB;
	}

	@Test
	public void runsAStoredFunction() throws Exception {
		gqbnDAO.executeSQL("create alias if not exists JOIN_UP for \"com.landerex.database.oracle.OracleFunctionTest.joinUp\"");
		// The first array element gives the SQL type of the ?= return value, and the rest feed the
		// in parameters in order; the result list holds the returned value.
		ArrayList lalResult = new OracleFunction().runStoredProcedure(gqbnDAO.getConnection(), "?=JOIN_UP(in,in)",
				new String[] {String.valueOf(Types.VARCHAR), "a", "b"});
		assertEquals(Arrays.asList("a-b"), lalResult);
		try {
			// A call to a function the database does not have must throw rather than return a
			// list.
			new OracleFunction().runStoredProcedure(gqbnDAO.getConnection(), "?=NO_SUCH_FUNCTION(in)", new String[] {String.valueOf(Types.VARCHAR), "a"});
			fail("a call that fails");
		} catch (Exception e) {
		}
	}

	/** A connection whose calls record their text and give each out parameter "out" and its position, and execute nothing. */
	private static Connection calling(final List<String> plstCalls) {
		final CallableStatement lcstCall = (CallableStatement) Proxy.newProxyInstance(CallableStatement.class.getClassLoader(),
				new Class<?>[] {CallableStatement.class},
				(lobjProxy, lmtdCalled, lobjArgs) -> lmtdCalled.getName().equals("getString") ? "out" + lobjArgs[0]
						: lmtdCalled.getReturnType() == boolean.class ? Boolean.FALSE : null);
		// Every Connection method records its first argument as a string and returns the same
		// statement proxy, so the list collects the call text each prepareCall received.
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
				(lobjProxy, lmtdCalled, lobjArgs) -> {
					plstCalls.add((String) lobjArgs[0]);
					return lcstCall;
				});
	}

	@Test
	public void callsAProcedureWithOutParameters() throws Exception {
		List<String> llstCalls = new ArrayList<String>();
		String lstrVarchar = String.valueOf(Types.VARCHAR);
		// The out values give the positions of the out parameters: 2 and 3 for
		// SPLIT_UP(in,out,out), and 1 for the ?= return plus 3 for the out after one in.
		assertEquals(Arrays.asList("out2", "out3"), new OracleFunction().runStoredProcedure(calling(llstCalls), "SPLIT_UP(in,out,out)",
				new String[] {"a", lstrVarchar, lstrVarchar}));
		assertEquals(Arrays.asList("out1", "out3"), new OracleFunction().runStoredProcedure(calling(llstCalls), "?=SPLIT_UP(in,out)",
				new String[] {lstrVarchar, "a", lstrVarchar}));
		// With no arguments, callStoreProcedure still adds one out parameter, read back from
		// position 1.
		assertEquals(Arrays.asList("out1"), new OracleFunction().callStoreProcedure(calling(llstCalls), "NEXT_NO", new String[0]));
		// The recorded texts show the in/out list turned into JDBC call escapes with one ? per
		// parameter.
		assertEquals(Arrays.asList("{call SPLIT_UP(?,?,?)}", "{?=call SPLIT_UP(?,?)}", "{call NEXT_NO(?)}"), llstCalls);
	}
}
