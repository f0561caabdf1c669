/*
 * Stand-in for the Oracle server: an H2 1.4.200 database in Oracle mode, in memory, reached
 * through the alias PORTAL of the stand-in DB_Config. start() loads schema.sql into it once;
 * open() also opens a QueryBean on the alias.
 */
package standin;

import com.landerex.database.QueryBean;

public class OracleStandIn {
	private static boolean gblnStarted = false;

	public static synchronized void start() throws Exception {
		if (gblnStarted) {
			return;
		}
		QueryBean lqbnDAO = new QueryBean("PORTAL", false, "utf-8", "utf-8");
		try {
			if (!lqbnDAO.executeSQL("RUNSCRIPT FROM 'classpath:schema.sql'")) {
				throw new Exception("schema.sql could not be loaded into the Oracle stand-in");
			}
		} finally {
			lqbnDAO.close();
		}
		gblnStarted = true;
	}

	/** Starts the stand-in and opens a QueryBean on the alias PORTAL, as a page does. */
	public static QueryBean open() throws Exception {
		start();
		return new QueryBean("PORTAL", false, "utf-8", "utf-8");
	}
}
