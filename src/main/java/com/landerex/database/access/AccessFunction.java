/*
 * Builds paging SQL that uses TOP and nested selects to fetch one page of rows. Both methods take
 * the first page-times-rows rows in the requested order, keep the last page's worth of them by
 * sorting that slice the opposite way, then sort the result back to the requested order. The
 * DataView variant takes its column list from a 2-D array and lets view-level sort and condition
 * values override or extend the base ones. The methods keep no state.
 */
package com.landerex.database.access;

/**
 * 数据库访问的帮助函数
 */
	
public class AccessFunction {
	
	//取分页SQL语句
	public static String incPageSizeSQL(String  pstrFieldsList, String pstrTablesList,String pstrSQLCondition,
									    String pstrGroupBy, String pstrHaving,
									    String pstrOrderByFields, String pstrOrderBySeq,
									    int    pintNowPage, long plngPageRowCount,long plngTotalDataSize)
	{		
		StringBuffer lstbPageSQL = new StringBuffer();
		lstbPageSQL.append("select * from (select");
		
		if (plngTotalDataSize > 0) {	
			lstbPageSQL.append(" top ");
			// Size of the current page: with 95 rows, 10 per page and page 10, 95/10+1 = 10 equals
			// the page, so TOP 5 (95 % 10); page 3 gets TOP 10. The TOP is left out when the total
			// is 0 or less, but a positive total with 0 rows per page divides by zero and throws
			// ArithmeticException.
			lstbPageSQL.append((Math.floor(plngTotalDataSize / plngPageRowCount)+1 != pintNowPage) ? plngPageRowCount:(plngTotalDataSize % plngPageRowCount));
		}
		lstbPageSQL.append(" * from (select top ");
		// Rows up to the end of the requested page: page 3 at 10 rows each gives TOP 30.
		lstbPageSQL.append(plngPageRowCount * pintNowPage);		
		lstbPageSQL.append(" * from (select ");
		lstbPageSQL.append(pstrFieldsList);
		lstbPageSQL.append(" from ");
		lstbPageSQL.append(pstrTablesList);
		
		lstbPageSQL.append( ((pstrSQLCondition != null) && (!pstrSQLCondition.trim().equals(""))) ?
				            (" where " + pstrSQLCondition): "");
		
		lstbPageSQL.append( ((pstrGroupBy != null) && (!pstrGroupBy.trim().equals(""))) ?
				            (" group by " + pstrGroupBy): "");
		
		lstbPageSQL.append( ((pstrHaving != null) && (!pstrHaving.trim().equals(""))) ?
				            (" having " + pstrHaving): "");
	
		
		lstbPageSQL.append((pstrOrderByFields != null) && (!pstrOrderByFields.trim().equals("")) ?
						 (" order by " + pstrOrderByFields + " "): "");																
		// The sort direction is appended right after the field list's trailing space, so a blank
		// value falls back to the database default.
		lstbPageSQL.append(((pstrOrderBySeq != null) && (!pstrOrderBySeq.trim().equals(""))) ?
									    pstrOrderBySeq : "");
						
		lstbPageSQL.append("))");
		// Reverses the direction, so the rows of the requested page come first for the outer TOP:
		// "desc" in any case becomes asc, and anything else, including null or blank, becomes
		// desc.
		lstbPageSQL.append((pstrOrderByFields != null) && (!pstrOrderByFields.trim().equals("")) ?
				 (" order by " + pstrOrderByFields + ((pstrOrderBySeq != null) && pstrOrderBySeq.trim().equalsIgnoreCase("desc") ? " asc" : " desc")): "");
		lstbPageSQL.append(")");
		lstbPageSQL.append((pstrOrderByFields != null) && (!pstrOrderByFields.trim().equals("")) ?
				 (" order by " + pstrOrderByFields + " "): "");
		lstbPageSQL.append(((pstrOrderBySeq != null) && (!pstrOrderBySeq.trim().equals(""))) ?
					    pstrOrderBySeq : "");
					
			
		
	 return lstbPageSQL.toString();
	 
	}
	
