/*
 * Tracks scheduled-job runs in TPV_SCHEDULE_JOB_MAIN and TPV_SCHEDULE_JOB_DETAILS over JDBC
 * connections opened by LoginPESSystem, which picks production, test or dev settings from
 * DB_Config by the local host name. A job is registered or refreshed with insertScheduleJobMain.
 * Each run then calls insertScheduleJobDetails, which returns a sequence number, and later passes
 * that number to updateScheduleJobDetails to record status and message. Each method opens its own
 * connection, closes it in finally and rethrows any failure.
 */
package com.landerex.log;

import com.landerex.encryption.PublicEncryption;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.ResourceBundle;

public class ScheduleJobUtility {
	public ScheduleJobUtility() {
		
	}
	
	/**
	 * Runs in two steps: it inserts a row with JOB_ID, JOB_NAME and CREATE_DATE only when none
	 * exists, then always updates the other columns. Repeated calls therefore refresh the
	 * descriptive fields but keep the first JOB_NAME and creation date.
	 */
	public static void insertScheduleJobMain(String jobID,
												  String jobName,
												  String serverLocation,
												  String jobFlag,
												  String method, 
												  String cycle,
												  String purpose,
												  String runTime,
												  String estimatedDate,
												  String programeName,
												  String owner) throws Exception {
		       Connection connection = LoginPESSystem();
		       String table = "TPV_SCHEDULE_JOB_MAIN";
		       PreparedStatement objStatement = null;
		       try {
		    	  
		    	     String sql = "SELECT JOB_ID FROM "+table+" WHERE JOB_ID =? ";
			  	     PreparedStatement pstatement = connection.prepareStatement(sql);
			  	     pstatement.setString(1, jobID);
					 ResultSet rs = pstatement.executeQuery();
			  	     // The count is compared only with zero, so it decides whether the insert
			  	     // runs.
			  	     int row = getRowCount(rs);
			  	     
			  	     if(row == 0){
			  	    	objStatement = connection.prepareStatement("INSERT INTO "+table+" (JOB_ID,JOB_NAME,CREATE_DATE) "+ " VALUES(?,?,SYSDATE)");
						objStatement.setString(1, jobID);
						objStatement.setString(2, jobName);
						
						objStatement.execute();
						close(objStatement);
			  	     }
		
		       } catch (Exception e) {
		 			 throw e;
		       } finally {
			    	  if (connection != null) connection.close();
					  connection = null;
		       }
		       
	           // The update opens a fresh connection because the first one is closed in the
	           // finally block above, and it runs for both new and existing jobs.
	           try {
	        	   
	        	    connection = LoginPESSystem();
			    	objStatement = connection.prepareStatement("UPDATE "+table+" SET "
					+"SERVER_LOCATION=?,JOB_FLAG=?,METHOD=?,CYCLE=?,PURPOSE=?,"
					+"RUNTIME=?,ESTIMATED_DATE=?,PROGRAME_NAME=?,OWNER=? WHERE JOB_ID =?");
					objStatement.setString(1, serverLocation);
					objStatement.setString(2, jobFlag);
					objStatement.setString(3, method);
					objStatement.setString(4, cycle);
					objStatement.setString(5, purpose);
					objStatement.setString(6, runTime);
					objStatement.setString(7, estimatedDate);
					objStatement.setString(8, programeName);
					objStatement.setString(9, owner);
					objStatement.setString(10, jobID);
					
					objStatement.execute();
					close(objStatement);
		
		     } catch (Exception e) {
		 			 throw e;
		     } finally {
			    	  if (connection != null) connection.close();
					  connection = null;
		     }
	}
	
	
	/**
	 * @return the current value of TPV_SCHEDULE_JOB_SEQ
	 */
	public static int insertScheduleJobDetails(String jobID,
											   Timestamp estimatedExecutionDate) throws Exception {
         
		    int nextVal = 0;
		    int currVal = 0;
		    Connection connection = LoginPESSystem();
		    PreparedStatement objStatement = null;
		    String tableMain = "TPV_SCHEDULE_JOB_MAIN";
		    String tableDetail = "TPV_SCHEDULE_JOB_DETAILS";
		    String jobName = null;
		    
		    try {
  
		    	      //Search JobName From Main Table
					  String sql = "SELECT JOB_NAME FROM "+tableMain+" WHERE JOB_ID =? ";
					  PreparedStatement pstatement = connection.prepareStatement(sql);
					  pstatement.setString(1, jobID);
					  ResultSet rs = pstatement.executeQuery();
					  // When no main row matches, jobName stays null and the detail row is stored
					  // without a name; when several rows match, the last one wins.
					  while(rs.next()){
						  jobName = rs.getString("JOB_NAME");
					  }
					  
					  
					  // A query that names both NEXTVAL and CURRVAL advances the sequence once,
					  // and Oracle returns the new number for both. For example, if the sequence
					  // stood at 41, both are 42, so the returned currVal equals the SEQ_NO
					  // inserted below.
					  String sqlSEQ = "SELECT TPV_SCHEDULE_JOB_SEQ.CURRVAL,TPV_SCHEDULE_JOB_SEQ.NEXTVAL FROM DUAL";
					  PreparedStatement pstatementSEQ = connection.prepareStatement(sqlSEQ);
					  ResultSet rsSEQ = pstatementSEQ.executeQuery();
					  while(rsSEQ.next()){
						  nextVal = rsSEQ.getInt("NEXTVAL");
						  currVal = rsSEQ.getInt("CURRVAL");
					  }
					  
					  
						// The start time comes from the database clock (SYSDATE), while the
						// estimated time comes from the caller.
						objStatement = connection.prepareStatement("INSERT INTO "+tableDetail+" "
						+" (SEQ_NO,JOB_ID,JOB_NAME,ESTIMATED_EXECUTION_DATE,START_EXECUTION_DATE) " 
						+" VALUES(?,?,?,?,SYSDATE)");
						objStatement.setInt(1, nextVal);
						objStatement.setString(2, jobID);
						objStatement.setString(3, jobName);
						objStatement.setTimestamp(4, estimatedExecutionDate);
						
						objStatement.execute();
						close(objStatement);

		    } catch (Exception e) {
	 			 throw e;
	        } finally {
		    	  if (connection != null) connection.close();
				  connection = null;
	        }
		
		  return currVal;

		
	
		
	}
	
