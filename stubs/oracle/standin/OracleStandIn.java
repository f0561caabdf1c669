/*
 * Stand-in for the Oracle server: an H2 1.4.200 database in Oracle mode, in memory, reached
 * through the alias PORTAL of the stand-in DB_Config. start() loads schema.sql into it once;
 * open() also opens a QueryBean on the alias.
 */
package standin;

import com.landerex.database.QueryBean;
import com.landerex.encryption.PublicEncryption;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ResourceBundle;

public class OracleStandIn {
	private static boolean gblnStarted = false;

	public static synchronized void start() throws Exception {
		if (gblnStarted) {
			return;
		}
		ResourceBundle lrbdConfig = ResourceBundle.getBundle("DB_Config");
		Connection lconn = DriverManager.getConnection(lrbdConfig.getString("ORACLE_PREFIX") + lrbdConfig.getString("PORTAL_DBHost"),
				lrbdConfig.getString("PORTAL_DBUser"), PublicEncryption.getPubDeEncrptionString(lrbdConfig.getString("PORTAL_DBPwd")));
		try {
			lconn.createStatement().execute("RUNSCRIPT FROM 'classpath:schema.sql'");
		} finally {
			lconn.close();
		}
		gblnStarted = true;
	}

	/** Starts the stand-in and opens a QueryBean on the alias PORTAL, as a page does. */
	public static QueryBean open() throws Exception {
		start();
		return new QueryBean("PORTAL", false, "utf-8", "utf-8");
	}
}
