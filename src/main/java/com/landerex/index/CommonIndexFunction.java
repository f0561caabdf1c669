/*
 * Builds HTML fragments and text values for a page layout from database settings: the page title,
 * the button bar, the user's logo and currency, the left menu, the profile dropdown and the form
 * fields. It also turns six-character codes into default dates. Every database read goes through
 * the QueryBean given to the constructor, and caller-supplied account, code and status strings
 * pass through escapeSql before they go into quoted SQL literals. getLeftPanel needs
 * getLayoutPrivlege's permitted page list before getLeftRootID can find the parent menus.
 * getColumnHtmlLayout runs each setting row through the transfer helpers, and date defaults reach
 * transferDateDefination through transferDefaultValue.
 */
package com.landerex.index;

import com.landerex.bootstrap4.Modal;
import com.landerex.database.QueryBean;
import com.landerex.language.LanguageChoose;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

public class CommonIndexFunction {
	/**
	 * Query bean shared by every public method; none of them work until the constructor has
	 * supplied it.
	 */
	QueryBean gqBean = null;
	
	public CommonIndexFunction(QueryBean pBean) {
		gqBean = pBean;
	}
	
	/**
	 * 跳脫單引號,避免組SQL字串時被注入
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value){
		// Doubling each single quote keeps the value inside a quoted SQL literal, so a'b becomes
		// a''b. A null passes through, and when concatenated it becomes the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 將純文字轉為HTML實體,供輸出至頁面內容或屬性值
	 * @param value
	 * @return
	 */
	private static String escapeHtml(String value){
		// Null becomes an empty string, so callers can append the result without checking. Each of
		// the five markup characters becomes an entity, so <a> becomes &lt;a&gt;.
		if(value == null) return "";
		StringBuilder sb = new StringBuilder(value.length());
		for(int i=0;i<value.length();i++){
			char c = value.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 抓取網頁title
	 * @param master_code
	 * @return
	 * @throws Exception
	 */
	public String getTitle(String master_code) throws Exception{
			String titleName = "";
			String sql = "select HP_WEB_TITLE FROM DV_MASTER_STYLE WHERE SYSID='" + escapeSql(master_code) + "'";			
			titleName =gqBean.readSingleValueData(sql);
			// An empty or missing HP_WEB_TITLE falls back to a fixed default title.
			if(titleName == null || titleName.equals("")){
				titleName ="VIP Template"; //default值
			}else{
				titleName ="" + titleName;
			}
		return titleName;
	}
	
	/**
	 * 抓指定功能的按紐顯示和解析
	 */
	public String getBtnLayout(String master_code,String status) throws Exception{
		// The two arrays are parallel: position i of BUTTON_SEQ controls button btnName[i], drawn
		// with Bootstrap class btnStyle[i].
		String[] btnName = new String[]{"Query","Download","Submit","Add","Delete","Save","Modify","Reset","Detail","Cancel","Close"};
		String[] btnStyle = new String[]{"btn-primary","btn","btn-success","btn-info","btn-danger","btn-success","btn-success","btn-warning","btn-info","btn-danger","btn-danger"};
		StringBuffer htmlStr = new StringBuffer();
		// The page code and the status together pick the button setting row.
		String sql = "select BUTTON_SEQ from SYS_PAGE_BUTTON_SETTING where rootid='" + escapeSql(master_code) + "' and status='" + escapeSql(status) + "'";
		ArrayList<ArrayList<Object>> data = gqBean.querySQL(sql);
		if(data!=null){
			// Only the first column of the first row is read; it holds one flag character per
			// button.
			String btnData = data.get(0).get(0).toString();
			htmlStr.append("<div class=\"ml-auto text-right\">");
			htmlStr.append("<div class=\"card-body\">");
			for(int i=0;i<btnData.length();i++){
				// A '0' flag still emits the button but hides it with display:none, so scripts can
				// find it by id. Any other character shows it. With flags 101, Query is shown,
				// Download is hidden and Submit is shown.
				if(btnData.substring(i, i+1).equals("0")){
					htmlStr.append("<button type=\"button\" id=btn_")
							.append(btnName[i].toLowerCase())
							.append(" style=\"display:none;\" ")
							.append(" class=\"btn ").append(btnStyle[i]).append("\">")
							.append(btnName[i]).append("</button>");
				}else{
					htmlStr.append("<button type=\"button\" id=btn_")
							.append(btnName[i].toLowerCase())
							.append(" class=\"btn ").append(btnStyle[i]).append("\">")
							.append(btnName[i]).append("</button>");
				}
			}
			htmlStr.append("</div></div>");
		}
		return htmlStr.toString();
	}
	
	/**
	 * 固定回傳null
	 * @return
	 * @throws Exception
	 */
	public String getColumnLayout() throws Exception{
		
		
		return null;
	}
	
	/**
	 * 抓取使用者登入後的logo
	 * @param lstrUserNO
	 * @return
	 * @throws Exception
	 */
	public String getTitleLogo(String lstrUserNO) throws Exception{
		String sql = "select lg_pic from sys_user where account='" + escapeSql(lstrUserNO) + "'";
		String rowData = gqBean.readSingleValueData(sql);
		if(rowData==null || rowData.equals("")){
			// Users without a stored logo get this fixed image path.
			rowData = "/Frame/pic/ACME_log_black1.png";
		}
		return rowData;
	}
	/**
	 * 取得使用者幣別
	 * @param lstrUserNO
	 * @return
	 * @throws Exception
	 */
	public String getCurrency(String lstrUserNO) throws Exception{
		String sql = "select CURRENCY from sys_user where account='" + escapeSql(lstrUserNO) + "'";
		String rowData = gqBean.readSingleValueData(sql);
		if(rowData==null || rowData.equals("")){
			// NTD is the fallback currency when the user row has none.
			rowData = "NTD";
		}
		return rowData;		
	}
	/**
	 * 抓取使用者登入後的主功能選單
	 * 
	 * 1.兩個root_id層為主
	 * 2.先抓出所有這個使用者的權限編號,透過
	 *   Table:SYS_MENU_PRI 和 SYS_USER 和 SYS_USERGROUP 和 SYS_USERGROUP_MAP
	 * 3.再以 sys_menu_root (panel_type=1) 組出左側上層與次層選單
	 *  其中會分是否為連結或是模型modal
	 * 
	 * @param lstrUserNO
	 * @return
	 */
	public String getLeftPanel(String lstrUserNO) throws Exception{
		
		// The result is a comma-separated, quoted list of page ids, such as 'P1','P2', used
		// directly as SQL IN lists below.
		String condition_left_panel = getLayoutPrivlege(lstrUserNO);
		// Turns the permitted page ids into the ids of their parent menu entries, which seed the
		// hierarchical query.
		String condtion_root_panel = getLeftRootID(condition_left_panel);
		StringBuffer leftPanel = new StringBuffer();
		//取得權限 根據權限決定顯示左邊選單的欄位
		if(!condition_left_panel.equals("")){
			// Oracle hierarchical query: it starts at the parent roots and follows rows whose ID
			// equals the prior row's ROOTID. LEVEL becomes seq, 1 for a parent and higher for its
			// children, which come right after their parent. The outer WHERE keeps only rows the
			// user is permitted to see.
			String sql = "SELECT * FROM (SELECT LEVEL AS seq,icon,name,hp_address,STYLE,LOCATE,ROOTID,ID FROM sys_menu_root A "
									+ "START WITH A.ROOTID in (" + condtion_root_panel + ") "
									+ "CONNECT BY PRIOR A.ROOTID = A.ID AND EN_FLAG='Y') WHERE rootid in ("
									+ condition_left_panel + ")";
			ArrayList<ArrayList<Object>> data = gqBean.querySQL(sql);
			LanguageChoose lan = new LanguageChoose(lstrUserNO);
			if(data != null){
				
				String root_id ="";
				leftPanel.append("<div class=\"scroll-sidebar\">");
				leftPanel.append("<nav class=\"sidebar-nav\">");
				leftPanel.append("<ul id=\"sidebarnav\" class=\"p-t-30\">");
				for(int count=0;count< data.size(); count ++){
					String seq = (data.get(count).get(0).toString()==null?"":data.get(count).get(0).toString() );
					String icon = (data.get(count).get(1).toString()==null?"":data.get(count).get(1).toString());
					String display_name = (data.get(count).get(2).toString()==null?"":lan.MultiLang(data.get(count).get(2).toString(),gqBean));
					String hp_address = (data.get(count).get(3).toString()==null?"":data.get(count).get(3).toString());
					String style = (data.get(count).get(4).toString()==null?"":data.get(count).get(4).toString());
					String locate = (data.get(count).get(5).toString()==null?"":data.get(count).get(5).toString());
					String rootID = (data.get(count).get(6).toString()==null?"":data.get(count).get(6).toString());
					String id = (data.get(count).get(7).toString()==null?"":data.get(count).get(7).toString());
					
					hp_address = checkHPAddress(hp_address);
						
					
					
					// root_id holds the group currently open. A row whose parent id differs from
					// it closes that group's ul and li first.
					if(!root_id.equals("") && !root_id.equals(id) ){				
						leftPanel.append("</ul></li>");
					}
					
					// A level-1 row with no parent opens a collapsible group. It stays open until
					// a row from another group or the end of the loop closes it.
					if( (seq.equals("1") && id.equals("") )){
						root_id = rootID;
						leftPanel.append("<li class=\"sidebar-item\"> <a class=\"sidebar-link has-arrow waves-effect waves-dark\" ") 
					        				       	    .append("href=").append(hp_address).append(" aria-expanded=\"false\"><i class=\"mdi ").append(icon).append("\"></i>")
					        			   	  			.append("<span class=\"hide-menu\">").append(display_name).append("</span></a>");
				        leftPanel.append("<ul aria-expanded=\"false\" class=\"collapse  first-level\">");			        
					}else if( !seq.equals("1") && root_id.equals(id) ){
					
						// Only children of the open group are rendered; MODAL entries get modal
						// attributes instead of a plain href.
						if(locate.toUpperCase().equals("MODAL")){
							Modal m1 = new Modal(gqBean);
							m1.getModelProperTies(rootID);
							// getModelProperTies must run with the row's ROOTID before getTagHtml,
							// whose text is spliced in as the anchor's attributes.
							leftPanel.append("<li class=\"sidebar-item\"><a id=\"id_").append(rootID.toLowerCase()) .append("\" class=\"sidebar-link\" " ).append(m1.getTagHtml())
								            .append("><i class=\"mdi ").append(icon).append("\"></i>").append("<span class=\"hide-menu\">").append(lan.MultiLang(display_name,gqBean)).append("</span></a></li>");
						}else{
							/**
							 * 依 locate 決定超連結的開啟方式
							 */
							leftPanel.append("<li class=\"sidebar-item\"><a href=")
												.append(hp_address)
												.append(" target=\"").append(pageOpenStyle(locate))
												.append("\" class=\"sidebar-link\"><i class=\"mdi ").append(icon).append("\"></i>")
												.append("<span class=\"hide-menu\">").append(lan.MultiLang(display_name,gqBean)).append("</span></a></li>");
						}
					}
				}
				// Closes the last group, which no following row closed inside the loop.
				if(!root_id.equals("")){
					leftPanel.append("</ul></li>");
				}
				leftPanel.append("</ul></nav></div>");			
			}
		}

		return leftPanel.toString();
	}
	/**
	 * 抓取跟使用者有關的個人資訊獨立集中顯示
	 *    PANEL_TYPE =3 
	 * @param lstrUserNO
	 * @return
	 * @throws Exception
	 */
	public String getProfileMenu(String lstrUserNO) throws Exception{
		// Panel type 3 holds top-level, enabled profile entries, ordered by ID.
		String sql = "select icon,name,hp_address,ROOTID,LOCATE from sys_menu_root where ID is null and en_flag='Y' and panel_type=3 order by ID";
		ArrayList<ArrayList<Object>> data = gqBean.querySQL(sql);
		StringBuffer Menu_DropDownList = new StringBuffer();
		LanguageChoose lan = new LanguageChoose(lstrUserNO);
		if(data != null){
			Menu_DropDownList.append("<a class=\"nav-link dropdown-toggle text-muted waves-effect waves-dark pro-pic\" href=\"\" data-toggle=\"dropdown\" aria-haspopup=\"true\" aria-expanded=\"false\">")
							 .append("<img src=\"/Frame/assets/images/users/1.jpg\" alt=\"user\" class=\"rounded-circle\" width=\"31\"></a>");
			Menu_DropDownList.append("<div class=\"dropdown-menu dropdown-menu-right user-dd animated\">");
			for(int count=0;count< data.size(); count ++){
				String icon = (data.get(count).get(0).toString()==null?"":data.get(count).get(0).toString());
				String display_name = (data.get(count).get(1).toString()==null?"":lan.MultiLang(data.get(count).get(1).toString(),gqBean));
				String hp_address = (data.get(count).get(2).toString()==null?"":data.get(count).get(2).toString());
				String rootid = (data.get(count).get(3).toString()==null?"":data.get(count).get(3).toString());
				String locate = (data.get(count).get(4).toString()==null?"":data.get(count).get(4).toString());
				
				hp_address = checkHPAddress(hp_address);
				// Entries with an address open in a new tab. The rest become modal triggers or
				// plain items.
				if(!hp_address.equals("")){
					Menu_DropDownList.append("<a id=\"id_").append(display_name.replace(" ", "")).append("\" class=\"dropdown-item\" href=\"").append(hp_address)
									.append("\" target=\"_blank\"><i class=\"").append(icon).append("\"></i>").append(display_name).append("</a>");					
				}else{
					if(locate.toUpperCase().equals("MODAL")){
						Modal m1 = new Modal(gqBean);
						m1.getModelProperTies(rootid);
						String M_type = m1.getDataCollect().get("MTYPE");
						// An MTYPE of 3 renders a video modal trigger that targets #videoModal_
						// plus the lowercased rootid. Other modal types target #model_ plus the
						// lowercased rootid.
						if( M_type.equals("3") ){
							Menu_DropDownList.append("<a href=\"#\" class=\"dropdown-item\" ")
													 .append("data-toggle=\"modal\" data-target=\"#videoModal_").append(rootid.toLowerCase()).append("\" ")
													 .append("data-theVideo=\"").append(hp_address).append("\" >VIDEO</a>");
						}else{
							Menu_DropDownList.append("<a id=\"id_").append(rootid.toLowerCase()).append("\" class=\"dropdown-item\" ")
									.append("data-toggle=\"modal\" data-target=\"#model_").append(rootid.toLowerCase()).append("\"><i class=\"").append(icon).append("\"></i> ")
									.append(display_name).append("</a>");
						}
					}else{
						Menu_DropDownList.append("<a id=\"id_").append(rootid.replace(" ", "")).append("\" class=\"dropdown-item\"" ).append("><i class=\"").append(icon).append("\"></i>")
								            .append(display_name).append("</a>"); 
					}
					
				}
			}
			// The account name is escaped and shown under the dropdown.
			Menu_DropDownList.append("</div><div style=\" text-align:center;color:#969696;\"><h3>").append(escapeHtml(lstrUserNO)).append("</h3></div>");
		}
		return Menu_DropDownList.toString();
	}
	
	/**
	 * 網站 <a> 超連結開啟模式
	 * @param located 
	 * @return
	 */
	private String pageOpenStyle(String located){
		String returnStyle = "";
		// Only SELF, in any case, yields _self. Empty, NEW_PAGE and any other value open in a new
		// tab.
		if(located.equals("")){ 
			returnStyle = "_blank";
		}else if(located.toUpperCase().equals("NEW_PAGE")){
			returnStyle = "_blank";
		}else if(located.toUpperCase().equals("SELF")){
			returnStyle = "_self";
		}else{
			returnStyle = "_blank";
		}
		return returnStyle;			
	}
	
	
		
	/**
	 * 抓取使用者的layout的權限
	 * 
	 *  分為兩部分
	 *  1.個人 
	 *  2.相關群組
	 *  
	 * @return
	 */
	public String getLayoutPrivlege(String lstrUserNO){
		String condition="";
		// UNION merges the pages granted to the user directly with those granted through the
		// user's groups and removes duplicates. Only rows with FLAG Y count.
		String sql_condition = "select PAGE_ID from SYS_USER a,SYS_MENU_PRI b WHERE a.userid=b.guid and a.account='"
	   								  + escapeSql(lstrUserNO) + "' AND B.FLAG='Y'"
	   								  + "union select C.PAGE_ID from SYS_USERGROUP A,SYS_USERGROUP_MAP B,SYS_MENU_PRI C,SYS_USER D"
	   								  + " WHERE A.ID=B.GROUPID AND B.GROUPID=C.GUID AND B.USERID=D.USERID AND D.account='"
	   								  + escapeSql(lstrUserNO)
	   								  + "' AND C.FLAG='Y'";
		ArrayList<ArrayList<Object>> data_condition = gqBean.querySQL(sql_condition);
		if(data_condition != null){
   			for(int i=0;i<data_condition.size();i++){
   				for(int j=0;j<data_condition.get(i).size();j++){
   					// Each value is wrapped in quotes and followed by a comma. Rows P1 and P2 give
   					// 'P1','P2', before the trim below.
   					condition += "'"+data_condition.get(i).get(j).toString()+"',";
   				}
   			}
   		}
		// Drops the trailing comma. With no rows the result stays empty, and getLeftPanel then
		// renders nothing.
		if(condition.length()>1) condition =condition.substring(0, condition.length()-1);
		return condition;
	}
	
	
	
	/**
	 * 取得左側root_page
	 * @param id_Condition
	 * @return
	 */
	private String getLeftRootID(String id_Condition){
		String condition = "";
		// The ID of a child row is its parent's ROOTID, so this collects the parents of the
		// permitted left-panel pages. GROUP BY removes repeats.
		String sql_condition ="select id from sys_menu_root where ID is not null and en_flag='Y' and panel_type=1 and rootid in ("
				   			  +id_Condition+") group by ID order by ID";
		ArrayList<ArrayList<Object>> data_condition = gqBean.querySQL(sql_condition);
		if(data_condition!=null){
		
			for(int i=0;i<data_condition.size();i++){
					for(int j=0;j<data_condition.get(i).size();j++){
						condition +="'"+data_condition.get(i).get(j).toString()+"',";
					}
			}
		}
		
		if(condition.length()>1) condition =condition.substring(0, condition.length()-1);
		return condition;
	}
	


	/**
	 * 檢查超連結fp的網站
	 * @param hp_address
	 * @return
	 */
	private String checkHPAddress(String hp_address){
		String address = "";
		// Null and empty addresses both normalise to an empty string.
		if( !(hp_address == null || hp_address.equals("")) ){
			address = hp_address;
		}
		return address;
	}
	/**
	 * 根據selectDB資料庫資料
	 * 重新產生每個網頁的Html
	 * 指令分為
	 * 
	 * 
	 * T_文字輸入(一行)
	 * D_日期輸入
	 * L_查詢下拉欄位
	 * 
	 * 屬性說明
	 * 
	 * type=欄位種類
	 * api_name=欄位識別名稱
	 * title_name=顯示名稱
	 * db_column=資料庫欄位
	 * title_width=顯示左欄框寬度
	 * column_width=右欄框寬度
	 * title_align=左欄框置左或置右或置中
	 * column_align=右欄框置左或置右或置中
	 * display_notice=提示文字
	 * hidden=是否隱藏
	 * editable=是否可編輯
	 * wrapable=是否換列
	 * default_column_value=預設值
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getColumnHtmlLayout(String masterNumber,String status) throws Exception{
		
		StringBuffer html = new StringBuffer();
		// Hidden columns are excluded in SQL, and seqno fixes the order in which the fields
		// appear.
		String sql = "SELECT TYPE,API_NAME,TITLE_NAME,DB_COLUMN,TITLE_WIDTH,COLUMN_WIDTH,TITLE_ALIGN,COLUMN_ALIGN,DISPLAY_NOTICE,HIDDEN,EDIT,WRAPABLE,DEFAULT_COLUMN_VALUE FROM SYS_PAGE_COLUMN_SETTING WHERE SYSID='"
										+ escapeSql(masterNumber) + "' AND STATUS='" + escapeSql(status) + "' AND hidden='N' order by seqno";
		
		ArrayList<ArrayList<Object>> data = gqBean.querySQL(sql);
		boolean b_wrapable = false;
		if(data != null){
			for(int i=0;i < data.size() ; i++){
				String type = (data.get(i).get(0).toString() == null ? "":data.get(i).get(0).toString());
				String api_name = (data.get(i).get(1).toString() == null ? "":data.get(i).get(1).toString());
				String title_name = (data.get(i).get(2).toString() == null ? "":data.get(i).get(2).toString());
				String db_column = (data.get(i).get(3).toString() == null ? "":data.get(i).get(3).toString());
				String title_width = (data.get(i).get(4).toString() == null ? "":data.get(i).get(4).toString());
				String column_width = (data.get(i).get(5).toString() == null ? "":data.get(i).get(5).toString());
				String title_align = (data.get(i).get(6).toString() == null ? "":data.get(i).get(6).toString());
				String column_align = (data.get(i).get(7).toString() == null ? "":data.get(i).get(7).toString());
				String display_notice = (data.get(i).get(8).toString() == null ? "":data.get(i).get(8).toString());
				String hidden = (data.get(i).get(9).toString() == null ? "":data.get(i).get(9).toString());
				String editable = (data.get(i).get(10).toString() == null ? "":data.get(i).get(10).toString());
				String wrapable = (data.get(i).get(11).toString() == null ? "":data.get(i).get(11).toString());
				String default_column_value = (data.get(i).get(12).toString() == null ? "":data.get(i).get(12).toString());
				hidden = transferDisplay(hidden);
				
				// The first field opens a form row. A later field starts a new row only when the
				// previous field had WRAPABLE Y. With flags N, Y, N, fields one and two share a
				// row and field three starts another.
				if(i == 0){
					html.append("<div class=\"form-group row\"> ");
				}else if(b_wrapable == true){
					html.append("</div>");
					html.append("<div class=\"form-group row\"> ");
				}

				// The helpers turn the raw flags into class names and attribute text ready to
				// append.
				title_align = transferAlign(title_align);
				column_align = transferAlign(column_align);
				editable = transferReadOnly(editable);
				hidden = transferDisplay(hidden);
				// Only T and D types can get a value attribute; other types get nothing.
				default_column_value = transferDefaultValue(default_column_value,type);
				//THIS IS "T" situation  一般文字
				if(type.toUpperCase().equals("T")){
					html.append("<label for=\"l_").append(api_name).append("\" class=\"col-sm-").append(title_width).append(" ").append(title_align).append(" ").append("control-label col-form-label\" ").append(hidden).append(" >")
							.append(title_name).append("</label>");
					html.append("<div class=\"col-sm-").append(column_width).append(" \">")
						.append("<input type=\"text\" class=\"form-control ").append(column_align)
						.append("\" id=\"c_").append(api_name).append("\" ").append(editable).append(" ")
						.append(hidden).append(" ").append(default_column_value)
						.append("placeholder=\"").append(escapeHtml(display_notice)).append("\"></div>");
				//THIS IS "D" situation 
				}else if(type.toUpperCase().equals("D")){
					html.append("<div class=\"input-group col-sm-5\">");
					html.append("<label for=\"l_").append(api_name).append("\" class=\"col-sm-").append(title_width).append(" ").append(title_align).append(" ").append("control-label col-form-label\" ").append(hidden).append(" >")
							.append(title_name).append("</label>");
					html.append("<input type=\"text\" class=\"form-control ").append(column_align).append(" mydatepicker col-sm-").append(column_width).append("\" id=\"c_")
									.append(api_name).append("\" ").append(editable).append(" ").append(hidden).append(" ").append(default_column_value)
									.append("  placeholder=\"yyyy/mm/dd\">");
					html.append("<div class=\"input-group-append\">");
					html.append("<span class=\"input-group-text\"><i class=\"fa fa-calendar\"></i></span></div>");
					html.append("</div>");
				//THIS IS "L" situation 
				}else if(type.toUpperCase().equals("L")){
					html.append("<label for=\"l_").append(api_name).append("\" class=\"col-sm-").append(title_width).append(" ").append(title_align).append(" ").append("control-label col-form-label\" ").append(hidden).append(" >")
							.append(title_name).append("</label>");
					html.append("<div class=\"col-sm-").append(column_width)
							.append(" \"> <select class=\"select2 form-control custom-select\" id=\"c_")
							.append(api_name).append("\" style=\"width: 100%;height:36px;\">");
					html.append("<option value=\"\">Select</option>" );
					
					
					// Each list field's options come from a SQL statement stored per page and
					// column. Without a stored statement, only the Select placeholder is emitted.
					String configSQL = gqBean.readSingleValueData("select C_SQL FROM SYS_LIST_SETTING WHERE SYSID='" + escapeSql(masterNumber)
																		+ "' AND D_COLUMN='" + escapeSql(api_name) + "'");
					if(configSQL != null){
						ArrayList<ArrayList<Object>> selectData = gqBean.querySQL(configSQL);
						if(selectData != null){
							
							// The first column of each result row serves as both the option value
							// and its label, both escaped.
							for(ArrayList<Object> value : selectData){
								html.append("<option value=\"").append(escapeHtml(value.get(0).toString())).append("\">").append(escapeHtml(value.get(0).toString())).append("</option>");
							}
						}
					}
					
					
					html.append("</select></div>");
				//THIS IS "M" situation 
				}else if(type.toUpperCase().equals("M")){
					
				}
			
				// The flag is read when the next field is processed, to decide whether that field
				// starts a new row.
				if(wrapable.equals("Y")){
					b_wrapable=true;
				}else{
					b_wrapable=false;
				}
				
			}

		// Closes the last open form row; it is appended once when the query returned data.
		html.append("</div>");	
		}
			
		return html.toString();
	}
	
	
	/**
	 * 是否讓顯示消失
	 * @param hidden
	 * @return
	 */
	private String transferDisplay(String hidden){
		String data="";
		// Y gives display: none. Any other value gives a non-hidden style string.
		if(hidden.toUpperCase().equals("Y")){
			data="style=\"display: none;\"";			
		}else{
			data="style=\"display: show;\"";
		}
		return data;
	}
	
	/**
	 * 是否可讓欄位可改變資訊
	 * @param editable
	 * @return
	 */
	private String transferReadOnly(String editable){
		String data = "";
		// Only N makes the field read-only; any other value leaves it editable.
		if(editable.toUpperCase().equals("N")){
			data="readonly=\"readonly\"";
		}
		return data;
	}
	
	/**
	 * 字型顯示左中右
	 * @param align
	 * @return
	 */
	private String transferAlign(String align){
		String data = "";
		// R and C map to right and centre alignment. Any other value, empty included, aligns left.
		if(align.toUpperCase().equals("R")){
			data ="text-right";
		}else if(align.toUpperCase().equals("C")){
			data ="text-center";
		}else{
			data ="text-left";
		}
		return data;
	}
	
	/**
	 * 轉換已配置定義的預設值
	 * 假如是日期則會有定義語言轉換
	 * @param default_column_value
	 * @return
	 */
	private String transferDefaultValue(String default_column_value,String type){
		String data="";
		// An empty setting yields no attribute.
		if(!default_column_value.equals("")){
			// Type is matched exactly here, unlike the caller's uppercase checks. For D, a code
			// that is not six characters produces value="" because transferDateDefination returns
			// an empty string.
			if(type.equals("T")){
				data= "value=\""+escapeHtml(default_column_value)+"\"";	
			}else if(type.equals("D")){
				String day = transferDateDefination(default_column_value);
				data= "value=\""+day+"\"";	
			}

		}
		return data;
	}
	
	/**
	 *6碼定義轉換yyyy/MM/dd日期,每兩碼依序為 年,月,日
	 *
	 *C=今年,今月,今日
	 *S=年設為0,月設為一月,日設為1日
	 *E=月設為十二月,日設為當月最後一天
	 * M=負   M3=往前三
	 * A=正   A3=往後三
	 * 非6碼則回傳空字串
	 * @param default_column_value
	 */	
	
	public String transferDateDefination(String default_column_value){
		 // The calendar starts at the current date and time, and each part of the code changes it
		 // in turn.
		 SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy/MM/dd");
		 String day="";
		 Calendar calendar =Calendar.getInstance();
		 int year = 0;
		 int month= 0;
		 int date = 0;
		 String d_year,d_month,d_day;
		 // Any length but six returns an empty string.
		 if(default_column_value.length()==6){
			 Pattern pattern = Pattern.compile("^[-+]?\\d+$");
			 // Each two-character part has A replaced by + and M by -, so A3 becomes +3 and M1
			 // becomes -1, which the signed-integer pattern accepts.
			 d_year = default_column_value.toUpperCase().substring(0, 2).toUpperCase().replaceAll("A", "+").replaceAll("M", "-");
			 d_month = default_column_value.toUpperCase().substring(2, 4).toUpperCase().replaceAll("A", "+").replaceAll("M", "-");
			 d_day = default_column_value.substring(4, 6).toUpperCase().toUpperCase().replaceAll("A", "+").replaceAll("M", "-"); 
		
			 // The month is applied first, then the year, then the day. So an E day finds the last
			 // day of the month already chosen: the month S sets January, E sets December, C and
			 // numbers shift from the current month, and other codes leave it as is.
			 date=0;
			 //計算month
			 if(d_month.toUpperCase().endsWith("S")){
				 calendar.set(Calendar.MONTH, Calendar.JANUARY);
			 }else if(d_month.toUpperCase().endsWith("C")){
				 calendar.add(Calendar.MONTH,0);
				 
			 }else if(d_month.toUpperCase().endsWith("E")){
				 calendar.set(Calendar.MONTH, Calendar.DECEMBER);
			 }else if(  pattern.matcher(d_month).matches() ){
				 month = Integer.parseInt(d_month);
				 month = 0+month;
				 calendar.add(Calendar.MONTH,month);  //計算月份
			 }
			 //計算year
			 if(d_year.toUpperCase().endsWith("S")){
				 // S sets the year field itself to 0. C and other codes that are not numbers leave
				 // the year unchanged; numbers shift it by that many years.
				 calendar.set(Calendar.YEAR, 0);
			 }else if(d_year.toUpperCase().endsWith("C")){
				 calendar.add(Calendar.YEAR,0);
			 }else if(  pattern.matcher(d_year).matches() ){
				 year = Integer.parseInt(d_year);
				 year = 0+year;
				 calendar.add(Calendar.YEAR,year);  //計算年份
			 }
			 //計算date
			 if(  d_day.toUpperCase().endsWith("S")){
				 // A part ending in S sets the 1st. Code CCM10S, in a current month of March,
				 // gives the 1st of February of this year.
				 calendar.set(Calendar.DAY_OF_MONTH,1); //將日期設定為1
			 }else if( d_day.toUpperCase().endsWith("C")){
				 //今日,不變動
			 }else if( d_day.toUpperCase().endsWith("E")){
			     // Moving one month ahead and then setting day 0 rolls back to the last day of the
			     // month the calendar was in.
			     calendar.add(Calendar.MONTH, +1);// 當月最後一天  
			     calendar.set(Calendar.DAY_OF_MONTH,0); //將日期設定為0,即上個月(當月)的最後一天
			 }else if(  pattern.matcher(d_day).matches() ){  //判斷是否為數字
				 date= Integer.parseInt(d_day);
				 date=0+date;
				 calendar.add(Calendar.DATE, date);
			 }

			 // The final date is formatted with slashes in year, month, day order.
			 day = sdFormat.format( calendar.getTime() );
			 
		 }
		 
		 
		return day;
		
	}
	
}
