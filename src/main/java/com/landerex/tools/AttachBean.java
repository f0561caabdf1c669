/*
 * Holds uploaded attachments in memory under case-insensitive names and moves stored attachment
 * files between database, disk and HTTP response. athHsh maps each upper-cased name to a slot
 * index into four parallel arrays; addAttach fills both, and getAttach, getContentType and the
 * listing methods read them. readFileRow turns the first matching row into a map keyed by
 * upper-cased column names, and downloadAttach and fileUploadDisk build on it; fileUploadDisk
 * records each outcome through insAttachLog.
 */
package com.landerex.tools;

import com.landerex.database.QueryBean;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;

public class AttachBean {

	   // filename and file content保存關系
	   private Hashtable athHsh = null;
	   /**
	    * Parallel arrays indexed by the slot stored in athHsh; slot 0 stays empty because elmKey
	    * starts at 1.
	    */
	   private String athID[] = new String[30];
	   private String athExt[] = new String[30];
	   private String athMimeType[] = new String[30];
	   private byte athBinaryData[][] = new byte[30][];

	   /**
	    * Next free slot; it only grows, so replaced or deleted names keep their old slots and
	    * data.
	    */
	   private int elmKey = 1;

	/**
	 * Order follows the Hashtable's key set, not the order of insertion.
	 */
	public String getathselectForm() {
		if (athHsh == null) {
			return "";
		}
		Vector athVec = new Vector(athHsh.keySet());

		if (athVec != null) {
			String retStr = "";
			for (int i = 0; i < athVec.size(); i++) {
				retStr += "<OPTION>" + athVec.elementAt(i) + "</OPTION>";
			}
			return retStr;
		} else {
			return "";
		}
	}

	/**
	 * Joins the stored names with commas, e.g. "A.TXT,B.PDF".
	 */
	public String getathlist(String showtype, String func) {
		if (athHsh == null) {
			return "";
		}
		Vector athVec = new Vector(athHsh.keySet());
		if (athVec != null) {
			String retStr = "";
			for (int i = 0; i < athVec.size(); i++) {
				if (retStr.length() == 0) {
					retStr = (String) athVec.elementAt(i);
				} else {
					retStr = retStr + "," + athVec.elementAt(i);
				}
			}
			return retStr;
		} else {
			return "";
		}
	}

	/**
	 * Names are upper-cased, so "a.txt" and "A.TXT" share one entry; a null name or null data is
	 * ignored.
	 */
	public void addAttach(String fName, String fExt, String fMimeType, byte[] fData) {
		if (fName == null || fData == null) {
			return;
		}
		String lathID = fName.toUpperCase();

		if (athHsh == null) {
			athHsh = new Hashtable();
		}

		// A repeated name drops its old mapping and gets a new slot.
		if (athHsh.containsKey(lathID)) {
			athHsh.remove(lathID);
		}
		// Arrays double when full: the 30th add (elmKey 30) grows them to 60 first.
		if (elmKey == athID.length) {
			athID = Arrays.copyOf(athID, elmKey * 2);
			athExt = Arrays.copyOf(athExt, elmKey * 2);
			athMimeType = Arrays.copyOf(athMimeType, elmKey * 2);
			athBinaryData = Arrays.copyOf(athBinaryData, elmKey * 2);
		}
		athID[elmKey] = lathID;
		athExt[elmKey] = fExt;
		athMimeType[elmKey] = fMimeType;

		athBinaryData[elmKey] = fData;

		athHsh.put(lathID, new Integer(elmKey++));
	}

	public byte[] getAttach(String fName) {
		byte ret[] = null;

		if (fName == null || athHsh == null)
			return ret;
		String athID = fName.toUpperCase();

		if (athHsh.containsKey(athID)) {
			Integer keynumber = (Integer) athHsh.get(athID);
			ret = athBinaryData[keynumber.intValue()];
		}

		return ret;
	}

	public String getContentType(String fName) {
		String ret = null;

		if (fName == null || athHsh == null)
			return ret;
		String athID = fName.toUpperCase();

		if (athHsh.containsKey(athID)) {
			Integer keynumber = (Integer) athHsh.get(athID);
			ret = athMimeType[keynumber.intValue()];
		}
		return ret;
	}

