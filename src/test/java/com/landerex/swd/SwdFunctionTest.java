/*
 * Tests SwdFunction's menu and data readers against the shared test connection. Class setup starts
 * WebFunctionTest's environment before opening the connection, and teardown closes them in the
 * reverse order.
 */
package com.landerex.swd;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;
import com.landerex.web.WebFunctionTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SwdFunctionTest {
	private static QueryBean gqbnDAO;

	@BeforeClass
	public static void start() throws Exception {
		WebFunctionTest.start();
		gqbnDAO = standin.OracleStandIn.open();
	}

	@AfterClass
	public static void stop() throws Exception {
		gqbnDAO.close();
		WebFunctionTest.stop();
	}

	@Test
	public void readsTheMenuOfAUser() {
		// Each menu entry becomes one script line, and a child is inserted under its parent's
		// variable, as M2 under M1. The Sales link gets the given path as a prefix and the given
		// language and user as query parameters.
		assertEquals("M1= insFld(0, gFld(\"Reports\",\"r.jsp\"))\nM2= insFld(M1, gFld(\"Sales\",\"/src/sales.jsp?lang=en&u=u1\"))\n",
				new SwdFunction(gqbnDAO).wf_read_menu("F1", "u1", "en", "/src"));
	}

	@Test
	public void readsTheDataOfSeveralQueries() {
		SwdFunction lswdFunction = new SwdFunction(gqbnDAO);
		// Queries are separated by !^. Each result joins rows with a backtick and columns with a
		// comma, a query with no rows gives an empty part, and blank input gives an empty string.
		assertEquals("S1,Site One`S2,Site Two!^2", lswdFunction.wf_read_data(
				"select NAME,DESCRIPTION from SYS_DATA where TYPE＝`SITE` order by NAME!^select count(*) from SYS_DATA where FLAG=^*Y^*"));
		assertEquals("!^Site Two", lswdFunction.wf_read_data("select NAME from SYS_DATA where 1ˊ0!^select DESCRIPTION from SYS_DATA where NAME杙'S2'"));
		assertEquals("", lswdFunction.wf_read_data(" "));
	}
}
