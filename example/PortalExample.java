/*
 * Example: a page's part against the Oracle stand-in. Opens a QueryBean on the alias PORTAL,
 * inserts two settings, reads them back and prints them as an HTML table.
 * Run: mvn -q test-compile exec:java
 */
import com.landerex.database.QueryBean;
import com.landerex.web.WebFunction;

import java.util.Vector;

import standin.OracleStandIn;

public class PortalExample {
	public static void main(String[] args) throws Exception {
		OracleStandIn.start();
		QueryBean lqbnDAO = new QueryBean("PORTAL", false, "utf-8", "utf-8");
		try {
			String[][] lstrRows = {{"DV_SEARCH_SIZE", "500"}, {"DV_DOWNLOAD_PATH", "/data/download"}};
			for (String[] lstrRow : lstrRows) {
				Vector<Object> lvtrParams = new Vector<Object>();
				lvtrParams.add(lstrRow[0]);
				lvtrParams.add(lstrRow[1]);
				lqbnDAO.executeSQL("insert into SYS_PARA_SETTING (NAME,VALUE) values (?,?)", lvtrParams);
			}
			System.out.println(WebFunction.transferToHtmlTable(
					lqbnDAO.hashtableSQL("select NAME,VALUE from SYS_PARA_SETTING order by NAME"), "border='1'"));
		} finally {
			lqbnDAO.close();
		}
	}
}
