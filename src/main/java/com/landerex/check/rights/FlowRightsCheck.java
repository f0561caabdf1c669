/*
 * Answers workflow permission questions by running a count(*) query through a QueryBean and
 * treating any count above zero as access granted. Each method builds its SQL text with the flow
 * and user values passed through escapeSql, reads the single value and parses it as an integer.
 * Any failure, including a non-numeric count, is rethrown wrapped in a new Exception.
 */
package com.landerex.check.rights;

import com.landerex.database.QueryBean;

public class FlowRightsCheck {
	//SQL 字串值中的單引號跳脫
	private static String escapeSql(String value){
		// Doubling each single quote keeps the value inside its quoted SQL literal, so O'Neil
		// becomes O''Neil; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	//檢查使用者是否具有系統的使用權限
	public static boolean getSysGroupRights(QueryBean pqbnDAO , String pstrFlowCode , String pstrLoginUser) throws Exception{
		try{
			if ( Integer.parseInt( pqbnDAO.readSingleValueData("select count(*) from wkf_sys_rights,wkf_group where wkf_sys_rights.group_no=wkf_group.group_no and flow_code='"+ escapeSql(pstrFlowCode) + "' and user_no='" + escapeSql(pstrLoginUser) + "'") ) <= 0 ){
				return false;
			} else {
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception( e );
		}
	}

	//檢查是否為該工程的單別審核者
	public static boolean getJstEngRights(QueryBean pqbnDAO , String pstrFlowNum , String pstrLoginUser) throws Exception{
		try{
			// The user matches if the flow's row names them in any of the three employee columns.
			if ( Integer.parseInt( pqbnDAO.readSingleValueData("select count(*) from wkf_jst_eng where flow_num='" + escapeSql(pstrFlowNum) + "' and (s_empno='" + escapeSql(pstrLoginUser) + "' or r_empno='" + escapeSql(pstrLoginUser) + "' or age_empno='" + escapeSql(pstrLoginUser) + "')") ) <= 0 ){
				return false;
			} else {
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception( e );
		}
	}

	//檢查是否為該流程單的單頭承辦人、審核人
	public static boolean getMainTableRights( QueryBean pqbnDAO , String pstrMainTable , String pstrFlowNum , String[] fields_list , String pstrLoginUser ) throws Exception{
		StringBuffer stbSQL = new StringBuffer();
		try
		{
			stbSQL.append( "select count(*) from ");
			// The table name and field names go in as given; only the flow number and the user are
			// quoted and escaped.
			stbSQL.append( pstrMainTable );
			stbSQL.append( " where flow_num='");
			stbSQL.append( escapeSql(pstrFlowNum) );
			stbSQL.append( "' and (" );
			if( fields_list != null && fields_list.length > 0 )
			{
				for( int i=0 ; i < fields_list.length ; i++ )
				{
					// For fields {a, b} and user u this builds "(a='u' or b='u')".
					if( i > 0 ) stbSQL.append( " or " );
					stbSQL.append( fields_list[i] );
					stbSQL.append( "='" );
					stbSQL.append( escapeSql(pstrLoginUser) );
					stbSQL.append( "'" );
				}
			}
			stbSQL.append(")");

			if ( Integer.parseInt( pqbnDAO.readSingleValueData( stbSQL.toString() ) ) <= 0 )
			{
				return false;
			}
			else
			{
				return true;
			}

		}
		catch( Exception e )
		{
			// Unlike the other two methods, this one rethrows without printing the stack trace.
			throw new Exception( e );
		}
	}
}
