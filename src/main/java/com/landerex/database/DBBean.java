/*
 * Wraps one JDBC Connection for a web session, keeping at most one current PreparedStatement,
 * Statement and ResultSet in fields. The connection is either handed in, which sets extraBit so
 * init skips connecting, or opened by init from driver, URL prefix and site-keyed host, port, sid,
 * user and password entries of a ResourceBundle. The executeSQL variants prepare, bind, run and
 * close their statement, returning true only when no SQLException occurred. The querySQL variants
 * leave their statement and result open for the caller and close the previous one first. close()
 * releases those objects, but not the Connection, and valueUnbound calls it when the bean leaves
 * an HTTP session.
 */
package com.landerex.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/*
*
* 在初使化時將會至 DB_Config.properties 取值，由其取得值。
* 大小寫,符號,空白,視其資料庫特性而行。
*
*/
public class DBBean implements HttpSessionBindingListener {
	//====================================================================================================================================================
	//DBBean: DataBase Bean
	//PreparedStatement 用法
	//example:pre_stmt.setInt(1,1234); 1代表問號出現在SQL指令的位置,對於第幾個? , 此值即幾,若第1個問號為數值型態資料
	//====================================================================================================================================================

	private ResourceBundle rb             = null;
	/**
	 * Prefix for the site-specific bundle keys: with ActSite "X", init reads X_DBHost, X_DBPort,
	 * X_DBSid, X_DBUser and X_DBPwd.
	 */
	private String         ActSite        = null;
	private String         dbType         = null;
	private String         dbDriver       = null;
	private String         dbPrefix       = null;
	private String         dbLocale       = null;
	private String         dbUser         = null;
	private String         dbPwd          = null;
	/**
	 * Once true, init reloads driver, prefix and site settings from the bundle even when they are
	 * already filled.
	 */
	private boolean        isSet          = false;
	private boolean        extraBit       = false;	// 是否是由外部傳入Connection 物件
	//Object
	private Connection     conn			   = null; //連線物件
	private PreparedStatement preStmt     = null; //指令物件 AS PreparedStatement
	private Statement      stmt			   = null; //指令物件 AS Statement
	//DataBase Object
	private ResultSet       rs            = null;

	//set 相關欄位值
	private DBBean()
	{
		// All fields are still null here, so init takes its bundle-reading branch before isSet is
		// raised.
		init();
		this.isSet = true;
	}
	public DBBean(Connection dbconn,String pstrDBType){
		try{
			// A null or closed connection is ignored, leaving conn null and extraBit false; a
			// SQLException from isClosed is only logged.
			if( dbconn != null && !dbconn.isClosed() ){
				this.conn = dbconn;
				this.dbType = pstrDBType;
				this.extraBit = true;
			}
		}catch(SQLException se){
			System.out.println("DBBean.java (DBBean) --> Set OutSide connection Exception:"+se.toString() );
		}
	}

	/**
	 * Unlike the constructor, this leaves dbType unchanged, and querySQL and close need it to be
	 * non-null.
	 */
	public void setDBBean(Connection dbconn){
		try{
			if( dbconn != null && !dbconn.isClosed() ){
				this.conn = dbconn;
				this.extraBit = true;
			}
		}catch(SQLException se){
			System.out.println("DBBean.java (setDBBean) --> Set OutSide connection Exception:"+se.toString() );
		}
	}

	private void setDBBean(String dbName,String dbIDL,String dbusr,String dbpwd)
	{
		// With a non-empty name, driver and prefix come from DB_DRIVER and DB_PREFIX, falling back
		// to ORA_DRIVER and ORA_PREFIX, while the locale and credentials come from the arguments.
		if(dbName!=null && !dbName.equals(""))
		{
			try{
				this.dbDriver = this.rb.getString("DB_DRIVER");
				this.dbPrefix = this.rb.getString("DB_PREFIX");
			}catch(Exception e){
				System.out.println("\n*** DBBean.java (setDBBean) --> 提示訊息不需理會 ， DB_Config.properties 請將下列變數值做更換，不換也無所謂啦!!\nORA_DRIVER --> DB_DRIVER\nORA_PREFIX --> DB_PREFIX");
				try{
					this.dbDriver = this.rb.getString("ORA_DRIVER");
					this.dbPrefix = this.rb.getString("ORA_PREFIX");
				}catch(Exception e1){
					System.out.println("\n*** DBBean.java (setDBBean) --> 超級嚴重的錯誤 , 請檢查 DB_Config.properties 下列兩個設定值是否存在! ***\nORA_DRIVER\nORA_PREFIX");
				}
			}
			this.dbLocale=dbIDL;
			this.dbUser=dbusr;
			this.dbPwd=dbpwd;
		}
		this.init();
	}

	public void valueBound(HttpSessionBindingEvent evt)
	{

	}

