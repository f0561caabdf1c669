/*
 * Loads modal settings for a root id from SYS_MODAL_STYLE into a string map and derives an HTML
 * attribute fragment from them. After construction with a QueryBean, getModelProperTies must run
 * before getTagHtml or getDataCollect hold anything read from the table.
 */
package com.landerex.bootstrap4;

import com.landerex.database.QueryBean;

import java.util.ArrayList;
import java.util.HashMap;

public class Modal {
		
		QueryBean  gqBean = null; 
		private String modalID = "";
		private String tagHtml = "";
		/**
		 * Its keys are MHEADER, MBODY, MFOOTER, MTYPE, MSIZE and MODALID, and the getter hands
		 * callers this same map.
		 */
		private HashMap<String,String>dataCollect=new HashMap<String,String>();
		
		public HashMap<String, String> getDataCollect() {
			return dataCollect;
		}
		public void setDataCollect(HashMap<String, String> dataCollect) {
			this.dataCollect = dataCollect;
		}
		public Modal(QueryBean  gqBean) {
			this.gqBean = gqBean ;			
		}
		
		
		public void getModelProperTies(String rootid) throws Exception{
			// Single quotes are doubled so the id stays inside the SQL literal
			String safeRootid = rootid == null ? null : rootid.replace("'", "''");
			ArrayList<ArrayList<Object>> data = 
					gqBean.querySQL("select M_TITLE,M_BODY,M_FOOTER,M_TYPE,M_SIZE,MODALID FROM SYS_MODAL_STYLE "
							+ "WHERE M_ROOTID='"+safeRootid+"'");
			if (data!=null) {
				// Each row overwrites the same keys, so when several rows match, only the last
				// row's values remain.
				for (int i = 0; i < data.size(); i++) {
					dataCollect.put("MHEADER", data.get(i).get(0).toString());
					dataCollect.put("MBODY", data.get(i).get(1).toString());
					dataCollect.put("MFOOTER", data.get(i).get(2).toString());
					dataCollect.put("MTYPE", data.get(i).get(3).toString());
					dataCollect.put("MSIZE", data.get(i).get(4).toString());
					dataCollect.put("MODALID", data.get(i).get(5).toString());
				}	
				// MTYPE picks the attributes, and for any value other than 1 or 2 tagHtml keeps
				// its prior value. The target id is lowercased, so MODALID ABC with type 1 gives
				// #modal_abc.
				if (dataCollect.get("MTYPE").equals("1")) {
					setTagHtml("data-toggle=\"modal\" data-target=\"#modal_"+
							dataCollect.get("MODALID").toLowerCase()+"\"");
				}else if (dataCollect.get("MTYPE").equals("2")) {
					setTagHtml("data-toggle=\"modal\" data-src=\"https://player.vimeo.com/video/58385453?badge=0\" data-target=\"#videoModal_"+
							dataCollect.get("MODALID").toLowerCase()+"\"");
				}
			}
		}

		public String getModalID() {
			return modalID;
		}

		public void setModalID(String modalID) {
			this.modalID = modalID;
		}


		public String getTagHtml() {
			return tagHtml;
		}
		public void setTagHtml(String tagHtml) {
			this.tagHtml = tagHtml;
		}
	}
