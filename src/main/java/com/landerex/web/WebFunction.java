/*
 * Static helpers for servlet pages: pulling text between two tags, reversibly swapping reserved
 * characters in submitted values and page text, and rendering Hashtable rows or query results as
 * HTML table or option markup or as a slash-separated list for scripts. getMenuData builds menu
 * script lines from the menu and rights tables, and the getReloadPortalScript overloads choose a
 * script that redirects or closes the page. One instance method copies a login id from request
 * cookies into the session. Query helpers either use a caller's QueryBean or open their own from
 * alias and charset arguments and close it in finally. Most methods print exceptions and return a
 * fallback; transferToHtmlTable rethrows.
 */
package com.landerex.web;

import com.landerex.database.QueryBean;
import com.landerex.tools.PublicFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class WebFunction {
public WebFunction() {
}
/**
 * Gates only the diagnostic println calls in setPortal_to_session; nothing shown changes it from
 * false.
 */
private static boolean blnDebug=false;
/**
 * 字串拆解(將讀入的字串中，指定tag中的字串值回傳)<br>
 * For example:將strString 依 strTagS 及 strTagE 拆解<br>
 * 　　strString="<name>Johnny Chen</name><age>25</age><blank>nothing</blank>"<br>
 * 　　strTagS="<name>"<br>
 * 　　strTagE="</name>"<br>
 * splitString(strString,strTagS,strTagE)會回傳"Johnny Chen"
 * @param strString 要進行字串拆解的字串
 * @param strTagS 要取出的指定起始標記
 * @param strTagE 要取出的指定結束標記
 * @return strTagS&strTagE中間的字串
 */
public static String splitString(String strString,String strTagS,String strTagE){
    String strMethodName="splitString";
    String ls_rtn="";
    try {
        // The end tag is searched from the start of the string, so its first occurrence is used;
        // for "<a>x</a>" the start is 0+3=3 and the end is 4, giving "x". A missing end tag or a
        // null argument throws, the catch prints it, and "" is returned.
        if(!strString.equals("") && !strTagS.equals("") && !strTagE.equals("") && strString.indexOf(strTagS) != -1){
           ls_rtn=strString.substring(strString.indexOf(strTagS)+strTagS.length(),strString.indexOf(strTagE));
        }
    } catch(Exception e){
        System.out.println("\nPublicCheck.java ("+strMethodName+") --> Exception : "+e.toString());
        System.out.println("PublicCheck.java ("+strMethodName+") --> 傳入錯誤的字串 : "+strString);
        System.out.println("PublicCheck.java ("+strMethodName+") --> 傳入strTagS : "+strTagS+"  strTagE="+strTagE+"\n");
    }
    return ls_rtn;
}
/**
 *將cookie中的登入帳號存入session中
 *@return boolean 沒有cookie時為false，其餘為true
 */
public boolean setPortal_to_session(HttpServletRequest request){
    String strMethodName="setPortal_to_session";
    String userId = "";
    Cookie[] cookies = null;
    String ckName = null;
    String ckValue = null;
    // Starts true, so a request with cookies but none of the three names still returns true; only
    // a null cookie array makes it false.
    boolean blnFlag = true;
    String strUsername="";
	
    try{
      //取得cookie所有資訊
      cookies = request.getCookies();

      if (blnDebug) System.out.println("PublicCheck.java ("+strMethodName+") --> ");
      if (blnDebug) System.out.println("cookies -> "+cookies);
      
      if(cookies != null){
        if (blnDebug) System.out.println("cookies.length="+cookies.length);
        for(int i=0;i<cookies.length;i++){
          //分別取出cookie的Name與Value
          ckName = cookies[i].getName();
          ckValue = cookies[i].getValue();
	      if (blnDebug) System.out.println(ckName+" : "+ckValue);
	      
          // The first cookie with one of these names (case-insensitive) and a non-empty value
          // wins; an empty value skips ahead to the next cookie.
          if("ldapid".equalsIgnoreCase(ckName) || "u_id".equalsIgnoreCase(ckName) || "EMPCDCODE".equalsIgnoreCase(ckName)){
		    //取得登入帳號
            userId = cookies[i].getValue();
	        if(userId.equalsIgnoreCase("")){
	          continue;
	        }	  
	        // The id has already been copied into userId, so clearing this Cookie object does not
	        // stop it reaching the session below.
	        if("u_id".equalsIgnoreCase(ckName)){
	          //清除u_id cookie的值
	          cookies[i].setValue(null);
	        }	    
	        break;
          }
        }
      }else{
        blnFlag = false;
      }
      //存入session中
      if(userId != null && !userId.trim().equals("") && !userId.trim().equals("null")) {
        request.getSession().setAttribute("u_id", userId);
        blnFlag = true;
	    if (blnDebug) System.out.println("** userId="+userId+" strUsername="+strUsername)      ;	  
      }    
    }
    catch(Exception ex){
    	System.out.println("\nPublicCheck.java method:setPortal_to_session --> Exception="+ex.toString());
    }
    finally{
      if(blnDebug){
      if(blnFlag)
      	System.out.println("** setPortal_to_session success!! **");
      else
      	System.out.println("** setPortal_to_session fail!! **");
      }
    }
    return blnFlag;
}
/**
 * 將"＋"還原成"+"<br>
 */
public static String replaceReserveCharAfterPageSubmit(String pstrURI){
    // Reverses only the "＋" substitution made by replaceReserveCharOnPageSubmit; other replaced
    // characters stay as they are. A null input fails on trim, the stack trace is printed, and
    // null is returned.
    String lstrURI=pstrURI;
    try{
        if (lstrURI.trim().length()>0){
            lstrURI=PublicFunction.replace(lstrURI,"＋","+",false);
        }
    }
    catch(Exception e){
        e.printStackTrace();
    }
    return lstrURI;
}
/**
 * 當有傳遞的dynamic值有會影響安全性的字元時，將之作置換；<br>
 * @param pstrURI ; 要置換的字串
 * @return String : 已置換的字串
 */
public static String replaceReserveCharOnPageSubmit(String pstrURI){
    String lstrURI=pstrURI;
    try{
        if (lstrURI.trim().length()>0){
            // replaceAll treats a double quote as a literal, so say "hi" becomes say ”hi”. Empty
            // or whitespace-only input is returned unchanged, and null is printed as an exception
            // and returned as null.
            lstrURI=lstrURI.replaceAll("\"","”");
            lstrURI=PublicFunction.replace(lstrURI,"'","^*",false);
            lstrURI=PublicFunction.replace(lstrURI,"'","`",false);
            lstrURI=PublicFunction.replace(lstrURI,"%","％",false);
            lstrURI=PublicFunction.replace(lstrURI,"+","＋",false);
            lstrURI=PublicFunction.replace(lstrURI,"=","＝",false);
            lstrURI=PublicFunction.replace(lstrURI,"=","ˊ",false);
            lstrURI=PublicFunction.replace(lstrURI,"(+)","(ㄚ)",false);
            lstrURI=PublicFunction.replace(lstrURI,"=","杙",false);
        }
    }
    catch(Exception ex){
        System.out.println("\nWebFunction.java method:replaceReserveCharOnPageSubmit --> Exception="+ex.toString());
    }
    return lstrURI;
}

/**
 * Hashtable轉換成<br>
 * <table></table>的html語法
 * @param phtRowData Hashtable的RowData資料
 * @param pstrTableProperty <br>
 * for example:<br>
 *   ParmString(pstrTableProperty設定)=" width="50%" height="50%" "<br>
 *   則產生之table長相如下<br>
 *   <table width="50%" height="50%" ></table>
 * @return <table></table>的html語法<br>
 */
public static String transferToHtmlTable(Hashtable phtRowData,String pstrTableProperty) throws Exception
{
  StringBuffer lstbHtml=new StringBuffer();
  ArrayList larlKeys=null;

  try{
    // A null or empty Hashtable gives null, not an empty table.
    if(phtRowData==null)return null;
    if(phtRowData.size()==0)return null ;
    lstbHtml.append("<table ") ;
    if( pstrTableProperty != null && !pstrTableProperty.trim().equals("") )
    {
      lstbHtml.append(pstrTableProperty) ;
    }
    lstbHtml.append(">");
    // Column headers come from the keys of row "0" in the Hashtable's enumeration order, and every
    // row is read with those same keys.
    larlKeys=Collections.list(((Hashtable)phtRowData.get("0")).keys());
    lstbHtml.append("<tr>") ;
    for( int i=0; i<larlKeys.size(); i++ )
    {
      lstbHtml.append("<th>");
      lstbHtml.append(larlKeys.get(i).toString()) ;
      lstbHtml.append("</th>");
    }
    lstbHtml.append("</tr>");

    // Rows must be stored under the keys "0" to size-1; with two rows they are "0" and "1". A
    // missing row key throws, and a missing column value is written as the text "null".
    for( int i=0; i<phtRowData.size(); i++ )
    {
      lstbHtml.append("<tr>");
      for( int j=0; j<larlKeys.size(); j++ )
      {
        lstbHtml.append("<td>");
        lstbHtml.append( ((Hashtable)phtRowData.get(String.valueOf(i))).get( larlKeys.get(j).toString() ) );
        lstbHtml.append("</td>");
      }
      lstbHtml.append("</tr>");
    }
    lstbHtml.append("</table>");
  }
  catch( Exception e )
  {
      // The failure is wrapped in a new Exception whose cause is the original, so callers must
      // handle it.
      throw new Exception( e.fillInStackTrace() );
  }
  return lstbHtml.toString() ;
} //method end


/**
 * 將由PageSubmitted的轉碼還原<br>
 * @param pstrURI:要還原的字串
 * @return String : 已轉碼的字串
 */
public static String unReplaceReserveCharOnPageSubmit(String pstrURI){
    String lstrURI=pstrURI;
    try{
        if (lstrURI.trim().length()>0){
            // Undoes replaceReserveCharOnPageSubmit: "^*" and "`" both become a single quote, and
            // "＝", "ˊ" and "杙" all become "=". Any of these characters already present in the
            // original text is converted as well.
            lstrURI=lstrURI.replaceAll("”","\"");
            lstrURI=PublicFunction.replace(lstrURI,"^*","'",false);
            lstrURI=PublicFunction.replace(lstrURI,"`","'",false);
            lstrURI=PublicFunction.replace(lstrURI,"％","%",false);
            lstrURI=PublicFunction.replace(lstrURI,"＋","+",false);
            lstrURI=PublicFunction.replace(lstrURI,"＝","=",false);
            lstrURI=PublicFunction.replace(lstrURI,"ˊ","=",false);
            lstrURI=PublicFunction.replace(lstrURI,"(ㄚ)","(+)",false);
            lstrURI=PublicFunction.replace(lstrURI,"杙","=",false);
        }
    }
    catch(Exception ex){
        System.out.println("\nWebFunction.java method:unReplaceReserveCharOnPageSubmit --> Exception="+ex.toString());
    }
    return lstrURI;
}
/**
 * 將pstrText作網頁上的安全性置換<br>
 * 例如：將"置換成&quot;<br>
 * @param pstrText 要置換的字串<br>
 * @return String : 已置換的字串<br>
 */
public static String replaceReserveCharOnWebPage(String pstrText){
    String lstrText=pstrText;
    try{
        if (lstrText.trim().length()>0){
            // Only double quotes are turned into &quot; here; other HTML characters pass through
            // unchanged.
            lstrText=PublicFunction.replace(lstrText,"\"","&quot;",false);
        }
    }
    catch(Exception e){
        System.out.println("\nWebFunction.java method:replaceReserveCharOnWebPage --> Exception="+e.toString());
    }
    return lstrText;
}

/**
 * 將pstrText作網頁上的安全性置換的還原<br>
 * @param pstrText 要還原的字串<br>
 * @return String : 已還原的字串<br>
 */
public static String unReplaceReserveCharOnWebPage(String pstrText){
    String lstrText=pstrText;
    try{
        if (lstrText.trim().length()>0){
            // Reverses replaceReserveCharOnWebPage by turning &quot; back into a double quote;
            // empty or null input is handled the same way as in that method.
            lstrText=PublicFunction.replace(lstrText,"&quot;","\"",false);
        }
    }
    catch(Exception e){
        System.out.println("\nWebFunction.java method:unReplaceReserveCharOnWebPage --> Exception="+e.toString());
    }
    return lstrText;
}
/**
 * 將ResultSet編製成HTML的Option<br>
 * <b>ResultSet為有兩個欄位，第一個為value，第二個為text</b><br>
 * @param pstrDBAlias String : DBAlias
 * @param pblnDBDebug boolean : DBDebug
 * @param pstrSourceCharset String : 原始的charset
 * @param pstrTargetCharset String : 目地的charset
 * @param pstrSQL String : SQL字串
 * @param pstrSelectedValue String : Selected的值
 */
public static String transferRSToHtmlOption(String pstrDBAlias,boolean pblnDBDebug,String pstrSourceCharset,
String pstrTargetCharset,String pstrSQL,String pstrSelectedValue){
    QueryBean lqbnDAO=null;
    try{
        // This overload owns the QueryBean: it is closed in finally even after the delegate
        // returns. A constructor failure yields "".
        lqbnDAO=new QueryBean(pstrDBAlias,pblnDBDebug,pstrSourceCharset,pstrTargetCharset);
        return transferRSToHtmlOption(lqbnDAO,pstrSQL,pstrSelectedValue);
    }
    catch(Exception e){
        System.out.println("\nWebFunction.java method:transferRSToHtmlOption --> Exception="+e.toString());
       return "";
    }
    finally{
        if(lqbnDAO!=null){
            try{lqbnDAO.close();}
            catch(Exception se){System.out.println("\ncan't close querybean in WebFunction.java method:transferRSToHtmlOption --> Exception="+se.toString());}
            finally{lqbnDAO=null;}
        }
    }
}

/**
 * 將ResultSet編製成HTML的Option<br>
 * <b>ResultSet為有兩個欄位，第一個為value，第二個為text</b><br>
 * @param pqbnDAO QueryBean : QueryBean
 * @param pstrSQL String : SQL字串
 * @param pstrSelectedValue String : Selected的值
 */
public static String transferRSToHtmlOption(QueryBean pqbnDAO,String pstrSQL,String pstrSelectedValue){
    StringBuffer lstbOptions=null;
    ArrayList laryData=null;
    try{
        lstbOptions=new StringBuffer();
        // Each row is a list whose column 0 is the option value and column 1 its text; row
        // ("A","Apple") with pstrSelectedValue "A" gives <option value='A' selected
        // >Apple</option>. A null result gives "".
        laryData=pqbnDAO.querySQL(pstrSQL);
        if(laryData==null)return "";
        for(int i=0;i<laryData.size();i++){
            lstbOptions.append("<option value='");
            lstbOptions.append(((ArrayList)laryData.get(i)).get(0).toString());
            lstbOptions.append("'");
            if(((ArrayList)laryData.get(i)).get(0).toString().equals(pstrSelectedValue)){
                lstbOptions.append(" selected ");
            }
            lstbOptions.append(">");
            lstbOptions.append(((ArrayList)laryData.get(i)).get(1).toString());
            lstbOptions.append("</option>");
        }
        return lstbOptions.toString();
    }
    catch(Exception e){
        System.out.println("\nWebFunction.java method:transferRSToHtmlOption --> Exception="+e.toString());
       return "";
    }
    finally{
        // The result list is emptied after the markup is built, on both success and failure.
        if(laryData!=null){laryData.clear();laryData=null;}
    }
}
/**
 * Builds the same rows as text/value/flag triples joined by commas after a "//false," prefix; rows
 * ("1","One") and ("2","Two") with selected "2" give //false,One/1/false,Two/2/true. The caller
 * keeps ownership of pqbnDAO.
 */
public static String transferRSToHtmlOptionForJS(QueryBean pqbnDAO,String pstrSQL,String pstrSelectedValue){
    StringBuffer lstbOptions=null;
    ArrayList laryData=null;
    try{
        lstbOptions=new StringBuffer();
        laryData=pqbnDAO.querySQL(pstrSQL);
        // The prefix is written before the null check, but a null result still returns "" rather
        // than the prefix.
        lstbOptions.append("//false,");
        if(laryData==null)return "";
        for(int i=0;i<laryData.size();i++){
            lstbOptions.append(((ArrayList)laryData.get(i)).get(1).toString());
            lstbOptions.append("/");
            lstbOptions.append(((ArrayList)laryData.get(i)).get(0).toString());
            lstbOptions.append("/");
            lstbOptions.append((((ArrayList)laryData.get(i)).get(0).toString().equals(pstrSelectedValue))?"true":"false");
            // No comma follows the last triple; with no rows the output is just the prefix.
            if(i!=laryData.size()-1)
            lstbOptions.append(",");
        }
        return lstbOptions.toString();
    }
    catch(Exception e){
        System.out.println("\nWebFunction.java method:transferRSToHtmlOption --> Exception="+e.toString());
       return "";
    }
    finally{
        if(laryData!=null){laryData.clear();laryData=null;}
    }
}
public static String transferRSToHtmlOptionForJS(String pstrDBAlias,boolean pblnDBDebug,String pstrSourceCharset,
String pstrTargetCharset,String pstrSQL,String pstrSelectedValue){
    QueryBean lqbnDAO=null;
    try{
        // Opens and closes its own QueryBean around the QueryBean overload, in the same way as
        // transferRSToHtmlOption.
        lqbnDAO=new QueryBean(pstrDBAlias,pblnDBDebug,pstrSourceCharset,pstrTargetCharset);
        return transferRSToHtmlOptionForJS(lqbnDAO,pstrSQL,pstrSelectedValue);
    }
    catch(Exception e){
        System.out.println("\nWebFunction.java method:transferRSToHtmlOption --> Exception="+e.toString());
       return "";
    }
    finally{
        if(lqbnDAO!=null){
            try{lqbnDAO.close();}
            catch(Exception se){System.out.println("\ncan't close querybean in WebFunction.java method:transferRSToHtmlOption --> Exception="+se.toString());}
            finally{lqbnDAO=null;}
        }
    }
}
/**
 * 取得程式選單資料<br>
 * @param pstrFrameID 程式群組編號
 * @param pstrUserID User Id
 * @param pstrDBAlias
 * @param pblnDebug
 * @param pstrSourceCharset
 * @param pstrTargetCharset
 */
public static String getMenuData(String pstrFrameID,String pstrUserID,String pstrDBAlias,boolean pblnDebug,
String pstrSourceCharset,String pstrTargetCharset){
    QueryBean lqbnDAO=null;
    ArrayList larylstData=null;
    StringBuffer lstbMenuData=new StringBuffer(),lstbSQL=new StringBuffer(),lstbSysGroupList=null;

    try{
        lqbnDAO=new QueryBean(pstrDBAlias,pblnDebug,pstrSourceCharset,pstrTargetCharset);
        // A null frame id is appended as the text null, so the query then looks for
        // frame_no='null'.
        lstbSQL.append("select sys_group from wkf_frame where frame_no='");
        //單引號加倍以免SQL字串被中斷
        lstbSQL.append(pstrFrameID==null?null:pstrFrameID.replace("'","''"));
        lstbSQL.append("'");
        // The comma-separated sys_group value is made into an SQL IN list: "A,B" becomes
        // ('A','B').
        lstbSysGroupList=new StringBuffer(PublicFunction.replace(lqbnDAO.readSingleValueData(lstbSQL.toString()),",","','",false));
        lstbSQL.delete(0,lstbSQL.length());
        lstbSysGroupList.insert(0,"('");
        lstbSysGroupList.append("')");

        // Each row is built as a script line of the form id=insFld(up,gFld(′name′,′url′)); the ′
        // marks stand in for quotes inside the SQL literal and are turned into ' when read back.
        lstbSQL.append("select type_id || '=insFld(' || type_up || ',gFld(′' || type_name || '′,′' || url || '′))'");
        lstbSQL.append(" from wkf_menu where sys_no in ");
        lstbSQL.append(lstbSysGroupList.toString()) ;
        // Keeps entries that are not status N. Status C and O are always kept; status P and D are
        // kept only under a C or O parent in the same groups and only when one of the user's
        // groups has p1='Y' on them.
        lstbSQL.append(" AND type_status<>'N' AND ( type_status='C' OR type_status='O' OR ((type_status='P' OR type_status='D') AND type_up IN (SELECT type_id FROM wkf_menu WHERE sys_no IN ") ;
        lstbSQL.append(lstbSysGroupList.toString()) ;
        lstbSQL.append(" AND (type_status='C' OR type_status='O')) ) ) AND ( type_status='C' OR type_status='O' OR  type_id IN (SELECT prg_no FROM wkf_prg_right WHERE ( group_no IN (SELECT group_no FROM wkf_group WHERE user_no='");
        lstbSQL.append(pstrUserID==null?null:pstrUserID.replace("'","''")) ;
        lstbSQL.append("') AND p1='Y'))) ORDER BY flag,seqno") ;
        // Rows arrive ordered by flag then seqno, and each becomes one line of the result.
        larylstData=lqbnDAO.querySQL(lstbSQL.toString());

        for(int i=0;i<larylstData.size();i++){
            lstbMenuData.append(PublicFunction.replace(((ArrayList)larylstData.get(i)).get(0).toString(),"′","'",false));
            lstbMenuData.append("\n");
        }
    }
    catch(Exception e){}
    finally{
        if(lqbnDAO!=null){
            try{lqbnDAO.close();}
            catch(Exception se){System.out.println("\ncan't close querybean in WebFunction.java method:getMenuData --> Exception="+se.toString());}
            finally{lqbnDAO=null;}
        }
        if(larylstData!=null){larylstData.clear();larylstData=null;}
    }
    return lstbMenuData.toString();
}
/**
 * 在Page Information關閉程式時，重新連結至登入首頁或是原來的首頁<br>
 * @param pstrPortal 是否為Portal Login
 * @param pstrDBAlias DBAlias
 * @return 重新Login的Script
 */
public static String getReloadPortalScript(String pstrPortal,String pstrDBAlias) throws Exception {
  String lstrResult=null;
  // A null pstrPortal reloads the opener with the login page; "Y" sends the opener to the portal
  // profile; any other value reloads the current window with the login page. pstrDBAlias is not
  // read.
  if (pstrPortal == null){
      lstrResult="opener.location.href='http://webhost.example/PUBPAGE/WKF_JST_ENG.jsp?param=0';";
   }
   else {
     if (pstrPortal.equals("Y")){
       lstrResult="opener.location.href='http://portalhost.example/EIP_DB/EIP/Portal/main/MyPortal/MyProfile';";
     }
     else{
       lstrResult="location.href='http://webhost.example/PUBPAGE/WKF_JST_ENG.jsp?param=0';";
     }
  }
  return lstrResult;
}
/**
 * 在Page Information關閉程式時，重新連結至登入首頁或是原來的首頁<br>
 * @param pstrPortal 是否為Portal Login
 * @param pstrURL 登入首頁的網址
 * @param param 登入頁的param值
 * @return 重新Login的Script
 */
public static String getReloadPortalScript(String pstrPortal,String pstrURL,String param) throws Exception {
  String lstrResult=null;
  // A null or empty URL is replaced by a default base; the base should end with "/" because the
  // page path is appended directly to it.
  if (pstrURL == null || pstrURL.equals("")){
    pstrURL = "http://webhost.example/";
  }
  // Every branch ends by calling fc_btn_exit_onclick(); "Y" and "N" first redirect the opener. A
  // null param is written as param=null.
  if (pstrPortal != null && pstrPortal.equals("Y")){
       lstrResult="opener.location.href='http://portalhost.example/EIP_DB/EIP/Portal/main/MyPortal/MyProfile';fc_btn_exit_onclick();";
  }else if (pstrPortal != null && pstrPortal.equals("N")){
    //重新連結至english login page
    lstrResult="opener.location.href='"+pstrURL+"PUBPAGE/WKF_JST_ENG.jsp?param="+param+"';fc_btn_exit_onclick();";
  }else if(pstrPortal != null && pstrPortal.equals("M")){
    // "M" and any other value, null included, only call the exit handler.
    lstrResult="fc_btn_exit_onclick();";
  }else {
    lstrResult="fc_btn_exit_onclick();";
  }
  return lstrResult;
}
} //end Class
