/*
 * Tests DBFunction in two parts. The metadata readers turn DatabaseMetaData result sets into
 * Hashtables of row Hashtables and are checked on tables built for the test. The string builders
 * write SQL fragments per database type. The metadata is wrapped in a proxy that records each
 * result set it returns, so the test can check afterwards that DBFunction closed every one.
 */
package com.landerex.database;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import standin.OracleStandIn;

public class DBFunctionTest {

	/**
	 * Searches the row Hashtables held as values for one holding the value under the key; the keys
	 * of the outer table are ignored.
	 */
	private static boolean holds(Hashtable phtRows, String pstrKey, Object pobjValue) {
		for (Object lobjRow : phtRows.values()) {
			if (pobjValue.equals(((Hashtable) lobjRow).get(pstrKey))) {
				return true;
			}
		}
		return false;
	}

	/** The database's metadata, keeping each result set it hands out. */
	private static DatabaseMetaData keeping(final DatabaseMetaData pdbmd, final List<ResultSet> plstResults) {
		// Each call passes through to the real metadata; a result set is added to the list before
		// it is handed back.
		return (DatabaseMetaData) Proxy.newProxyInstance(DatabaseMetaData.class.getClassLoader(), new Class<?>[] {DatabaseMetaData.class},
				(lobjProxy, lmtdCalled, lobjArgs) -> {
					Object lobjResult = lmtdCalled.invoke(pdbmd, lobjArgs);
					if (lobjResult instanceof ResultSet) {
						plstResults.add((ResultSet) lobjResult);
					}
					return lobjResult;
				});
	}

	@Test
	public void readsTheMetadataOfTheDatabase() throws Exception {
		QueryBean lqbnDAO = OracleStandIn.open();
		try {
			// T_CHILD references T_PARENT and carries an index, so the primary-key, foreign-key
			// and index readers all have rows to return.
			lqbnDAO.executeSQL("create table T_PARENT (ID VARCHAR2(10) primary key)");
			lqbnDAO.executeSQL("create table T_CHILD (ID VARCHAR2(10), PARENT_ID VARCHAR2(10) references T_PARENT(ID))");
			lqbnDAO.executeSQL("create index T_CHILD_IX on T_CHILD(ID)");
			List<ResultSet> llstResults = new ArrayList<ResultSet>();
			DatabaseMetaData ldbmd = keeping(lqbnDAO.getConnection().getMetaData(), llstResults);

			assertTrue(holds(DBFunction.getDBUsers(ldbmd, true), "TABLE_SCHEM", "PUBLIC"));
			assertTrue(holds(DBFunction.getDBObjects(ldbmd, true, "PUBLIC", new String[] {"TABLE"}), "TABLE_NAME", "WKF_USER"));
			Hashtable lhtColumns = DBFunction.getTableColumns(ldbmd, true, "PUBLIC", "WKF_USER");
			// The column rows are keyed by strings, and the row under 1 must hold COLUMN_SIZE as
			// the Integer 200.
			assertEquals(2, lhtColumns.size());
			assertTrue(holds(lhtColumns, "COLUMN_NAME", "PASSWORD"));
			assertEquals(200, ((Hashtable) lhtColumns.get("1")).get("COLUMN_SIZE"));
			// An unknown table gives an empty Hashtable rather than null.
			assertTrue(DBFunction.getTableColumns(ldbmd, true, "PUBLIC", "NO_SUCH_TABLE").isEmpty());
			assertTrue(holds(DBFunction.getTablePrimaryKey(ldbmd, true, "PUBLIC", "T_PARENT"), "COLUMN_NAME", "ID"));
			assertTrue(holds(DBFunction.getTableForeignKey(ldbmd, true, "PUBLIC", "T_CHILD"), "FKCOLUMN_NAME", "PARENT_ID"));
			assertTrue(holds(DBFunction.getIndexInfo(ldbmd, true, "PUBLIC", "T_CHILD"), "INDEX_NAME", "T_CHILD_IX"));
			// Every result set DBFunction obtained must already be closed when its method returns.
			for (ResultSet lrs : llstResults) {
				assertTrue(lrs.isClosed());
			}
		} finally {
			// The child is dropped first because its foreign key refers to the parent.
			lqbnDAO.executeSQL("drop table T_CHILD");
			lqbnDAO.executeSQL("drop table T_PARENT");
			lqbnDAO.close();
		}
	}

	@Test
	public void writesTheSyntaxOfEachDatabaseType() throws Exception {
		// addQuemark writes one placeholder per comma-separated name and nothing for a single
		// name: A,B,C gives three, A gives an empty string.
		assertEquals(" (?,?,?)", DBFunction.addQuemark("A,B,C"));
		assertEquals("", DBFunction.addQuemark("A"));
		// Type names match regardless of case, so oracle and access work like ORACLE and ACCESS;
		// for ACCESS the hour pattern hh24 becomes hh.
		assertEquals("to_char(REG_DT,'yyyymmdd hh24')", DBFunction.getDateToStrSyntax("oracle", "REG_DT", "yyyymmdd hh24"));
		assertEquals("format(REG_DT,'yyyymmdd hh')", DBFunction.getDateToStrSyntax("ACCESS", "REG_DT", "yyyymmdd hh24"));
		assertEquals("||", DBFunction.getConStrSybtax("ORACLE"));
		assertEquals("&", DBFunction.getConStrSybtax("ACCESS"));
		// A type without a rule, such as DB2, gives an empty string from these builders.
		assertEquals("", DBFunction.getConStrSybtax("DB2"));
		assertEquals("%", DBFunction.getLikeSyntax("ORACLE"));
		assertEquals("*", DBFunction.getLikeSyntax("ACCESS"));
		assertEquals("nvl(AMT,0)", DBFunction.getNullToValueSyntax("ORACLE", "AMT", "0"));
		assertEquals("iif(isnull(AMT),0,AMT)", DBFunction.getNullToValueSyntax("ACCESS", "AMT", "0"));
		assertEquals("", DBFunction.getNullToValueSyntax("DB2", "AMT", "0"));
		assertEquals("trim(NAME)", DBFunction.getTrimSyntax("access", "NAME"));
		assertEquals("", DBFunction.getTrimSyntax("DB2", "NAME"));
		assertEquals("ORACLE", DBFunction.getDBType("PORTAL"));
		// The alias list holds two aliases in ascending order, with PORTAL first.
		ArrayList<?> larlAliases = DBFunction.getAllDbAliasList();
		assertEquals("PORTAL", larlAliases.get(0));
		assertEquals(2, larlAliases.size());
		assertTrue(larlAliases.get(0).toString().compareTo(larlAliases.get(1).toString()) < 0);
	}
}