	public void valueUnbound(HttpSessionBindingEvent evt)
	{
		this.close();
	}

	private void init()
	{
		// An outside connection that is still held means nothing is read or opened.
		if( !this.extraBit || this.conn == null ){
			if(this.dbDriver==null || this.dbPrefix==null || dbDriver.equals("") || dbPrefix.equals("") || this.isSet )
			{
				try{
					this.dbDriver = this.rb.getString("DB_DRIVER");
					this.dbPrefix = this.rb.getString("DB_PREFIX");
				}catch(Exception e){
					System.out.println("\n*** DBBean.java (init) --> 提示訊息不需理會 ， DB_Config.properties 請將下列變數值做更換，不換也無所謂啦!!\nORA_DRIVER --> DB_DRIVER\nORA_PREFIX --> DB_PREFIX");
					try{
						this.dbDriver = this.rb.getString("ORA_DRIVER");
						this.dbPrefix = this.rb.getString("ORA_PREFIX");
					}catch(Exception e1){
						System.out.println("\n*** DBBean.java (init) --> 超級嚴重的錯誤 , 請檢查 DB_Config.properties 下列兩個設定值是否存在! ***\nORA_DRIVER\nORA_PREFIX");
					}
				}
				// Host " DbSrv ", port "1521" and sid "ORCL" give "dbsrv:1521:ORCL". An empty port
				// or sid drops that part together with its colon. Port and sid are trimmed only
				// for the emptiness test and are appended untrimmed.
				this.dbLocale = (this.rb.getString(this.ActSite+"_DBHost").toLowerCase().trim())+( this.rb.getString(this.ActSite+"_DBPort").trim().equals("") ? "":(":"+this.rb.getString(this.ActSite+"_DBPort")) )+( this.rb.getString(this.ActSite+"_DBSid").trim().equals("") ? "":(":"+this.rb.getString(this.ActSite+"_DBSid")));
				// An empty user or password becomes null before it is passed to getConnection.
				this.dbUser = ( this.rb.getString(this.ActSite+"_DBUser").equals("") ? null : this.rb.getString(this.ActSite+"_DBUser") );
				this.dbPwd = ( this.rb.getString(this.ActSite+"_DBPwd").equals("") ? null : this.rb.getString(this.ActSite+"_DBPwd") );
			}
			// After this, dbPrefix holds the full JDBC URL, the bundle prefix followed by the
			// locale.
			this.dbPrefix = this.dbPrefix + this.dbLocale;
			try{
				// The driver class is loaded by name and registered explicitly before the
				// connection is requested.
				java.sql.DriverManager.registerDriver( (java.sql.Driver)Class.forName( this.dbDriver ).newInstance() );
				this.conn = DriverManager.getConnection( this.dbPrefix , this.dbUser , this.dbPwd );
			}catch (Exception e){
				// A connection failure is only logged, with the password masked, and conn stays
				// null.
				System.out.println("\n*** DBBean.java (init) --> 資料庫連線失敗 Database Connect Fail , 請檢查 DB_Config.properties 下列設定值是否正確! ***\nT_DBHost="+this.rb.getString(this.ActSite+"_DBHost").toLowerCase()+"\nT_DBPort="+this.rb.getString(this.ActSite+"_DBPort")+"\nT_DBSid="+this.rb.getString(this.ActSite+"_DBSid")+"\nT_DBUser="+this.rb.getString(this.ActSite+"_DBUser")+"\nT_DBPwd=********"+"\n*** End ***");
			}
		}
	}
	
	// 取得Connection
	private Connection getConnection()
	{
		return this.conn;
	}

	/**
	 * Does nothing when no connection is held.
	 */
	public void rollback() throws SQLException
	{
		if(this.conn != null)
			this.conn.rollback();
	}

	public void commit() throws SQLException
	{
		if(this.conn != null)		
			this.conn.commit();

	}

	private void setAutoCommit(boolean auto) throws SQLException
	{
		if (this.conn != null)
		{		
			this.conn.setAutoCommit(auto);
		}
	}

	// execute SQL string
	public boolean executeSQL(String sqlStr ){

		// Returns false when the update throws SQLException, after logging the error and the SQL
		// text.
		boolean retBit = false;
		try{

			this.preStmt = this.conn.prepareStatement(sqlStr);
			this.preStmt.executeUpdate();

			retBit = true;
		}catch(SQLException se){
			System.out.println("DBBean.java (executeSQL) --> UpdateSQL Exception:"+se.toString());
			System.out.println("DBBean.java (executeSQL) --> SQL:"+sqlStr);
		}finally{
			try{
				// Resetting the field after closing stops close() from closing the same statement
				// a second time.
				if( this.preStmt != null ){
					this.preStmt.close();
					this.preStmt = null;
				}
			}catch(SQLException se){
				System.out.println("DBBean.java (executeSQL) --> Close Statement Object Error:"+se.toString());
			}
			
		}
		return retBit;
	}

