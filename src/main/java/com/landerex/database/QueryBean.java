/*
 * Wraps one JDBC connection per instance and runs SQL over it on behalf of web code. At
 * construction it first tries a JNDI DataSource named by the alias; if that yields nothing, it
 * reads alias-prefixed keys from the DB_Config bundle and opens a DriverManager connection. Query
 * and execute methods convert SQL text and String parameters from the source to the target
 * charset, run them through a DBBean built around the shared connection, and return rows as lists
 * of trimmed, web-escaped strings or as a hashtable. The list-based executeSQL overloads turn
 * auto-commit off, run each statement in order, roll back and stop at the first failure or commit
 * when all succeed, then restore the previous auto-commit mode. Row count, column labels and the
 * last error message are instance state that later calls overwrite; getErrMsg clears the message
 * as it reads it.
 */
package com.landerex.database;

import com.landerex.encryption.PublicEncryption;
import com.landerex.tools.PropertyBean;
import com.landerex.tools.PublicFunction;
import com.landerex.web.WebFunction;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class QueryBean {

    /**
     * Fixed engine name read only by getDbType and getSQLCurrentDate; it is separate from
     * gstrDBType, which the constructor and the configuration set.
     */
    private final String dbType = "ORACLE";
    /**
     * The single connection shared by every method; each DBBean created by ConnectionDB wraps this
     * same object.
     */
    private Connection gconn = null;
    private String gstrDBDriver = null;
    private String gstrDBPrefix = null;
    private String gstrActiveSite = null;
    private boolean gblnDBDebug = false;
    private String gstrLookupName = null;
    private String gstrSourceCharset = null;
    private String gstrTargetCharset = null;
    private String gstrDBType = null;
    private String gstrDBHost = null;
    private String gstrDBPort = null;
    private String gstrDBSid = null;
    private String gstrDBUser = null;
    private String gstrDBPasswords = null;
    private String gstrEncryption = null;
    private String gstrDBAlias = null;
    private boolean gblnJustJDBC = false;
    private String gstrProgName;
    /**
     * Number of rows from the last querySQL(String) or hashtableSQL call that succeeded; other
     * calls leave it unchanged.
     */
    private int gintRowcount = 0;
    private boolean gblnConPool = false;
    /**
     * Last recorded error text, trimmed; getErrMsg empties it, so it holds only errors not yet
     * read.
     */
    private String gstrErrMsg;
    /**
     * Labels of the columns from the last querySQL(String) or hashtableSQL call, in select-list
     * order.
     */
    private ArrayList<Object> garlColumnLabel = null;

    /**
     * Sets only the program name used in log prefixes; any failure is printed, stored and rethrown
     * with a fixed prefix.
     */
    private QueryBean() throws Exception {
        try {
            setProgName(PublicFunction.getObjectName(this));
        } catch (Exception ex) {
            setErrMsg(getProgName() + " (QueryBean) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (QueryBean) --> Exception : " + ex.toString());
            throw new Exception("QueryBean() fail!! " + ex.toString());
        }
    }

    /**
     * Stores the settings and opens the connection at once, so a usable instance always holds a
     * connection; any connection failure is rethrown with this constructor's name in the message.
     */
    public QueryBean(String pstrDBAlias,
            boolean pblnDBDebug,
            String pstrSourceCharset,
            String pstrTargetCharset) throws Exception {
        setProgName(PublicFunction.getObjectName(this));
        setDBAlias(pstrDBAlias);
        // Default type for the pooled path; the DriverManager path replaces it with the configured
        // alias_DB value.
        setDBType("Oracle");
        setDBDebugMode(pblnDBDebug);

        setSourceCharset(pstrSourceCharset);
        // An empty target charset makes both charsets equal to the source, so later conversions
        // run from and to the same charset; a null target is stored as null.
        if (pstrTargetCharset != null && pstrTargetCharset.equals("")) {
            setTargetCharset(pstrSourceCharset);
            gblnJustJDBC = true;
        } else {
            setTargetCharset(pstrTargetCharset);
        }
        try {
            // The alias serves both as the JNDI name and as the key prefix in DB_Config.
            setLookupName(pstrDBAlias);
            createConnection(pstrDBAlias);
        } catch (Exception ex) {
            ex.printStackTrace();
            setErrMsg(getProgName() + " (QueryBean(pstrDBAlias,pblnDBDebug,pstrSourceCharset,pstrTargetCharset)) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (QueryBean(pstrDBAlias,pblnDBDebug,pstrSourceCharset,pstrTargetCharset)) --> Exception : " + ex.toString());
            throw new Exception(getProgName() + " (QueryBean(pstrDBAlias,pblnDBDebug,pstrSourceCharset,pstrTargetCharset)) --> Exception : " + ex.toString());
        }
    }

    /**
     * Picks the connection source in order: JNDI pool first, then DriverManager with configured
     * settings, recording which one is used in gblnConPool so close and executeSQL log the right
     * message.
     */
    private void createConnection(String pstrDBAlias) throws Exception {
        String lstrDBLocal = null;
        String lstrDBPrefix = null;

        try {
            if (getDBDebugMode()) {
                System.out.println("\n*** " + PublicFunction.getSYSDATE("yyyy/MM/dd HH:mm:ss") + " Start new Connection ***");
            }
            // getConnPool returns null instead of throwing, and that null is what selects the
            // DriverManager branch.
            setConnection(getConnPool(pstrDBAlias));
            if (getConnection() != null) {
                setUseConnPool(true);
                if (getDBDebugMode()) {
                    System.out.println("\n*** Use Connection pool Connection! ***");
                }

            } else {
                setUseConnPool(false);
                // Must run before the URL is built because it fills host, port, sid, type, driver,
                // prefix, user and password.
                setBundleValue(pstrDBAlias);

                // Host is lower-cased and trimmed; a port or sid that is blank or NONE is left
                // out, and an ACCESS type joins the sid with no colon. Example: host DBSRV, port
                // 1521, sid ORCL, type Oracle gives dbsrv:1521:ORCL, which is then appended to the
                // configured prefix.
                lstrDBLocal = getDBHost().toLowerCase().trim()
                        + (!getDBPort().trim().equals("") && !getDBPort().trim().toUpperCase().equals("NONE") ? ":" + getDBPort() : "")
                        + (!getDBSid().trim().equals("") && !getDBSid().trim().toUpperCase().equals("NONE") ? ((getDBType().toUpperCase().equals("ACCESS") ? "" : ":") + getDBSid()) : "");
                lstrDBPrefix = getDBPrefix() + lstrDBLocal;

                // Loads the configured driver class by reflection and registers a new instance so
                // DriverManager can match the URL built above.
                DriverManager.registerDriver((Driver) Class.forName(getDBDriver()).newInstance());
                setConnection(DriverManager.getConnection(lstrDBPrefix, getDBUser(), getDBPasswords()));
                if (getDBDebugMode()) {
                    System.out.println("\n*** Use JDBC Connection! ***");
                }

            }
            if (getDBDebugMode()) {
                System.out.println("\n*** " + PublicFunction.getSYSDATE("yyyy/MM/dd HH:mm:ss") + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("QueryBean create connection fail!! " + e.toString());
        }

    }

    /**
     * Builds a DBBean over the given connection and this instance's type; if construction throws,
     * the error is stored and printed and null is returned.
     */
    private DBBean ConnectionDB(Connection pconn) {
        DBBean db = null;
        try {
            db = new DBBean(pconn, getDBType());
        } catch (Exception ex) {
            setErrMsg(getProgName() + " (ConnectionDB) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (ConnectionDB) --> Exception : " + ex.toString());
        }
        return db;
    }

    /**
     * Looks up java:/comp/env and then the alias inside it; any failure, such as no JNDI context
     * outside a container or an unknown name, prints the stack trace and yields null.
     */
    private Connection getConnPool(String pstrDBAlias) {
        Connection conn = null;

        try {
            Context ctx = new InitialContext();
            Context envContext = (Context) ctx.lookup("java:/comp/env");
            DataSource ds = (DataSource) envContext.lookup(pstrDBAlias);
            conn = ds.getConnection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return conn;
    }

    /**
     * Runs the query only to read its metadata and returns the trimmed column names, using JDBC's
     * 1-based column index; on failure it returns the names gathered so far, often none.
     */
    public ArrayList<String> getColumnName(String sql) {
        ArrayList<String> columnName = new ArrayList<String>();
        DBBean db = ConnectionDB(getConnection());
        ResultSet rs = null;
        ResultSetMetaData rsmd = null;

        try {
            rs = db.querySQL(sql);
            rsmd = rs.getMetaData();
            for (int i = 0; i < rsmd.getColumnCount(); i++) {
                columnName.add(rsmd.getColumnName(i + 1).trim());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            setErrMsg(getProgName() + " (ColumnName SQL) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (executeSQL,parameter:strSql) --> SQL : " + sql);
            System.out.println(getProgName() + " (querySQL) --> Exception : " + ex.toString());
        } finally {
            if (rsmd != null) {
                rsmd = null;
            }

            if (rs != null) {
                try {
                    // For an ACCESS type the statement and result set are not closed here; for
                    // other types the statement is closed before the result set.
                    if (!getDBType().toUpperCase().trim().equals("ACCESS")) {
                        rs.getStatement().close();
                        rs.close();
                        rs = null;
                    }
                } catch (Exception se) {
                    if (getDBDebugMode()) {
                        se.printStackTrace();
                    }
                }
                rs = null;
            }
            // Closing the DBBean happens last so the result set and statement are handled while it
            // is still open.
            if (db != null) {
                db.close();
            }
        }

        return columnName;
    }

    /**
     * Returns every row as a list of strings, or null when the query yields no rows or fails; on
     * failure the error is stored and printed rather than thrown.
     */
    public ArrayList<ArrayList<Object>> querySQL(String strSql) {
        ArrayList<ArrayList<Object>> arlDataTmp = null;
        DBBean db = ConnectionDB(getConnection());
        ResultSet rs = null;
        ResultSetMetaData rsmd = null;
        ArrayList<Object> arlTemp = new ArrayList<Object>();
        Object lobjData = null;
        String strTemp = "";
        int i;

        try {
            // The raw and the converted SQL are printed on every call, not only in debug mode.
            System.out.println(strSql);
            System.out.println(convertSQLParams(strSql, getSourceCharset(), getTargetCharset()));
            rs = db.querySQL(convertSQLParams(strSql, getSourceCharset(), getTargetCharset()));
            rsmd = rs.getMetaData();

            int numcols = rsmd.getColumnCount();
            // A fresh label list replaces the previous one before any row is read, so labels match
            // this query even if it returns no rows.
            garlColumnLabel = new ArrayList<Object>();
            for (i = 0; i < numcols; i++) {
                garlColumnLabel.add(String.valueOf(rsmd.getColumnLabel(i + 1)));
            }
            int rowCountTmp = 0;
            String strColType = "";
            while (rs.next()) {
                // The outer list is created only when the first row arrives, which is how an empty
                // result comes back as null rather than an empty list.
                if (arlDataTmp == null) {
                    arlDataTmp = new ArrayList<ArrayList<Object>>();
                }
                for (i = 0; i < numcols; i++) {
                    strColType = rsmd.getColumnTypeName(i + 1);
                    lobjData = rs.getObject(i + 1);

                    // A SQL NULL becomes "0" for NUMBER, FLOAT, LONG and any type name starting
                    // with DEC, and "" for every other type. Example: a NULL in a DECIMAL column
                    // becomes "0", a NULL in a VARCHAR2 column becomes "".
                    if (lobjData == null) {
                        if (strColType.equalsIgnoreCase("NUMBER") || strColType.equalsIgnoreCase("FLOAT") || strColType.equalsIgnoreCase("LONG")
                                || strColType.substring(0, 3).equalsIgnoreCase("DEC")) {
                            strTemp = "0";
                        } else {
                            strTemp = "";
                        }
                    } else {
                        // Non-null values are turned into text, trimmed and passed through the web
                        // escaping helper, so callers get strings ready for a page and not typed
                        // values.
                        strTemp = WebFunction.replaceReserveCharOnWebPage(lobjData.toString().trim());
                    }
                    arlTemp.add(strTemp);
                    lobjData = null;
                }
                // A copy is stored because arlTemp is reused and cleared for the next row; storing
                // arlTemp itself would leave every stored row empty.
                arlDataTmp.add(new ArrayList<Object>(arlTemp));
                arlTemp.clear();
                rowCountTmp++;
            }
            // Set only after the whole result set has been read; if an exception interrupts
            // reading, the previous count stays.
            setRowcount(rowCountTmp);
        } catch (Exception ex) {
            ex.printStackTrace();
            setErrMsg(getProgName() + " (querySQL) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (executeSQL,parameter:strSql) --> SQL : " + strSql);
            System.out.println(getProgName() + " (querySQL) --> Exception : " + ex.toString());
        } finally {
            if (lobjData != null) {
                lobjData = null;
            }
            if (arlTemp != null) {
                arlTemp = null;
            }
            if (rsmd != null) {
                rsmd = null;
            }

            // The same close rules as in getColumnName: non-ACCESS types close the statement, then
            // the result set; close errors are printed only in debug mode.
            if (rs != null) {
                try {
                    if (!getDBType().toUpperCase().trim().equals("ACCESS")) {
                        rs.getStatement().close();
                        rs.close();
                        rs = null;
                    }
                } catch (Exception se) {
                    if (getDBDebugMode()) {
                        se.printStackTrace();
                    }
                }
                rs = null;
            }
            if (db != null) {
                db.close();
            }
        }
        return arlDataTmp;
    }

    /**
     * Same row conversion as querySQL(String) but through a parameterised statement; it does not
     * set the row count or column labels, and on failure it returns whatever rows were read, or
     * null.
     */
    public ArrayList<ArrayList<Object>> querySQL(String strSql, Vector vtrParams) {
        ArrayList<ArrayList<Object>> arlDataTmp = null;
        DBBean db = ConnectionDB(getConnection());
        try {
            // Replaces each String element of the caller's Vector with its converted form in
            // place, so the Vector comes back changed and a second call with it converts those
            // values again; other element types pass through untouched.
            for (int i = 0; i < vtrParams.size(); i++) {
                if (vtrParams.get(i) instanceof String) {
                    vtrParams.set(i, PublicFunction.getTransCode(vtrParams.get(i).toString(), getSourceCharset(), getTargetCharset()));
                }
            }
            ResultSet rs = db.querySQL(convertSQLParams(strSql, getSourceCharset(), getTargetCharset()), vtrParams);
            ResultSetMetaData rsmd = rs.getMetaData();
            while (rs.next()) {
                ArrayList<Object> arlTemp = new ArrayList<Object>();
                for (int i = 0; i < rsmd.getColumnCount(); i++) {
                    String strColType = rsmd.getColumnTypeName(i + 1);
                    Object lobjData = rs.getObject(i + 1);
                    if (lobjData == null) {
                        arlTemp.add(strColType.equalsIgnoreCase("NUMBER") || strColType.equalsIgnoreCase("FLOAT") || strColType.equalsIgnoreCase("LONG")
                                || strColType.substring(0, 3).equalsIgnoreCase("DEC") ? "0" : "");
                    } else {
                        arlTemp.add(WebFunction.replaceReserveCharOnWebPage(lobjData.toString().trim()));
                    }
                }
                // As in the other overload, the result list is created on the first row, so no
                // rows gives null.
                if (arlDataTmp == null) {
                    arlDataTmp = new ArrayList<ArrayList<Object>>();
                }
                arlDataTmp.add(arlTemp);
            }
        } catch (Exception ex) {
            setErrMsg(getProgName() + " (querySQL) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (querySQL,parameter:strSql,vtrParams) --> SQL : " + strSql);
            System.out.println(getErrMsg());
        } finally {
            db.close();
        }
        return arlDataTmp;
    }

    /**
     * Runs the SQL without charset conversion and hands the result set to DBFunction to build a
     * hashtable; unlike querySQL it rethrows failures after storing and printing them.
     */
    public Hashtable<Object, Object> hashtableSQL(String strSql) throws Exception {
        ResultSet rs = null;
        Hashtable lhtResultSet = null;
        DBBean db = ConnectionDB(getConnection());
        try {
            System.out.println(strSql);
            rs = db.querySQL(strSql);
            lhtResultSet = DBFunction.transferResultSetToHashtable(rs, rs.getMetaData(), gblnDBDebug, "QueryBean.java (hashtableSQL)");
            // The row count is the hashtable's size, or 0 when DBFunction returns null.
            setRowcount(lhtResultSet == null ? 0 : lhtResultSet.size());
            // Column labels come from DBFunction here, while querySQL reads them itself.
            garlColumnLabel = DBFunction.getResultSetColumn(rs.getMetaData(), gblnDBDebug, "QueryBean.java (hashtableSQL)");
        } catch (Exception ex) {
            setErrMsg(getProgName() + " (hashtableSQL) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (hashtableSQL,parameter:strSql) --> SQL : " + strSql);
            System.out.println(getProgName() + " (hashtableSQL) --> Exception : " + ex.toString());
            throw new Exception(ex);
        } finally {
            if (rs != null) {
                try {
                    if (!getDBType().toUpperCase().trim().equals("ACCESS")) {
                        rs.getStatement().close();
                        rs.close();
                    }
                } catch (Exception se) {
                    if (getDBDebugMode()) {
                        System.out.println("QueryBean(hashtableSQL) rs close eroor :" + se.toString() + "\n");
                        se.printStackTrace();
                    }
                }
                rs = null;
            }
            if (db != null) {
                db.close();
            }
            if (getDBDebugMode()) {
                System.out.println(getProgName() + " (hashtableSQL) --> end time =" + PublicFunction.getSYSDATE("yyyy/MM/dd HH:mm:ss"));
            }
        }
        return lhtResultSet;
    }

    /**
     * Runs one statement after charset conversion and returns DBBean's success flag; blank SQL is
     * skipped and returns false.
     */
    public boolean executeSQL(String strSql) throws Exception {
        DBBean db = ConnectionDB(getConnection());
        if (getDBDebugMode()) {
            System.out.println(getProgName() + " (executeSQL,parameter:strSql) --> strSql=" + strSql);
        }
        if (getDBDebugMode()) {
            System.out.println(getProgName() + " (executeSQL,parameter:strSql) --> SourceCharSet=" + getSourceCharset() + "  TargetCharSet=" + getTargetCharset());
        }
        boolean blnSuccess = false;
        try {
            if (!strSql.trim().equals("")) {
                blnSuccess = db.executeSQL(convertSQLParams(strSql, getSourceCharset(), getTargetCharset()));
            } else {
                if (getDBDebugMode()) {
                    System.out.println(getProgName()
                            + "");
                }
            }
            if (getDBDebugMode()) {
                System.out.println(getProgName() + " (executeSQL,parameter:strSql) --> Execute Success==" + blnSuccess);
            }
        } catch (Exception ex) {
            setErrMsg(getProgName() + " (executeSQL,parameter:strSql) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (executeSQL,parameter:strSql) --> SQL : " + strSql);
            System.out.println(getProgName() + " (executeSQL,parameter:strSql) --> Exception : " + ex.toString());
            // getErrMsg is called while the exception text is built, so the stored error is
            // cleared again and a later getErrMsg returns an empty string.
            throw new Exception(getProgName() + " (executeSQL,parameter:strSql) --> SQL : "
                    + strSql + getErrMsg());
        } finally {
            if (getDBDebugMode() && getUseConnPool()) {
                System.out.println("*** Connection pool Close! ***");
            }
            if (getDBDebugMode() && !getUseConnPool()) {
                System.out.println("");
            }
            if (db != null) {
                db.close();
            }
        }
        return blnSuccess;
    }

    /**
     * Runs one parameterised statement; String parameters are converted in the caller's Vector in
     * place, while the SQL text itself is passed on unconverted.
     */
    public boolean executeSQL(String strSql, Vector vtrParams) throws Exception {
        DBBean db = ConnectionDB(getConnection());
        if (getDBDebugMode()) {
            System.out.println(getProgName() + "" + strSql);
        }
        if (getDBDebugMode()) {
            System.out.println(getProgName() + "" + getSourceCharset() + "  TargetCharSet=" + getTargetCharset());
        }
        boolean blnSuccess = false;
        int intStartIndex = 0, intEndIndex = 0;
        try {
            for (int i = 0; i < vtrParams.size(); i++) {
                if (vtrParams.get(i) instanceof String) {
                    vtrParams.set(i, PublicFunction.getTransCode(vtrParams.get(i).toString(),
                            getSourceCharset(), getTargetCharset()));
                }
                // In debug mode, prints which column each parameter seems to fill by scanning the
                // SQL text. For INSERT INTO T (A,B) VALUES (?,?) the first pass starts after the
                // first ( and stops at the next comma, printing A; the last pass stops at the
                // first ), printing B.
                if (getDBDebugMode()) {
                    if (strSql.trim().toUpperCase().substring(0, 6).equals("INSERT")) {
                        intEndIndex = strSql.indexOf(",", intStartIndex);
                        if (i == 0 && strSql.toUpperCase().indexOf("(") != -1) {
                            intStartIndex = strSql.toUpperCase().indexOf("(") + 1;
                        }
                        if (i == vtrParams.size() - 1 && strSql.toUpperCase().indexOf(")") != -1) {
                            intEndIndex = strSql.toUpperCase().indexOf(")");
                        }
                        System.out.println("*** vtrParams" + i + ""
                                + (intEndIndex > intStartIndex ? strSql.substring(intStartIndex, intEndIndex) : "")
                                + " ==> "
                                + vtrParams.get(i));
                        intStartIndex = intEndIndex + 1;
                    } else if (strSql.trim().toUpperCase().substring(0, 6).equals("UPDATE")) {
                        intEndIndex = strSql.indexOf("=", intStartIndex);
                        if (i == 0 && strSql.toUpperCase().indexOf(" SET ") != -1) {
                            intStartIndex = strSql.toUpperCase().indexOf(" SET ") + 4;
                        }
                        System.out.println("*** vtrParams" + i + ""
                                + (intEndIndex > intStartIndex ? strSql.substring(intStartIndex, intEndIndex) : "")
                                + " ==> "
                                + vtrParams.get(i));
                        intStartIndex = intEndIndex + 3;
                    }
                }
            }

            if (!strSql.trim().equals("")) {
                blnSuccess = db.executeSQL(strSql, vtrParams);
            } else {
                if (getDBDebugMode()) {
                    System.out.println(getProgName()
                            + "");
                }
            }
            if (getDBDebugMode()) {
                System.out.println(getProgName() + "" + blnSuccess);
            }
            // The result is returned from inside the try, so the finally block still closes the
            // DBBean before the caller sees it.
            return blnSuccess;
        } catch (Exception ex) {
            setErrMsg(getProgName() + "" + ex.toString());
            System.out.println(getProgName() + " (executeSQL,parameter:strSql) --> SQL : " + strSql);
            System.out.println(getProgName() + "" + ex.toString());
            throw new Exception(getProgName() + " (executeSQL,parameter:strSql) --> SQL : "
                    + strSql + getErrMsg());
        } finally {

            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Runs a batch of parameterised statements as one transaction; arySql and columnSql are paired
     * by index, so columnSql needs at least as many Vectors as there are statements.
     */
    public String executeSQL(ArrayList<String> arySql, ArrayList<Vector<Object>> columnSql) throws Exception {
        String strReturn = "", strSql = "";
        boolean blnSuccess = false, blnAutoCommitMode = true;
        int intSqlIndex = 0;
        DBBean db = ConnectionDB(getConnection());
        try {
            if (arySql != null) {
                // The current mode is saved before auto-commit is turned off, so the finally block
                // can put it back whatever happens.
                blnAutoCommitMode = getAutoCommitMode();
                setAutoCommitMode(false);
                int count_sql = 0;
                for (count_sql = 0; count_sql < arySql.size(); count_sql++) {
                    intSqlIndex = count_sql;
                    strSql = arySql.get(count_sql).toString();
                    Vector vtrParams = columnSql.get(count_sql);
                    for (int i = 0; i < vtrParams.size(); i++) {
                        if (vtrParams.get(i) instanceof String) {
                            vtrParams.set(i, PublicFunction.getTransCode(vtrParams.get(i).toString(),
                                    getSourceCharset(), getTargetCharset()));
                        }
                    }
                    // A blank statement is not run and keeps the previous success flag; at index 0
                    // that flag is still false, so a leading blank statement rolls back the batch
                    // and ends it.
                    if (!strSql.trim().equals("")) {
                        blnSuccess = db.executeSQL(strSql, vtrParams);
                    }
                    // The first statement that reports failure rolls back everything run so far
                    // and ends the loop; the returned message names its index.
                    if (!blnSuccess) {
                        strReturn = "ExecuteSQL Error (SQL Statement had rollBack) ---- Error Sql[" + intSqlIndex + "]=" + strSql;
                        db.rollback();
                        break;
                    }
                    if (getDBDebugMode()) {
                        System.out.println(getProgName() + " (executeSQL,parameter:ArrayList Sql) --> Execute Success==" + blnSuccess);
                    }

                }
                // An empty list leaves the flag false, so nothing is committed and an empty string
                // is returned.
                if (blnSuccess) {
                    db.commit();
                }
            } else {
                strReturn = "Error : ArrayList Sql is null";
                System.out.println(getProgName() + " (executeSQL,parameter:ArrayList Sql) --> Error : ArrayList Sql is null");
            }
        } catch (Exception ex) {
            // On an exception the batch is rolled back and a new exception carrying the failing
            // index and SQL is thrown, so the message assigned here is not returned.
            db.rollback();
            strReturn = "ExecuteSQL Error (SQL Statement had rollBack) ---- Error Sql[" + intSqlIndex + "]=" + strSql + "\nException : " + ex.toString();
            System.out.println(getProgName() + " (executeSQL,parameter:strSql) --> SQL : " + strSql);
            System.out.println(getProgName() + " (executeSQL,parameter:ArrayList Sql) --> Sql[" + intSqlIndex + "]=" + strSql + "\nException : " + ex.toString());
            throw new Exception(getProgName() + " (executeSQL,parameter:ArrayList Sql) --> Sql[" + intSqlIndex + "]=" + strSql + "\nException : " + ex.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            // Restoring auto-commit runs after every outcome; by JDBC rules, switching it back to
            // true also commits any work still pending.
            setAutoCommitMode(blnAutoCommitMode);
        }
        return strReturn;
    }

    /**
     * Plain SQL variant of the batch: each statement is converted and run in order, with the same
     * rollback on the first failure, commit when all succeed, and restoring of the auto-commit
     * mode.
     */
    public String executeSQL(ArrayList arySql) throws Exception {
        String strReturn = "", strSql = "";
        boolean blnSuccess = false, blnAutoCommitMode = true;
        int intSqlIndex = 0;
        DBBean db = ConnectionDB(getConnection());
        try {
            if (arySql != null) {
                blnAutoCommitMode = getAutoCommitMode();
                setAutoCommitMode(false);
                int i = 0;
                for (i = 0; i < arySql.size(); i++) {
                    intSqlIndex = i;
                    strSql = arySql.get(i).toString();
                    if (getDBDebugMode()) {
                        System.out.println(getProgName() + " (executeSQL,parameter:ArrayList Sql) --> strSql[" + i + "]=" + strSql);
                    }
                    if (getDBDebugMode()) {
                        System.out.println(getProgName() + " (executeSQL,parameter:ArrayList Sql) --> SourceCharSet=" + getSourceCharset() + "  TargetCharSet=" + getTargetCharset());
                    }
                    // There is no blank check in this overload, so each entry, blank or not, is
                    // sent to DBBean.
                    blnSuccess = db.executeSQL(convertSQLParams(strSql, getSourceCharset(), getTargetCharset()));
                    if (!blnSuccess) {
                        strReturn = "ExecuteSQL Error (SQL Statement had rollBack) ---- Error Sql[" + intSqlIndex + "]=" + strSql;
                        db.rollback();
                        break;
                    }
                    if (getDBDebugMode()) {
                        System.out.println(getProgName() + " (executeSQL,parameter:ArrayList Sql) --> Execute Success==" + blnSuccess);
                    }
                }
                if (blnSuccess) {
                    db.commit();
                }
            } else {
                strReturn = "Error : ArrayList Sql is null";
                System.out.println(getProgName() + " (executeSQL,parameter:ArrayList Sql) --> Error : ArrayList Sql is null");
            }
        } catch (Exception ex) {
            db.rollback();
            strReturn = "ExecuteSQL Error (SQL Statement had rollBack) ---- Error Sql[" + intSqlIndex + "]=" + strSql + "\nException : " + ex.toString();
            System.out.println(getProgName() + " (executeSQL,parameter:strSql) --> SQL : " + strSql);
            System.out.println(getProgName() + " (executeSQL,parameter:ArrayList Sql) --> Sql[" + intSqlIndex + "]=" + strSql + "\nException : " + ex.toString());
            throw new Exception(getProgName() + " (executeSQL,parameter:ArrayList Sql) --> Sql[" + intSqlIndex + "]=" + strSql + "\nException : " + ex.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            setAutoCommitMode(blnAutoCommitMode);
        }
        return strReturn;
    }

    /**
     * Converts SQL text between the given charsets; on failure it records the error and returns
     * the text "convert error", which callers then pass on as the statement to run.
     */
    private String convertSQLParams(String strSQL, String strSourceCharset,
            String strTargetCharset) {
        try {
            return PublicFunction.getTransCode(strSQL, strSourceCharset, strTargetCharset);
        } catch (Exception e) {
            setErrMsg(getProgName() + " (ConverSQLParams) --> Exception : " + e.toString());
            System.out.println(getProgName() + " (ConverSQLParams) --> Exception : " + e.toString());
            return "convert error";
        }
    }

    /**
     * Counts rows by opening a scroll-insensitive, read-only statement on the shared connection,
     * moving to the last row and reading its row number; blank SQL, an empty result or any failure
     * gives 0.
     */
    public int rowCountSQL(String strSql) {
        int intRowCount = 0;
        Statement stmt = null;
        ResultSet rs = null;
        DBBean db = ConnectionDB(getConnection());
        if (getDBDebugMode()) {
            System.out.println(getProgName() + " (rowCountSQL) --> strSql=" + strSql);
        }
        try {
            if (strSql.trim().length() > 0) {
                stmt = getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                rs = stmt.executeQuery(strSql);
                // last() returns false when there are no rows, so the count stays 0 without
                // calling getRow.
                if (rs.last()) {
                    intRowCount = rs.getRow();
                }
            }
        } catch (Exception e) {
            setErrMsg(getProgName() + " (rowCountSQL) --> Exception : " + e.toString());
            System.out.println(getProgName() + " (rowCountSQL,parameter:strSql) --> SQL : " + strSql);
            System.out.println(getProgName() + " (rowCountSQL) --> Exception : " + e.toString());
        } finally {
            if (getDBDebugMode()) {
                System.out.println(getProgName() + "" + intRowCount);
            }
            // The statement is closed before its result set, and any error while closing is
            // ignored so the count is still returned.
            try {
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return intRowCount;
    }

    /**
     * Each setBundleValue overload hands its property source to one of the two
     * configurationDBValue variants; only the alias form reads alias-prefixed keys and can throw.
     */
    private boolean setBundleValue(ResourceBundle prblProperties) {
        return configurationDBValue(new PropertyBean(prblProperties));
    }

    private boolean setBundleValue() {
        return configurationDBValue(new PropertyBean("DB_Config"));
    }

    private boolean setBundleValue(PropertyBean pptyBean) {
        return configurationDBValue(pptyBean);
    }

    private boolean setBundleValue(String pstrDBAlias) throws Exception {
        return configurationDBValue(pstrDBAlias, new PropertyBean("DB_Config"));

    }

    /**
     * Reads the DriverManager settings for one alias. The type is read first because the driver
     * and prefix keys are built from it: alias HR with HR_DB set to oracle reads ORACLE_DRIVER and
     * ORACLE_PREFIX, then HR_DBHost, HR_DBSid and the other alias keys.
     */
    private boolean configurationDBValue(String pstrDBAlias, PropertyBean objRB) throws Exception {
        try {
            setDBType(getConfigurationDBValue(objRB, pstrDBAlias + "_DB"));
            setDBDriver(getConfigurationDBValue(objRB, getDBType().toUpperCase() + "_DRIVER"));
            setDBPrefix(getConfigurationDBValue(objRB, getDBType().toUpperCase() + "_PREFIX"));
            setDBHost(getConfigurationDBValue(objRB, pstrDBAlias + "_DBHost"));
            setDBSid(getConfigurationDBValue(objRB, pstrDBAlias + "_DBSid"));
            setDBPort(getConfigurationDBValue(objRB, pstrDBAlias + "_DBPort"));
            setDBUser(getConfigurationDBValue(objRB, pstrDBAlias + "_DBUser"));
            // The stored password value is passed through PublicEncryption before it is kept, and
            // that result is the one DriverManager receives.
            setDBPasswords(PublicEncryption.getPubDeEncrptionString(getConfigurationDBValue(objRB, pstrDBAlias + "_DBPwd")));
            setEncryption(getConfigurationDBValue(objRB, "ENCRYPTION"));
        } catch (Exception ex) {
            setErrMsg(getProgName() + " (configurationDBValue(pstrDBAlias,pblnDBDebug,objRB)) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (configurationDBValue(pstrDBAlias,pblnDBDebug,objRB)) --> Exception : " + ex.toString());
            if (getDBDebugMode()) {
                ex.printStackTrace();
            }
            // The detailed message is stored and printed first; the exception thrown carries no
            // message, so callers see only the wrapper text added by createConnection.
            throw new Exception();
        }

        return true;
    }

    /**
     * Reads settings under the prefix named by ACTIVE_SITE, plus the global DEBUG, LOOKUP_NAME and
     * charset keys; a missing key stops the reads at that point, records which key it was, and
     * returns false instead of throwing.
     */
    private boolean configurationDBValue(PropertyBean objRB) {
        try {
            setDBDebugMode(objRB.getBoolean("DEBUG"));
            setActiveSite(objRB.getString("ACTIVE_SITE"));
            if (getActiveSite() == null) {
                throw new Exception("ACTIVE_SITE key is null value in DB_Config ");
            }
            setDBDriver(objRB.getString(getActiveSite() + "_DB_DRIVER"));
            if (getDBDriver() == null) {
                throw new Exception("DB_DRIVER key is null value in DB_Config ");
            }
            setDBHost(objRB.getString(getActiveSite() + "_DBHost"));
            if (getDBHost() == null) {
                throw new Exception(getActiveSite() + "_DBHost key is null value in DB_Config ");
            }
            setDBPasswords(objRB.getString(getActiveSite() + "_DBPwd"));
            if (getDBPasswords() == null) {
                throw new Exception(getActiveSite() + "_DBPwd key is null value in DB_Config ");
            }
            setDBPort(objRB.getString(getActiveSite() + "_DBPort"));
            if (getDBPort() == null) {
                throw new Exception(getActiveSite() + "_DBPort key is null value in DB_Config ");
            }
            // The prefix key is built by reading ACTIVE_SITE again rather than from the stored
            // active site; both give the same value here.
            setDBPrefix(objRB.getString(objRB.getString("ACTIVE_SITE") + "_DB_PREFIX"));
            if (getDBPrefix() == null) {
                throw new Exception("DB_PREFIX key is null value in DB_Config ");
            }
            setDBSid(objRB.getString(getActiveSite() + "_DBSid"));
            if (getDBSid() == null) {
                throw new Exception(getActiveSite() + "_DBSid key is null value in DB_Config ");
            }
            setDBType(objRB.getString(getActiveSite() + "_DB"));
            if (getDBType() == null) {
                throw new Exception(getActiveSite() + "_DB key is null value in DB_Config ");
            }
            setDBUser(objRB.getString(getActiveSite() + "_DBUser"));
            if (getDBUser() == null) {
                throw new Exception(getActiveSite() + "_DBUser key is null value in DB_Config ");
            }
            setLookupName(objRB.getString("LOOKUP_NAME"));
            if (getLookupName() == null) {
                throw new Exception("LOOKUP_NAME key is null value in DB_Config ");
            }
            setSourceCharset(objRB.getString("SOURCE_CHARSET"));
            if (getSourceCharset() == null) {
                throw new Exception("SOURCE_CHARSET key is null value in DB_Config ");
            }
            setTargetCharset(objRB.getString("TARGET_CHARSET"));
            if (getTargetCharset() == null) {
                throw new Exception("TARGET_CHARSET key is null value in DB_Config ");
            }
            return true;
        } catch (Exception ex) {
            setErrMsg(getProgName() + " (configurationDBValue) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (configurationDBValue) --> Exception : " + ex.toString());
            return false;
        }
    }

    /**
     * Returns the value for the key, or throws when it is null, empty or only spaces, so every
     * alias setting is required to be non-blank.
     */
    private String getConfigurationDBValue(PropertyBean ptyRB, String pstrKey) throws Exception {
        String lstrValue = null;
        try {
            lstrValue = ptyRB.getString(pstrKey);
            if (lstrValue == null || lstrValue.trim().equals("")) {
                throw new Exception(pstrKey + " value is null or empty!!");
            }
        } catch (Exception e) {
            throw new Exception(e.toString());
        }
        return lstrValue;
    }

    public Connection getConnection() {
        return gconn;
    }

    /**
     * When auto-commit is off, uncommitted work is rolled back before the connection is closed;
     * gconn still holds the closed connection afterwards.
     */
    public void close() throws Exception {
        if (gconn != null) {
            if (!getAutoCommitMode()) {
                gconn.rollback();
            }
            gconn.close();
        }
        if (getDBDebugMode() && getUseConnPool()) {
            System.out.println("*** Connection pool Close! ***");
        }
        if (getDBDebugMode() && !getUseConnPool()) {
            System.out.println("");
        }
    }

    public void setConnection(Connection pconn) throws Exception {
        gconn = pconn;
    }

    public boolean getDBDebugMode() {
        return gblnDBDebug;
    }

    public void setDBDebugMode(boolean pblnDebug) {
        gblnDBDebug = pblnDebug;
    }

    public String getActiveSite() {
        return gstrActiveSite;
    }

    private void setActiveSite(String pstrActiveSite) {
        gstrActiveSite = pstrActiveSite;
    }

    public String getDBDriver() {
        return gstrDBDriver;
    }

    private void setDBDriver(String pstrDBDriver) {
        gstrDBDriver = pstrDBDriver;
    }

    public String getDBHost() {
        return gstrDBHost;
    }

    private void setDBHost(String pstrDBHost) {
        gstrDBHost = pstrDBHost;
    }

    private String getDBPasswords() {
        return gstrDBPasswords;
    }

    private void setDBPasswords(String pstrDBPasswords) {
        gstrDBPasswords = pstrDBPasswords;
    }

    public String getDBPort() {
        return gstrDBPort;
    }

    private void setDBPort(String pstrDBPort) {
        gstrDBPort = pstrDBPort;
    }

    public String getDBPrefix() {
        return gstrDBPrefix;
    }

    private void setDBPrefix(String pstrDBPrefix) {
        gstrDBPrefix = pstrDBPrefix;
    }

    public String getDBSid() {
        return gstrDBSid;
    }

    private void setDBSid(String pstrDBSid) {
        gstrDBSid = pstrDBSid;
    }

    public String getDBType() {
        return gstrDBType;
    }

    private void setDBType(String pstrDBType) {
        gstrDBType = pstrDBType;
    }

    public String getDBUser() {
        return gstrDBUser;
    }

    private void setDBUser(String pstrDBUser) {
        gstrDBUser = pstrDBUser;
    }

    public String getLookupName() {
        return gstrLookupName;
    }

    private void setLookupName(String pstrLookupName) {
        gstrLookupName = pstrLookupName;
    }

    public String getSourceCharset() {
        return gstrSourceCharset;
    }

    public void setSourceCharset(String pstrSourceCharset) {
        gstrSourceCharset = pstrSourceCharset;
    }

    public String getTargetCharset() {
        return gstrTargetCharset;
    }

    public void setTargetCharset(String pstrTargetCharset) {
        gstrTargetCharset = pstrTargetCharset;
    }

    /**
     * Null becomes "" and other text is trimmed, so the stored message is never null once this has
     * run.
     */
    private void setErrMsg(String ErrMsg) {
        gstrErrMsg = ErrMsg == null ? "" : ErrMsg.trim();
    }

    /**
     * Read-and-clear: the first call returns the message and the second returns "" unless a new
     * error was recorded in between.
     */
    public String getErrMsg() {
        String strErrMsg_Temp = gstrErrMsg;
        setErrMsg("");
        return strErrMsg_Temp;
    }

    /**
     * Returns false if the connection cannot report its mode, for example when it is null or
     * closed, after recording the error.
     */
    public boolean getAutoCommitMode() {
        try {
            return getConnection().getAutoCommit();
        } catch (Exception e) {
            setErrMsg(getProgName() + "(getAutoCommitMode) Exception:" + e.toString());
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Errors are recorded and printed rather than thrown, so callers such as the batch executeSQL
     * go on even if the mode could not be changed.
     */
    public void setAutoCommitMode(boolean pblnAutoCommit) {
        try {
            getConnection().setAutoCommit(pblnAutoCommit);
        } catch (Exception e) {
            setErrMsg(getProgName() + "(setAutoCommitMode) Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    private void setProgName(String sProg) {
        gstrProgName = sProg;
    }

    public String getProgName() {
        return gstrProgName;
    }

    public void setRowcount(int rowcount) {
        gintRowcount = rowcount;
    }

    public int getRowcount() {
        return gintRowcount;
    }

    /**
     * Returns the shared label list itself; it is replaced, not changed in place, by
     * querySQL(String) and hashtableSQL.
     */
    public ArrayList getArlcolumnLabel() {
        return garlColumnLabel;
    }

    private void setUseConnPool(boolean pblnUse) {
        gblnConPool = pblnUse;
    }

    public boolean getUseConnPool() {
        return gblnConPool;
    }

    public void setEncryption(String pstrEncryption) {
        gstrEncryption = pstrEncryption;
    }

    public String getEncryption() {
        return gstrEncryption;
    }

    public String getDBAlias() {
        return gstrDBAlias;
    }

    /**
     * Returns the hashtable stored under key "0" in hashtableSQL's result, or null when there is
     * none; failures are rethrown with the SQL in the message.
     */
    public Hashtable<Object, Object> readSingleRowData(String pstrSQL) throws Exception {
        Hashtable<Object, Object> lhtData = null;


        try {
            lhtData = hashtableSQL(pstrSQL);

            if (lhtData == null || lhtData.get("0") == null) {
                return null;
            } else {
                return (Hashtable<Object, Object>) lhtData.get("0");
            }

        } catch (Exception ex) {
            setErrMsg(getProgName() + " (readSingleRowData) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (readSingleRowData,parameter:strSql) --> SQL : " + pstrSQL);
            System.out.println(getProgName() + " (readSingleRowData) --> Exception : " + ex.toString());
            throw new Exception(getProgName() + " (readSingleRowData,parameter:strSql) --> SQL : "
                    + pstrSQL + getErrMsg());
        } finally {
            // Clearing the outer table removes only its entries, so the inner row table already
            // chosen as the return value stays intact.
            if (lhtData != null) {
                lhtData.clear();
                lhtData = null;
            }

        }
    }

    /**
     * Returns the first column of the first row as text, or null when querySQL returns no rows; a
     * SQL NULL arrives here as "0" or "" because of querySQL's defaults.
     */
    public String readSingleValueData(String pstrSQL) throws Exception {
        ArrayList laryData = null;

        try {
            laryData = querySQL(pstrSQL);

            if (laryData == null || laryData.get(0) == null || ((ArrayList) laryData.get(0)).get(0) == null) {
                return null;
            } else {
                return ((ArrayList) laryData.get(0)).get(0).toString();
            }

        } catch (Exception ex) {
            setErrMsg(getProgName() + " (readSingleValueData) --> Exception : " + ex.toString());
            System.out.println(getProgName() + " (readSingleValueData,parameter:strSql) --> SQL : " + pstrSQL);
            System.out.println(getProgName() + " (readSingleValueData) --> Exception : " + ex.toString());
            throw new Exception(getProgName() + " (readSingleValueData,parameter:strSql) --> SQL : "
                    + pstrSQL + getErrMsg());
        } finally {
            // The list is cleared after the value has been turned into a String, so the returned
            // result is unaffected.
            if (laryData != null) {
                laryData.clear();
                laryData = null;
            }
        }
    }

    /**
     * Parameterised form of the single-value read; querySQL(String, Vector) does not throw, so no
     * rows or a query failure both give null here.
     */
    public String readSingleValueData(String pstrSQL, Vector vtrParams) {
        ArrayList<ArrayList<Object>> laryData = querySQL(pstrSQL, vtrParams);
        return laryData == null ? null : laryData.get(0).get(0).toString();
    }

    public void setDBAlias(String gstrDBAlias) {
        this.gstrDBAlias = gstrDBAlias;
    }

    /**
     * Builds an instance with an empty alias, debug on and utf-8 on both sides, which runs the
     * whole connection sequence; any failure's stack trace is printed.
     */
    public static void main(String[] args) {
        QueryBean qbnDAO = null;
        try {
            qbnDAO = new QueryBean("",true,"utf-8","utf-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the fixed dbType constant, not the configured type that getDBType returns.
     */
    public String getDbType() {
        return dbType;
    }
    
    /**
     * Returns the SQL expression for the current date; since dbType is fixed to ORACLE, the first
     * branch matches and the result is sysdate.
     */
    public String getSQLCurrentDate() {
        String dateForm ="";
        if(dbType.toUpperCase().equals("ORACLE")){
            dateForm = "sysdate";
        }else if(dbType.toUpperCase().equals("")){
            dateForm = "NOW()";
        }else if(dbType.toUpperCase().equals("")){
            dateForm = "GETDATE()";
        }
        return dateForm;
    }
}
