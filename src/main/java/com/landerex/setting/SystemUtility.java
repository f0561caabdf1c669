/*
 * Reads two named settings, DV_SEARCH_SIZE and DV_DOWNLOAD_PATH, from sys_para_setting through the
 * QueryBean given to the constructor, and returns each VALUE as a string.
 */
package com.landerex.setting;

import com.landerex.database.QueryBean;

public class SystemUtility {
	QueryBean gqbnDAO_POR = null;
	public SystemUtility(QueryBean porDAO){
		this.gqbnDAO_POR = porDAO;
	}
	public String getMaxDataSize() throws Exception{
		String data_size = gqbnDAO_POR.readSingleValueData("select VALUE from sys_para_setting WHERE NAME='DV_SEARCH_SIZE'");
		return data_size;
	}
	public String getDownLoadPath() throws Exception{
		String path = gqbnDAO_POR.readSingleValueData("select VALUE from sys_para_setting WHERE NAME='DV_DOWNLOAD_PATH'");
		return path;
	}
}