	/**
	 * Only the mapping is removed; the slot's data stays in the arrays but can no longer be found
	 * by name.
	 */
	public boolean delAttach(String fName) {
		if (fName == null || fName.equals("") || athHsh == null) {
			return false;
		}
		String athID = fName.toUpperCase();

		if (athHsh.containsKey(athID)) {
			athHsh.remove(athID);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Keeps the text after the last slash or backslash: "C:\dir\a.txt" gives "a.txt", and a path
	 * made only of separators gives null.
	 */
	public static String getFilename(String fullname) {
		String filename = null;
		fullname = fullname.replace('\\', '/');
		StringTokenizer token = new StringTokenizer(fullname, "/");
		while (token.hasMoreTokens()) {
			filename = token.nextToken();
		}
		return filename;
	}

	/**
	 * Commons IO returns the text after the last dot with its case unchanged, or "" when there is
	 * no dot.
	 */
	public static String getExtension(String pstrFileName){
		return FilenameUtils.getExtension(pstrFileName);
	}
	
	
	/**
	 * Loads the metadata row by flow code and file id, then takes the bytes from file_data when
	 * FILE_STORAGE is "DB", or else from FILE_PATH/<flowCode><fileId>.<ext>, and writes them to
	 * the response. A missing row or column shows up as a wrapped exception after the identifiers
	 * are printed.
	 */
	public String downloadAttach(HttpServletResponse response, QueryBean pqbnDAO, String pstrTableName,String pstrFlowCode,String pstrFileID) throws Exception{
		String lstrFileExtName = null;
    	Hashtable lhtFileInfo = null;
    	String lstrFileName = null;
    	byte[] bteData = null;
    	FileInputStream finFile = null;
    	
        try {
        		lhtFileInfo = readFileRow(pqbnDAO, "select file_name,mime_type,file_storage,file_path from "+ pstrTableName   + " where flow_code=? and file_id=?", new String[]{pstrFlowCode, pstrFileID});
    			lstrFileName = lhtFileInfo.get("FILE_NAME").toString();
	    		lstrFileExtName = getExtension(lhtFileInfo.get("FILE_NAME").toString());
                if (lhtFileInfo.get("FILE_STORAGE").toString().equals("DB")){
	                bteData = (byte[]) readFileRow(pqbnDAO, "select file_data from "+ pstrTableName   + " where flow_code=? and file_id=?", new String[]{pstrFlowCode, pstrFileID}).get("FILE_DATA");
                }
                else{
                	finFile = new FileInputStream(lhtFileInfo.get("FILE_PATH").toString() + "/" + pstrFlowCode + pstrFileID + "." + lstrFileExtName);
	                bteData = new byte[finFile.available()];
	                finFile.read(bteData); 
                }
                
                response.setContentType(lhtFileInfo.get("MIME_TYPE").toString());
                // The name's Big5 bytes are passed as ISO-8859-1 characters. Only the exact
                // upper-case JPG, GIF and BMP skip ";attachment", so "a.jpg" is still sent as an
                // attachment.
                response.addHeader("Content-Disposition", "inline;filename="+new String(lhtFileInfo.get("FILE_NAME").toString().getBytes("Big5"),"ISO8859_1") + (lstrFileExtName.equals("JPG") || lstrFileExtName.equals("GIF") || lstrFileExtName.equals("BMP")?"":";attachment")  );
                OutputStream ou = response.getOutputStream();
                ou.write(bteData);
                ou.close();
                response.setStatus(HttpServletResponse.SC_OK);
                response.flushBuffer(); 
                
                return lstrFileName;
                
       } catch (Exception e) {
        	   System.out.println("can't open attachment for DB!!");
               System.out.println("table name==>" + pstrTableName);
               System.out.println("flow code==>" + pstrFlowCode);
               System.out.println("file id==>" + pstrFileID);
               throw new Exception(e);	   
               
       }finally{
    	   		if (finFile != null){
    	   			try {
    	   				finFile.close();
    	   			} catch (Exception e) {
    	   				e.printStackTrace();
    	   			}
    	   		}
    	   		if (lhtFileInfo != null){
    	   			lhtFileInfo.clear();
    	   			lhtFileInfo = null;
    	   		}
       } 
	}
	
	
	/**
	 * Returns the first matching row's file_data blob, or null when no row matches or the query
	 * fails; the row is matched by file_id alone.
	 */
	public byte[] fileDownLoad_Blob(QueryBean gqbnDAO,String table,String file_id){
   	 
    	PreparedStatement stmt = null;
    	ResultSet rset = null;
    	byte[] file_date = null;
    	String qrySQL = "select file_data from " + table
   		 + " where file_id = ?";
        Connection conn = gqbnDAO.getConnection();
         try {
             stmt = conn.prepareStatement(qrySQL);
             stmt.setString(1, file_id);
             rset = stmt.executeQuery();
             
             if(rset.next()){
              Blob blob = rset.getBlob("file_data");
              
              file_date = blob.getBytes(1,(int) blob.length());
             }
	         
	     } catch (SQLException e) {
	          e.printStackTrace();
	     } finally{
	         try {
	             if (rset != null){
	            	 rset.close();
	             }
	             if (stmt != null){
	            	 stmt.close();
	             }
	         } catch (SQLException e) {
	             e.printStackTrace();
	         }
	     }
         
	     return file_date;
     }
	
	/**
	 * Writes the stored bytes to path + "<file_id>_<file_name>" and logs the outcome under flow
	 * code "GPM". path needs its own trailing separator: "/tmp/", id 7 and "a.pdf" give
	 * "/tmp/7_a.pdf". Returns that name, "" after a write error, or "Data is null!!" when no row
	 * was read.
	 */
	public String fileUploadDisk(QueryBean gqbnDAO,String path,String fileTable,String file_id,String loginEmpno){
		 String qrySQL = "select file_id, file_name, file_data from " + fileTable 
		 						   + " where file_id = ?";
		 Hashtable lhtTableData = null;
		 try {
				lhtTableData = readFileRow(gqbnDAO, qrySQL, new String[]{file_id});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (lhtTableData != null){
			byte[] fileData = (byte[]) lhtTableData.get("FILE_DATA");
			String file_name = String.valueOf(lhtTableData.get("FILE_ID")) + "_" + String.valueOf(lhtTableData.get("FILE_NAME"));
			FileOutputStream fosFile = null;
			try {
				fosFile = new FileOutputStream(path + file_name);
				fosFile.write(fileData);
				// Logged only after the write succeeds; a missing FILE_DATA makes the write fail,
				// and that is logged as an error instead.
				insAttachLog(gqbnDAO,"GPM",file_id,loginEmpno,file_name,"Upload Disk");
			} catch (Exception e) {
				e.printStackTrace();
				insAttachLog(gqbnDAO,"GPM",file_id,loginEmpno,file_name,"Upload Disk Error!! " + e.getMessage());
				file_name = "";
			}finally{
				try {
					if (fosFile != null){
						fosFile.close();
						fosFile = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
			return file_name;
		}else{		
			return "Data is null!!";
		}
	}
	
	/**
	 * Only the first row is read. BLOB and binary columns become byte arrays and all others
	 * strings; null values are left out because a Hashtable cannot hold them, so get returns null
	 * for those columns. No row gives a null map.
	 */
	private Hashtable readFileRow(QueryBean pqbnDAO, String pstrSQL, String[] pstrParams) throws SQLException {
		Hashtable lhtRow = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = pqbnDAO.getConnection().prepareStatement(pstrSQL);
			for (int i = 0; i < pstrParams.length; i++) {
				stmt.setString(i + 1, pstrParams[i]);
			}
			rset = stmt.executeQuery();
			if (rset.next()) {
				lhtRow = new Hashtable();
				ResultSetMetaData meta = rset.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Object value;
					int type = meta.getColumnType(i);
					if (type == Types.BLOB) {
						Blob blob = rset.getBlob(i);
						value = (blob == null) ? null : blob.getBytes(1, (int) blob.length());
					} else if (type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY) {
						value = rset.getBytes(i);
					} else {
						value = rset.getString(i);
					}
					if (value != null) {
						lhtRow.put(meta.getColumnName(i).toUpperCase(), value);
					}
				}
			}
		} finally {
			try {
				if (rset != null) {
					rset.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return lhtRow;
	}
	
	/**
	 * Stamps the row with the database's sysdate. Returns a message when executeSQL reports false,
	 * and "" on success or on an exception, which is only printed.
	 */
	public String insAttachLog(QueryBean gqbnDAO,String flow_code,String file_id,String empno,String file_name,String action){
        String lstrSQL = null;
        Vector lvtrParam = new Vector();
        lvtrParam.add(flow_code); // flow code
        lvtrParam.add(file_id);  //file id
        lvtrParam.add(empno); //Empno
        lvtrParam.add(file_name); //file name
        lvtrParam.add(action); //action
        lstrSQL = "insert into ATTACH_LOG (flow_code,file_id,empno,file_name,action,rec_date_time) values (?,?,?,?,?,sysdate)";
        try{
            if (!gqbnDAO.executeSQL(lstrSQL,lvtrParam)){
            	return "存取時Attach LOG發生錯誤";
            }            	
        }catch (Exception e){	
        	e.printStackTrace();
        	return "";
        }
        return "";
	}
	
	
}
