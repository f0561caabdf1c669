/*
 * Static helpers for replacing, splitting and counting substrings, formatting and parsing dates,
 * converting charsets and parsing numbers. No method keeps state between calls, and blnDebug only
 * switches split's console tracing. Most methods catch their own exceptions, print a message and
 * return a fallback such as "", null, 0 or -1, so callers must check the returned value.
 * DateToInt, getObjectName and getDoubleBytesStrUnicode let exceptions reach the caller.
 * getSYSDATE(String,String) does its formatting through getSYSDATE(Date,String), and
 * getDesSplitString can fall back to split.
 */
package com.landerex.tools;

import com.landerex.check.PublicCheck;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PublicFunction {

	/**
	 * When true, split prints its input, its delimiter, each resulting part, and start and end
	 * markers.
	 */
	private static boolean blnDebug=false;//為執行除錯用的參數
/**
 * 取代字串
 * @param pstrSource 來源資料
 * @param pstrFind 要尋找的字串
 * @param pstrReplace 取代的字串
 * @param pblnIgnoreCase 是否區分大小寫 true(不區分) false(區分)
 * @return
 */
	public static String replace(String pstrSource,String pstrFind,String pstrReplace,boolean pblnIgnoreCase)
	{
		StringBuffer lstbRtn=new StringBuffer();//設定回傳值為字串,並設定初始值為""
		boolean lblnCompareResult=false;

		try
		{
			// A null, empty or all-blank source yields "" without pstrFind ever being looked at.
			if ((pstrSource!=null) && !(pstrSource.trim().equals("")))
			{
				// Scans one index at a time: a match appends pstrReplace, anything else copies one
				// character, so replace("abab","ab","X",false) gives "XX".
				for (int i=0;i<pstrSource.length();i++)
				{
					// Near the end, where pstrFind no longer fits, and for an empty pstrFind,
					// characters are copied unchanged; a null pstrFind throws here, and the catch
					// returns whatever had been built so far.
					if ((i+pstrFind.length())<=(pstrSource.length()) && pstrFind.length()>0)
					{
						if (!pblnIgnoreCase)
							lblnCompareResult=pstrSource.substring(i,i+pstrFind.length()).equals(pstrFind);
						else
							lblnCompareResult=pstrSource.substring(i,i+pstrFind.length()).equalsIgnoreCase(pstrFind);

						if (lblnCompareResult)
						{
							lstbRtn.append(pstrReplace);
							// Skips past the match, with the loop's i++ supplying the last step,
							// so matches never overlap: "aaa" with "aa" gives "Xa".
							i+=pstrFind.length()-1;
						}
						else
							lstbRtn.append(pstrSource.substring(i,i+1));
					}
					else
						lstbRtn.append(pstrSource.substring(i,i+1));
				}
			}
			else
				lstbRtn.append("");
		}
		catch (Exception ex)
		{
			System.out.println("\nPublicCheck.java method:replace --> Exception="+ex.toString());
		}
		return lstbRtn.toString();
	}

/**
 * 取得基督教紀元格式為yyyy/MM/dd的日期
 * @return
 */
	public static String getSYSDATE()
	{
	String strDate = "";
	try {
      		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
      		Date dteNOW = new Date();
      		strDate=formatter.format(dteNOW);
    	}
    	catch(Exception ex) {
      		System.out.println("\nPublicCheck.java method:getSYSDATE()  --> Exception="+ex.toString());
    	}
    	return strDate;
	}
/**
 * 取得基督教紀元格式為strFormat的日期
 * @param strFormat 日期格式
 * @return
 */
	public static String getSYSDATE(String strFormat)
	{
		String strDate = "";
		try
		{
			// An invalid pattern throws IllegalArgumentException, which is caught below, so "" is
			// returned.
			SimpleDateFormat formatter = new SimpleDateFormat (strFormat);
			Date dteNOW = new Date();
			strDate=formatter.format(dteNOW);
		}
		catch(Exception ex)
		{
			System.out.println("\nPublicCheck.java method:getSYSDATE(String strFormat)  --> Exception="+ex.toString());
		}
		return strDate;
	}

/**
 * 依日期格式回傳strFormat的日期
 * @param dteTemp 日期
 * @param strFormat 日期格式
 * @return
 */
	public static String getSYSDATE(Date dteTemp, String strFormat)
	{
		String strDate = "";
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat (strFormat);
			// A null date makes format throw, and the result is then "".
			strDate=formatter.format(dteTemp);
		}
		catch(Exception ex)
		{
			System.out.println("\nPublicCheck.java method:getSYSDATE(Date dteTemp,String strFormat) --> Exception="+ex.toString());
		}
		return strDate;
	}


