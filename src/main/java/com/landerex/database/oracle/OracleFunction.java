/*
 * Builds Oracle SQL text and runs stored procedures over JDBC. The two static methods wrap a query
 * in nested selects that number rows with rownum and keep one window of rows; incPageSizeSQLforDV
 * also assembles the inner query from its parts. runStoredProcedure and callStoreProcedure turn a
 * procedure name and a string array into a JDBC escape call, plus maps of in values and out type
 * codes keyed by parameter position. Both hand these to executeStoredProc, which binds the
 * parameters, executes, and returns the out values in ascending position order.
 */
package com.landerex.database.oracle;

import com.landerex.tools.FormatFunction;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

import oracle.jdbc.OracleTypes;

public class OracleFunction {
	
	/**
	 * Returns rows with rownum greater than plngStartRow and at most plngEndRow, so start 10 and
	 * end 20 yields rows 11 to 20. A blank query gives an empty string. A null query throws inside
	 * the try, is printed, and also gives an empty string.
	 */
	public static String incPageSizeSQL(String pstrSQL,long plngStartRow,long plngEndRow) {
		StringBuffer lstbPageSizeSQL = new StringBuffer();
		try {
			lstbPageSizeSQL.append("");
			if(pstrSQL.trim().length() > 0) {
				lstbPageSizeSQL.append("select * from ");
				lstbPageSizeSQL.append(" (select a_special.*,rownum as rnm_special from ");
				lstbPageSizeSQL.append(" ( ");
				lstbPageSizeSQL.append(pstrSQL);
				lstbPageSizeSQL.append(" ) a_special ");
				// Rownum is only assigned as rows come out, so the upper bound is applied inside
				// and the lower bound is applied outside, on the captured rnm_special alias.
				lstbPageSizeSQL.append(" where rownum <= " + plngEndRow + ") ");
				lstbPageSizeSQL.append(" where rnm_special > " + plngStartRow);
			}
		} catch(Exception ex) {
			System.out.println("\nDBFunction.java method:incPageSizeSQL --> Exception=" 
								+ ex.toString());
		}
		return lstbPageSizeSQL.toString();
	}
	/**
	 * strProcName is an optional "?=" prefix, a name, and an optional list such as "(in,out)". An
	 * out entry in strParam holds a numeric SQL type code. Example: "?=f(in,out)" with
	 * {"12","abc","4"} maps out 1 to 12, in 2 to "abc" and out 3 to 4, which yields "{?=call
	 * f(?,?)}".
	 */
	public ArrayList runStoredProcedure(Connection pconn, String strProcName, String[] strParam) throws Exception {
		StringBuffer lstbProcName = new StringBuffer();
		Hashtable lhtInParam = new Hashtable();
		Hashtable lhtOutParam = new Hashtable();
		String[] 	lstrParamInOutList = null;
		int 		lintStartGetParmIndex = 0;
	
		try {					
			lstbProcName.append("{");
			// A leading "?=" marks a function call, so strParam[0] is read as the return type code
			// and the rest of the parameters shift by one.
			if(strProcName.indexOf("?=")==0){
				lhtOutParam.put(new Integer(1), new Integer(strParam[0]));
				lintStartGetParmIndex = 1;
				lstbProcName.append("?=");
			}
			lstbProcName.append("call ");
			// Takes the name from after any "?=" up to the "(" or the end of the string.
			lstbProcName.append(strProcName.substring((strProcName.indexOf("?=")==0)?2:0,(strProcName.indexOf("(")>0)?strProcName.indexOf("("):strProcName.length()));	//Get proc. Name						
			//get parameter array mapping to set in or out
			lstbProcName.append("(");
			if(strProcName.indexOf("(") < strProcName.indexOf(")")){
				lstrParamInOutList = strProcName.substring(strProcName.indexOf("(")+1,strProcName.indexOf(")")).split(",");
	
				for(int i=0; i < lstrParamInOutList.length; i++){
					// Only the exact token "in" counts as input; any other token, including one
					// with spaces, is parsed as an out type code.
					if(lstrParamInOutList[i].equals("in"))
						lhtInParam.put(new Integer(lintStartGetParmIndex+1), strParam[lintStartGetParmIndex]);
					else
						lhtOutParam.put(new Integer(lintStartGetParmIndex+1), new Integer(strParam[lintStartGetParmIndex]));
					lintStartGetParmIndex++;
				}
				
			}else if(strProcName.indexOf("(")<0 && strProcName.indexOf(")")<0 && strParam!=null){
				for ( int i = lintStartGetParmIndex; i <strParam.length; i++ ){
					lhtInParam.put(String.valueOf(i+1), strParam[i]);
				}
			}
	
			if(lhtInParam!=null && lhtInParam.size()!=0)
				lstbProcName.append(FormatFunction.getRepeatStr("?,",lhtInParam.size()));
			
			// The function return slot is already written as "?=", so one fewer out placeholder is
			// added.
			if(lhtOutParam!=null && lhtOutParam.size()!=0 && !(lhtOutParam.size()==1 && strProcName.indexOf("?=")==0) )
				lstbProcName.append(FormatFunction.getRepeatStr("?,",lhtOutParam.size() - (strProcName.indexOf("?=")==0 ? 1 : 0)));
			
			// Drops the trailing comma. With no placeholders it drops the "(" instead, so "{call
			// p(" becomes "{call p", and the checks below add no ")".
			lstbProcName.delete(lstbProcName.toString().length()-1,lstbProcName.toString().length());
			
			if(lstbProcName.indexOf("?,") >= 0 || lstbProcName.indexOf(",?") >= 0)
				lstbProcName.append(")");
			else{
				if(lstbProcName.indexOf("(") >= 0)
					lstbProcName.append(")");
			}
			lstbProcName.append("}");
			
			return executeStoredProc(pconn, lstbProcName.toString(), lhtInParam, lhtOutParam);		
		} catch (Exception e) {
			throw new Exception(e);
		}finally{
			// Clears the maps after executeStoredProc has returned its copy of the results.
			lstbProcName.delete(0,lstbProcName.length());
			lhtInParam.clear();
			lhtOutParam.clear();
			lstbProcName = null;
			lhtInParam = null;
			lhtOutParam = null;
			lstrParamInOutList=null;
		}
	}
	/**
	 * Passes every element of Param as input and adds one extra VARCHAR out parameter at the last
	 * position. For example, {"a","b"} becomes "{call p(?,?,?)}", and the result holds the single
	 * returned string. An empty array gives "{call p(?)}" with only the out parameter.
	 */
	public ArrayList callStoreProcedure(Connection pconn, String strProcName, String[] Param) throws Exception {
		
		ArrayList arlRST = null;
		try {			
			
			StringBuffer stbTemp = new StringBuffer();
			
			stbTemp.append("");
			for( int i=0; i<Param.length; i++ ) {
				if( i==0 )
					stbTemp.append("(?");
				else
					stbTemp.append(",?");	
			}
			if( !stbTemp.toString().trim().equals("") ) {
				if( Param.length>=1 )
					stbTemp.append(",?)");
				else
					stbTemp.append(")");
			}
			else
				stbTemp.append("(?)");
			
			String sqlStr = "{call " + strProcName + stbTemp.toString() + "}";
			

			Hashtable in = new Hashtable();
			Hashtable out = new Hashtable();
			//put parameter from strParam to input and output objects
			for (int i=1; i<=Param.length+1; i++)
			{
				if(i==Param.length+1)
					out.put(new Integer(i), new Integer(Types.VARCHAR));
				else
					in.put(new Integer(i), Param[i-1]);
			}
			arlRST = executeStoredProc(pconn,sqlStr,in,out);
 			
			return arlRST;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	////
	//Utils  Execute stored procedure
	////
	protected ArrayList executeStoredProc(Connection conn, String sqlStr, Hashtable inParams, Hashtable outParams) 
		throws Exception {
		
		// Registers out parameters before execution, then binds the in values by runtime type.
		// Only VARCHAR, TIMESTAMP, INTEGER and FLOAT out values are added to the result; a cursor
		// prints a marker, and other types are skipped, so the list can be shorter than the out
		// map.
		ArrayList result = new ArrayList();
		CallableStatement aCallStmt = null;
		ResultSet rs = null;

		try{
			aCallStmt = conn.prepareCall(sqlStr);

			// Register the out parameters (if any) 
			if (outParams!=null && !outParams.isEmpty()) {
				Object paramObj = null;
				Enumeration keys = outParams.keys();
				while (keys.hasMoreElements()) {
					paramObj = keys.nextElement();
					if( paramObj!=null )
						aCallStmt.registerOutParameter(((Integer)paramObj).intValue(), ((Integer)outParams.get(paramObj)).intValue());
				}
			}
			// Set the in parameters (if any) 
			if (inParams!=null && !inParams.isEmpty()) {
				Object paramObj = null;
				Object valueObj = null;
				Enumeration keys = inParams.keys();
				while (keys.hasMoreElements()) {
					paramObj = keys.nextElement();
					valueObj = inParams.get(paramObj);
					if (valueObj==null)
						aCallStmt.setNull(Integer.parseInt(paramObj.toString()), Types.NULL);
					else {
						if (valueObj instanceof String)
							aCallStmt.setString(Integer.parseInt(paramObj.toString()), (String)valueObj);
						else if (valueObj instanceof Timestamp)
							aCallStmt.setTimestamp(((Integer)paramObj).intValue(), (Timestamp)valueObj);
						else if (valueObj instanceof Integer)
							aCallStmt.setInt(((Integer)paramObj).intValue(), ((Integer)valueObj).intValue());
						else if (valueObj instanceof Float)
							aCallStmt.setFloat(((Integer)paramObj).intValue(), ((Float)valueObj).floatValue());
						else												
							aCallStmt.setObject(((Integer)paramObj).intValue(), valueObj);
					}
				}
			}
				
			aCallStmt.execute();

			// Fill result set, in the order of the out parameters
			Enumeration keys = Collections.enumeration(new TreeSet(outParams.keySet()));
			while(keys.hasMoreElements())
			{
				Object paramObj = keys.nextElement();
				Object valueObj = outParams.get(paramObj);
				int order = paramObj!=null?((Integer)paramObj).intValue():0;
				int dataType = valueObj!=null?((Integer)valueObj).intValue():0;
				if ( dataType==Types.VARCHAR )
					result.add(aCallStmt.getString(order));
				else if ( dataType==Types.TIMESTAMP )
					result.add(aCallStmt.getTimestamp(order));
				else if ( dataType==Types.INTEGER )
					result.add(new Integer(aCallStmt.getInt(order)));
				else if ( dataType==Types.FLOAT )
					result.add(new Float(aCallStmt.getFloat(order)));
				else if ( dataType==OracleTypes.CURSOR ){
					System.out.println("cursor==============================");
				}			
			}																			
		}catch (SQLException e) {
			// SQL errors are printed and rethrown unchanged. The finally block still closes the
			// statement; rs is never assigned, so it stays null.
			e.printStackTrace();			
			throw e;
		} finally {
			try {
				if (rs!=null)
					rs.close();			
	    		if (aCallStmt!=null) {
	    	        aCallStmt.close();
	    	        aCallStmt = null;
	    	    }	 			    
			} catch (Exception e) {
			    throw new Exception(e);
			}
		}
		return result;		
	}	
	
	/**
	 * The DV order fields win when they are non-blank and not the literal text "null". The DV
	 * sequence wins when it is non-blank. Each select item is taken from column pintFieldDataIndex
	 * of the field rows.
	 */
	public static String incPageSizeSQLforDV(String pstrFieldsList[][],int pintFieldDataIndex,long plngStartRow,long plngEndRow,String pstrTablesList,
									String pstrSQLCondition,String pstrOrderByFields,String pstrOrderBySeq
									,String pstrDVSQLCondition,String pstrDVOrderByFields,String pstrDVOrderBySeq
	) {
		StringBuffer lstbPageSQL = new StringBuffer();
		String lstrOrderByFields = null;
		String lstrOrderBySeq = null;
		
		lstrOrderByFields = (pstrDVOrderByFields !=null && !pstrDVOrderByFields.trim().equals("") && !pstrDVOrderByFields.trim().equals("null"))?pstrDVOrderByFields:pstrOrderByFields;
		lstrOrderBySeq = (pstrDVOrderBySeq  !=null && !pstrDVOrderBySeq.trim().equals(""))? pstrDVOrderBySeq:pstrOrderBySeq;
		
		try {
			lstbPageSQL.append("");
			// An empty field list yields an empty string.
			if(pstrFieldsList.length > 0) {
				lstbPageSQL.append("select * from ");
				lstbPageSQL.append(" (select a_special.*,rownum as rnm_special from (select ");
				for(int i=0;i<pstrFieldsList.length;i++){
					lstbPageSQL.append(pstrFieldsList[i][pintFieldDataIndex]);
					if(i!=pstrFieldsList.length-1)	lstbPageSQL.append(",");
				}				
				lstbPageSQL.append(" from ");
				lstbPageSQL.append(pstrTablesList);
				lstbPageSQL.append(" where ");
				// A blank base condition becomes "1=1", so that pstrDVSQLCondition, appended with
				// no separator, still follows a valid where clause.
				lstbPageSQL.append((pstrSQLCondition != null && !pstrSQLCondition.trim().equals(""))?pstrSQLCondition:"1=1");
				lstbPageSQL.append(pstrDVSQLCondition != null ? pstrDVSQLCondition : "");
				
				if(lstrOrderByFields != null && !lstrOrderByFields.trim().equals("")){
					lstbPageSQL.append(" order by ");
					lstbPageSQL.append(lstrOrderByFields);
					lstbPageSQL.append(" ");
					lstbPageSQL.append(lstrOrderBySeq != null ? lstrOrderBySeq : "");
				}
				
				lstbPageSQL.append(" ) a_special ");
				lstbPageSQL.append(" where rownum <= " + plngEndRow + ") ");
				// Unlike incPageSizeSQL, the start bound is inclusive here, so start 1 and end 10
				// returns rows 1 to 10.
				lstbPageSQL.append(" where rnm_special >= " + plngStartRow);
					
			}
		} catch(Exception ex) {
			System.out.println("\nDBFunction.java method:incPageSizeSQL --> Exception=" 
								+ ex.toString());
		}
		return lstbPageSQL.toString();
	}
}
