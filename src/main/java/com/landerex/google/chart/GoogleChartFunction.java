/*
 * Generates Google Charts page fragments from chart settings stored in database tables, with all
 * reads going through the one QueryBean the instance holds. For a list of chart ids,
 * googletagFunction emits one container div per chart, googlePrepareFunction emits the loader and
 * the callback registrations, and googleDataFunction emits the drawing functions plus a
 * window-resize handler. For each chart, googleDataFunction first builds the chart's query from
 * SYS_SQL_SETTING and then passes that same query to both the header-row and data-row builders.
 * Axis and option settings come from SYS_CHART_ATTR_SETTING. A container id and its drawing target
 * both use "gc_" plus the lowercased TAGID, so the two must be generated from the same ids.
 */
package com.landerex.google.chart;

import com.landerex.database.QueryBean;
import com.landerex.privilege.PrivilegeUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GoogleChartFunction {
 /**
  * Used by every query; it is set only by the constructor, so it must be non-null before any
  * generating method is called.
  */
 QueryBean gqBean =null;
 
	
	public GoogleChartFunction(QueryBean gqBean)
	{

		this.gqBean=gqBean;
    }
	
	public  String googlePrepareFunction(ArrayList<String> type){
		StringBuffer html_ready = new StringBuffer();
		String id_c=getSQLID(type);
		
		ArrayList<ArrayList<Object>> data =gqBean.querySQL("select CHART_TYPE,FUNCTION_NAME,DETAILID FROM SYS_GOOGLE_CHART_ROOT WHERE ID in "+id_c);
		if(data!=null){
			// One callback is registered per configured row, using its lowercased FUNCTION_NAME.
			// That name must match a function that googleDataFunction defines.
			html_ready.append("google.charts.load('current', {'packages':['bar','corechart','piechart']});");
			for(int i=0; i<data.size(); i++){
				html_ready.append("google.charts.setOnLoadCallback("+data.get(i).get(1).toString().toLowerCase().trim()+");");
			}
			
		}
		return html_ready.toString();
	}

    /**
     * Quotes each id and doubles any embedded single quote, then wraps the list in parentheses for
     * an IN clause. For example, ["A","O'K"] gives "('A','O''K')". An empty list yields "".
     */
    private String getSQLID(ArrayList<String> type) {
        String id_c="";
        for(int i=0; i<type.size(); i++){
            id_c=id_c+"'"+type.get(i).toString().trim().replace("'", "''")+"',";
        }
        if(id_c.length()>0){
            // Drops the trailing comma left by the loop.
            id_c=id_c.substring(0,id_c.length()-1);
            id_c="("+id_c+")";
        }
        return id_c;
    }
	
	public String googletagFunction(ArrayList<String> type){
		StringBuffer html_ready = new StringBuffer();
		String id_c=getSQLID(type);
		ArrayList<ArrayList<Object>> data =gqBean.querySQL("select TAGID FROM SYS_GOOGLE_CHART_ROOT WHERE ID in "+id_c); 
		if(data!=null){
			for(int i=0; i<data.size(); i++){
				html_ready.append("<div class=\"col-md-12\"><div class=\"card\"><div class=\"card-body\">");
				// This id must equal the tag_id built in googleDataFunction, or getElementById
				// finds no element to draw into.
				html_ready.append("<div id=\"gc_"+data.get(i).get(0).toString().toLowerCase().trim()+"\"style=\"height: 400px;\"></div>");
				html_ready.append("</div></div></div>");
			}					
		}
		return html_ready.toString();	
	}
	
	public String googleDataFunction(ArrayList<String> type,StringBuffer errorMsg,String lstrUserNO ) throws Exception{
		
		ArrayList<String> funName=new ArrayList<String>();
		StringBuffer html_ready = new StringBuffer();
		String id_c=getSQLID(type);
		
		ArrayList<ArrayList<Object>> data =gqBean.querySQL("select CHART_TYPE,FUNCTION_NAME,TAGID,DETAILID,id,graph_type FROM SYS_GOOGLE_CHART_ROOT WHERE ID in "+id_c);
		if(data!=null){
			html_ready.append("google.charts.load('current', {'packages':['bar','corechart']});");
			for(int i=0; i<data.size(); i++){
				String chart_type=data.get(i).get(0).toString().toLowerCase(); //其中CHART_TYPE[0]::图类型;FUNCTION_NAME[1]::函数名字;TAGID[2]::标签名字;DETAILID[3]::list的ID
				String fun_name=data.get(i).get(1).toString().toLowerCase().trim();
				String tag_id="gc_"+data.get(i).get(2).toString().toLowerCase().trim();
				String sqlid=data.get(i).get(3).toString().trim();
				String id=data.get(i).get(4).toString().trim();
				String graph_type= data.get(i).get(5).toString().trim() ==null? "":(data.get(i).get(5).toString().trim());
				
				// The query is built once per chart and reused by both the title and data
				// builders, so the header and rows come from the same privilege-checked SQL.
				String sql=getSQL(sqlid,lstrUserNO,id);
				
				String titleValue= getTitleSequence(id,sqlid,lstrUserNO,sql);
				String dataValue=getDataType(sqlid,chart_type,graph_type,id,lstrUserNO,sql);
				
				//拼装固定格式
				html_ready.append("google.charts.setOnLoadCallback("+fun_name+");");
				// Only "column" and "pie" get a function body. "column" draws with
				// google.charts.Bar and passes its attributes inside a chart block, while "pie"
				// puts its attributes directly in options.
				if(chart_type.equals("column")){
                    html_ready.append("function "+fun_name+"() "+
                        "{ var data = google.visualization.arrayToDataTable([\r\n"+
                        "          ["+titleValue+"], "+
                        dataValue+"]); "+
                        " var options = {\r\n"+
                        "        chart: {"+getChartAttribute(id)+"}"+
                        "      };\r\n"+
                        "      var chart = new google.charts.Bar(document.getElementById('"+tag_id+"'));\r\n"+
                        "      chart.draw(data, google.charts.Bar.convertOptions(options));\r\n"+
                        "}");
                }else if(chart_type.equals("pie")){
                    html_ready.append("function "+fun_name+"() "+
                        "{ var data = google.visualization.arrayToDataTable([\r\n"+
                        "          ["+titleValue+"], "+
                        dataValue+"]); "+
                        " var options = {\r\n"+
                        "       "+getChartAttribute(id)+
                        "      };\r\n"+
                        "      var chart = new google.visualization.PieChart(document.getElementById('"+tag_id+"'));\r\n"+
                        "      chart.draw(data, options);\r\n"+
                        "}"); 
				}
				funName.add(fun_name);   //此处为响应浏览器变化，重新绘图函数
			}
		}
		
		// Redraws every generated chart when the window is resized, so each chart fits its resized
		// container.
		if(funName.size()!=0){
			html_ready.append("$(window).resize(function(){");
			for(int count=0;count<funName.size();count++)
			{
				html_ready.append(funName.get(count)+"();");
			}
			html_ready.append("});");
		}
		
		
        return html_ready.toString();
	}

    /**
     * Returns the rows of the arrayToDataTable literal without the outer brackets. For
     * single-group column and pie charts, the first two columns of each row become
     * ['label',value]. For MULTI column charts, the result set is pivoted so each distinct X value
     * becomes one row, holding one number per distinct Y value.
     */
    private String getDataType(String sqlid, String chart_type, String graph_type, String id, String lstrUserNO, String sql) throws Exception {
        String json_data="";
		
			ArrayList<ArrayList<Object>> data =gqBean.querySQL(sql);

			if(data!=null){

				if(chart_type.toUpperCase().equals("COLUMN")){
					if(!graph_type.toUpperCase().equals("MULTI")){  //代表单组
						for(int i=0 ; i<data.size(); i++){
			                // The label is escaped for a single-quoted script string, while the
			                // value is inserted raw, so the query's second column must be numeric
			                // text.
			                json_data=json_data+"['"+ toScriptString(data.get(i).get(0).toString())+"',"+data.get(i).get(1).toString()+"],";
		                }
		                json_data=json_data.substring(0,json_data.length()-1);
		                
		            }else{	                  //多组最为复杂一种情况
		            	// Keys are the Y value concatenated directly with the X value, e.g. Y
		            	// "North" and X "Q1" give "NorthQ1". The value stored is that row's
		            	// MULTISUM column, and a later duplicate key overwrites an earlier one.
		            	HashMap<String,String>  data_collect=new HashMap<String,String>();
		            	String x_compare=gqBean.readSingleValueData("select value from sys_chart_attr_setting where sysid='"+id+"' and attribute='MULTIX' AND FUN_TYPE='2'"); //此处固定
		            	String y_compare=gqBean.readSingleValueData("select value from sys_chart_attr_setting where sysid='"+id+"' and attribute='MULTIY' AND FUN_TYPE='2'");
		            	String sum=gqBean.readSingleValueData("select value from sys_chart_attr_setting where sysid='"+id+"' and attribute='MULTISUM' AND FUN_TYPE='2'");
		            	
		            	long time1=System.currentTimeMillis();
		            	long time2=0;
		            	// Distinct X and Y values in first-seen order fix the row order and the
		            	// column order of the pivoted output.
		            	ArrayList<String> x_array=getCompareData(x_compare,sqlid,lstrUserNO,sql);
		            	ArrayList<String> y_array=getCompareData(y_compare,sqlid,lstrUserNO,sql);
		            	time2=System.currentTimeMillis();
		            	// Prints elapsed whole seconds, since integer division drops the
		            	// remainder.
		            	System.out.println("1:eclipse "+(time2-time1)/1000);
		            	List<String> column_name=getColumnName(sqlid,sql);
		            	
		            	time1=System.currentTimeMillis();
		            	System.out.println("2:eclipse "+(time1-time2)/1000);
		            	
		            	
		            	// The configured MULTIX, MULTIY and MULTISUM names must match entries in
		            	// the column list exactly, because indexOf compares the whole string.
		            	int x_index=column_name.indexOf(x_compare);
		            	int y_index=column_name.indexOf(y_compare);
		            	int sum_index=column_name.indexOf(sum);
		            	
		                for(int i=0 ; i<data.size(); i++){
		                	data_collect.put(data.get(i).get(y_index).toString()+data.get(i).get(x_index).toString(), data.get(i).get(sum_index).toString());
		                }
		                
		                time2=System.currentTimeMillis();
		                System.out.println("3:eclipse "+(time2-time1)/1000);
		                
		                //按照顺序拼数据
		                for(int x_count=0;x_count< x_array.size();x_count++){
		                	json_data=json_data+"['"+toScriptString(x_array.get(x_count))+"',";
		                	for(int y_count=0;y_count< y_array.size();y_count++){
		                		// A missing combination is written as 0. For example, with X
		                		// [Q1,Q2] and Y [North,South] where only NorthQ1=5 exists, the
		                		// rows become ['Q1',5,0],['Q2',0,0].
		                		String compareKey=y_array.get(y_count)+x_array.get(x_count);
		                		if(data_collect.containsKey(compareKey)){
		                			json_data=json_data+data_collect.get(compareKey)+",";
		                		}else{
		                			json_data=json_data+"0,";
		                		}
		                	}
		                	json_data=json_data.substring(0,json_data.length()-1)+"],";
		                }
		                
		            	json_data=json_data.substring(0,json_data.length()-1);
		            	
		            	time1=System.currentTimeMillis();
		            	System.out.println("4:eclipse "+(time1-time2)/1000);
		            }
				}
				else if(chart_type.toUpperCase().equals("PIE"))
				{
					for(int i=0 ; i<data.size(); i++){
		                json_data=json_data+"['"+ toScriptString(data.get(i).get(0).toString())+"',"+data.get(i).get(1).toString()+"],";
	                }
	                json_data=json_data.substring(0,json_data.length()-1);
				}
			}

			return json_data;
    }

    //資料放進 script 的單引號字串中
    private static String toScriptString(String value) {
        // Backslashes are escaped first, so the backslashes added for quotes are not doubled. For
        // example, O'K becomes O\'K. '<' becomes \x3c, so data containing "</script>" cannot end
        // the surrounding script block.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
    }

    private List<String> getColumnName(String sqlid, String sql) throws Exception {  //若输入list列名称就返回输入的列
        List<String> temp=new ArrayList<String>();
        boolean c_decision=false;
        // A non-empty c_name setting overrides the driver's column names, and its order must match
        // the query's select order. Splitting on "," does not trim, so "A, B" yields " B".
        String column_name=gqBean.readSingleValueData("select c_name from sys_sql_setting where id='"+sqlid+"'");
        if(column_name==null||column_name.equals(""))
        {
        	c_decision=false;
        }else
        {
        	c_decision=true;
        }
        
        if(c_decision){
			temp=Arrays.asList(column_name.split(","));
        }else{
        	temp=gqBean.getColumnName(sql);
        }
        
        
        return temp;
    }

    /**
     * Reads the first SYS_SQL_SETTING row's five clause parts and hands them to PrivilegeUtility
     * with the user number and chart id, whose result is the chart's query. Returns "" when the
     * lookup returns null.
     */
    private String getSQL(String sqlid, String lstrUserNO, String sysid) {
        PrivilegeUtility  privilegeUtility = new PrivilegeUtility(gqBean);
        String sql="";


        ArrayList<ArrayList<Object>> data = gqBean.querySQL("select S_SQL,F_SQL,W_SQL,G_SQL,O_SQL FROM SYS_SQL_SETTING WHERE ID='"+sqlid+"'");
        if(data!=null){
            //获得字段
            String S_SQL= data.get(0).get(0).toString()==null?"":data.get(0).get(0).toString();
            String F_SQL= data.get(0).get(1).toString()==null?"":data.get(0).get(1).toString();
            String W_SQL= data.get(0).get(2).toString()==null?"":data.get(0).get(2).toString();
            String G_SQL= data.get(0).get(3).toString()==null?"":data.get(0).get(3).toString();
            String O_SQL= data.get(0).get(4).toString()==null?"":data.get(0).get(4).toString();
           
            sql=privilegeUtility.checkPrivilegeWhereSQL(lstrUserNO,sysid,S_SQL,F_SQL,W_SQL,G_SQL,O_SQL);
          
           
        }
        return sql;
    }

    /**
     * Builds the header row for arrayToDataTable: the XAXIS titles followed by the YAXIS titles,
     * each quoted, with the final comma removed. For example, XAXIS STR "Month" and YAXIS STR
     * "A@ADTB" give 'Month','A','B'.
     */
    private String getTitleSequence(String id, String sqlid, String lstrUserNO, String sql) throws Exception {
        HashMap<String,String> fun_type2= new HashMap<String,String>() ;
        String value_title="";
		
		ArrayList<ArrayList<Object>> data =gqBean.querySQL("select attribute,value,DATATYPE FROM SYS_CHART_ATTR_SETTING WHERE SYSID='"+id+"' and fun_type='2' and attribute in ('XAXIS','YAXIS')");
		if(data!=null){
			for(int i=0; i<data.size(); i++){
				String attribute=data.get(i).get(0).toString();
				String value=data.get(i).get(1).toString();
				String datatype=data.get(i).get(2).toString();
				
				String temp_value="";
				//分类找到参数
				if(datatype.toUpperCase().equals("STR")){
					// "@ADT" separates several literal titles within one STR value.
					if(value.contains("@ADT")){
						String temp[]=value.split("@ADT");
						for(int count=0;count<temp.length;count++){
							temp_value=temp_value+"'"+temp[count]+"',";
						}
					}else{
						fun_type2.put(attribute,temp_value);
	                    temp_value="'"+value+"',";
					}
                    
                }
				else if(datatype.toUpperCase().equals("SQL")){          //动态函数
                    // An SQL value is run as its own query, and the first column of each row
                    // becomes a title.
                    ArrayList<String> value_map=getDynamicTitle(value);
                    for(String j : value_map){
                        temp_value=temp_value+"'"+j+"',";
                    }
                }
				else if(datatype.toUpperCase().equals("BASE")){          //输入BASE自动抽取表内容
                    // A BASE value names a column of the chart query, and that column's distinct
                    // values become the titles, in the same order getDataType uses for the MULTI
                    // pivot.
                    ArrayList<String> value_map=getCompareData(value,sqlid,lstrUserNO,sql);
                    for(String j : value_map){
                        temp_value=temp_value+"'"+j+"',";
                    }
                }
                // A datatype other than STR, SQL or BASE leaves temp_value empty, so that axis
                // contributes no titles.
                fun_type2.put(attribute,temp_value);
			}
		}
        
        value_title = (fun_type2.get("XAXIS")==null?"":fun_type2.get("XAXIS"))+(fun_type2.get("YAXIS")==null?"":fun_type2.get("YAXIS"));
        if(!value_title.equals(""))
        	value_title=value_title.substring(0,value_title.length()-1);
        return value_title;
    }

    /**
     * Returns the distinct values of the named column in first-seen order, or an empty list when
     * the name is not among the column names. Each call runs the chart query again.
     */
    private ArrayList<String> getCompareData(String value, String sqlid, String lstrUserNO, String sql) throws Exception {
        ArrayList<String> return_value=new ArrayList<String>();
        List<String> column_name=getColumnName(sqlid,sql);
        int count=column_name.indexOf(value);
        if(count!=-1)
        {
        	ArrayList<ArrayList<Object>> data=gqBean.querySQL(sql);
        	for(int i=0;i<data.size();i++)
        	{
        		// contains() scans the list, so deduplication costs time proportional to rows
        		// times distinct values.
        		if(!return_value.contains( data.get(i).get(count).toString()))
        		{
        			return_value.add(data.get(i).get(count).toString());
        		}
        	}
        	return return_value;
        }
		return return_value;
    }

    private ArrayList<String> getDynamicTitle(String value) {
        ArrayList<String> temp=new ArrayList<String>();
        ArrayList<ArrayList<Object>> gq_data=gqBean.querySQL(value);
        if(gq_data!=null){
            for(int k=0; k<gq_data.size(); k++){
                temp.add( gq_data.get(k).get(0).toString());
            }
            return temp;
        }
        else
            return temp;
    }

    /**
     * Joins the fun_type '1' settings into JavaScript object members, e.g. Attribute "TITLE" with
     * value "Sales" gives title:'Sales'. The trailing comma is dropped, and no settings give "".
     */
    private String getChartAttribute(String id) {
        StringBuffer attr_Store=new StringBuffer();
        
        ArrayList<ArrayList<Object>> data= gqBean.querySQL("select Attribute,value from SYS_CHART_ATTR_SETTING where sysid='"+id+"' and fun_type='1'");
        for(int i=0; i<data.size(); i++){
            String Attribute=data.get(i).get(0).toString().toLowerCase() ==null ? "":data.get(i).get(0).toString().toLowerCase();
            String value=data.get(i).get(1).toString() ==null ? "":data.get(i).get(1).toString();
            // Values are quoted but not escaped, so a setting containing a single quote ends the
            // script string early.
            attr_Store.append(Attribute+":'"+value+"',");
        }
        String output="";
        if(attr_Store.toString().length()>1)
            output= attr_Store.toString().substring(0, attr_Store.toString().length()-1);
        return output;
    }
	
}
