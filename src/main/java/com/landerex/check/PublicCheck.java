/*
 * Static string checks used by the login classes: whether a value is zero, blank, a signed
 * decimal, a signed integer, or contains a single or double quote. isZero, isEmpty and
 * isSQLInjection call methods on the argument directly, so a null argument throws; isNumString and
 * isIntString return false for null or blank input.
 */
package com.landerex.check;

public class PublicCheck {
	//////判定是否為零
	public static boolean isZero(String strTemp){
		// Trimming means " 0 " counts as zero, but "00" and "0.0" do not.
		if(strTemp.trim().equals("0")){
			return true;
		}else{
			return false;
		}
	}//isZero()
	//判定是否為空
	public static boolean isEmpty(String strTemp){
		if(strTemp.trim().equals("")){
			return true;
		}else{
			return false;
		}
	}//isEmpty()
	//判定是否為數字字元
	public static boolean isNumString(String number){
		boolean tf = false;
		int nu = 0;
		int po = 0; 
		int circle = 0;
		if(number==null||number.trim().length()==0){
			return false;
		}else{
			// The input is not trimmed here, so a padded value fails in the loop below: " 12"
			// returns false.
			char ch = number.charAt(0);
			if((ch=='-'||ch=='+')&&(number.length()==1)){
				return false; 
			}else if((ch=='-'||ch=='+')&&(number.length()>1)){ 
				circle = 1; 
			}
			//檢查其他字元
			for(int i=circle;i<number.length();i++){ 
				ch = number.charAt(i); 
				if((ch<'0'||ch>'9')&&(ch!='.')){ 
					return false; 
				}
				if(ch=='.'){ 
					if(++po>1){ 
						return false; 
					}
				}else{ 
					nu++; 
				}
				// tf turns true only after a digit is seen, so "." and "+." return false, while
				// "-.5" and "5." return true.
				if(nu>0){
					tf = true; 
				}
			}
		}
		return tf;
	}//isNumString();
	//判定是否為整數
	public static boolean isIntString(String number){ 
		boolean tf = false; 
		int circle = 0; 
		if(number==null||number.trim().length()==0){ 
			return false; 
		}else{ 
			// Unlike isNumString, this check trims first, so " 42 " is accepted.
			number = number.trim(); 
			char ch = number.charAt(0); 
			if((ch=='-'||ch=='+')&&(number.length()==1)){ 
				return false; 
			}else if((ch=='-'||ch=='+')&&(number.length()>1)){
				circle = 1; 
			}
			for(int i=circle;i<number.length();i++){ 
				ch = number.charAt(i); 
				if((ch<'0'||ch>'9')){ 
					return false; 
				}else{ 
					tf = true; 
				} 
			} 
		}
		return tf; 
	}//isIntString(String number);
	//SQL語法相關字元檢驗，回傳True代表內容有單引號或雙引號
	public static boolean isSQLInjection(String pstrFieldValue){
		// Returns true if either quote appears anywhere, e.g. "O'Neil".
		if(pstrFieldValue.indexOf("'")<0&&pstrFieldValue.indexOf("\"")<0){
			return false;
		}else{
			return true;
		}
	}//isSQLInjection(String pstrFieldValue)
}