/**
 * 依日期格式回傳格式為yyyy/MM/dd的日期
 * @param dteTemp 日期
 * @return
 */
	public static String getSYSDATE(Date dteTemp)
	{
		String strDate = "";
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
			strDate=formatter.format(dteTemp);
		}
		catch(Exception ex)
		{
			System.out.println("\nPublicCheck.java method:getSYSDATE(Date dteTemp) --> Exception="+ex.toString());
		}
		return strDate;
	}
	/**
	 * 取得現在時間加上或減掉年/月/日的SYSDATE
	 * @param strType (Y=年,M=月,D=日)
	 * @param intValue 加/減的值
	 * @param strFormat 回傳日期格式
	 * @return String strDate
	 */
	public static String getSYSDATE(String strType,int intValue,String strFormat)
	{
		String strDate = "";
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat (strFormat);
			Calendar cld = Calendar.getInstance();
			// Y, M and D are each checked on their own, and any other type formats the current
			// time unchanged. The chosen field is set to today's value plus intValue, and the
			// lenient Calendar carries any overflow: Jan 31 with D and 1 becomes Feb 1, and a
			// negative value goes backwards.
			if (strType.trim().equalsIgnoreCase("Y"))
				cld.set(Calendar.YEAR,Calendar.getInstance().get(Calendar.YEAR)+intValue);
			if (strType.trim().equalsIgnoreCase("M"))
				cld.set(Calendar.MONTH,Calendar.getInstance().get(Calendar.MONTH)+intValue);
			if (strType.trim().equalsIgnoreCase("D"))
				cld.set(Calendar.DAY_OF_MONTH,Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+intValue);
			strDate=formatter.format(cld.getTime());
		}
		catch(Exception ex)
		{
			System.out.println("\nPublicCheck.java method:getSYSDATE(String strType,int intValue) --> Exception="+ex.toString());
		}
		return strDate;
	}
	
	/**
	 * <p>將日期字串依自訂日期格式回傳</p>
	 * @param pstrDate java.lang.String yyyy/mm/dd or yyyy-mm-dd
	 * @param pstrFormat java.lang.String 日期格式
	 * @return java.lang.String
	 * @exception none
	 */
	public static String getSYSDATE(String pstrDate,String pstrFormat)
	{
		String lstrDate=null;
		try
		{
			// Dashes become slashes so yyyy-mm-dd and yyyy/mm/dd reach the same yyyy/MM/dd
			// parser. Unlike the other overloads, a failure returns null, not "".
			lstrDate=getSYSDATE(new SimpleDateFormat("yyyy/MM/dd").parse(pstrDate.replaceAll("-","/")),pstrFormat);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return lstrDate;
	}
	
/**
 * 將String strDesDate轉換為Timestamp格式,如沒有欲轉換的日期,則回傳null
 * @param strDesDate 欲轉換的字串日期
 * @return
 */
	public static Timestamp getTimestempDate(String strDesDate)
	{
		try{
			if ((strDesDate==null) || (strDesDate.trim().equals("")))
			{
				return null;
				}
				//如沒有輸入時間部分,則以00:00:00來替代
				else if (strDesDate.indexOf(":")<0)
				strDesDate=new StringBuffer(strDesDate).append(" 00:00:00").toString();
			else if (strDesDate.indexOf(":",strDesDate.indexOf(":")+1)<0)
				strDesDate=new StringBuffer(strDesDate).append(":00").toString();
				// A date with no time gets " 00:00:00", and an hh:mm time gets ":00". Slashes then
				// become dashes for Timestamp.valueOf, so "2020/01/02 10:30" becomes 2020-01-02
				// 10:30:00. Text that valueOf rejects lands in the catch and yields null.
				return Timestamp.valueOf(strDesDate.replaceAll("/","-"));
		}
		catch(Exception ex)
		{
			System.out.println("\nPublicCheck.java method:getTimestempDate --> Exception="+ex.toString());
			return null;
		}
	}

/**
 * 將String strSource依strCut做切割,並回傳String[] 
 * @param strSource 要分割資料
 * @param strCut 分割符號
 * @return
 */
	public static String[] split(String strSource,String strCut)
	{
		ArrayList arlData=new ArrayList();
		String strTemp="";
		int partCount=1;

		try
		{
			if (blnDebug) System.out.println("\nPublicCheck.java (split) --> Start ");
			if (blnDebug) System.out.println("傳入值="+strSource);
			if (blnDebug) System.out.println("分隔符號="+strCut);
			// A null or blank source or delimiter, and a source without the delimiter, all give a
			// one-element array holding the source itself, which may be null.
			if ((strSource==null) || (strSource.trim().equals("")) || (strCut==null) || (strCut.trim().equals("")))
				partCount=1;
			else if (strSource.indexOf(strCut)!=-1)//代表有符號可分割
			 {
				strTemp = strSource;
				// Cuts at each delimiter occurrence, and partCount starts at 1 and grows per cut,
				// so it equals the number of parts stored. "a,,b" with "," gives "a", "", "b", and
				// a trailing delimiter leaves a final "".
				while (strTemp.indexOf(strCut) != -1)
				{
					arlData.add(strTemp.substring(0, strTemp.indexOf(strCut)));
					strTemp = strTemp.substring(strTemp.indexOf(strCut)+strCut.length());
					partCount++;
				}
				arlData.add(strTemp);
			}
			else
				partCount=1;
		}
		catch(Exception ex)
		{
			System.out.println("\nPublicCheck.java method:split --> Exception="+ex.toString());
		}
		String svParam[]=new String[partCount];
		try
		{
			if (partCount != 1)
			{
				for (int i = 0; i < arlData.size(); i++)
				{
					svParam[i] = arlData.get(i).toString();
					if (blnDebug) System.out.println("回傳值["+i+"]="+svParam[i]);
				}
			}
			else
			{
				svParam[0] = strSource;
				if (blnDebug) System.out.println("回傳值[0]="+svParam[0]);
			}
		}
		catch(Exception ex)
		{
			System.out.println("\nPublicCheck.java method:split --> Exception="+ex.toString());
		}
		finally
		{
			arlData=null;
			if (blnDebug) System.out.println("PublicCheck.java (split) --> End ");
		}
		return svParam;
	}
	
/**
 * 將String pstrSource依pstrRegex做切割,並回傳pintIndex的值
 * @param pstrSource java.lang.String
 * @param pstrRegex java.lang.String
 * @param pintIndex int
 * @return java.lang.String
 * @exception none
 */
	public static String getDesSplitString(String pstrSource,String pstrRegex,int pintIndex)
	{
		String lstrRtn="";
		String[] lstrSplit=null;

		// A specification version such as "1.8" or "11" parses to at least 1.3, so String.split
		// runs. It treats pstrRegex as a regular expression, so characters like "." or "|" must be
		// escaped, and unlike split it drops trailing empty strings.
		try
		{
			//取得目前java的版本,如大於等於1.3,則用java函式的split
			if (Float.parseFloat(System.getProperty("java.specification.version"))>=1.3)
				lstrSplit=pstrSource.split(pstrRegex);
			else
				lstrSplit=split(pstrSource,pstrRegex);
			// An index past the last part gives "", and a negative index throws, after which the
			// catch also leaves "".
			lstrRtn=(pintIndex<=lstrSplit.length-1)? new String(lstrSplit[pintIndex]):"";
			lstrSplit=null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			lstrSplit=null;
		}
		finally
		{
			lstrSplit=null;
		}
		return lstrRtn;
	}

/**
 * 計算pstrDesStr在String pstrSource中共有幾個
 * @param pstrSource 來源字串
 * @param pstrDesStr 欲查尋字串
 * @return
 */
	public static int getDesStrCount(String pstrSource,String pstrDesStr)
	{
		int lintCount=0;
		try
		{
			// Counts non-overlapping occurrences by resuming just past each hit: "aaaa" with "aa"
			// counts 2. An empty target matches at every index, so the count equals the source
			// length. A null source lands in the catch and gives -1.
			for (int i=0;i<=pstrSource.length()-1;i++)
			{
				int lintPos=pstrSource.indexOf(pstrDesStr,i);
				if (lintPos!=-1)
				{
					lintCount++;
					//跳到此次找到的字串之後繼續尋找
					i=lintPos+Math.max(pstrDesStr.length(),1)-1;
				}
			}
			return lintCount;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}
	
/**
 * 特殊字元轉換
 * @param strSourceCode 原始編碼的語系碼
 * @param strTargetCode 要轉換成的語系碼
 * @return
 */
	public static String getTransCode(String parameter,String strSourceCode,String strTargetCode)
	{
		try
		{
			// Encodes with strSourceCode and decodes the bytes as strTargetCode; an unknown
			// charset name or a null parameter returns "".
			return new String(parameter.getBytes(strSourceCode),strTargetCode);
		}
		catch(Exception ex)
		{
			return "";
		}
	}

/**
 * 將日期字串轉換整數，Ex. '2002/01/01'字串轉成整數'20020101'
 * @param strDate
 * @return
 */
	public static int DateToInt(String strDate){
		int intDate = 0;
		if (strDate==null || strDate.equals("")){
			return intDate;
		}
		else{
			// Splits at the first and last slash, so "2002/1/5" gives 2002*10000 + 1*100 + 5 =
			// 20020105. Without a slash, or with non-digits, substring or parseInt throws to the
			// caller.
			int i = strDate.indexOf("/");
			int j = strDate.lastIndexOf("/");
			int yy = Integer.parseInt(strDate.substring(0, i));
			int mm = Integer.parseInt(strDate.substring(i+1, j));
			int dd = Integer.parseInt(strDate.substring(j+1));
			intDate = yy*10000 + mm*100 + dd;
		}
		return intDate;
	}
/**
 * 回傳空白字串
 * @param len 空白個數
 * @return
 */
	public static String spaces(int len){
		StringBuffer str = new StringBuffer("");
		// A zero or negative len gives "".
		for (int i=0; i<len; i++)
			str.append(" ");
		return str.toString();
	}
/**
 * 將純數字字串轉成整數
 * @param num
 * @return
 */
	public static int String_to_int(String num){
		int result = 0;
		// Strings that PublicCheck rejects as numeric give 0.
		if (!PublicCheck.isNumString(num))
			return 0;
		// Other numeric strings take the else branch, where the int cast drops the fraction toward
		// zero: "3.9" gives 3 and "-3.9" gives -3.
		if (PublicCheck.isIntString(num)) // 字串為整數字串
		{
			// A leading plus sign is removed before Integer.parseInt; a value outside int range is
			// caught and printed, leaving 0.
			if (num.startsWith("+")) // 正號
				num = num.substring(1);
			try
			{
				result = Integer.parseInt(num);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
			result = (int)Float.parseFloat(num);
		return result;
	}
/**
 * 取得目前物件的類別名稱
 * @param pobjInstance
 * @return
 */
	public static String getObjectName(Object pobjInstance)
	{
		// A null argument fails instanceof and gets "not instance object". Otherwise the result is
		// the class name after the last dot plus ".java", so java.util.ArrayList gives
		// "ArrayList.java".
		if (pobjInstance instanceof Object)
			return pobjInstance.getClass().getName().substring(pobjInstance.getClass().getName().lastIndexOf('.')+1) + ".java";
		else
			return "not instance object";
	}

	/**
	 * 取得字串的Unicode值
	 * @param pstrContent java.lang.String
	 * @return java.lang.String
	 */
	public static String getDoubleBytesStrUnicode(String pstrContent) throws Exception
	{
		StringBuffer lstbUnicode=new StringBuffer();//設定回傳值為字串,並設定初始值為""

		for (int i=0;i<pstrContent.length();i++)
		{
			if (String.valueOf(pstrContent.charAt(i)).getBytes().length==2)
			{
				lstbUnicode.append("\\u");
				lstbUnicode.append(Integer.toHexString(pstrContent.charAt(i)));
			}
			else
				lstbUnicode.append(pstrContent.charAt(i));
		}
		return lstbUnicode.toString();
	}
}
