package com.landerex.check;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * 此 class 為提供 DEBUG 時用的呼叫程式.
 * class (DebugCheck) 與各 JSP 共同使用面
 * 注意: 1. 類別變數 blnDebug = 開關
 */
public class DebugCheck {
	// 是否顯示相關的 DebugString
	private static boolean blnDebug = false;

	/**
	 * 印出 request 中的 Cookie 內容
	 * @param objReq - HttpServletRequest type object
	 * @return boolean true - 正常運行或產生例外錯誤
	 *                 false - 沒有 Cookie
	 * 注意: 1. 類別變數 blnDebug = 開關
	 */	
	public boolean printCookie(HttpServletRequest objReq)
	{
		boolean blnFlag = true;
		Cookie ck;
		String userId = "", strUsername = "";

		try {
			Cookie[] cookies = objReq.getCookies();
			if (this.blnDebug ) System.out.println("PublicCheck.java (printCookie) --> ");
			if (this.blnDebug ) System.out.println("cookies -> " + cookies);

			if (cookies == null)
			{
				blnFlag = false ;
				return false ;
			}

			String ckName = null;
			String ckValue = null;
			if (this.blnDebug ) System.out.println("cookies.length=" + cookies.length);
			for (int i=0, n=cookies.length; i<n; i++)
			{
				ck = cookies[i];
				ckName = ck.getName();
				ckValue = ck.getValue();

				if (this.blnDebug ) System.out.println(ckName + " : " + ckValue);
				if ((ckName != null) && ("u_id".equalsIgnoreCase(ckName)))
							userId = cookies[i].getValue();
			}
		}
		catch (Exception ex) {
			System.out.println("\nPublicCheck.java method:printCookie" + " --> Exception=" + ex.toString());
			return blnFlag;
		}

		return blnFlag;
	}
}
