/*
 * Exercises QueryBean against the database that OracleStandIn.open() connects to. It covers single
 * statements with and without bound parameters, and each read shape: row lists, a hashtable of
 * rows, one row, one value, column names and row counts. It also covers batches of statements that
 * commit or roll back together. Each test gets a fresh bean whose WKF_USER table is emptied first
 * and closes it afterwards, so tests never see each other's rows. A second bean opened through a
 * connection alias shows that writes through one connection are visible through the other.
 */
package com.landerex.database;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.OracleStandIn;

public class QueryBeanTest {
	private QueryBean gqbnDAO;

	@Before
	public void open() throws Exception {
		gqbnDAO = OracleStandIn.open();
		// Emptying WKF_USER here lets each test count rows absolutely, such as the expected "2"
		// after two inserts.
		gqbnDAO.executeSQL("delete from WKF_USER");
	}

	@After
	public void close() throws Exception {
		gqbnDAO.close();
	}

	/**
	 * Arrays.asList keeps null elements, so params("u2", null) binds a SQL NULL to the second
	 * placeholder.
	 */
	private static Vector<Object> params(Object... pobjValues) {
		return new Vector<Object>(Arrays.asList(pobjValues));
	}

	@Test
	public void readsThroughTheAliasOfDBConfig() throws Exception {
		assertEquals("jdbc:h2:", gqbnDAO.getDBPrefix());
		assertTrue(gqbnDAO.executeSQL("insert into WKF_USER (USER_NO,PASSWORD) values ('u1','p1')"));
		assertTrue(gqbnDAO.executeSQL("insert into WKF_USER (USER_NO,PASSWORD) values (?,?)", params("u2", null)));

		ArrayList<ArrayList<Object>> larlRows = gqbnDAO.querySQL("select USER_NO,PASSWORD from WKF_USER order by USER_NO");
		assertEquals(Arrays.asList("u1", "p1"), larlRows.get(0));
		// The NULL password bound above comes back from querySQL as an empty string, not as null.
		assertEquals(Arrays.asList("u2", ""), larlRows.get(1));
		assertEquals(2, gqbnDAO.getRowcount());
		assertEquals(Arrays.asList("USER_NO", "PASSWORD"), gqbnDAO.getArlcolumnLabel());

		Hashtable<Object, Object> lhtRows = gqbnDAO.hashtableSQL("select USER_NO,PASSWORD from WKF_USER order by USER_NO");
		// hashtableSQL keys each row by its zero-based position written as a string, so key "1" is
		// the second row in USER_NO order, u2.
		assertEquals("u2", ((Hashtable) lhtRows.get("1")).get("USER_NO"));
		assertEquals("p1", gqbnDAO.readSingleRowData("select * from WKF_USER where USER_NO='u1'").get("PASSWORD"));
		assertNull(gqbnDAO.readSingleRowData("select * from WKF_USER where USER_NO='none'"));
		// Single values come back as strings, so count(*) reads as "2"; a query that finds no row
		// gives null, as readSingleRowData does.
		assertEquals("2", gqbnDAO.readSingleValueData("select count(*) from WKF_USER"));
		assertNull(gqbnDAO.readSingleValueData("select USER_NO from WKF_USER where USER_NO='none'"));
		assertEquals(Arrays.asList("USER_NO", "PASSWORD"), gqbnDAO.getColumnName("select * from WKF_USER"));
		assertEquals(2, gqbnDAO.rowCountSQL("select * from WKF_USER"));

		// Only u2 sorts after u1, so the update touches one row, which the next line checks.
		assertTrue(gqbnDAO.executeSQL("update WKF_USER set PASSWORD=? where USER_NO > ?", params("p2", "u1")));
		assertEquals("p2", gqbnDAO.readSingleValueData("select PASSWORD from WKF_USER where USER_NO='u2'"));

		// This bean opens its own connection through the PORTAL alias and is closed in the finally
		// block. The count read through gqbnDAO afterwards shows that its update of both rows was
		// committed.
		QueryBean lqbnDebug = new QueryBean("PORTAL", true, "utf-8", "utf-8");
		try {
			assertTrue(lqbnDebug.executeSQL("update WKF_USER set PASSWORD=? where USER_NO in (?,?)", params("p3", "u1", "u2")));
		} finally {
			lqbnDebug.close();
		}
		assertEquals("2", gqbnDAO.readSingleValueData("select count(*) from WKF_USER where PASSWORD='p3'"));
	}

