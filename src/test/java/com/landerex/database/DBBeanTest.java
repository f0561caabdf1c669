/*
 * Checks DBBean on a connection borrowed from a QueryBean. It covers parameterized and batched
 * inserts, queries with bound and typed parameters, rollback and commit on that connection, and
 * the closing of result sets and statements. Each test empties WKF_GROUP first and closes the
 * QueryBean afterwards.
 */
package com.landerex.database;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.OracleStandIn;

public class DBBeanTest {
	private QueryBean gqbnDAO;

	@Before
	public void open() throws Exception {
		gqbnDAO = OracleStandIn.open();
		gqbnDAO.executeSQL("delete from WKF_GROUP");
	}

	@After
	public void close() throws Exception {
		gqbnDAO.close();
	}

	private static Vector<Object> row(String pstrGroup, String pstrUser) {
		Vector<Object> lvtrRow = new Vector<Object>();
		lvtrRow.add(pstrGroup);
		lvtrRow.add(pstrUser);
		return lvtrRow;
	}

	@Test
	public void worksOnTheConnectionItIsGiven() throws Exception {
		Connection lconn = gqbnDAO.getConnection();
		DBBean ldbBean = new DBBean(lconn, "ORACLE");
		// executeSQL reports success as a boolean; an array of vectors runs the insert once per
		// row, and an unknown column gives false instead of an exception.
		assertTrue(ldbBean.executeSQL("insert into WKF_GROUP (GROUP_NO,USER_NO) values (?,?)", row("G1", "u1")));
		assertTrue(ldbBean.executeSQL("insert into WKF_GROUP (GROUP_NO,USER_NO) values (?,?)", new Vector[] {row("G2", "u2"), row("G3", "u3")}));
		assertFalse(ldbBean.executeSQL("insert into WKF_GROUP (NO_SUCH_COLUMN) values (?)", row("x", null)));

		Vector<Object> lvtrKey = new Vector<Object>();
		lvtrKey.add("u3");
		ResultSet lrs = ldbBean.querySQL("select GROUP_NO from WKF_GROUP where USER_NO=?", lvtrKey);
		assertTrue(lrs.next());
		assertEquals("G3", lrs.getString(1));
		assertTrue(ldbBean.querySQL("select GROUP_NO from WKF_GROUP", null).next());
		Vector<Object> lvtrTyped = new Vector<Object>();
		// The Long binds as a number for length(GROUP_NO), and the null makes coalesce yield 'x',
		// so all three two-character groups G1, G2 and G3 count.
		lvtrTyped.add(Long.valueOf(2));
		lvtrTyped.add(null);
		lrs = ldbBean.querySQL("select count(*) from WKF_GROUP where length(GROUP_NO)=? and coalesce(?,'x')='x'", lvtrTyped);
		assertTrue(lrs.next());
		assertEquals(3, lrs.getInt(1));
		assertTrue(ldbBean.isDataFound("select * from WKF_GROUP where GROUP_NO='G2'"));
		assertFalse(ldbBean.isDataFound("select * from WKF_GROUP where GROUP_NO='G9'"));

		// With auto-commit off, rollback drops G4 and commit keeps G5.
		lconn.setAutoCommit(false);
		ldbBean.executeSQL("insert into WKF_GROUP (GROUP_NO,USER_NO) values ('G4','u4')");
		ldbBean.rollback();
		ldbBean.executeSQL("insert into WKF_GROUP (GROUP_NO,USER_NO) values ('G5','u5')");
		ldbBean.commit();
		lconn.setAutoCommit(true);
		assertFalse(ldbBean.isDataFound("select * from WKF_GROUP where GROUP_NO='G4'"));
		assertTrue(ldbBean.isDataFound("select * from WKF_GROUP where GROUP_NO='G5'"));

		// Each new query closes the statement of the one before. valueUnbound closes the current
		// result set and its statement but leaves the borrowed connection open.
		Statement lstmt = ldbBean.querySQL("select * from WKF_GROUP").getStatement();
		lrs = ldbBean.querySQL("select * from WKF_GROUP");
		assertTrue(lstmt.isClosed());
		lstmt = lrs.getStatement();
		ldbBean.valueUnbound(null);
		assertTrue(lrs.isClosed());
		assertTrue(lstmt.isClosed());
		assertFalse(lconn.isClosed());
	}

	/**
	 * The timeout fails the test if the query on the closed connection does not give up and return
	 * null within a minute.
	 */
	@Test(timeout = 60000)
	public void aQueryOnALostConnectionGivesUp() throws Exception {
		QueryBean lqbnDAO = OracleStandIn.open();
		DBBean ldbBean = new DBBean(lqbnDAO.getConnection(), "ORACLE");
		lqbnDAO.close();
		assertNull(ldbBean.querySQL("select * from WKF_GROUP"));
	}
}
