/*
 * Reads SYS_PARA_SETTING through SystemUtility. With the table empty, getMaxDataSize returns null.
 * Rows inserted after the object was built are returned by the next call, so the values are not
 * fixed at construction.
 */
package com.landerex.setting;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;

import org.junit.Test;

import standin.OracleStandIn;

public class SystemUtilityTest {

	@Test
	public void readsTheSystemSettings() throws Exception {
		QueryBean lqbnDAO = OracleStandIn.open();
		try {
			lqbnDAO.executeSQL("delete from SYS_PARA_SETTING");
			SystemUtility lsyuSettings = new SystemUtility(lqbnDAO);
			assertNull(lsyuSettings.getMaxDataSize());
			lqbnDAO.executeSQL("insert into SYS_PARA_SETTING (NAME,VALUE) values ('DV_SEARCH_SIZE','500')");
			lqbnDAO.executeSQL("insert into SYS_PARA_SETTING (NAME,VALUE) values ('DV_DOWNLOAD_PATH','/data/download')");
			assertEquals("500", lsyuSettings.getMaxDataSize());
			assertEquals("/data/download", lsyuSettings.getDownLoadPath());
		} finally {
			lqbnDAO.close();
		}
	}
}