	// execute SQL string using Parameter
	public boolean executeSQL(String sqlStr,Vector params )
	{

		boolean retBit = false;

		try{

			this.preStmt = this.conn.prepareStatement(sqlStr);

			// JDBC parameters are 1-based, hence i+1. A null element is bound as a VARCHAR null,
			// and an element of any type not listed here, such as Boolean, is skipped, leaving
			// that parameter unbound.
			if(params!=null){
				for(int i=0;i<params.size();i++){
					Object paramObj = params.elementAt(i);

					if( paramObj == null ){
						this.preStmt.setNull(i+1,Types.VARCHAR);					
					}else if(paramObj instanceof String){						
						this.preStmt.setString(i+1,(String)paramObj);
					}else if(paramObj instanceof Timestamp){						
						this.preStmt.setTimestamp(i+1,(Timestamp)paramObj);
					}else if(paramObj instanceof java.sql.Date){
						this.preStmt.setDate(i+1,(java.sql.Date)paramObj);
					}else if(paramObj instanceof Integer){						
						this.preStmt.setInt(i+1,((Integer)paramObj).intValue());					
					}else if(paramObj instanceof Float){
						this.preStmt.setFloat(i+1,((Float)paramObj).floatValue());
					}else if(paramObj instanceof Double){
						this.preStmt.setDouble(i+1,((Double)paramObj).doubleValue());
					}else if(paramObj instanceof Long){
						this.preStmt.setLong(i+1,((Long)paramObj).longValue());					
					}else if(paramObj instanceof byte[]){
						// Byte arrays are sent as a stream of exactly their length.
						byte[] bdata = (byte[])paramObj;
						java.io.ByteArrayInputStream bin = new java.io.ByteArrayInputStream(bdata);
						this.preStmt.setBinaryStream(i+1,bin,bdata.length);
					}
				}
			}
			this.preStmt.executeUpdate();

			retBit = true;
		}catch(SQLException se){
			System.out.println("DBBean.java (executeSQL) --> UpdateSQL Exception:"+se.toString());
			System.out.println("DBBean.java (executeSQL) --> SQL:"+sqlStr);
		}finally{
			try{
				if( this.preStmt != null ){
					this.preStmt.close();
					this.preStmt = null;
				}
			}catch(SQLException se){
				System.out.println("DBBean.java (executeSQL) --> Close Statement Object Error:"+se.toString());
			}
		}
		return retBit;
	}

	// execute SQL string as a batch, one parameter Vector per row
	public boolean executeSQL(String sqlStr,Vector[] params )
	{

		boolean retBit = false;

		try{
			
			this.preStmt = this.conn.prepareStatement(sqlStr);

			// Each Vector is one row of parameters, so three Vectors add three batch entries, and
			// a single executeBatch runs them all. Here a null element is bound as Types.NULL, and
			// only String, Timestamp, Integer, Double and byte[] are handled.
			if(params!=null){
				for(int i=0;i<params.length;i++){
					Vector paramVec = params[i];

					for(int j=0;j<paramVec.size();j++){
						Object paramObj = paramVec.elementAt(j);

						if( paramObj == null ){
							this.preStmt.setNull(j+1,Types.NULL);					
						}else if(paramObj instanceof String){						
							this.preStmt.setString(j+1,(String)paramObj);
						}else if(paramObj instanceof Timestamp){						
							this.preStmt.setTimestamp(j+1,(java.sql.Timestamp)paramObj);
						}else if(paramObj instanceof Integer){						
							this.preStmt.setInt(j+1,((Integer)paramObj).intValue());					
						}else if(paramObj instanceof Double){
							this.preStmt.setDouble(j+1,((Double)paramObj).doubleValue());
						}else if(paramObj instanceof byte[]){
							byte[] bdata = (byte[])paramObj;
							java.io.ByteArrayInputStream bin = new java.io.ByteArrayInputStream(bdata);
							this.preStmt.setBinaryStream(j+1,bin,bdata.length);
						}
					}
					this.preStmt.addBatch();
				}
			}
			this.preStmt.executeBatch();

			retBit = true;
		}catch(SQLException se){
			System.out.println("DBBean.java (executeSQL) --> UpdateSQLBatch Exception:"+se.toString());
			System.out.println("DBBean.java (executeSQL) --> SQL:"+sqlStr);
		}finally{
			try{
				if( this.preStmt != null ){
					this.preStmt.close();
					this.preStmt = null;
				}
			}catch(SQLException se){
				System.out.println("DBBean.java (executeSQL) --> Close Statement Object Error:"+se.toString());
			}
		}
		return retBit;
	}

