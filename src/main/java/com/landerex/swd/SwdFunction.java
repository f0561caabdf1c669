/*
 * Turns query rows into delimited strings for page widgets: rows are joined with a backtick and
 * columns with a half-width comma, after commas, apostrophes and line breaks inside each value are
 * swapped for markers. The public wf_read_data runs caller-supplied SQL, possibly several
 * statements separated by "!^". wf_read_menu calls the private parameterized overload twice, first
 * for a frame's group list and then for menu rows, and turns the menu rows into script lines.
 */
package com.landerex.swd;

import com.landerex.database.QueryBean;
import com.landerex.tools.PublicFunction;
import com.landerex.web.WebFunction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/*
 * SwdFunction 
 *      表格/下拉/radio 取值
 */

public class SwdFunction {
	/**
	 * Set once in the constructor; both read paths use it, and neither closes its connection.
	 */
	private QueryBean gqbnDAO = null;
	public SwdFunction(QueryBean pqbnDAO){
		this.gqbnDAO = pqbnDAO;
	}
	
	/*
	 *      讀取主選單
	 *      ps_frame_no: 視窗代碼
	 *      ps_user_no: 使用者代碼
	 */
	public String wf_read_menu(String ps_frame_no,String ps_user_no,String ps_prg_lang,String ps_prg_srcpath)
	{
	    // Returns one script line per visible wkf_menu row, each ending in "\n", or "" if any step
	    // throws.
	    String strMethodName = "wf_read_menu";
	    
	    String ls_rtn="";
	    String ls_sql="";
	    String ls_frame_no = "";
	    String ls_sys_group="";
	    String ls_add = "";
	    String[] ls_rtn_set;
	    String[][] ls_dat_set;
	    
	    try{
	        //取得選單群組
	        ls_frame_no = ps_frame_no;
	        ls_sql="SELECT sys_group FROM wkf_frame WHERE frame_no=?";
	        ArrayList lal_param = new ArrayList();
	        lal_param.add(ls_frame_no);
	        // A comma inside the group value was turned into "，" by wf_read_data, so splitting on
	        // "，" recovers the separate groups.
	        ls_rtn=this.wf_read_data(ls_sql, lal_param);
	        
	        ls_rtn_set=PublicFunction.split(ls_rtn,"，");
	        ls_sys_group="(";
	        lal_param = new ArrayList();
	        
	        // One placeholder per group: groups "A,B" give "(?,?)" and parameters [A, B].
	        for(int li_cnt=0;li_cnt <ls_rtn_set.length;li_cnt++){
	            if(li_cnt>0){
	                ls_sys_group += ",?";
	            }else{
	                ls_sys_group += "?";
	            }    
	            lal_param.add(ls_rtn_set[li_cnt]);
	        }
	        ls_sys_group +=")";
	        int li_groups = lal_param.size();
	        // The placeholder list appears twice in the query, so the groups are appended again in
	        // the same order and the user goes last: [A, B, A, B, user]. Changing the query's
	        // placeholders needs the same change here.
	        for(int li_cnt=0;li_cnt < li_groups;li_cnt++){
	            lal_param.add(lal_param.get(li_cnt));
	        }
	        lal_param.add(ps_user_no);
	        
	        // Each row is one column: type_up, type_id and type_status joined by "^#", then an
	        // insFld/gFld call with "~" standing in for double quotes. P and D rows need both a C
	        // or O parent and a p1='Y' right for one of the user's groups.
	        ls_sql="SELECT type_up || `^#` || type_id || `^#` || type_status || `^#` || type_id ||  "
	         		+ "`＝ insFld(` ||  type_up || "
	         		+ "`, gFld(~` || type_name || `~,~` || url || `~))` " 
	        		+ " FROM wkf_menu "
	        		+ " WHERE sys_no IN " + ls_sys_group
	        		+ " AND type_status<>'N'"
	        		+ " AND ( type_status='C' OR type_status='O'"
	        		+ " OR ((type_status='P' OR type_status='D') AND"
	        		+ " type_up IN ("
	        		+ "SELECT type_id FROM wkf_menu"
	        		+ " WHERE sys_no IN " + ls_sys_group
	        		+ " AND (type_status='C' OR type_status='O')"
	        		+ ") "
	        		+ ") )"
	        		+ " AND ( type_status='C' OR type_status='O'"
	        		+ " OR  type_id IN (SELECT prg_no FROM wkf_prg_right WHERE ( group_no IN (SELECT group_no FROM wkf_group WHERE user_no=?) AND p1='Y'))"
	        		+ ")"
	        		+ " ORDER BY flag,seqno";
	       
	        ls_rtn=this.wf_read_data(ls_sql, lal_param);
	        // Both tilde forms become double quotes and "，" becomes a real comma again, before the
	        // page placeholders are filled in.
	        ls_rtn=ls_rtn.replaceAll("~", "\"");
	        ls_rtn=ls_rtn.replaceAll("～", "\"");
	        ls_rtn=PublicFunction.replace(ls_rtn, "，", ",", false);
	        ls_rtn=PublicFunction.replace(ls_rtn, "{prg_lang}", ps_prg_lang, false);
	        ls_rtn=PublicFunction.replace(ls_rtn, "{srcpath}", ps_prg_srcpath, false);
	        ls_rtn=PublicFunction.replace(ls_rtn, "{user_id}", ps_user_no, false);
	        
	        
	        // Rows split on the backtick, then each row on "^#", giving [type_up, type_id,
	        // type_status, script].
	        ls_rtn_set=PublicFunction.split(ls_rtn,"`");
	        
	        int li_max = ls_rtn_set.length;
	        ls_dat_set = new String[li_max][];
	        
	        ls_rtn = "";
	        for(int li_cnt=0;li_cnt < ls_rtn_set.length ;li_cnt++){
	        	String[] ls_rtn_set2 = PublicFunction.split(ls_rtn_set[li_cnt].toString(),"^#");
	        	ls_dat_set[li_cnt] = new String[ls_rtn_set2.length];
	        	
	        	for(int j=0; j<ls_rtn_set2.length; j++){
	        		ls_dat_set[li_cnt][j] = ls_rtn_set2[j].trim();
	        	}
	        }
	        
	        // A C row is kept only if a later row has it as type_up (compared ignoring case), so
	        // an empty C folder, or one whose children sort before it under flag,seqno, is
	        // dropped. Example: (0,A,C) followed by (A,B,P) keeps both rows, while (0,Z,C) on its
	        // own yields nothing.
	        for(int li_cnt=0;li_cnt < ls_rtn_set.length ;li_cnt++){
	        	ls_add = "N";
	        	if(ls_dat_set[li_cnt][2].trim().equalsIgnoreCase("C")){
	        		for(int li_cnt1=li_cnt + 1;li_cnt1 < ls_rtn_set.length ;li_cnt1++){
	        			if(ls_dat_set[li_cnt1][0].trim().equalsIgnoreCase(ls_dat_set[li_cnt][1])){
	        				ls_add = "Y";
	        			}
	        		}
	        	}else{
	        		ls_add = "Y";
	        	}
	        	if(ls_add.trim().equalsIgnoreCase("Y")){
	        		ls_rtn=ls_rtn + ls_dat_set[li_cnt][3].trim() + "\n";
	        	}
	        }
	        return ls_rtn;
	    }catch(Exception e){
	        // A row with fewer than four fields also ends here, which gives an empty menu.
	        e.printStackTrace();
	        ls_rtn = "";
	    }
	    return ls_rtn; 
	}
	
