/*
 * Builds permission checks and row-level SQL filters from privilege tables, running every query
 * through the QueryBean passed to the constructor. getGUID turns an account into a quoted,
 * comma-separated list of the user's id and group ids, and the other public methods drop that list
 * into a "GUID in (...)" clause. checkPrivilege and checkPagePrivilege count enabled rows in
 * SYS_DATA_PRIV or sys_menu_pri. checkPrivilegeWhereSQL and checkPrivilegeSQL first ask
 * dv_master_pri which dimension columns a system id restricts. They then turn the user's enabled
 * SYS_DATA_PRIV rows into OR-joined groups of "column in (...)" tests, with values mapped through
 * transfer.
 */
package com.landerex.privilege;

import com.landerex.database.QueryBean;

import java.util.ArrayList;

public class PrivilegeUtility{
	/**
	 * Data-access bean shared by every method; it is set only through the constructor.
	 */
	QueryBean gqbnDAO_POR = null;
	public PrivilegeUtility(QueryBean gqBean){
		this.gqbnDAO_POR = gqBean;
	}
	/**
	 * Returns true when at least one enabled SYS_DATA_PRIV row belongs to the user or one of their
	 * groups; the count comes back as text and is compared with "0".
	 */
	public boolean checkPrivilege(String lstrUserNO)throws Exception{
		boolean hasPri=false;
        String id_group=getGUID(lstrUserNO);
        // An empty id list means the account matched nothing, so the query is skipped and no empty
        // IN list is sent.
        if(!id_group.equals("")){
        	String counter=gqbnDAO_POR.readSingleValueData("select count(*) from SYS_DATA_PRIV WHERE GUID in ("+id_group+") AND FLAG='Y'");
        	if(!counter.equals("0")){
        		hasPri=true;
        	}	
        }	
		return hasPri;
	}
	public boolean checkPagePrivilege(String account_id,String page_id)throws Exception{//判断页面权限方法
		boolean hasPri=false;
        // Normalises a null id list to the empty string so the length test below cannot fail on
        // null.
        String id_group=getGUID(account_id)==null?"":getGUID(account_id);
        if(id_group.length()!=0){
        	// page_id is escaped before going into the literal; when the first count is not null,
        	// the same query runs again to supply the value.
        	String counter=gqbnDAO_POR.readSingleValueData("select count(*) from sys_menu_pri WHERE GUID in ("+id_group+") AND page_id='"+escape(page_id)+"' AND FLAG='Y'")==null?"":
        		gqbnDAO_POR.readSingleValueData("select count(*) from sys_menu_pri WHERE GUID in ("+id_group+") AND page_id='"+escape(page_id)+"' AND FLAG='Y'");
        	if(!counter.equals("0")){
        		hasPri=true;
        	}	
        }	
		return hasPri;
	}
	/**
	 * The union returns the account's USERID plus each GROUPID mapped to it through
	 * SYS_USERGROUP_MAP that also exists in SYS_USERGROUP. Each value is quoted, escaped and
	 * joined with commas: user 7 in groups 3 and 5 gives "'7','3','5'". An unknown account yields
	 * "".
	 */
	public String getGUID(String lstrUserNO){
		String id_data="";//用Userid_返回userid+群组ids
		ArrayList<ArrayList<Object>> data=gqbnDAO_POR.querySQL(
		        "SELECT USERID as v_userid FROM sys_user WHERE account='"+escape(lstrUserNO)+"'"
		        +" union all "
				+"SELECT A.GROUPID as v_userid FROM SYS_USERGROUP_MAP A,SYS_USER B,SYS_USERGROUP C WHERE A.GROUPID=C.ID AND A.USERID=B.USERID AND B.ACCOUNT='"+escape(lstrUserNO)+"'");
		if(data!=null){
			for (ArrayList<Object> object : data) {
				for (Object id : object) {
					id_data+="'"+escape(id.toString())+"',";
				}
			}
		}
		// Drops the trailing comma; the length check leaves an empty result as "".
		if(id_data.length()>1){
			id_data=id_data.substring(0,id_data.length()-1);
		}
		return id_data;
	}
	/**
	 * Assembles a query from separate SELECT, FROM, WHERE, GROUP BY and ORDER BY parts. It returns
	 * either the unrestricted query or one whose WHERE also carries the user's privilege filter.
	 */
	public String checkPrivilegeWhereSQL(String lstrUserNO,String sysid,String sql_s,String sql_f,String sql_w,String sql_g,String sql_o){
        // The unrestricted form is built first because it is the result when the system id
        // restricts no column or the user holds a full-access row.
        String sqlori=sql_s+" FROM "+sql_f;
        if(!sql_w.equals("")){
            sqlori=sqlori+" WHERE "+sql_w;
        }
        if(!sql_g.equals("")){
            sqlori=sqlori+" GROUP BY "+sql_g;
        }
        if(!sql_o.equals("")){
            sqlori=sqlori+" ORDER BY "+sql_o;
        }
	     
	 	// Starts without WHERE; the caller's clauses and the filter are added further down.
	 	String sql=sql_s+" FROM "+sql_f;
        String pri="";
        ArrayList<String> pri_column=new ArrayList<String>();
        getPrivilegeColumn(sysid,pri_column);
        for(int i=0;i<pri_column.size();i++){
        	pri+=pri_column.get(i)+",";
        }
        if(pri_column.size()==0){
        	sql=sqlori;
        }else{
            pri=pri.substring(0,pri.length()-1);
            String id_group=getGUID(lstrUserNO);
            // An empty id list becomes 'null' so the IN clauses below always contain a value.
            if(id_group.length()<2){
            	id_group="'null'";
            }
            String allPrivilegeCount="0";
    		try {
    			// A row holding ALL in all seven columns, in any letter case, grants full access
    			// whatever columns the system id restricts. If the query throws, the trace is
    			// printed and the count stays "0", so filtering still happens.
    			allPrivilegeCount=gqbnDAO_POR.readSingleValueData("select count(*) from SYS_DATA_PRIV WHERE GUID in ("+id_group+") AND FLAG='Y'"
    					+ " AND UPPER(SITE)='ALL' AND UPPER(BUG)='ALL' AND UPPER(BU)='ALL' AND UPPER(DEPT)='ALL' AND UPPER(SALES)='ALL' AND UPPER(CUSTOMER)='ALL'"
    					+ " AND UPPER(SUPPLIER)='ALL'");     		
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

            if(!allPrivilegeCount.equals("0")){
            	return sqlori;
            }
            // Selects only the restricted columns, in pri_column order, so position k in each row
            // matches pri_column.get(k).
            String condition_sql="SELECT "+pri+" FROM SYS_DATA_PRIV WHERE GUID in ("+id_group+") AND FLAG='Y'";

            // Runs the same query separately to get, per row, the last column that is not ALL;
            // this decides where " and " joins stop.
            ArrayList<Integer> condition_value=getDataValueIndexOfAll(condition_sql);
            ArrayList<ArrayList<Object>> data=gqbnDAO_POR.querySQL(condition_sql);
            StringBuffer pri_condition=new StringBuffer();
            if(data!=null){
            	// Each privilege row becomes one parenthesised group, and ALL columns add no test.
            	// With columns SITE,DEPT, row ('S1','D2') gives "( SITE in ('S1') and DEPT in
            	// ('D2') )" when transfer finds no mapping. Groups are joined by " or ".
            	for(int count=0;count<data.size();count++){
            		 pri_condition.append(" ( ");
            		 boolean trigger=false;
            		 for(int k=0;k<data.get(count).size();k++){
             	     	 if(!data.get(count).get(k).toString().toUpperCase().equals("ALL")){
             	     		trigger=true;
             	     		pri_condition.append(pri_column.get(k)+" in ("+transfer(data.get(count).get(k).toString(),pri_column.get(k))+")");
             	     		if((k!=(data.get(count).size()-1))&&k<condition_value.get(count)&&trigger){
             	     			pri_condition.append(" and ");
             	     		}
             	     	 }
             		 }
                	 pri_condition.append(" ) ");
             		 if(count!=(data.size()-1)&&trigger ){
             			pri_condition.append(" or ");
             		 }
            	}
            }
            String where_column=pri_condition.toString();

        	// Removes empty groups left by rows that are ALL everywhere, then strips a trailing
        	// WHERE or AND keyword.
        	where_column=where_column.toString().trim().replace("where (   )","");
        	where_column=where_column.toString().trim().replace("where ( )","");
        	where_column=where_column.toString().trim().replace("and ( )","");
        	where_column=where_column.toString().trim().replace("( )","");
        	where_column=where_column.toString().trim().replace("(  )","");
        	where_column=where_column.toString().trim().replace("(   )","");
        	where_column=where_column.trim();
            if(where_column.length()>=5&&where_column.substring(where_column.length()-5,where_column.length()).toUpperCase().equals("WHERE")){
            	where_column=where_column.substring(0,where_column.length()-5);
            }
            if(where_column.length()>=3&&where_column.substring(where_column.length()-3,where_column.length()).toUpperCase().equals("AND")){
            	where_column=where_column.substring(0,where_column.length()-3);
            }
          // The filter is wrapped in parentheses before being ANDed so its OR terms cannot bind
          // with the caller's own conditions.
          if(!sql_w.equals("")){
        	  if(!where_column.equals("")){
                  sql += " WHERE "+sql_w+" and ("+where_column+" )";  
        	  }else{
                  sql += " WHERE "+sql_w+" ";  
        	  }
          }else{
        	if(!where_column.equals("")){
        		sql += " WHERE ("+where_column+" )";	
        	}
          }
              if(!sql_g.equals("")){
                  sql += " GROUP BY "+sql_g;
              }
              if(!sql_o.equals("")){
                  sql += " ORDER BY "+sql_o;
              }

        }
         return sql;
    }
	
	
	
	/**
	 * Applies the same filter to a complete view query, placing it before appendSQL. In the
	 * unfiltered paths, an appendSQL shorter than two characters is dropped.
	 */
	public String checkPrivilegeSQL(String lstrUserNO,String sysid,String view_sql,String appendSQL) {
        String sql="";
        String pri="";
        String where_column="";
        ArrayList<String> pri_column=new ArrayList<String>();
        getPrivilegeColumn(sysid,pri_column);
        for(int i=0;i<pri_column.size();i++){
        	pri+=pri_column.get(i)+",";
        }
        if(pri_column.size()==0){
        	if(appendSQL.length()<2){
        		sql=view_sql;
        	}else{
        		sql=view_sql+appendSQL;
        	}
        }else{
            pri=pri.substring(0,pri.length()-1);
            String id_group=getGUID(lstrUserNO);
            if(id_group.length()<2){
            	id_group="'null'";
            }
            String allPrivilegeCount="0";
    		try {
    			allPrivilegeCount=gqbnDAO_POR.readSingleValueData("select count(*) from SYS_DATA_PRIV WHERE GUID in ("+id_group+") AND FLAG='Y'"
    					+ " AND UPPER(SITE)='ALL' AND UPPER(BUG)='ALL' AND UPPER(BU)='ALL' AND UPPER(DEPT)='ALL' AND UPPER(SALES)='ALL' AND UPPER(CUSTOMER)='ALL'"
    					+ " AND UPPER(SUPPLIER)='ALL'");     		
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

            if(!allPrivilegeCount.equals("0")){
            	if(appendSQL.length()<2){
            		return view_sql;
            	}else{
            		return view_sql+appendSQL;	
            	}
            }
            String condition_sql="SELECT "+pri+" FROM SYS_DATA_PRIV WHERE GUID in ("+id_group+") AND FLAG='Y'";
            
            ArrayList<Integer> condition_value=getDataValueIndexOfAll(condition_sql);
            ArrayList<ArrayList<Object>> data=gqbnDAO_POR.querySQL(condition_sql);
            StringBuffer pri_condition=new StringBuffer();
            if(data!=null){
            	for(int count=0;count<data.size();count++){
            		 pri_condition.append(" ( ");
            		 boolean trigger=false;
            		 for(int k=0;k<data.get(count).size();k++){
             	     	 if(!data.get(count).get(k).toString().toUpperCase().equals("ALL")){
             	     		trigger=true;
             	     		pri_condition.append(pri_column.get(k)+" in ("+transfer(data.get(count).get(k).toString(),pri_column.get(k))+")");
             	     		if((k!=(data.get(count).size()-1))&&k<condition_value.get(count)&&trigger){
             	     			pri_condition.append(" and ");
             	     		}
             	     	 }
             		 }
                	 pri_condition.append(" ) ");
             		 if(count!=(data.size()-1)&&trigger ){
             			pri_condition.append(" or ");
             		 }
            	}
            }
            // Decides whether the filter joins with "and" or opens its own "where". It looks for
            // WHERE after the first FROM, or anywhere when there is no FROM. For "select * from t
            // where a=1" the filter starts with "and".
            boolean flag_where=true;
            if(view_sql.toUpperCase().indexOf("FROM")==-1){//只有select没有from
            	if(view_sql.toUpperCase().contains("WHERE")){
            	flag_where=false;
            	}
            }else{
            	if(!view_sql.substring(view_sql.toUpperCase().indexOf("FROM"),view_sql.length()).toUpperCase().contains("WHERE")){
            	flag_where=false;
            	}
            }
            where_column=pri_condition.toString();
            if(flag_where){
                where_column=" and ("+where_column;            	
            }else{
                where_column=" where ("+where_column;
            }
            // With no groups the text is " and ( ) ", which trims to "and ( )" and is removed by
            // the replacements below.
            where_column+=" ) ";
           
            
            System.out.println("before"+"google"+":"+where_column);
            
            where_column=where_column.toString().trim().replace("where (   )","");
        	where_column=where_column.toString().trim().replace("where ( )","");
        	where_column=where_column.toString().trim().replace("and ( )","");
        	where_column=where_column.toString().trim().replace("( )","");
        	where_column=where_column.toString().trim().replace("(  )","");
        	where_column=where_column.toString().trim().replace("(   )","");
        	where_column=where_column.trim();
        	
            if(where_column.length()>=5&&where_column.substring(where_column.length()-5,where_column.length()).toUpperCase().equals("WHERE")){
            	where_column=where_column.substring(0,where_column.length()-5);
            }
            if(where_column.length()>=3&&where_column.substring(where_column.length()-3,where_column.length()).toUpperCase().equals("AND")){
            	where_column=where_column.substring(0,where_column.length()-3);
            }
            System.out.println("view_sql:"+where_column);
            System.out.println("output wheresql:"+where_column);
            	System.out.println("appendSQL:"+appendSQL);
                // In this branch appendSQL is always appended straight after the filter, whatever
                // its length.
                sql = view_sql + " "+where_column+appendSQL;  
        }
         return sql;
    }

	/**
	 * For each row, stores the index of its last column that is not ALL, or 0 when every column is
	 * ALL; ('ALL','X','ALL') gives 1.
	 */
	private  ArrayList<Integer> getDataValueIndexOfAll(String condition_sql){
		ArrayList<Integer> value=new ArrayList<Integer>();
		ArrayList<ArrayList<Object>> data=gqbnDAO_POR.querySQL(condition_sql);
		if(data!=null){
			for(int i=0;i<data.size();i++){
				int cond_value=0;
				for(int j=0;j<data.get(i).size();j++){
					if(!data.get(i).get(j).toString().toUpperCase().equals("ALL")){
						cond_value=j;
					}
				}
				value.add(cond_value);
			}
			return  value;
		}
		return  value;
	}
	/**
	 * Looks up SYS_DATA rows of the given type (the column name, such as SITE). A value matching a
	 * description yields its NAME, and one matching a name yields its DESCRIPTION. The results
	 * become a quoted list with duplicates removed by UNION; with no match, the value itself is
	 * quoted.
	 */
	private  String transfer(String value,String type){//因为有些权限需要跟SYS_DATA的NAME对比
		String return_value="";
		
		ArrayList<ArrayList<Object>> data=gqbnDAO_POR.querySQL("SELECT NAME AS VALUE FROM SYS_DATA where description='"+escape(value)+"' and type='"+escape(type)+"' and flag='Y'"+
		" UNION SELECT DESCRIPTION AS VALUE FROM SYS_DATA where NAME='"+escape(value)+"' and type='"+escape(type)+"' and flag='Y'");
		if(data!=null){
			for(int k=0;k<data.size();k++){
				return_value=return_value+"'"+escape(data.get(k).get(0).toString())+"',";
			}
		}
		if(return_value.equals("")){
			return_value="'"+escape(value)+"'";
		}else{
			return_value=return_value.substring(0,return_value.length()-1);
		}
		return return_value;
	}
	/**
	 * Reads the flag row for the system id. Each 'Y', in any letter case, at position i adds that
	 * column name, so the list keeps the fixed order SITE, BUG, BU, DEPT, SALES, CUSTOMER,
	 * SUPPLIER. Only the first returned row is used.
	 */
	private  void getPrivilegeColumn(String masterNumber,ArrayList<String> pri_column){
		ArrayList<ArrayList<Object>> data=gqbnDAO_POR.querySQL("select SITE,BUG,BU,DEPT,SALES,CUSTOMER,SUPPLIER from dv_master_pri WHERE SYSID='"+escape(masterNumber)+"'");
		if(data!=null){
			for(int i=0;i<data.get(0).size();i++){
				if(data.get(0).get(i).toString().toUpperCase().equals("Y")){
					if(i==0){
						pri_column.add("SITE");
					}else if(i==1){
						pri_column.add("BUG");
					}else if(i==2){
						pri_column.add("BU");
					}else if(i==3){
						pri_column.add("DEPT");
					}else if(i==4){
						pri_column.add("SALES");
					}else if(i==5){
						pri_column.add("CUSTOMER");
					}else if(i==6){
						pri_column.add("SUPPLIER");
					}
				}
			}
		}
	}
	// doubles single quotes so a value stays inside its SQL string literal
	private static String escape(String value){
		// A null value comes back as null, and string concatenation then writes it as the text
		// null.
		return value==null?null:value.replace("'","''");
	}
}
