/*
 * Decides whether a user may log in, either by binding to one or more LDAP/Active Directory
 * servers or by comparing the password with a column in a database table. In both paths a
 * configured MD5 digest can also serve as an override password. Callers set the username and
 * password with the setters, call one of the isValidUser overloads, and then read getEmpno and
 * getErrMsg, which each check resets and fills. Settings such as DEBUG, SPECIAL_PASSWORD,
 * CHECK_TYPE and AD_NUM come from a PropertyBean and are reread by setBundleValue on each check.
 * All state lives in instance fields shared across the methods, so interleaved checks on one
 * instance overwrite each other's results.
 */
package com.landerex.check;

import com.landerex.database.QueryBean;
import com.landerex.encryption.PublicEncryption;
import com.landerex.tools.PropertyBean;
import com.landerex.tools.PublicFunction;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

/**
 * 此 class 為用來證明 User 是否可進入系統的 Login 介面, 一、從 AD 帳號作為判斷基準. 二、 設定特殊帳號密碼直接登入 <br>
 * 
 * class (CheckUserLogin)
 * 
 * 注意: 1. CheckUserLogin入口判斷的呼叫 ---> isValidUser
 */
public class CheckUserLogin {
	// 是否顯示相關的 DebugString
	private boolean gblnDebug = false;

	// 輸入的User名稱
	private String gstrInputUserName;

	// 輸入的User密碼
	private String gstrInputPassword;

	// Login 成功的User帳號
	private String gstrEmpno;

	// Login 成功的User名稱
	private String gstrEmpName;

	// Login 失敗時的說明
	private String gstrErrMsg;

	// 超級管理者密碼( 請使用 MD5 Check Sum加密)
	private String gstrSpecialPassword;

	// 收集 DB_Config.properties 的值
	private String strCheckType;

	// 收集 DB_Config.properties 的值
	private int intAD_NUM;

	// AD 的 URL
	private String strAD_URL;

	// AD 的 Connection
	private String strAD_CON;

	// 收集 DB_Config.properties 的值
	private PropertyBean gptyBean = null;

	// 收集 DB用的User帳號DB
	private String gstrDBAlias = null;
	// 收集 AD list
	private String gstrADAliasList = null;

	// 收集 需要验证的表名称
	private String gstrValidTable = null;

	// 收集 需要验证的用户ID的字段
	private String gstrUidFld = null;

	// 收集 需要验证的密码的字段
	private String gstrPWFld = null;

	private String gstrEncryption = null;

	// 使用那一種方式作為使用者帳號 密碼驗證的主要型態
	private String gstrAuthoriztionType = null;

	/**
	 * 預設新增
	 * 
	 */
	private CheckUserLogin() {
	}
	/**
	 * 1. 收集到 DB_Config.properties file
	 * 2. constructor
	 */
	public CheckUserLogin(ResourceBundle prbdBean) {
		// This constructor leaves the authorization type, alias list and table settings null. The
		// no-argument isValidUser, driven by CHECK_TYPE, is the path that uses it, and with a null
		// alias list loopAD falls back to AD_NUM and numbered keys.
		gptyBean = new PropertyBean(prbdBean);
	}
	public CheckUserLogin(	String pstrAuthorizationType
							, String pstrADAliasList
							, String pstrDBAlias
							, String pstrValidTable
							, String pstrUidFld
							, String pstrPWFld
						 ) throws Exception{

		// The type is compared without regard to case. A null type throws NullPointerException
		// from toUpperCase. Types other than AD and TABLE pass through unchecked, and for TABLE
		// the table name itself is not checked.
		if (pstrAuthorizationType.toUpperCase().equals("AD")) {
			if (pstrADAliasList == null || pstrADAliasList.trim().equals("")) {
				throw new Exception("can't find ad server list for use AD authorization!!");
			}
		} else if (pstrAuthorizationType.toUpperCase().equals("TABLE")) {
			if (pstrDBAlias == null 		|| pstrDBAlias.trim().equals("")
						|| pstrUidFld == null 	|| pstrUidFld.trim().equals("")
						|| pstrPWFld == null 	|| pstrPWFld.trim().equals("")
					) {
				throw new Exception("authoriztion table cant find data user for table authorization!!");
			}
		}

		// The fields are assigned only after validation succeeds, so a thrown exception leaves no
		// partly configured instance.
		this.gstrAuthoriztionType = pstrAuthorizationType;
		this.gstrADAliasList = pstrADAliasList;
		this.gstrDBAlias 	= pstrDBAlias;
		this.gstrValidTable = pstrValidTable;
		this.gstrUidFld 	= pstrUidFld;
		this.gstrPWFld 		= pstrPWFld;
		// Settings for this form are read from the "DB_Config" bundle instead of a caller-supplied
		// ResourceBundle.
		gptyBean = new PropertyBean("DB_Config");
	}

