/*
 * Records errors and user activity: error records go to a CSV file whose path comes from the
 * DB_Config properties, and logins and page actions go to database tables. The table methods run
 * their inserts through the gqBean given to the constructor, so they need an instance built with a
 * QueryBean. All three methods catch and print exceptions instead of passing them to the caller.
 */
package com.landerex.log;

import com.landerex.database.QueryBean;
import com.landerex.tools.PropertyBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class LogRecordUtility{
	QueryBean gqBean = null;
	public LogRecordUtility(QueryBean gqBean){
		this.gqBean = gqBean;
	}
	/**
	 * Appends one record to the CSV file that DB_Config's LOG_FILE_PATH names, after the header
	 * row when the file is empty. I/O errors are printed, never thrown to the caller.
	 */
	public void insertLogRecordFile(String project_name, String className, String workflowNumber, String errorType, String errorMsg, String user, String exceptionName){
		File dir = null;
		File file = null;
		
		BufferedReader reader = null;
		 
		try {
			String filepath = new PropertyBean("DB_Config").getString("LOG_FILE_PATH");
			file = new File(filepath);
			// Creates any missing parent directories before the file itself, so a fresh path works
			// on first use.
			if(!file.exists()){
				dir = new File(file.getParent());
				dir.mkdirs();
				if(!file.isDirectory())
					file.createNewFile();
			}else{
				if(!file.isDirectory())
					file.createNewFile();
			}
			
			InputStreamReader isr = new InputStreamReader(new FileInputStream(filepath));   
	        reader = new BufferedReader(isr);   
			
			// Counts the existing lines only to decide on the header, and only a file with zero
			// lines gets one.
			int row_Count = 0;
			while(reader.readLine() != null){
				++row_Count;
			}
			
			// Append mode keeps earlier records, and each record ends with CRLF.
			FileWriter dataFile =new FileWriter(filepath,true);   
			if(row_Count == 0){
				dataFile.write("Project"+","+"ClASS_END_METHOD_NAME"+","+"Flow Number"+","+"Error Type"+","+"Error Message"+","+"LoginUser"+","+"EXCEPTION_NAME");
				dataFile.append("\r\n");	
			}
			dataFile.write(project_name+","+className+","+workflowNumber+","+errorType+","+errorMsg+","+user+","+exceptionName);
			dataFile.append("\r\n");
			
			dataFile.flush();  
			dataFile.close();  
			isr.close();
		} catch (IOException e) {    
			 e.printStackTrace();    
		} catch (Exception e) {       
			e.printStackTrace();            
		}finally{
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		 
	}  
	
	
	public LogRecordUtility(){
		
	}
	
	/**
	 * insert login history
	 */
	public void insertLoginHistory(String account, String ip,String flag) {
	
			try {
				// CREATEDATE comes from the SQL expression that gqBean.getSQLCurrentDate()
				// returns, spliced into the statement text, while the other three values are bound
				// in column-list order.
				String sql = "insert into sys_login_history (ACCOUNT,IP,P_FLAG,CREATEDATE) values (?,?,?,"
						+ gqBean.getSQLCurrentDate() + ")";
				Vector vtrParams = new Vector();
				// The account is stored lower-cased, so "Admin" and "admin" are recorded the same
				// way.
				vtrParams.add(account.toLowerCase());
				vtrParams.add(ip);
				vtrParams.add(String.valueOf(flag));
				gqBean.executeSQL(sql, vtrParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}
	
	
	public void insertLogRecordTable(String account, String pageid, String status, String action, String condition){
		
		try {
			// The date expression sits in the fifth position, so CONDITION binds to the last
			// placeholder and the parameter order must stay account, page, status, action,
			// condition.
			String sql = 	"insert into sys_tracert_history (ACCOUNT,PAGE_ID,STATUS,ACTION,CREATEDATE,CONDITION) values (?,?,?,?,"
					+ gqBean.getSQLCurrentDate() + ",?)";
			Vector vtrParams = new Vector();
			vtrParams.add(account);
			vtrParams.add(pageid);
			vtrParams.add(status);
			vtrParams.add(action);
			vtrParams.add(condition);
			gqBean.executeSQL(sql, vtrParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
