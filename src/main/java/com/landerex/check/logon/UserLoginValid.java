/*
 * Decides whether a login is valid and then writes the user id into session attributes or cookies.
 * A caller constructs the object with mode AD or TABLE, sets the id, password and that mode's
 * settings through the setters, then calls isValidUser(). A match against the configured special
 * password succeeds in either mode. Otherwise AD mode delegates to ActiveDirectoryCheck, and TABLE
 * mode compares the entered password with one read through the QueryBean. The flag set by
 * isValidUser() gates setSessionValue and setCookieValue, and clearCookieValue reuses
 * setCookieValue to overwrite cookies.
 */
package com.landerex.check.logon;

import com.landerex.check.PublicCheck;
import com.landerex.database.QueryBean;
import com.landerex.encryption.PublicEncryption;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UserLoginValid{
	private String gstrAuthorizationType = null;
	private String gstrUserId = "";
	private String gstrUserPasswords = "";
	private String ADServerList=null;
	private String ADServerListSeparateSingle=null;
	private QueryBean gqbnDAO=null;
	private String ValidationTable = null;
	private String ValidationUserIdField = null;
	private String ValidationUserPasswordsField =null;
	private String SpecialPasswords = null;
	private String SpecialPasswordsEncryption = null;
	/**
	 * Holds the result of the last isValidUser() call; the session and cookie writers throw while
	 * it is false.
	 */
	private boolean gblnIsValidUser = false;
	private boolean gblnDebug = false;
	//------------------------------------------------------
	@SuppressWarnings("unused")
	private UserLoginValid(){}
	//-------------------------
	public UserLoginValid(String pstrAuthorizationType)throws Exception{
		// Only the exact uppercase strings AD or TABLE pass, so the toUpperCase() below changes
		// nothing; "ad" is rejected.
		if(pstrAuthorizationType==null||(!pstrAuthorizationType.equals("AD")&&!pstrAuthorizationType.equals("TABLE"))){
			throw new Exception("not support this mode!!");
		}
		gstrAuthorizationType = pstrAuthorizationType.toUpperCase();
	}//UserLoginValid()
	//------------------------------------------------------
	public void setUserID(String pstrUserId)throws Exception{
		// isSQLInjection runs before the null handling, so the argument must be non-null. Any
		// single or double quote in it throws.
		if(PublicCheck.isSQLInjection(pstrUserId)){
			throw new Exception("user id have single quotation marks!!!");
		}
	
		gstrUserId = pstrUserId==null?"":pstrUserId;
	}//setUserID()
	//-------------------------
	public void setUserPasswords(String pstrUserPasswords)throws Exception{
		if(PublicCheck.isSQLInjection(pstrUserPasswords)){
			throw new Exception("user passwords have single quotation marks!!!");
		}
		gstrUserPasswords = pstrUserPasswords==null?"":pstrUserPasswords;
	}//setUserPasswords()
	//-------------------------
	public void setValidationUserPasswordsField(String ValidationUserPasswordsField){
		this.ValidationUserPasswordsField = ValidationUserPasswordsField;
	}//setValidationUserPasswordsField()
	//-------------------------
	public void setValidationUserIdField(String ValidationUserIdField) {
		this.ValidationUserIdField = ValidationUserIdField;
	}//setValidationUserIdField()
	//-------------------------
	public void setValidationTable(String ValidationTable){
		this.ValidationTable = ValidationTable;
	}//setValidationTable()
	//-------------------------
	public void setADServerListSeparateSingle(String ADServerListSeparateSingle) {
		this.ADServerListSeparateSingle = ADServerListSeparateSingle;
	}//setADServerListSeparateSingle()
	//-------------------------
	public void setADServerList(String ADServerList){
		this.ADServerList = ADServerList;
	}//setADServerList()
	//-------------------------
	public void setDAO(QueryBean pqbnDAO){
		gqbnDAO = pqbnDAO;
	}//setDAO()
	//-------------------------
	public void setSpecialPasswords(String SpecialPasswords){
		this.SpecialPasswords = SpecialPasswords;
	}//setSpecialPasswords()
	//-------------------------
	public void setSpecialPasswordsEncryption(String SpecialPasswordsEncryption){
		this.SpecialPasswordsEncryption = SpecialPasswordsEncryption;
	}//setSpecialPasswordsEncryption()
	//=======================================
	public void setDebug(boolean pblnDebug){
		gblnDebug = pblnDebug;
	}//setDebug()
	//-------------------------
	public boolean isValidUser()throws Exception{
		
		if(gblnDebug){
			System.out.print("AuthorizationType==>");
			System.out.println(gstrAuthorizationType);
			System.out.print("UserID==>");
			System.out.println(gstrUserId);
			System.out.print("Passwords==>");
			System.out.println("******");
			System.out.print("Encrypt Passwords==>");
			System.out.println(PublicEncryption.getEncryptionString(SpecialPasswordsEncryption, gstrUserPasswords));
			System.out.print("Special Passwords==>");
			System.out.println(SpecialPasswords);
			System.out.print("Special Passwords Encryption==>");
			System.out.println(SpecialPasswordsEncryption);
			System.out.print("Special Passwords Equals==>");
			System.out.println(SpecialPasswords.equals(PublicEncryption.getEncryptionString(SpecialPasswordsEncryption, gstrUserPasswords)));
		}//if
		
		// SpecialPasswords and SpecialPasswordsEncryption must be set before this call. The
		// entered password is encrypted with SpecialPasswordsEncryption and compared with
		// SpecialPasswords, and a match accepts any user id without consulting AD or the table.
		if(SpecialPasswords.equals(PublicEncryption.getEncryptionString(SpecialPasswordsEncryption, gstrUserPasswords))){
			if(gblnDebug)System.out.println("use special passwords!!login successfully!!");
			gblnIsValidUser = true;
		}else{
			if(gstrAuthorizationType.equals("AD")){
				if(gblnDebug)System.out.println("login check AD");
				// A new ActiveDirectoryCheck is built on every call from the configured list and
				// separator. Its exceptions, such as for a blank id or password, propagate out of
				// isValidUser.
				gblnIsValidUser = new ActiveDirectoryCheck(ADServerList,ADServerListSeparateSingle,gblnDebug).validation(gstrUserId,gstrUserPasswords);
			}else if(gstrAuthorizationType.equals("TABLE")){//if else if else if else if
				if(gblnDebug)System.out.println("login check Table==>"+ValidationTable);
				gblnIsValidUser = tableCheckValidation();
			}else{//if else if else if else if
				gblnIsValidUser = false;
			}//if else if else
		}//if
		
		return gblnIsValidUser;
	}//isValidUser()
	//-------------------------
	private boolean tableCheckValidation(){
		// Builds the query for the password column of the row whose id column equals the user id;
		// e.g. table USERS, fields PWD and UID and id bob give select PWD from USERS where
		// UID='bob'.
		StringBuffer lstbSQL = new StringBuffer();
		
		lstbSQL.append("select ");
		lstbSQL.append(ValidationUserPasswordsField);
		lstbSQL.append(" from ");
		lstbSQL.append(ValidationTable);
		lstbSQL.append(" where ");
		lstbSQL.append(ValidationUserIdField);
		lstbSQL.append("='");
		lstbSQL.append(gstrUserId);
		lstbSQL.append("'");
		
		String lstrPasswords = null;
		
		try{
			// A query error is printed and leaves lstrPasswords null, which counts as a failed
			// login.
			lstrPasswords = gqbnDAO.readSingleValueData(lstbSQL.toString());
		}catch(Exception e){e.printStackTrace();}
		
		// The stored value is compared with the entered password as an exact, case-sensitive
		// string match.
		if(lstrPasswords!=null&&lstrPasswords.equals(gstrUserPasswords)){
			return true;
		}else{
			return false;
		}
		
	}//tableCheckValidation()
	//-------------------------
	public void clearData(){
		// Resets the credentials and most settings, but not gblnIsValidUser, gqbnDAO or
		// ADServerListSeparateSingle. A validated object can therefore still write session values,
		// with a null user id.
		gstrUserId = null;
		gstrUserPasswords = null;
		SpecialPasswords = null;
		SpecialPasswordsEncryption = null;
		ValidationTable = null;
		ValidationUserIdField = null;
		ValidationUserPasswordsField =null;
		ADServerList=null;
	}//clearData()
	//-------------------------
	public void setSessionValue(HttpSession session, String pstrSeesionIDList, String pstrSessionIDSeparateSingle) throws Exception{
		String[] lstrSessionID = null;
		
		if(!gblnIsValidUser)throw new Exception("no valid");

		// The separator is used as a regular expression; every resulting name gets the same user
		// id as its attribute value.
		lstrSessionID = pstrSeesionIDList.split(pstrSessionIDSeparateSingle);

		for(int i=0; i<lstrSessionID.length; i++){
			session.setAttribute(lstrSessionID[i], gstrUserId);
		}//for
	}//setSessionValue()
	//-------------------------
	public void setCookieValue(HttpServletResponse response, String pstrDomain, String pstrCookieIDList, String pstrCookieIDSeparateSingle) throws Exception{
		String[] lstrCookieID = null;
		Cookie ckeCookieID = null;

		if(!gblnIsValidUser)throw new Exception("no valid");

		lstrCookieID = pstrCookieIDList.split(pstrCookieIDSeparateSingle);

		for(int i=0; i<lstrCookieID.length; i++){
			// Each cookie is scoped to the given domain and path "/". No max age is set, so the
			// cookie lasts only for the browser session.
			ckeCookieID = new Cookie(lstrCookieID[i], gstrUserId);
			ckeCookieID.setDomain(pstrDomain);
			ckeCookieID.setPath("/");
			response.addCookie(ckeCookieID);
			ckeCookieID = null;
		}//for
	}//setCookieValue()
	//-------------------------
	public void clearCookieValue(HttpServletResponse response, String pstrDomain, String pstrCookieIDList, String pstrCookieIDSeparateSingle) throws Exception{
		// Nulls the id and forces the flag on so that setCookieValue runs, writing each named
		// cookie with a null value. The object is then left marked invalid.
		gstrUserId = null;
		gblnIsValidUser = true;
		setCookieValue(response, pstrDomain, pstrCookieIDList, pstrCookieIDSeparateSingle);
		gblnIsValidUser = false;
	}//clearCookieValue()
	//-------------------------
}//class