	/**
	 * 取得 Login OK之後的 User Name
	 * 
	 * return String
	 */
	public String getEmpname() {
		return gstrEmpName;
	}
	

	/**
	 * 取得 Login OK之後的 User 帳號
	 * 
	 * return String
	 */
	public String getEmpno() {
		return gstrEmpno;
	}

	/**
	 * 取得 Login失敗的原因
	 * 
	 * return String
	 */
	public String getErrMsg() {
		return gstrErrMsg;
	}

	/**
	 * 收集輸入的 Usernam
	 */
	public void setUsername(String pstrInputUserName) {
		// The value is trimmed when stored, so later checks compare the trimmed input. A null
		// argument throws NullPointerException, which is why the checks pass "" instead of null.
		gstrInputUserName = pstrInputUserName.trim();
	}

	/**
	 * 取得輸入的 User Name
	 * 
	 * return String
	 */
	public String getUsername() {
		return gstrInputUserName;
	}

	/**
	 * 收集輸入的 User 密碼
	 */
	public void setPassword(String pstrInputPassword) {
		gstrInputPassword = pstrInputPassword.trim();
	}

	/**
	 * 依指定的驗證型態檢查 User 是否可 Login
	 * 
	 * return boolean true ---> Login 可以通過 false ---> Login fail
	 */
	public boolean isValidUser(String pstrAuthorizationType ) {
		boolean lblnAuthorizationResult 	= false;

		// Any type other than AD or TABLE returns false without resetting gstrEmpno or gstrErrMsg,
		// so those keep the values from the previous check.
		if (pstrAuthorizationType.toUpperCase().equals("AD")) {
			lblnAuthorizationResult = checkUserForADList( this.gstrADAliasList ) ;

		} else if (pstrAuthorizationType.toUpperCase().equals("TABLE")) {
			lblnAuthorizationResult = checkUserForTable(this.gstrValidTable, this.gstrUidFld, this.gstrPWFld);
		}

		return lblnAuthorizationResult;
		
	}
	/**
	 * 
	 * <p>Description:checkADList.</p>
	 * @param pstrADAliasList 
	 * @return boolean
	 */
	private boolean checkUserForADList(String pstrADAliasList ){
		// checkUserForAD's refusals and special password, then loopAD over the aliases of the list
		this.gstrADAliasList = pstrADAliasList;
		return checkUserForAD();
	}
	/**
	 * CheckUserLogin入口判斷的呼叫
	 * 
	 * return boolean true ---> Login 可以通過 false ---> Login fail
	 */
	public boolean isValidUser() {
		try   {
			// Settings must be loaded before the dispatch, because strCheckType is set only by
			// setBundleValue.
			setBundleValue() ; 

			if (this.strCheckType.equalsIgnoreCase("AD") ){
				return checkUserForAD();
			} else if (this.strCheckType.equalsIgnoreCase("TABLE") ) {
				return checkUserForTable();
			} else {
				return false;
			}
		}	
		catch (Exception e)   {	
			// The log prefix cuts the default toString form between the last '.' and '@'. For
			// example, "com.landerex.check.CheckUserLogin@1b6d3586" becomes "CheckUserLogin.java".
			System.out.println("\n" + this.toString().substring
					(this.toString().lastIndexOf('.') + 1,
					 this.toString().lastIndexOf('@')) + ".java"
					 + " (isValidUser) --> Exception=" + e.toString());
			return false ;
		}
	}
	/**
	 * 依據 AD_NUM 的設定值, 設定該次 Loop 的 AD 相關資訊
	 * 
	 * @param intAD_loop_num int ---> 該次的 Loop 序號
	 */
	private void setBundleValue2(int intAD_loop_num) {
		// Defaults are set first and set again in the catch, so a pass whose keys are missing gets
		// these defaults and not the previous pass's values.
		this.strAD_URL  = "ldap://203.0.113.1/DC=corp,DC=example" ;
		this.strAD_CON	= "cn=administrator,cn=users,DC=corp,DC=example" ;

		try {
			PropertyBean objRB = new PropertyBean("DB_Config" );
			// with an AD alias list, the loop's alias gives <alias>_AD_URL and <alias>_AD_CON
			String[] lstrADAlias = (this.gstrADAliasList == null) ? null : this.gstrADAliasList.split(",");
			// With the alias list "A, B" and pass 2, the split gives ["A", " B"] and the trimmed
			// "B" makes the key "B_AD_URL". Without a list, pass 2 reads "AD_URL_2". An index past
			// the list's end is handled by the catch.
			this.strAD_URL = objRB.getString(lstrADAlias == null ? "AD_URL_" + String.valueOf(intAD_loop_num) : lstrADAlias[intAD_loop_num - 1].trim() + "_AD_URL");
			this.strAD_CON = objRB.getString(lstrADAlias == null ? "AD_CON_" + String.valueOf(intAD_loop_num) : lstrADAlias[intAD_loop_num - 1].trim() + "_AD_CON");
		}
		catch (Exception e)   {
			this.strAD_URL = "ldap://203.0.113.1/DC=corp,DC=example" ;
			this.strAD_CON	= "cn=administrator,cn=users,DC=corp,DC=example" ;
			System.out.println("\n" + this.toString().substring
								     (this.toString().lastIndexOf('.') + 1,
									  this.toString().lastIndexOf('@')) + ".java"
								   + " (setBundleValue2) --> " + "嚴重的錯誤,請檢查DB_Config.properties中是否有包含如下設定=>" + "AD_URL,AD_CON");
		}
	}
	/**
	 * 收集以下設定值 DEBUG SPECIAL_PASSWORD CHECK_TYPE AD_NUM
	 */
	private void setBundleValue() {
		// All four values are preset and reset together on any exception. A missing AD_NUM key
		// therefore also puts CHECK_TYPE back to "AD", even if it was read successfully.
		this.gblnDebug = false ;
		this.gstrSpecialPassword 	= "" ;
		this.strCheckType = "AD" ;
		this.intAD_NUM = 1;
		try   {
			this.gblnDebug = gptyBean.getBoolean("DEBUG");
			this.gstrSpecialPassword 	= gptyBean.getString("SPECIAL_PASSWORD") ;
			this.strCheckType = gptyBean.getString("CHECK_TYPE") ;

			// With CHECK_TYPE set to ACTIVE_SITE, the ACTIVE_SITE value, such as "X", names the
			// real key "X_AUTHORITY_CHECK_TYPE".
			if (this.strCheckType.equalsIgnoreCase("ACTIVE_SITE")) {
				this.strCheckType = gptyBean.getString(gptyBean.getString("ACTIVE_SITE") + "_AUTHORITY_CHECK_TYPE");
			}
			this.intAD_NUM = gptyBean.getInt("AD_NUM") ;
		}
		catch (Exception e)   {
			this.gblnDebug = false ;
			this.gstrSpecialPassword 	= "" ;
			this.strCheckType = "AD" ;
			this.intAD_NUM = 1;
			System.out.println("\n" + this.toString().substring
									 (this.toString().lastIndexOf('.') + 1,
									  this.toString().lastIndexOf('@')) + ".java"
									+ " (setBundleValue) --> " + "嚴重的錯誤,請檢查DB_Config.properties中是否有包含如下設定=>"
									+ "DEBUG,SPECIAL_PASSWORD,CHECK_TYPE,AD_NUM");
		}
	}
	/**
	 * 依序到每一台 AD 驗證帳號密碼, 任一台通過即成功
	 * 
	 * @return boolean
	 */
	private boolean loopAD() {
		boolean blnValid = false ;
		try {
			if (this.gblnDebug ) System.out.println("\n" + this.toString().substring
					(this.toString().lastIndexOf('.') + 1,
					this.toString().lastIndexOf('@')) + ".java" + " (loopAD) === Start ===");

			setBundleValue() ;
			// The alias count overrides AD_NUM from setBundleValue, so "A,B,C" gives three passes.
			// An AD_NUM of zero or less with no list skips the loop and returns false.
			if (this.gstrADAliasList != null) this.intAD_NUM = this.gstrADAliasList.split(",").length;
			for (int i=1; i<=this.intAD_NUM; i++ )
			{
				blnValid = false ;
				if (this.gblnDebug ) System.out.println("***** 第 " + i + " 台 AD 開始驗證 *****");
				setBundleValue2(i) ;
				if (this.gblnDebug ) System.out.println("***** 設定值 : AD_URL_" + String.valueOf(i)  + " ==> " + this.strAD_URL );
				if (this.gblnDebug ) System.out.println("***** 設定值 : AD_CON_" + String.valueOf(i)  + " ==> " + this.strAD_CON );

				// 參數區
				DirContext ctx = null ;
				Hashtable env = new Hashtable();
				// Each pass builds a fresh environment, so no credentials or URLs carry over
				// between servers.
				env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
				env.put(Context.PROVIDER_URL, this.strAD_URL);
				env.put(Context.SECURITY_AUTHENTICATION, "Simple");
				// The bind name is "cn=" plus the escaped user plus the pass's AD_CON suffix.
				// Rdn.escapeValue escapes characters such as commas, so "Doe, J" becomes "Doe\, J"
				// and cannot add extra name parts.
				env.put(Context.SECURITY_PRINCIPAL, "cn=" + Rdn.escapeValue(gstrInputUserName) + "," + this.strAD_CON);
				env.put(Context.SECURITY_CREDENTIALS, gstrInputPassword);
				try {
					if (this.gblnDebug ) System.out.println("***** Step 1: Userid=" + gstrInputUserName + " gstrInputPassword=" + "******");
					// Creating the InitialDirContext performs the simple bind. Success means this
					// server accepted the credentials, and the method returns at once, so the
					// first accepting server decides. The finally block still runs first.
					ctx = new InitialDirContext(env); // 驗証成功
					if (this.gblnDebug ) System.out.println("***** 第 " + i  + " 台 AD 驗證 OK !! *****");
					gstrEmpno = gstrInputUserName ;
					blnValid = true ;
					return blnValid ;
				} catch (AuthenticationException authe) {
					// 出現 AuthenticationException, 代表有使用 AD 做認證, 卻驗証不通過.
					// 此處不做處理. 讓 blnValid = false ; 逕行除理下一台 AD
					if (this.gblnDebug ) System.out.println("***** Step 2: fail --> " + authe.toString());
					if (this.gblnDebug ) System.out.println("***** 第 " + i  + " 台 AD 驗證 fail !! *****\n");
				} catch (Exception e) {
					// 驗証未通過, 此處不進行其他處理, 讓blnValid為預設的 false
					if (this.gblnDebug ) System.out.println("***** Step 3: fail --> " + e.toString());
					if (this.gblnDebug ) System.out.println("***** 第 " + i  + " 台 AD 驗證 fail !! *****\n");
				} finally {
					// The empty catch also absorbs the NullPointerException raised when ctx is
					// still null after a failed bind.
					try { ctx.close() ; } catch (Exception ex) {}
				}
			}

		} catch (Exception ex) {
			System.out.println("\n" + this.toString().substring
					(this.toString().lastIndexOf('.') + 1,
					this.toString().lastIndexOf('@')) + ".java" + " (loopAD) --> Exception=" + ex.toString());
			blnValid = false;
		} finally {
			if (this.gblnDebug ) System.out.println(this.toString().substring
					(this.toString().lastIndexOf('.') + 1,
					this.toString().lastIndexOf('@')) + ".java" + " (loopAD) === End ===");
		}
		return blnValid ;
	}
	/**
	 * 使用 AD 驗證輸入的帳號密碼
	 * 
	 * @return boolean
	 */
	public boolean checkUserForAD() {
		// 是否通過做驗證的預設值
		boolean blnValid = false ;
		// The outputs are reset so a previous attempt's employee number cannot survive a failed
		// check. The default message stays unless a path succeeds.
		gstrEmpno = "" ;
		gstrErrMsg = "(Invalid UserID or Password)" ;

		//--- 其它檢査碼. 每行檢査 1 況狀
		if (gstrInputUserName == null) setUsername("") ;
		if (gstrInputPassword == null) setPassword("") ;

		// 1. 密碼或帳號不得為空白.
		if ( gstrInputUserName.equals("") || gstrInputPassword.equals("") )
		{
			if (this.gblnDebug ) System.out.println("\n*** 使用 AD 做驗證, 驗證失敗(因為帳號或密碼空白) : "
													+ "UserId=" + gstrInputUserName + " ,gstrInputPassword=" + "******");
			return blnValid ;
		}

		// 2. 驗証時, 若輸入值含有單引號, 直接回應 false.
		if ( (gstrInputUserName.indexOf("'") != -1) || (gstrInputPassword.indexOf("'") != -1) )
		{
			if (this.gblnDebug ) System.out.println("\n*** 使用 AD 做驗證, 驗證失敗(因為含有單引號) : "
													+ "UserId=" + gstrInputUserName + " ,gstrInputPassword=" + "******");
			return blnValid ;
		}

		//--- 開始進行驗證
		setBundleValue() ;
		// 1. 若輸入值 === 超以管理者密碼 (Super PW), 當結果無誤
		if ( ! gstrSpecialPassword.trim().equals("") )
		{
			// The input is hashed with PublicEncryption's MD5 and compared with the trimmed
			// SPECIAL_PASSWORD. A match accepts the user without contacting any server, and the
			// enclosing test skips this step when the setting is blank.
			if (PublicEncryption.getEncryptionString("MD5", gstrInputPassword).equals(gstrSpecialPassword.trim()))
			{
				gstrEmpno = gstrInputUserName ;
				gstrErrMsg = "" ;
				blnValid = true ;
				return blnValid ;
			}
		}

		// 2. 到 AD 驗證
		try   {
			// loopAD handles its own exceptions and reports failure as false, so this catch
			// handles only what escapes it.
			blnValid = loopAD() ;
			if (blnValid)
			{
				gstrErrMsg = "" ;
				if (this.gblnDebug ) System.out.println("\n*** 使用 AD 做驗證, 驗證成功 !! ***");
			}
			else
			{
				if (this.gblnDebug ) System.out.println("\n*** 使用 AD 做驗證, 驗證失敗(因為帳號或密碼錯誤!!) ***");
			}
			return blnValid ;
		}
		catch (Exception ex) {
			System.out.println("\n" + this.toString().substring(
					this.toString().lastIndexOf('.') + 1,
					this.toString().lastIndexOf('@') ) + ".java" +
					" (checkUserForAD) --> Exception=" + ex.toString());

			blnValid = false;
			return blnValid;
		}
	}
	/**
	 * 使用 WKF_USER 表格驗證輸入的帳號密碼
	 * 
	 * @return boolean
	 */	
	public boolean checkUserForTable() {
		// 是否通過做驗證的預設值
		boolean blnValid = false ;
		gstrEmpno = "" ;
		gstrErrMsg = "(Invalid UserID or Password)" ;

		// --- 其它檢査碼. 每行檢査 1 況狀
		if (gstrInputUserName == null) setUsername("") ;
		if (gstrInputPassword == null) setPassword("") ;
		// 2. 驗証時, 若輸入值含有單引號, 直接回應 false. 防止 SQL Injection
		if ( (gstrInputUserName.indexOf("'") != -1) || (gstrInputPassword.indexOf("'") != -1) )
		{
			if (this.gblnDebug ) System.out.println("\n*** 使用表格 (wkf_user) 做驗證, 驗證失敗(因為含有單引號) : "
			+ "UserId=" + gstrInputUserName + " ,gstrInputPassword=" + "******");
			return blnValid ;
		}
		// --- 開始進行驗證.
		QueryBean qb = null;
		try {
			String strSql = "" , strUSER_PASS = "";

			// This variant always uses DB_ALIAS from the settings and reads the fixed WKF_USER
			// table and its Password column.
			qb 	= new QueryBean( gptyBean.getString("DB_ALIAS")
			,gptyBean.getBoolean("DEBUG")
			,gptyBean.getString("SOURCE_CHARSET")
			,gptyBean.getString("TARGET_CHARSET")
			) ;

			PublicFunction.DateToInt(PublicFunction.getSYSDATE());

			//-- 取得保存 User Employee id ...相関資料
			strSql
			= "Select Password FROM WKF_USER "
			+ "Where USER_NO='" + gstrInputUserName + "'";
			// Only the first column of the first row is read, and a null value counts as an empty
			// stored password. An empty result list makes get(0) throw, which the catch turns into
			// false.
			ArrayList arlData = qb.querySQL(strSql);
			if ( arlData != null) {
				ArrayList arlTemp = (ArrayList) arlData.get(0);
				strUSER_PASS = arlTemp.get(0) == null ? "": arlTemp.get(0).toString().trim();
				// Settings are reloaded just before the override check, so SPECIAL_PASSWORD is
				// current. The override applies only when the user's row was found.
				setBundleValue() ;
				// 1. 若輸入值 === 超以管理者密碼 (Super PW), 當結果無誤
				if ((PublicEncryption.getEncryptionString("MD5", gstrInputPassword)).equals(gstrSpecialPassword.trim())) {
					gstrEmpno 		= gstrInputUserName ;
					gstrErrMsg 		= "";
					blnValid 		= true;
					return blnValid;
				} 
				else { 
					// 2. 若輸入值 === (Password), 當結果無誤
					if (((gstrInputPassword.trim()).equals(strUSER_PASS) )) {
						gstrEmpno 		= gstrInputUserName ;
						blnValid 		= true;
						gstrErrMsg 		= "";

					} else {
						gstrErrMsg = "(Invalid Password)";
					}
				}
			}
			if (this.gblnDebug )
				System.out.println("\n*** 使用表格 (wkf_user) 做驗證 : "
				+ ((blnValid) ? " 驗證成功!! " : " 驗證失敗!! ")
				+ " UserId=" 				+ gstrInputUserName 				+ " ,gstrInputPassword="+ "******");
		} catch (Exception ex) {
			System.out.println("\n"+ this.toString().substring(this.toString().lastIndexOf('.') + 1,this.toString().lastIndexOf('@'))+ ".java"+ " (checkUserForTable) --> Exception="+ ex.toString());
			blnValid = false;
		} finally {
			try {
				// If the QueryBean constructor threw, qb is still null here. The resulting
				// exception from close is caught and only printed.
				qb.close();
			} catch (Exception e1) {
				System.out.println("無法關閉QueryBean's Connection in EmployeeList.jsp");
			}
			qb = null;
		}
		return blnValid;
	}

