/*
 * Reads JDBC database metadata (schemas, tables, columns, primary keys, imported keys and index
 * info) into Hashtables keyed by row number as "0", "1" and so on, and builds small SQL fragments
 * that differ between Oracle and Access. Most metadata readers open a ResultSet, pass it to
 * transferResultSetToHashtable and close it in their finally block. getTableColumns instead copies
 * a fixed set of columns itself. The database type strings come from the DB_Config resource
 * bundle, whose keys ending in "_DB" are read by both getDBType and getAllDbAliasList.
 */
package com.landerex.database;

import com.landerex.tools.PublicFunction;
import com.landerex.web.WebFunction;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class DBFunction {
	
	int gintRowCount = 0;
	
	/**
	 * Returns one row per schema, or null when there are no schemas, because the shared converter
	 * creates its table only on the first row. On any failure with debug off it returns null; with
	 * debug on it prints the trace and rethrows.
	 */
	public static Hashtable getDBUsers(DatabaseMetaData dbmd,boolean pblnDebug) throws Exception
	{
		ResultSet rs       = null;
		try
		{
			rs = dbmd.getSchemas();
			return DBFunction.transferResultSetToHashtable(rs, rs.getMetaData(), pblnDebug, "DBFunction.getDBUsers(DatabaseMetaData,boolean)");
		}
		catch(Exception e)
		{
			if (pblnDebug)
			{
				e.printStackTrace();
				throw new Exception(e.fillInStackTrace());
			}
			return null;
		}
		finally
		{
			if (rs!=null)
			{
				// An exception from close is thrown from finally, so it replaces the method's
				// return value or any exception already in flight.
				try { rs.close();   rs   = null; } catch (Exception e){throw new Exception(e);}
			}
		}
	}
	
	public static Hashtable getDBObjects(DatabaseMetaData dbmd,boolean pblnDebug,String pstrSchemaName,String[] pstrTypes) throws Exception
	{
		ResultSet rs   = null;
		try
		{
			// Null catalog and table pattern select every table of the schema whose type is in
			// pstrTypes; under JDBC, a null pstrTypes selects all types.
			rs = dbmd.getTables(null, pstrSchemaName, null, pstrTypes);
			return DBFunction.transferResultSetToHashtable(rs, 
					                                     rs.getMetaData(), pblnDebug, "DBFunction.getDBObjects(DatabaseMetaData,boolean,String,String[])");
		}
		catch(Exception e)
		{
			if (pblnDebug)
			{
				e.printStackTrace();
				throw new Exception(e.fillInStackTrace());
			}
			return null;
		}
		finally
		{
			if (rs!=null)
			{
				try { rs.close();  rs = null; } catch (Exception e){throw new Exception(e);}
			}
		}
	}
	
	/**
	 * Unlike its sibling readers, this one always rethrows on failure (debug only adds a stack
	 * trace), and it returns an empty table, not null, when the table has no columns.
	 */
	public static Hashtable getTableColumns(DatabaseMetaData dbmd,boolean pblnDebug,String pstrSchemaName,String pstrTableName) throws Exception
	{
		ResultSet rstColumns  = null;
		Hashtable lhtRows     = null;
		Hashtable lhtCols     = null;
		int       lintRowNum  = 0;
		try
		{
			rstColumns = dbmd.getColumns(null, pstrSchemaName, pstrTableName, null);
			lhtRows = new Hashtable();
			while (rstColumns.next())
			{
				lhtCols = new Hashtable();
				lhtCols.put("TABLE_SCHEM",rstColumns.getObject("TABLE_SCHEM"));
				lhtCols.put("TABLE_NAME",rstColumns.getObject("TABLE_NAME"));
				lhtCols.put("COLUMN_NAME",rstColumns.getObject("COLUMN_NAME"));
				lhtCols.put("TYPE_NAME",rstColumns.getObject("TYPE_NAME"));
				// getInt turns an SQL NULL size into 0, so COLUMN_SIZE is always an Integer;
				// DECIMAL_DIGITS is boxed the same way.
				lhtCols.put("COLUMN_SIZE",new Integer(rstColumns.getInt("COLUMN_SIZE")));
				lhtCols.put("NUM_PREC_RADIX",rstColumns.getObject("NUM_PREC_RADIX"));
				lhtCols.put("NULLABLE",rstColumns.getObject("NULLABLE"));
				lhtCols.put("CHAR_OCTET_LENGTH",rstColumns.getObject("CHAR_OCTET_LENGTH"));
				lhtCols.put("ORDINAL_POSITION",rstColumns.getObject("ORDINAL_POSITION"));
				lhtCols.put("DECIMAL_DIGITS",rstColumns.getInt("DECIMAL_DIGITS"));
				// COLUMN_DEF is not stored for BLOB and CLOB columns, nor for a column with no
				// default, so callers must allow for the key being absent.
				if (rstColumns.getObject("COLUMN_DEF") != null &&
					(rstColumns.getObject("TYPE_NAME").toString().toUpperCase().equals("BLOB") == false) &&
					 (rstColumns.getObject("TYPE_NAME").toString().toUpperCase().equals("CLOB") == false))
				{
					lhtCols.put("COLUMN_DEF",rstColumns.getObject("COLUMN_DEF"));
				}
				// Rows are keyed by their position in the driver's result order, starting at "0".
				lhtRows.put(String.valueOf(lintRowNum),lhtCols);
				lhtCols = null;
				lintRowNum++;
			}
			return lhtRows;
		}
		catch(Exception e)
		{
			if (pblnDebug) e.printStackTrace();
			throw new Exception(e.fillInStackTrace());
		}
		finally
		{
			if (rstColumns!=null)
			{
				rstColumns.close();
				rstColumns = null;
			}
		}
	}

	public static Hashtable getTablePrimaryKey(DatabaseMetaData dbmd,boolean pblnDebug,String pstrSchemaName,String pstrTableName) throws Exception
	{		
		ResultSet rs = null;
		try
		{
			// Primary-key rows carry one entry per key column, so a composite key yields several
			// rows.
			rs = dbmd.getPrimaryKeys(null, pstrSchemaName, pstrTableName);
			return DBFunction.transferResultSetToHashtable(rs, 
                                                         rs.getMetaData(), pblnDebug, "DBFunction.getTablePrimaryKey(DatabaseMetaData,boolean,String,String)");
		}
		catch(Exception e)
		{
			if (pblnDebug)
			{
				e.printStackTrace();
				throw new Exception(e.fillInStackTrace());
			}
			return null;
		}
		finally
		{
			if (rs!=null)
			{
				try { rs.close(); rs = null; } catch (Exception e){throw new Exception(e);}
			}
		}
	}
	
    public static Hashtable getTableForeignKey(DatabaseMetaData dbmd,boolean pblnDebug,String pstrSchemaName,String pstrTableName) throws Exception
	{
		ResultSet rs = null;
		try
		{
			// Imported keys are the foreign keys of this table that point to other tables' primary
			// keys.
			rs = dbmd.getImportedKeys(null, pstrSchemaName, pstrTableName);
			return DBFunction.transferResultSetToHashtable(rs, 
                                                         rs.getMetaData(), pblnDebug, "DBFunction.getTableForeignKey(DatabaseMetaData,boolean,String,String)");
		}
		catch(Exception e)
		{
			if (pblnDebug)
			{
				e.printStackTrace();
				throw new Exception(e.fillInStackTrace());
			}
			return null;
		}
		finally
		{
			if (rs!=null)
			{
				try { rs.close();  rs = null; } catch (Exception e){throw new Exception(e);}
			}
		}
	}

	public static Hashtable getIndexInfo(DatabaseMetaData dbmd, boolean pblnDebug, String pstrSchemaName, String pstrTableName) throws Exception
	{
		ResultSet rs = null;
		try
		{
			// unique=false returns all indexes, not just unique ones; approximate=false asks the
			// driver for accurate statistics.
			rs = dbmd.getIndexInfo(null,pstrSchemaName,pstrTableName,false,false);
			return DBFunction.transferResultSetToHashtable(rs,
                                                         rs.getMetaData(),pblnDebug,"DBFunction.getTableIndexInfo(DatabaseMetaData,boolean,String,String,boolean)");
		}
		catch(Exception e)
		{
			if (pblnDebug)
			{
				e.printStackTrace();
				throw new Exception(e.fillInStackTrace());
			}
			return null;
		}
		finally
		{
			if (rs!=null)
			{
				try { rs.close();  rs = null; } catch (Exception e){throw new Exception(e);}
			}
		}
	}

	/**
	 * Builds one "?" per item of a comma-separated list, one more than the number of commas. For
	 * example, "A,B,C" has 2 commas and yields " (?,?,?)". A string with no comma yields "", so a
	 * one-item list gets no placeholder group.
	 */
	public static String addQuemark(String strTemp) {
	    int j=0;
        StringBuffer stbTemp = new StringBuffer();
	    
	    for (int i=0;i<strTemp.length();i++) {
	        if (strTemp.substring(i,i+1).equals(",")) {
	            j++;
	        }
	    }

	    if (j>0) {
		    stbTemp.append(" (");
		    for (int i=0;i<=j;i++) {
    		    if (i==0) {
    		        stbTemp.append("?");
    		    } else {
    		        stbTemp.append(",?");
    		    }
	        }
		    stbTemp.append(")");
	    }
	    
	    return stbTemp.toString();
	}

	/**
	 * Wraps a field in the database's date-to-text function. For example, ORACLE, "D", "yyyy/mm/dd
	 * hh24" gives to_char(D,'yyyy/mm/dd hh24'). For ACCESS the call is format(), and hh24 is
	 * replaced with hh in the format.
	 */
	public static String getDateToStrSyntax(String pstrDBType, String pstrFldName, String pstrFormat) {
	    StringBuffer lstbSyntax = new StringBuffer();
	    StringBuffer lstbFormat = new StringBuffer();
	    
	    
	    if (pstrDBType.equalsIgnoreCase("ORACLE")) {
	        lstbSyntax.append("to_char(");
	        lstbFormat.append(pstrFormat.toString());
	    } else if (pstrDBType.equalsIgnoreCase("ACCESS")) {
	        lstbSyntax.append("format(");
	        lstbFormat.append(PublicFunction.replace(pstrFormat, "hh24", "hh", true));
	    } 
	    
	    return lstbSyntax.append(pstrFldName).append(",'").append(lstbFormat.toString()).append("')").toString();
	}

	/**
	 * Returns the string-concatenation operator for the database type, or "" for any type other
	 * than ORACLE and ACCESS.
	 */
	public static String getConStrSybtax(String pstrDBType) {
	    if (pstrDBType.equalsIgnoreCase("ORACLE")) {
	        return "||";
	    } else if(pstrDBType.equalsIgnoreCase("ACCESS")) {
	        return "&"; 
	    }    
	    return "";
	}

	/**
	 * Returns the multi-character LIKE wildcard for the database type, or "" for an unknown type.
	 */
	public static String getLikeSyntax(String pstrDBType) {
	    if (pstrDBType.equalsIgnoreCase("ORACLE")) {
	        return "%";
	    } else if(pstrDBType.equalsIgnoreCase("ACCESS")) {
	        return "*"; 
	    }    
	    return "";
	}

    /**
     * Oracle gives nvl(f,r); Access gives iif(isnull(f),r,f). pstrReplace is inserted as is, so a
     * text literal must already carry its quotes. Other types give "".
     */
    public static String getNullToValueSyntax(String pstrDBType, String pstrFieldName, String pstrReplace) 
    { 
        StringBuffer lstbSyntax = new StringBuffer();


        if (pstrDBType.equalsIgnoreCase("ORACLE")) 
        {      
            lstbSyntax.append("nvl(");
            lstbSyntax.append(pstrFieldName);
            lstbSyntax.append(",");
            lstbSyntax.append(pstrReplace);
            lstbSyntax.append(")");
        } 
        else if (pstrDBType.equalsIgnoreCase("ACCESS")) 
        {
            lstbSyntax.append("iif(isnull(");
            lstbSyntax.append(pstrFieldName);
            lstbSyntax.append("),");
            lstbSyntax.append(pstrReplace);
            lstbSyntax.append(",");
            lstbSyntax.append(pstrFieldName);       
            lstbSyntax.append(")");      
        } 

        return lstbSyntax.toString(); 

    }
   
	 /**
	  * Looks up the key "<alias>_DB" in DB_Config; ResourceBundle throws MissingResourceException
	  * when that key is absent.
	  */
	 public static String getDBType(String pstrDBAlias) {
	     return ResourceBundle.getBundle("DB_Config").getString(pstrDBAlias+"_DB");
	}
    
    public static String getTrimSyntax(String pstrDBType, String pstrFldName)
    {
        StringBuffer lstbSyntax = new StringBuffer();

        // The type is compared in upper case, so "oracle" also matches; other types give "".
        if(pstrDBType.toUpperCase().equals("ORACLE") || pstrDBType.toUpperCase().equals("ACCESS"))
        {
            lstbSyntax.append("trim(");
            lstbSyntax.append(pstrFldName);
            lstbSyntax.append(")");
        }

        return lstbSyntax.toString();
    }

	
	/**
	 * Copies each row into a Hashtable keyed by the upper-cased column label. Rows are stored
	 * under "0", "1" and so on, and the method returns null when the ResultSet is empty. Labels
	 * that differ only in case collide, and the later column wins. Character values are trimmed
	 * and passed through WebFunction.replaceReserveCharOnWebPage before storing.
	 */
	@SuppressWarnings("unchecked")
	static Hashtable transferResultSetToHashtable(ResultSet rs,ResultSetMetaData rsmd,boolean blnDebug,String pstrCaller) throws Exception
	{
		Hashtable hstDataTmp = null;
		String strColType    = "";
		String strColLabel   = "";
		Object objTemp       = null;
		Hashtable hstTemp    = null;
		Object obj           = null;
		int lintRowCount     = 0;
		
		try
		{
			int numcols = rsmd.getColumnCount();
			while (rs.next())
			{
				// The outer table is created only once a row exists, which is why an empty result
				// returns null.
				if (hstDataTmp==null) hstDataTmp = new Hashtable();
				if (hstTemp==null)    hstTemp    = new Hashtable();
				for(int j=0; j<numcols; j++)
				{
					strColType  = rsmd.getColumnTypeName(j+1).trim();
					strColLabel = rsmd.getColumnLabel(j+1).trim();
					obj         = rs.getObject(j+1);
					// SQL NULLs are turned into defaults: "0" for numeric types, "" for character,
					// DATE, TIMESTAMP and NULL-typed columns; a NULL of any other type is left out of the row.
					if(obj==null)
					{
						// The "DEC" prefix check lets names such as DECIMAL count as numeric, so
						// their NULLs become "0".
						if (strColType.equalsIgnoreCase("NUMBER") || 
							strColType.equalsIgnoreCase("FLOAT")  || 
							strColType.equalsIgnoreCase("LONG")   || 
							strColType.substring(0,3).equalsIgnoreCase("DEC"))
						{
							objTemp = "0";
						}
						else if (strColType.equalsIgnoreCase("CHAR")     || 
                                 strColType.equalsIgnoreCase("TEXT")     || 
                                 strColType.equalsIgnoreCase("VARCHAR")  || 
                                 strColType.equalsIgnoreCase("VARCHAR2") || 
                                 strColType.equalsIgnoreCase("DATE")     || 
                                 strColType.equalsIgnoreCase("TIMESTAMP")|| 
                                 strColType.equalsIgnoreCase("NULL")     || 
                                 strColType.equalsIgnoreCase("LONGCHAR"))
						{
							objTemp = "";
						}
						else
						{
							objTemp = null;
						}
					}
					else
					{
						if (strColType.equalsIgnoreCase("CHAR")     || 
                            strColType.equalsIgnoreCase("VARCHAR2") || 
                            strColType.equalsIgnoreCase("LONGCHAR")|| 
                            strColType.equalsIgnoreCase("VARCHAR")  || 
                            strColType.equalsIgnoreCase("TEXT"))
						{
							objTemp = WebFunction.replaceReserveCharOnWebPage(obj.toString().trim());
						}
						else
						{					
							objTemp = obj;	
						}						
					}
					// A null objTemp means an SQL NULL of an unlisted type; that column is simply
					// absent from the row.
					if (objTemp!=null) hstTemp.put(strColLabel.toUpperCase(), objTemp);
				}
				hstDataTmp.put(String.valueOf(lintRowCount),hstTemp);
				// Clearing hstTemp makes the next iteration create a fresh row table, so rows
				// never share one map.
				hstTemp = null;
				lintRowCount++;
			}
			if (blnDebug) System.out.println(pstrCaller + " --> rowcount=" + lintRowCount + " numcols=" + numcols);			
			return hstDataTmp;
		}
		catch(Exception e)
		{
			// The caller name is logged so the failing metadata query can be identified before the
			// wrapped exception propagates.
			System.out.println("DBFunction.transferResultSetToHashtable (ResultSet) --> caller ==> " + pstrCaller);
			throw new Exception(e);
		}
		finally
		{
			if (obj!=null)     obj            = null;
			if (objTemp!=null) objTemp        = null;
			if (hstTemp!=null) hstTemp        = null;
			if (rsmd!=null)    rsmd           = null;
		}
	}
	
	/**
	 * Returns the result's column labels, upper-cased and in column order, for callers that need
	 * the column sequence a Hashtable row cannot keep.
	 */
	@SuppressWarnings("unchecked")
	static ArrayList getResultSetColumn(ResultSetMetaData rsmd,boolean blnDebug,String pstrCaller) throws Exception
	{
		ArrayList larylstColumn = null;
		
		try
		{
			larylstColumn = new ArrayList();
			int numcols = rsmd.getColumnCount();			
			for(int i=0; i<numcols; i++)
			{
	            //rnm_special 컬럼은 컬럼 목록에서 제외시킨다.
	            if(!(String.valueOf(rsmd.getColumnLabel(i+1)).toUpperCase().equals("rnm_special".toUpperCase())))
	            {
	                larylstColumn.add(String.valueOf(rsmd.getColumnLabel(i+1)).toUpperCase());	                
	            }
				// With debug on, prints all labels on one line: the caller prefix before the
				// first, commas between, and a newline after the last.
				if (blnDebug) System.out.print(((i==0) ? pstrCaller + " --> " : ",") + "COL" + String.valueOf(i) + "=" + String.valueOf(rsmd.getColumnLabel(i+1)) + ((i==numcols-1) ?  "\n" : ""));
			}
			return larylstColumn;
		}
		catch(Exception e)
		{
			throw new Exception(e);
		}
	}

	/**
	 * Collects the aliases defined in DB_Config by taking each key ending in "_DB" and removing
	 * that suffix, for example "ORA1_DB" gives "ORA1". The list is then sorted alphabetically.
	 */
	public static ArrayList getAllDbAliasList() throws Exception 
	{
	    ArrayList arlDBAliasList = new ArrayList();
	    String lstrKeyName = null;
		ResourceBundle rdbDB_Config = null;	
		Enumeration eunKeys = null;

		try 
		{
		
			rdbDB_Config = ResourceBundle.getBundle("DB_Config",Locale.getDefault());			
            eunKeys     = rdbDB_Config.getKeys();
			while ( eunKeys.hasMoreElements() )
			{
				lstrKeyName = (eunKeys.nextElement()).toString();
				// The first "_DB" must lie at the very end and not at index 0, so a bare "_DB" key
				// or one with "_DB" in the middle is skipped.
				if ( lstrKeyName.indexOf("_DB") > 0 && lstrKeyName.length() == lstrKeyName.indexOf("_DB")+3 ) arlDBAliasList.add(lstrKeyName.replaceAll("_DB",""));
			}
			Collections.sort(arlDBAliasList);
			return arlDBAliasList;
		}
		catch(Exception e)
		{
			throw new Exception(e.fillInStackTrace());
		}
		finally 
		{
			if(rdbDB_Config!=null) rdbDB_Config = null;
		}
	}
	
}
