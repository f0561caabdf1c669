/*
 * Exercises LogRecordUtility's two outputs: history rows written through a QueryBean, and a CSV
 * file written by the no-argument constructor. The database test empties both history tables
 * first, so single-row reads see only the rows it inserts. The file test deletes the CSV first, so
 * the header check starts from a missing file.
 */
package com.landerex.log;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

import standin.OracleStandIn;

public class LogRecordUtilityTest {

	@Test
	public void recordsLoginsAndActions() throws Exception {
		QueryBean lqbnDAO = OracleStandIn.open();
		try {
			lqbnDAO.executeSQL("delete from SYS_LOGIN_HISTORY");
			lqbnDAO.executeSQL("delete from SYS_TRACERT_HISTORY");
			LogRecordUtility llruLog = new LogRecordUtility(lqbnDAO);
			llruLog.insertLoginHistory("Alice", "127.0.0.1", "Y");
			// A null account is not stored: the count stays at 1 after two calls, and the stored
			// account is the lower-cased form of Alice.
			llruLog.insertLoginHistory(null, "127.0.0.1", "Y");
			Hashtable lhtRow = lqbnDAO.readSingleRowData("select * from SYS_LOGIN_HISTORY");
			assertEquals("alice", lhtRow.get("ACCOUNT"));
			assertEquals("Y", lhtRow.get("P_FLAG"));
			assertNotNull(lhtRow.get("CREATEDATE"));
			assertEquals("1", lqbnDAO.readSingleValueData("select count(*) from SYS_LOGIN_HISTORY"));

			// The action row keeps ACTION and CONDITION exactly as given, quotes included.
			llruLog.insertLogRecordTable("alice", "P1", "OK", "QUERY", "SITE='S1'");
			lhtRow = lqbnDAO.readSingleRowData("select * from SYS_TRACERT_HISTORY");
			assertEquals("QUERY", lhtRow.get("ACTION"));
			assertEquals("SITE='S1'", lhtRow.get("CONDITION"));
		} finally {
			lqbnDAO.close();
		}
	}

	@Test
	public void appendsRecordsToTheCSVFileUnderOneHeader() throws Exception {
		// Deleting the file first matters. The expected content has exactly one header line, so
		// the header is written only when the file is new, and later records are appended below
		// it.
		File lfilLog = new File("target/log/record.csv");
		lfilLog.delete();
		LogRecordUtility llruLog = new LogRecordUtility();
		llruLog.insertLogRecordFile("portal", "Order.save", "N1", "SQL", "no row", "alice", "SQLException");
		llruLog.insertLogRecordFile("portal", "Order.load", "N2", "IO", "no file", "bob", "IOException");
		assertEquals(Arrays.asList("Project,ClASS_END_METHOD_NAME,Flow Number,Error Type,Error Message,LoginUser,EXCEPTION_NAME",
				"portal,Order.save,N1,SQL,no row,alice,SQLException", "portal,Order.load,N2,IO,no file,bob,IOException"),
				Files.readAllLines(lfilLog.toPath(), StandardCharsets.UTF_8));
	}
}