	//取分页SQL语句-用于DataView显示
	public static String incPageSizeSQLForDV(String  pstrFieldsList[][], int pintFieldDataIndex,
											 int    pintNowPage, long plngPageRowCount,  long plngTotalDataSize,
											 
 							                 String pstrTablesList,String pstrSQLCondition,						
						                     String pstrOrderByFields, String pstrOrderBySeq,
						                     String pstrDVSQLCondition,
											 String pstrDVOrderByFields, String pstrDVOrderBySeq)
	                    																		
	{		
		StringBuffer lstbPageSQL = new StringBuffer();
		String       lstrOrderByFields = null,lstrOrderBySeq=null;
		
		// A view-level sort field wins unless it is null, blank or the literal text "null"; the
		// view-level direction is checked only for null or blank.
		lstrOrderByFields = ((pstrDVOrderByFields != null) && (!pstrDVOrderByFields.trim().equals(""))
				             && (!pstrDVOrderByFields.trim().equals("null"))) ? pstrDVOrderByFields : pstrOrderByFields;
		lstrOrderBySeq    = ((pstrDVOrderBySeq != null) && (!pstrDVOrderBySeq.trim().equals(""))) ? pstrDVOrderBySeq : pstrOrderBySeq;
		
		lstbPageSQL.append("select * from (select top ");
		// Same page-size arithmetic as incPageSizeSQL, but with no check on the total, so a zero
		// row count always throws ArithmeticException.
		lstbPageSQL.append(((plngTotalDataSize / plngPageRowCount) + 1) != pintNowPage ? plngPageRowCount : (plngTotalDataSize % plngPageRowCount));		
		lstbPageSQL.append(" * from (select top ");
		lstbPageSQL.append(plngPageRowCount * pintNowPage);		
		lstbPageSQL.append(" * from (select * from (select ");
		
		// Joins column pintFieldDataIndex of every row with commas; each row must have that index.
		for (int i = 0; i < pstrFieldsList.length; i++) {
			lstbPageSQL.append(pstrFieldsList[i][pintFieldDataIndex]);
			if (i != pstrFieldsList.length - 1) lstbPageSQL.append(",");
		}
		lstbPageSQL.append(" from ");
		lstbPageSQL.append(pstrTablesList);
		
	
		if ((pstrSQLCondition != null) && (!pstrSQLCondition.trim().equals(""))) {
			lstbPageSQL.append(" where ");
			lstbPageSQL.append(pstrSQLCondition);
		}
		if ((pstrDVSQLCondition != null) && (!pstrDVSQLCondition.trim().equals(""))) {
			// The view condition is appended with no separator, so it must begin with its own
			// connector such as " and ..."; " where 1=1" supplies the WHERE when there is no base
			// condition.
			lstbPageSQL.append(((pstrSQLCondition != null) && (!pstrSQLCondition.trim().equals(""))) ? "" : " where 1=1");
			lstbPageSQL.append(pstrDVSQLCondition);
		}
		
		// Closes the extra subquery opened before the field list, so the sort at this level
		// applies to the filtered rows.
		lstbPageSQL.append(" )");
		if ((lstrOrderByFields != null) && (!lstrOrderByFields.trim().equals(""))) {
			lstbPageSQL.append(" order by ");
			lstbPageSQL.append(lstrOrderByFields);	
			lstbPageSQL.append(" ");
			lstbPageSQL.append(lstrOrderBySeq != null ? lstrOrderBySeq : "");
		}
		
		lstbPageSQL.append("))");
		lstbPageSQL.append(((lstrOrderByFields != null) && (!lstrOrderByFields.equals(""))) ?
							(" order by " + lstrOrderByFields + ((lstrOrderBySeq != null) && lstrOrderBySeq.trim().equalsIgnoreCase("desc") ? " asc" : " desc")): "");
		lstbPageSQL.append(")");		
		lstbPageSQL.append(((lstrOrderByFields != null) && (!lstrOrderByFields.equals(""))) ?
				 	        (" order by " + lstrOrderByFields + " " + (lstrOrderBySeq != null ? lstrOrderBySeq : "")) : "");
					
				
	 return lstbPageSQL.toString();
	}
	
}