	@Test
	public void aNullDateIsEmptyAndANullClobIsLeftOutOfTheRow() throws Exception {
		gqbnDAO.executeSQL("delete from WKF_MAIL_BATCH");
		gqbnDAO.executeSQL("insert into WKF_MAIL_BATCH (FLOW_NUM) values ('f1')");
		// The row mixes a plain value, a column never written (MAIL_BODY), a NULL date cast in the
		// query and an empty literal, to show how each kind of empty value is mapped.
		Hashtable<Object, Object> lhtRow = gqbnDAO.readSingleRowData("select FLOW_NUM,MAIL_BODY,cast(null as DATE) SENT,'' STATUS from WKF_MAIL_BATCH");
		assertEquals("f1", lhtRow.get("FLOW_NUM"));
		// A Hashtable cannot hold null values, so the null MAIL_BODY is left out of the row
		// instead of being stored.
		assertFalse(lhtRow.containsKey("MAIL_BODY"));
		assertEquals("", lhtRow.get("SENT"));
		assertEquals("", lhtRow.get("STATUS"));
	}

	@Test
	public void aListOfStatementsIsOneTransaction() throws Exception {
		ArrayList<String> larlSQL = new ArrayList<String>();
		larlSQL.add("insert into WKF_USER (USER_NO,PASSWORD) values ('a','1')");
		larlSQL.add("insert into WKF_USER (USER_NO,PASSWORD) values ('b','2')");
		// A successful batch returns an empty string, and auto-commit is back on once it ends.
		assertEquals("", gqbnDAO.executeSQL(larlSQL));
		assertTrue(gqbnDAO.getAutoCommitMode());

		larlSQL.add("insert into NO_SUCH_TABLE values ('c')");
		// The first statement becomes an update of every row. A rollback therefore shows as zero
		// rows with PASSWORD 'changed' while the two earlier rows stay.
		larlSQL.set(0, "update WKF_USER set PASSWORD='changed'");
		assertTrue(gqbnDAO.executeSQL(larlSQL).startsWith("ExecuteSQL Error"));
		assertEquals("0", gqbnDAO.readSingleValueData("select count(*) from WKF_USER where PASSWORD='changed'"));
		assertEquals("2", gqbnDAO.readSingleValueData("select count(*) from WKF_USER"));

		ArrayList<String> larlParamSQL = new ArrayList<String>(Arrays.asList(
				"insert into WKF_USER (USER_NO,PASSWORD) values (?,?)", "delete from WKF_USER where USER_NO=?"));
		ArrayList<Vector<Object>> larlParams = new ArrayList<Vector<Object>>();
		// Statements and parameter vectors pair up by index: c,3 feeds the insert and a feeds the
		// delete, which leaves b and c.
		larlParams.add(params("c", "3"));
		larlParams.add(params("a"));
		assertEquals("", gqbnDAO.executeSQL(larlParamSQL, larlParams));
		assertEquals("b,c", gqbnDAO.readSingleValueData("select listagg(USER_NO, ',') within group (order by USER_NO) from WKF_USER"));

		larlParamSQL.set(1, "insert into WKF_USER (NO_SUCH_COLUMN) values (?)");
		larlParams.set(0, params("d", "4"));
		assertTrue(gqbnDAO.executeSQL(larlParamSQL, larlParams).startsWith("ExecuteSQL Error"));
		assertEquals("0", gqbnDAO.readSingleValueData("select count(*) from WKF_USER where USER_NO='d'"));

		// With one vector for two statements the call throws instead of returning error text, and
		// the insert of d ahead of it is still not kept.
		larlParams.remove(1);
		try {
			gqbnDAO.executeSQL(larlParamSQL, larlParams);
			fail("a statement without its parameters");
		} catch (Exception e) {
			assertEquals("0", gqbnDAO.readSingleValueData("select count(*) from WKF_USER where USER_NO='d'"));
		}
		// A null statement in the list also throws, and the insert of e ahead of it is undone.
		larlSQL = new ArrayList<String>(Arrays.asList("insert into WKF_USER (USER_NO,PASSWORD) values ('e','5')", null));
		try {
			gqbnDAO.executeSQL(larlSQL);
			fail("a null statement");
		} catch (Exception e) {
			assertEquals("0", gqbnDAO.readSingleValueData("select count(*) from WKF_USER where USER_NO='e'"));
		}
	}
}