	/*
	 * 利用 db function read data 
	 * ps_sql: 要讀取的SQL, 利用一些特殊符號來區隔, 各符號意義如下:
	 * 一、目前的符號：
	 *      一、元件/欄位的分割 1. 欄位間： ","（半形） 2. 元件（下拉）： "`" 3.元件（檢查清單）："`" 二、元件的分割 "!^"
	 *       "`" ＝＝＝＝ 元件分割/欄位分割/下拉選單/檢查清單
	 *       "!^" ＝＝＝＝ 元件大分割 , 將要讀取的 sql 分成很多個 (key in field/button/menu/title)
	 */
	public String wf_read_data(String ps_sql)
	{
	    String strMethodName = "wf_read_data";
	    
	    String ls_sql = "";
	    String ls_return="";
	    String ls_all_rtn="";
	    String[] ls_sql_set;
	    String ls_value;
	    
	    ArrayList  arlData  = null;
	    ArrayList  arlTemp  = new ArrayList();
	    
	    try{
	        ls_sql=(ps_sql==null)?"":ps_sql.trim();
	        if (!ls_sql.equals(""))
	        {
	            /*
	             * 回傳的字串:
	             * 每一列以 ` 分隔, 欄位間以 , 分隔, 各段 SQL 的結果以 !^ 分隔
	             */
	            ls_sql = WebFunction.unReplaceReserveCharOnPageSubmit( ls_sql );
	            
	            // Each "!^" segment runs as its own query and keeps its position, so a blank
	            // segment leaves an empty slot: "q1!^!^q3" gives "r1!^!^r3".
	            ls_sql_set=PublicFunction.split(ls_sql,"!^");
	            
	            for(int k=0;k <ls_sql_set.length ;k++){
	                String strTemp = ls_sql_set[k];
	                ls_return = "";
	                if (!strTemp.trim().equals("")){
	                	arlData = gqbnDAO.querySQL(strTemp);
	                    if (arlData!=null){
	                    	for(int i=0;i < arlData.size() ;i++){
	                            if (!ls_return.equals("")){
	                                ls_return +="`";
	                            }
	                            arlTemp = (ArrayList)arlData.get(i);
	                            for(int j=0; j < arlTemp.size() ;j++){
	                            	ls_value = arlTemp.get(j).toString();
	                            	// Apostrophe becomes "^*", comma becomes "，", newline becomes
	                            	// the text "chr(13)", and carriage returns are dropped; rows
	                            	// (1,2) and (3,4) give "1,2`3,4".
	                            	ls_value = PublicFunction.replace(ls_value, "'", "^*",false);
	                            	ls_value = PublicFunction.replace(ls_value, ",", "，",false);
	                            	ls_value = ls_value.replaceAll("\n", "chr(13)");
	                            	ls_value = ls_value.replaceAll("\r", "");
	                            	
	                                if (j==0){
	                                    ls_return +=ls_value;
	                                }else{
	                                    ls_return +="," + ls_value;
	                                }
	                            }
	                        }
	                    }
	                }else{
	                    ls_return="";	
	                }
	                
	                if (k!=0){
	                    ls_all_rtn += "!^" + ls_return;
	                }else{
	                    ls_all_rtn = ls_return;
	                }
	            }
	            
	            arlData = null;
	            arlTemp = null;
	            return ls_all_rtn;
	        }
	    }catch(Exception e){
	        // The segments joined before the failure are still returned.
	        e.printStackTrace();
	    }
	    return ls_all_rtn;
	}

