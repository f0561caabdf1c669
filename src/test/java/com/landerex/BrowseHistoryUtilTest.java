/*
 * Checks that record_browse_history keeps one BROWSE_HISTORY row per visited flow number. Two
 * visits to N1 leave a single row holding the later parameters and name, and a visit to N2 adds a
 * second row.
 */
package com.landerex;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;

import java.util.Hashtable;

import org.junit.Test;

import standin.OracleStandIn;

public class BrowseHistoryUtilTest {

	@Test
	public void recordsAVisitOnceAndUpdatesIt() throws Exception {
		QueryBean lqbnDAO = OracleStandIn.open();
		try {
			// Emptying the table first makes the count of 2 below depend only on the three calls.
			lqbnDAO.executeSQL("delete from BROWSE_HISTORY");
			BrowseHistoryUtil lbhuHistory = new BrowseHistoryUtil();
			lbhuHistory.record_browse_history(lqbnDAO, "e1", "F01", "N1", "form.jsp", "a=1", "First");
			lbhuHistory.record_browse_history(lqbnDAO, "e1", "F01", "N1", "form.jsp", "a=2", "Second");
			lbhuHistory.record_browse_history(lqbnDAO, "e1", "F01", "N2", "form.jsp", "a=3", "Other");
			assertEquals("2", lqbnDAO.readSingleValueData("select count(*) from BROWSE_HISTORY"));
			Hashtable lhtRow = lqbnDAO.readSingleRowData("select * from BROWSE_HISTORY where FLOW_NUM='N1'");
			assertEquals("a=2", lhtRow.get("URL_PARAMETER"));
			assertEquals("Second", lhtRow.get("HISTORY_NAME"));
			// No date is passed in, so the utility fills BROWSE_DATE itself.
			assertNotNull(lhtRow.get("BROWSE_DATE"));
		} finally {
			lqbnDAO.close();
		}
	}
}