	/**
	 * Finds the detail row by JOB_ID and the SEQ_NO returned from insertScheduleJobDetails,
	 * placing currVal into the SQL text as a quoted literal. END_EXECUTION_DATE is set from the
	 * database clock (SYSDATE).
	 */
	public static void updateScheduleJobDetails(int currVal,
				                                  String jobID,
				                                  Timestamp endExecutionDate,
				                                  String status,
				                                  String message) throws Exception {

	      Connection connection = LoginPESSystem();
	      String table = "TPV_SCHEDULE_JOB_DETAILS";
	      PreparedStatement objStatement = null;
	      try {
	    	  
		    	objStatement = connection.prepareStatement("UPDATE "+table+" SET "
				+"STATUS=?,MESSAGE=?,END_EXECUTION_DATE=SYSDATE WHERE JOB_ID =? AND SEQ_NO='"+currVal+"' ");
				objStatement.setString(1, status);
				objStatement.setString(2, message);
				objStatement.setString(3, jobID);
				
				objStatement.execute();
				close(objStatement);
	
	      } catch (Exception e) {
	 			 throw e;
	      } finally {
		    	  if (connection != null) connection.close();
				  connection = null;
	      }

}
	
	
    /**
     * Compares the lower-cased local host name with PROD_HOST, then with TEST_HOST, and uses the
     * DEV keys otherwise. For example, host "APP01" matches a PROD_HOST of "app01". A missing key
     * makes ResourceBundle.getString throw, which ends the call.
     */
    public static Connection LoginPESSystem() throws ClassNotFoundException,
			SQLException, UnknownHostException {
		    String driverName = "oracle.jdbc.driver.OracleDriver";
		    Class.forName(driverName); 
		    String serverName = "";
		    String sid = "";
		    String portNumber = "";
		    String username = "";
		    String password = "";
		    String url = "";
		    
		    ResourceBundle rbdTitleResource = ResourceBundle
		    .getBundle("DB_Config", Locale.getDefault());
		    String host_Prod = rbdTitleResource.getString("PROD_HOST");
		    String host_Test = rbdTitleResource.getString("TEST_HOST");
    		InetAddress addr = InetAddress.getLocalHost();
		
			 if (host_Prod != null && host_Prod.equals(addr.getHostName().toLowerCase())) {
				 serverName = rbdTitleResource.getString("TPV_DBHost");
				 sid = rbdTitleResource.getString("TPV_DBSid");
				 portNumber = rbdTitleResource.getString("TPV_DBPort");
				 username = rbdTitleResource.getString("TPV_DBUser");
				 password = rbdTitleResource.getString("TPV_DBPwd");
				 // Each branch passes the configured password through
				 // PublicEncryption.getPubDeEncrptionString before it is used to connect.
				 password = PublicEncryption.getPubDeEncrptionString(password);
			 }else{
				 if(host_Test != null && host_Test.equals(addr.getHostName().toLowerCase())){
					 serverName = rbdTitleResource.getString("TPV_TEST_DBHost");
					 sid = rbdTitleResource.getString("TPV_TEST_DBSid");
					 portNumber = rbdTitleResource.getString("TPV_TEST_DBPort");
					 username = rbdTitleResource.getString("TPV_TEST_DBUser");
					 password = rbdTitleResource.getString("TPV_TEST_DBPwd");
					 password = PublicEncryption.getPubDeEncrptionString(password);
				 }else{
					 System.out.println(123);
					 serverName = rbdTitleResource.getString("TPV_DEV_DBHost");
					 sid = rbdTitleResource.getString("TPV_DEV_DBSid");
					 portNumber = rbdTitleResource.getString("TPV_DEV_DBPort");
					 username = rbdTitleResource.getString("TPV_DEV_DBUser");
					 password = rbdTitleResource.getString("TPV_DEV_DBPwd");
					 password = PublicEncryption.getPubDeEncrptionString(password);
				 }
			 }

		    // 建立oracle連線字串
		    url = "jdbc:oracle:thin:@" + serverName + ":" + portNumber + ":" + sid;
		    // 建立oracle連線
		    return DriverManager.getConnection(url, username, password);
		    
	}
    
	/**
	 * Errors on close are ignored so they cannot hide the statement's outcome or a pending
	 * exception.
	 */
	private static void close(Statement smt) {
		try {
			if (smt != null)
				smt.close();
		} catch (Exception err) {
		}
	}
	
	/**
	 * Counts rows by reading to the end, then calls first() to move the cursor back; if any step
	 * throws, the count reached so far is returned.
	 */
	private static int getRowCount(ResultSet rs) {

		int i = 0;
		try {
			while (rs.next())
				i++;
			rs.first();
			return i;
		} catch (Exception ex) {
		}
		return i;
	}
	
}