	// SQL Query
	public ResultSet querySQL( String sqlStr , Vector params )
	{

		try{
			// Closing the earlier statement also invalidates any ResultSet the caller still holds
			// from a previous call.
			if( this.preStmt != null ){
				this.preStmt.close();
			}
			// The comparison ignores case, so "access" also selects the forward-only, read-only
			// statement; dbType must be non-null.
			if( this.dbType.toUpperCase().equals("ACCESS") )
			{
				this.preStmt = this.conn.prepareStatement( sqlStr , ResultSet.TYPE_FORWARD_ONLY , ResultSet.CONCUR_READ_ONLY );
			}
			else
			{
				this.preStmt = this.conn.prepareStatement(sqlStr);
			}

			if(params != null){
				for(int i=0;i<params.size();i++){
					Object paramObj = params.elementAt(i);
					if( paramObj == null ){
						this.preStmt.setNull(i+1,Types.VARCHAR);
					}else if(paramObj instanceof String){
						this.preStmt.setString(i+1,(String)paramObj);					 

					}else if(paramObj instanceof Timestamp){
						this.preStmt.setTimestamp(i+1,(java.sql.Timestamp)paramObj);

					}else if(paramObj instanceof java.sql.Date){
						this.preStmt.setDate(i+1,(java.sql.Date)paramObj);
					}else if(paramObj instanceof Integer){
						this.preStmt.setInt(i+1,((Integer)paramObj).intValue());
					}else if(paramObj instanceof Float){
						this.preStmt.setFloat(i+1,((Float)paramObj).floatValue());
					}else if(paramObj instanceof Double){
						this.preStmt.setDouble(i+1,((Double)paramObj).doubleValue());
					}else if(paramObj instanceof Long){
						this.preStmt.setLong(i+1,((Long)paramObj).longValue());
					}
				}
			}
			// The result is not stored in rs. It remains open until the next call of this method
			// or close() closes preStmt.
			return this.preStmt.executeQuery();
		}catch(SQLException se){ 
			se.printStackTrace();
			System.out.println("DBBean.java (querySQL) --> "+se.toString());
			System.out.println("DBBean.java (querySQL) --> SQL:"+sqlStr);
			return null;
		}
	}

	// SQL Query
	public ResultSet querySQL(String sqlStr)
	{	
		try{

			// Closing the previous result and statement here means only the latest plain query's
			// ResultSet remains usable.
			if( this.rs != null ){
					this.rs.close();
					this.rs = null;
			}
			if( this.stmt != null ){
				this.stmt.close();
				this.stmt = null;
			}
			if( this.dbType.toUpperCase().equals("ACCESS") )
			{
				this.stmt = this.conn.createStatement( ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
			}
			else
			{
				this.stmt = this.conn.createStatement();
			}
			System.out.println("strSqlxxxooo::"+sqlStr);
			return this.rs = this.stmt.executeQuery(sqlStr);
		}catch(SQLException se){			
			// retry the query after a pause
			int count = 0;
			// Retries up to twice, pausing 6 seconds before each attempt; any failure counts as
			// one attempt, including a null stmt. Because rs was cleared above, the method returns
			// null when every attempt fails.
			while(count < 2){
				try{
					Thread.sleep(6000);
					this.rs = this.stmt.executeQuery(sqlStr);
					break;
				}catch(SQLException sx){
					++count;
					sx.printStackTrace();
				}catch(Exception ex){
					++count;
				}
			}			
			System.out.println("DBBean.java (querySQL) --> "+se.toString());
		}
		 
		return this.rs;
		
	}

	// check the exists data
	public boolean isDataFound(String sqlStr)
	{
		// Returns true when the query yields at least one row; the ResultSet stays open in rs.
		boolean status = false;
		try{

			this.rs = this.querySQL(sqlStr);
			if(this.rs.next())
				status = true;

		}catch(SQLException se){
			se.printStackTrace();
			System.out.println("DBBean.java (isDataFound) --> "+se.toString());
			System.out.println("DBBean.java (querySQL) --> SQL:"+sqlStr);
		}
		return status;
	}	

	// call the close() for database connection objects
	public void close()
	{
		try{
			if( this.rs != null ){
				// For ACCESS the result is dropped without an explicit close; closing its
				// statement below follows.
				if( !this.dbType.toUpperCase().trim().equals("ACCESS") )
				{
					this.rs.close();
				}
				this.rs = null;
			}

			if( this.preStmt != null ){
				this.preStmt.close();
				this.preStmt = null;
			}	
			if( this.stmt != null ){
				this.stmt.close();
				this.stmt = null;
			}
		}catch(SQLException se){
			System.out.println("DBBean.java (close) --> DB Bean Connection Close Exception:"+se.toString());
		}
	}	
}
