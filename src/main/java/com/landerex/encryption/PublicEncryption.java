/*
 * Turns a string into a stored or compared form chosen by a type code. "PUB" selects a reversible
 * character shift, which getPubDeEncrptionString undoes, and "NONE" returns the input unchanged.
 * Any other code is used as a MessageDigest algorithm name, and the hash is returned as MIME
 * Base64. Every failure, including a null code, is returned as null.
 */
package com.landerex.encryption;

import java.security.MessageDigest;

import java.util.Base64;

public class PublicEncryption {
	public static String getEncryptionString(String pstrEncryptionType,String pstrSrcStr){
		
	
		try {
			if(pstrEncryptionType!=null&&pstrEncryptionType.equals("PUB")){
				return getPubEncryptionString(pstrSrcStr);
			}else if(pstrEncryptionType!=null&&pstrEncryptionType.equals("NONE")){
				return pstrSrcStr;
			}else{
				// The type code itself is the algorithm name, so an unknown name throws
				// NoSuchAlgorithmException and the catch below turns it into null.
				MessageDigest md = MessageDigest.getInstance(pstrEncryptionType);
			    // getBytes() uses the platform default charset, so the same text can hash
			    // differently on machines with different defaults.
			    byte[] result=md.digest (pstrSrcStr.getBytes ());
			    // The MIME encoder wraps the output every 76 characters with the platform line
			    // separator, so long digests contain line breaks.
			    return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(result);
			   
			}
			
		}catch(Exception e){
			 return null;
		}
	}
	
	
	public static String getPubEncryptionString(String pstrSrcStr){
		StringBuffer lstbEncrpty=new StringBuffer();
		
	
		try {
			// Each character is shifted up by the whole string's length, e.g. "ab" (length 2)
			// gives 0x63 0x64, which is "6364".
			for(int i=0;i<=(pstrSrcStr.length()-1);i++){
				// two hex digits a character, as getPubDeEncrptionString reads them
				if(pstrSrcStr.charAt(i)+pstrSrcStr.length() > 0xff) return null;
				lstbEncrpty.append(String.format("%02x", pstrSrcStr.charAt(i)+pstrSrcStr.length()));

			}
			return lstbEncrpty.toString();
		}catch(Exception e){
			 return null;
		}
	}
	public static String getPubDeEncrptionString(String pstrEncrptionStr){
		StringBuffer lstbDeEncrptionStr=new StringBuffer();
		
		
		try {
			for(int i=0;i<pstrEncrptionStr.length();i=i+2){
				
				// Half the hex length equals the plain length, e.g. "6364" has length 4, so 2 is
				// subtracted to give 0x61 0x62, which is "ab".
				lstbDeEncrptionStr.append((char)(Integer.parseInt(pstrEncrptionStr.substring(i,i+2),16)-pstrEncrptionStr.length()/2));
			
			}
			return lstbDeEncrptionStr.toString();
		}catch(Exception e){
			 return null;
		}
	}
}
