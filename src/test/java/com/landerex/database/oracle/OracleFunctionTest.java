package com.landerex.database.oracle;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;
import com.landerex.database.access.AccessFunction;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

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
		for (int i = 1; i <= 5; i++) {
			gqbnDAO.executeSQL("insert into WKF_USER (USER_NO,PASSWORD) values ('u" + i + "','p" + i + "')");
		}
	}

	@After
	public void close() throws Exception {
		gqbnDAO.close();
	}

	private ArrayList<Object> firstColumn(String pstrSQL) {
		ArrayList<Object> larlValues = new ArrayList<Object>();
		for (ArrayList<Object> larlRow : gqbnDAO.querySQL(pstrSQL)) {
			larlValues.add(larlRow.get(0));
		}
		return larlValues;
	}

	@Test
	public void pagesAQuery() throws Exception {
		assertEquals(Arrays.asList("u3", "u4"),
				firstColumn(OracleFunction.incPageSizeSQL("select USER_NO from WKF_USER order by USER_NO", 2, 4)));
		assertEquals("", OracleFunction.incPageSizeSQL(" ", 0, 2));

		String[][] lstrFields = {{"USER_NO"}, {"PASSWORD"}};
		assertEquals(Arrays.asList("u3", "u2"), firstColumn(OracleFunction.incPageSizeSQLforDV(lstrFields, 0, 2, 3,
				"WKF_USER", "", "USER_NO", "asc", " and USER_NO<>'u5'", "USER_NO", "desc")));
		assertEquals(Arrays.asList("u3", "u4"), firstColumn(OracleFunction.incPageSizeSQLforDV(lstrFields, 0, 2, 3,
				"WKF_USER", "USER_NO>'u1'", "USER_NO", "asc", "", "null", "")));

		assertEquals("select * from (select top 2 * from (select top 4 * from (select USER_NO,PASSWORD from WKF_USER where PASSWORD<>'x'"
				+ " order by USER_NO asc)) order by USER_NO desc) order by USER_NO asc",
				AccessFunction.incPageSizeSQL("USER_NO,PASSWORD", "WKF_USER", "PASSWORD<>'x'", "", "", "USER_NO", "asc", 2, 2, 5));
		assertEquals("select * from (select top 1 * from (select top 6 * from (select * from (select USER_NO,PASSWORD from WKF_USER )"
				+ " order by USER_NO asc)) order by USER_NO desc) order by USER_NO asc",
				AccessFunction.incPageSizeSQLForDV(lstrFields, 0, 3, 2, 5, "WKF_USER", "", "USER_NO", "asc", "", "", "asc"));
	}

	public static String joinUp(String pstrA, String pstrB) {
		return pstrA + "-" + pstrB;
	}

	@Test
	public void runsAStoredFunction() throws Exception {
		gqbnDAO.executeSQL("create alias if not exists JOIN_UP for \"com.landerex.database.oracle.OracleFunctionTest.joinUp\"");
		ArrayList lalResult = new OracleFunction().runStoredProcedure(gqbnDAO.getConnection(), "?=JOIN_UP(in,in)",
				new String[] {String.valueOf(Types.VARCHAR), "a", "b"});
		assertEquals(Arrays.asList("a-b"), lalResult);
	}
}