	/**
	 * Binds the parameters as strings in list order and encodes the rows exactly like the public
	 * overload, with SQL NULL read as ""; errors reach the caller.
	 */
	private String wf_read_data(String ps_sql, ArrayList pal_param) throws Exception
	{
	    String ls_return = "";
	    String ls_value;
	    PreparedStatement stmt = null;
	    ResultSet rset = null;
	    try{
	        stmt = gqbnDAO.getConnection().prepareStatement(WebFunction.unReplaceReserveCharOnPageSubmit(ps_sql.trim()));
	        for(int i=0;i < pal_param.size() ;i++){
	            stmt.setString(i + 1, (String)pal_param.get(i));
	        }
	        rset = stmt.executeQuery();
	        int li_cols = rset.getMetaData().getColumnCount();
	        while(rset.next()){
	            if (!ls_return.equals("")){
	                ls_return +="`";
	            }
	            for(int j=1; j <= li_cols ;j++){
	                ls_value = rset.getString(j);
	                if (ls_value == null){
	                    ls_value = "";
	                }
	                ls_value = PublicFunction.replace(ls_value, "'", "^*",false);
	                ls_value = PublicFunction.replace(ls_value, ",", "，",false);
	                ls_value = ls_value.replaceAll("\n", "chr(13)");
	                ls_value = ls_value.replaceAll("\r", "");
	                if (j==1){
	                    ls_return +=ls_value;
	                }else{
	                    ls_return +="," + ls_value;
	                }
	            }
	        }
	    }finally{
	        // A failure while closing is only printed, so it does not replace the query's result
	        // or exception.
	        try {
	            if (rset != null){
	                rset.close();
	            }
	            if (stmt != null){
	                stmt.close();
	            }
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }
	    }
	    return ls_return;
	}

}
