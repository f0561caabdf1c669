/*
 * Authenticates a user against one or more LDAP directory servers named by aliases, trying each in
 * turn until one accepts. validation() reads each alias's URL, container, service account and
 * encrypted service password from the DB_Config properties. checkActiveDirectory() binds as that
 * service account, getUserDN() searches for the user's sAMAccountName to build a DN, and a second
 * bind with that DN and the user's password decides the result. validation() stores the user id
 * and password in fields that the private helpers read, so it must run before them.
 */
package com.landerex.check.logon;

import com.landerex.encryption.PublicEncryption;
import com.landerex.tools.PropertyBean;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

class ActiveDirectoryCheck {
	/**
	 * Filled by splitting the constructor's list; each alias is the prefix of that server's config
	 * keys.
	 */
	private String[] gstrADServerAlias = null;
	private String gstrUserId = null;
	private String gstrUserPasswords = null;
	private boolean gblnDebug = false;
	/**
	 * With the next constant, forms config keys from an alias: alias SRV1 gives SRV1_AD_URL and
	 * SRV1_AD_CON.
	 */
	private final String gstrADServerURLPrefix = "_AD_URL";
	private final String gstrADServerConPrefix = "_AD_CON";
	/**
	 * Appended to each relative search-result name in getUserDN to form the full DN used for the
	 * user's own bind.
	 */
	private final String BASEDN = "DC=example,DC=com";
	//DC=company,DC=com為伺服器名稱DC為prefix,com為內容代號
	//---------------------------------------
	@SuppressWarnings("unused")
	private ActiveDirectoryCheck(){}
	//=======================================
	protected ActiveDirectoryCheck(String pstrADServerList,String pstrADServerListSeparateSingle,boolean pblnDebug)throws Exception{
		// Both arguments must be non-blank. String.split treats the separator as a regular
		// expression, so a character such as '|' must be escaped to split literally.
		if(pstrADServerList==null||pstrADServerList.trim().equals("")){
			throw new Exception("ad server alias list is empty!!");
		}
		if(pstrADServerListSeparateSingle==null||pstrADServerListSeparateSingle.trim().equals("")){
			throw new Exception("ad server alias list separate is empty!!");
		}
		
		gstrADServerAlias = pstrADServerList.split(pstrADServerListSeparateSingle);
		gblnDebug = pblnDebug;
	}//ActiveDirectoryCheck()
	//---------------------------------------
	protected boolean validation(String pstrUserId,String pstrUserPasswords)throws Exception{
		PropertyBean lptyDBConfig=new PropertyBean("DB_Config");
		StringBuffer lstbADServerURLName =new StringBuffer();
		StringBuffer lstbADServerConName =new StringBuffer();
		boolean lblnReturnValue = false;
		
		gstrUserId = pstrUserId;
		gstrUserPasswords = pstrUserPasswords;

		// A blank id or password throws rather than returning false, so callers get an exception
		// for empty input.
		if(gstrUserId==null || gstrUserId.trim().equals("")
					|| gstrUserPasswords==null || gstrUserPasswords.trim().equals("")){
			if(gblnDebug)System.out.println("user name or passwords is empty!!!");
			throw new Exception("login fail");
		}//if
		
		// Aliases are tried in list order, and the first successful check stops the loop. If every
		// server fails, the method returns false.
		for(int i=0;i<gstrADServerAlias.length;i++){
			if(gblnDebug)System.out.println("now check ad server==>"+gstrADServerAlias[i]);
			lstbADServerURLName.append(gstrADServerAlias[i]);
			lstbADServerURLName.append(gstrADServerURLPrefix);
			lstbADServerConName.append(gstrADServerAlias[i]);
			lstbADServerConName.append(gstrADServerConPrefix);
			
			// The _AD_PWD value is decrypted with PublicEncryption before it is passed as the
			// service password.
			if(checkActiveDirectory(lptyDBConfig.getString(lstbADServerURLName.toString()),
									lptyDBConfig.getString(lstbADServerConName.toString()),
									lptyDBConfig.getString(gstrADServerAlias[i] + "_AD_USER"),
									PublicEncryption.getPubDeEncrptionString(lptyDBConfig.getString(gstrADServerAlias[i] + "_AD_PWD")))){
				//login successfully
				lblnReturnValue = true;
				break;
			}
			// The buffers are reused for each alias and must be emptied here; otherwise the next
			// key would read e.g. SRV1_AD_URLSRV2_AD_URL.
			lstbADServerURLName.delete(0,lstbADServerURLName.length());
			lstbADServerConName.delete(0,lstbADServerConName.length());
		}//for
		
		return lblnReturnValue;
	}//validation()
	//---------------------------------------
	private boolean checkActiveDirectory(String pstrADServerURL,String pstrADServerCon,String pstrServiceAccount,String pstrServicePasswords){
		StringBuffer lstbSecPrincipal = new StringBuffer();
		lstbSecPrincipal.append("cn=");
		lstbSecPrincipal.append(gstrUserId);
		lstbSecPrincipal.append(",");
		lstbSecPrincipal.append(pstrADServerCon);
		
		DirContext ctx = null;
		// The first bind uses the service account so that getUserDN can search. Any failure,
		// including a rejected service password, is caught below and yields false.
		Hashtable env = new Hashtable();
		env.put(
		Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"); //LDAP工廠類
		env.put(Context.PROVIDER_URL, pstrADServerURL);//執行個體路徑和目錄樹root
		env.put(Context.SECURITY_AUTHENTICATION, "Simple");// LDAP存取安全等級
		//DN必須是原帳號名稱,不能用別名帳號
		env.put(Context.SECURITY_PRINCIPAL, pstrServiceAccount);//using account name
		env.put(Context.SECURITY_CREDENTIALS, pstrServicePasswords);//服務帳號密碼
		System.out.println("PROVIDER_URL="+pstrADServerURL);
		boolean valid = false;
		try {
			ctx = new InitialDirContext(env);// 初始化上下文
			// getUserDN returns its initial empty string when nothing matches or the search
			// throws, and the check below then skips the user bind.
			String userDN = getUserDN(gstrUserId, ctx);
			
			System.out.println("userDN="+userDN);
			if (userDN!="")
            {
				DirContext ctx2 = null;
                Hashtable env2=new Hashtable();//hashtable
                try
                {
                    // A separate context binds as the found DN with the user's password. A
                    // NamingException from this bind is caught here, so valid stays false.
                    env2.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"); //LDAP工廠類
                    env2.put(Context.SECURITY_AUTHENTICATION, "Simple");// LDAP存取安全等級,simple for really userid
                    env2.put(Context.SECURITY_PRINCIPAL, userDN);//using account name
                    env2.put(Context.SECURITY_CREDENTIALS, gstrUserPasswords);//使用者密碼
                    env2.put(Context.PROVIDER_URL,pstrADServerURL);
                    //以使用者的DN與密碼連線成功即代表驗證通過
                    ctx2 = new InitialDirContext(env2);
                    
                    valid = true;
                }
                catch(NamingException nex)
                {
                	nex.printStackTrace();
                	valid = false;
                }
                finally
                {
                    // Close failures are swallowed so that cleanup never changes the result
                    // already in valid.
                    try { ctx2.close(); } catch (Exception ex) { }
                    ctx2 = null;
                    env2.clear();
                    env2 = null;
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
			valid = false;
		}
		finally
		{
            try { ctx.close(); } catch (Exception ex) { }
            ctx = null;
            env.clear();
            env = null;
            lstbSecPrincipal = null;
		}
		
		return valid;
	}//checkActiveDirectory()
	//---------------------------------------
    private String getUserDN(String uid,DirContext ctx)
    {
        String userDN = "";
        try
        {
            SearchControls constraints = new SearchControls();
            // Subtree scope searches every level below the provider URL's context, not only its
            // direct children.
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // The user id is escaped first so that filter metacharacters in it match literally.
            NamingEnumeration<SearchResult> en = ctx.search("","sAMAccountName="+escapeLdapFilter(uid), constraints);

            if (en == null || !en.hasMoreElements())
            {
                System.out.println("can't find sAMAccountName="+uid+"in "+ctx.getEnvironment().get("java.naming.security.principal"));
            }

            // maybe more than one element
            while (en != null && en.hasMoreElements())
            {
                Object obj = en.nextElement();
                if (obj instanceof SearchResult)
                {
                    SearchResult si = (SearchResult) obj;
                    userDN += si.getName();
                    userDN += ","+BASEDN;
                }
                else
                	System.out.println(obj);
            }
        }
        catch (Exception e)
        {
        	// Search errors are logged, and the empty string is returned, which the caller treats
        	// as not found.
        	System.out.println("查找用户"+uid+"时产生异常。");
        	e.printStackTrace();
        }
        return userDN;
    }
	//---------------------------------------
    //跳脫LDAP搜尋條件中的特殊字元
    private String escapeLdapFilter(String pstrValue)
    {
        StringBuffer lstbValue = new StringBuffer();
        // Backslash, *, (, ) and NUL each become a backslash plus their two-digit hex code, and
        // all other characters pass through unchanged, e.g. (x) becomes \28x\29.
        for(int i=0;i<pstrValue.length();i++){
            char ch = pstrValue.charAt(i);
            switch(ch){
                case '\\': lstbValue.append("\\5c"); break;
                case '*': lstbValue.append("\\2a"); break;
                case '(': lstbValue.append("\\28"); break;
                case ')': lstbValue.append("\\29"); break;
                case '\0': lstbValue.append("\\00"); break;
                default: lstbValue.append(ch);
            }
        }
        return lstbValue.toString();
    }
    
}//class