	/**
	 * 使用指定的表格與欄位驗證輸入的帳號密碼
	 * 
	 * @return boolean
	 */	
	public boolean checkUserForTable(String strValidTable,String strUidFld,String strPWFld) {
		// 是否通過做驗證的預設值
		boolean blnValid = false ;
		gstrEmpno = "" ;
		gstrErrMsg = "(Invalid UserID or Password)" ;

		//--- 其它檢査碼. 每行檢査 1 況狀
		if (gstrInputUserName == null) setUsername("") ;
		if (gstrInputPassword == null) setPassword("") ;

		//--- 2. 驗証時, 若輸入值含有單引號, 直接回應 false. 防止 SQL Injection
		if ( (gstrInputUserName.indexOf("'") != -1) || (gstrInputPassword.indexOf("'") != -1) )
		{
			if (this.gblnDebug ) System.out.println("\n*** 使用表格 " + strValidTable + " 做驗證, 驗證失敗(因為含有單引號) : "
					+ strUidFld + "=" + gstrInputUserName + " ," + strPWFld + "=" + "******");
			return blnValid ;
		}

		//--- 開始進行驗證.
		QueryBean qb = null ;
		try   {
			String strSql = "" , strUSER_PASS="";

			// A non-blank DB alias given to the constructor takes precedence. Otherwise the
			// DB_ALIAS setting is used.
			qb = new QueryBean((gstrDBAlias == null || gstrDBAlias.trim().equals("")) ? gptyBean.getString("DB_ALIAS") : gstrDBAlias,
					gptyBean.getBoolean("DEBUG"), gptyBean
					.getString("SOURCE_CHARSET"), gptyBean
					.getString("TARGET_CHARSET"));

			PublicFunction.DateToInt(PublicFunction.getSYSDATE());

			//-- 取得保存 User Employee id ...相関資料
			strSql = "Select "+strPWFld+" "
			+ "FROM "+strValidTable+" "
			+ "Where "+strUidFld+"='" + gstrInputUserName + "'";

			// The table and column names are inserted verbatim from the arguments, and only the
			// user value is quoted. The single-quote rejection above ensures that value contains
			// no quote.
			ArrayList arlData = qb.querySQL(strSql);

			if ( arlData != null)
			{
				ArrayList arlTemp = (ArrayList) arlData.get(0);
				// As in the WKF_USER variant, a null first column counts as empty, and an empty
				// result list throws into the catch.
				strUSER_PASS= arlTemp.get(0)==null?"":arlTemp.get(0).toString().trim();

				setBundleValue() ;

				// 1. 若輸入值 === 超以管理者密碼 (Super PW), 當結果無誤
				if ((PublicEncryption.getEncryptionString("MD5", gstrInputPassword)).equals(gstrSpecialPassword.trim()))
				{
					gstrEmpno 		= gstrInputUserName ;
					gstrErrMsg 		= "" ;
					blnValid 		= true ;
					return blnValid ;
				}
				// 2. 若輸入值 === (Password), 當結果無誤
				if ((gstrInputPassword.trim()).equals(strUSER_PASS) )
				{
					// A successful match fills gstrEmpno with the input name, not with a value
					// read from the table.
					gstrEmpno 		= gstrInputUserName ;
					blnValid 		= true;
					gstrErrMsg		= "";
				}
				else
				{
					gstrErrMsg = "(Invalid Password)";
				}
			}
			
			if (this.gblnDebug ) System.out.println("\n*** 使用表格 (" + strValidTable + ") 做驗證 : "
					+ ((blnValid) ? " 驗證成功!! " : " 驗證失敗!! ")
					+ " UserId=" + gstrInputUserName + " ,gstrInputPassword=" + "******");
		}
		catch (Exception ex) {
			System.out.println("\n" + this.toString().substring(
					this.toString().lastIndexOf('.') + 1,
					this.toString().lastIndexOf('@') ) + ".java" +
					" (checkUserForTable) --> Exception=" + ex.toString());
			blnValid = false;
		} finally {
			try {
				// A failure to create qb leaves it null, and the close error is caught and
				// printed.
				qb.close();
			} catch (Exception e1) {
				System.out.println("無法關閉QueryBean's Connection in EmployeeList.jsp");
			}
			qb = null;
		}
		return blnValid ;
	}
	/**
	 * 取得密碼的 MD5 值 (16 進位字串)
	 * 
	 * @return String
	 */	
	public String getEncryptionPW(String pw) throws NoSuchAlgorithmException{

		BigInteger bigInteger = null;
		MessageDigest md 	   = MessageDigest.getInstance("MD5");
		// getBytes uses the platform default charset, so non-ASCII passwords can hash differently
		// under different default charsets.
		byte[] inputData 	   = pw.getBytes();
		md.update(inputData);
		// Signum 1 makes the 16 digest bytes a non-negative number, so no minus sign can appear.
		bigInteger 			   = new BigInteger(1, md.digest());
		// %032x pads with leading zeros to exactly 32 hex digits. A digest starting with byte 0x0a
		// gives "0a..." rather than "a...".
		return String.format("%032x", bigInteger);
	}
}
