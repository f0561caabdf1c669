/*
 * Records a user's browsing history as one row per employee, flow code, flow number and URL. A
 * select built from quote-escaped literals finds any existing row. The method then updates that
 * row's parameter, name and date, or inserts a new row, both through bound parameters. Any failure
 * is rethrown with the key values.
 */
package com.landerex;

import com.landerex.database.QueryBean;

import java.util.Hashtable;
import java.util.Vector;

public class BrowseHistoryUtil {

	/**
	 * The four key columns decide between update and insert, and the stored date comes from the
	 * database's SYSDATE rather than from the caller.
	 */
	public void record_browse_history(QueryBean gqbnDAO, String EMPNO, String FLOW_CODE, String FLOW_NUM,
			String BROWSE_URL, String URL_PARAMETER, String HISTORY_NAME) throws Exception {
		String lstrSQL = new String();
		Vector lvtrParam = new Vector();
		Hashtable lhtTableData = null;
		try {

			// Values are escaped rather than bound here, and a null key becomes the text null
			// between the quotes.
			lstrSQL = "select * from BROWSE_HISTORY where EMPNO='" + escapeSql(EMPNO) + "' and FLOW_CODE='"
					+ escapeSql(FLOW_CODE) + "' and FLOW_NUM='" + escapeSql(FLOW_NUM) + "' and BROWSE_URL='"
					+ escapeSql(BROWSE_URL) + "'";
			lhtTableData = gqbnDAO.readSingleRowData(lstrSQL);

			if (lhtTableData != null) {
				// The order must match the placeholders: the two set values first, then the four
				// key columns.
				lvtrParam.add(URL_PARAMETER);
				lvtrParam.add(HISTORY_NAME);
				lvtrParam.add(EMPNO);
				lvtrParam.add(FLOW_CODE);
				lvtrParam.add(FLOW_NUM);
				lvtrParam.add(BROWSE_URL);

				lstrSQL = "update BROWSE_HISTORY set URL_PARAMETER=?, HISTORY_NAME=?, BROWSE_DATE=SYSDATE where EMPNO=? and FLOW_CODE=? and FLOW_NUM=? and BROWSE_URL=?";

				if (!gqbnDAO.executeSQL(lstrSQL, lvtrParam)) {
					throw new Exception(
							"Write data to BROWSE_HISTORY fail(" + gqbnDAO + "|" + FLOW_CODE + "|" + FLOW_NUM + "|"
									+ BROWSE_URL + "|" + URL_PARAMETER + "|" + HISTORY_NAME + ")");
				}
			} else {
				// Here the order follows the insert column list, with the keys first.
				lvtrParam.add(EMPNO);
				lvtrParam.add(FLOW_CODE);
				lvtrParam.add(FLOW_NUM);
				lvtrParam.add(BROWSE_URL);
				lvtrParam.add(URL_PARAMETER);
				lvtrParam.add(HISTORY_NAME);

				lstrSQL = "insert into BROWSE_HISTORY(EMPNO,FLOW_CODE,FLOW_NUM,BROWSE_URL,URL_PARAMETER,HISTORY_NAME,BROWSE_DATE) values (?,?,?,?,?,?,SYSDATE)";

				if (!gqbnDAO.executeSQL(lstrSQL, lvtrParam)) {
					throw new Exception(
							"Write data to BROWSE_HISTORY fail(" + gqbnDAO + "|" + FLOW_CODE + "|" + FLOW_NUM + "|"
									+ BROWSE_URL + "|" + URL_PARAMETER + "|" + HISTORY_NAME + ")");
				}
			}
			lvtrParam = null;
			lstrSQL = null;
		} catch (Exception e) {
			e.printStackTrace();
			// This also catches the exceptions thrown above, so their message appears again with
			// this suffix appended.
			throw new Exception(e.getMessage() + "Write data to BROWSE_HISTORY fail(" + gqbnDAO + "|" + FLOW_CODE + "|"
					+ FLOW_NUM + "|" + BROWSE_URL + "|" + URL_PARAMETER + "|" + HISTORY_NAME + ")");
		} finally {
			if (lvtrParam != null) {
				lvtrParam.clear();
			}
		}
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
