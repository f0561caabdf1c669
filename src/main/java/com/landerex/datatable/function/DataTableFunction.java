/*
 * Builds an HTML table, with its header and hyperlinked cells, from report settings kept in the
 * DV_MASTER, DV_MASTER_DETAIL, DV_MASTER_STYLE, DV_DEFINE_SETTING, DV_MASTER_HPLINK and
 * SYS_DB_PARA tables, and styles POI spreadsheet cells. Settings are read through the caller's
 * QueryBean. Report data comes from a second QueryBean that each data method opens from
 * getDBLocation's parameters and closes in a finally block. getHtmlInfo ties these together: it
 * writes the header, prefixes the query with a SEQ row number, fetches the rows and alignments,
 * and resolves link targets per cell. Link maps use zero-based header_list indices, while row
 * cells are shifted by one for the leading SEQ column.
 */
package com.landerex.datatable.function;

import com.landerex.database.QueryBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;

/**
 * Has no fields, so each result depends only on the arguments and the database contents.
 */
public class DataTableFunction {

    /**
     * Wraps the statement so that every row gets a SEQ number as its first column. It first turns
     * the &quot; entity back into a double quote, so "select x from t" becomes "select
     * row_number() over (order by 1) as SEQ,a.* from (select x from t) a".
     */
    public String DataMaxSize(QueryBean gqbnDAO_POR, String sql) throws NumberFormatException, Exception {

        sql = "select row_number() over (order by 1) as SEQ,a.* from (" + sql.replaceAll("&quot;", "\"") + ") a";

        return sql;
    }

    /**
     * Maps each character of the stored attribute string to a cell alignment: '1' gives right, and
     * any other character gives left. The list is then padded with left up to column_size, so "01"
     * with column_size 4 yields left,right,left,left. A string longer than column_size is not cut
     * down.
     */
    public ArrayList<String> getDataAttibute(QueryBean gqbnDAO_POR, String master_code, int column_size) throws Exception {
        ArrayList<String> attributes = new ArrayList<String>();
        String temp = gqbnDAO_POR.readSingleValueData("select HP_COLUMN_ATTRIBUTE from dv_master_style where sysid=?", new Vector<Object>(Arrays.asList(master_code)));
        // With no stored attributes, every column defaults to left alignment.
        if (temp == null || temp.equals("")) {
            for (int i = 0; i < column_size; i++) {
                attributes.add("left");
            }
            return attributes;
        }
        for (int i = 0; i < temp.length(); i++) {
            String value = temp.substring(i, i + 1);
            if (value.equals("0")) {
                attributes.add("left");
            } else if (value.equals("1")) {
                attributes.add("right");
            } else {
                attributes.add("left");
            }
        }
        for (int i = temp.length(); i < column_size; i++) {
            attributes.add("left");
        }
        return attributes;
    }

    //獲取數據庫連接方法
    public ArrayList<String> getDBLocation(QueryBean gqbnDAO_POR, String master_code, String table) throws Exception {
        // DV_MASTER_DETAIL rows are keyed by their root id; every other table is looked up by
        // sysid.
        String column_name = "";
        if (table.toUpperCase().equals("DV_MASTER_DETAIL")) {
            column_name = "HP_ROOTID";
        } else {
            column_name = "sysid";
        }
        ArrayList<String> dbParams = new ArrayList<String>();
        // Reads the record's DB_FROM value, then the SYS_DB_PARA row whose CON_TYPE matches it.
        // The four returned strings are name, debug flag, charset and second charset, in the order
        // the QueryBean constructor calls below consume them.
        String db_locate = gqbnDAO_POR.readSingleValueData("select DB_FROM from " + table + " WHERE " + column_name + "=?", new Vector<Object>(Arrays.asList(master_code)));
        ArrayList<ArrayList<Object>> data = gqbnDAO_POR.querySQL("select CON_NAME,CON_DEBUG,CON_CHARSET,CON_CHARSET2 from SYS_DB_PARA WHERE CON_TYPE='" + db_locate + "'");
        if (data != null) {
            // A blank connection name counts as not configured and falls back to the built-in
            // defaults.
            if (!data.get(0).get(0).toString().equals("")) {
                for (int j = 0; j < data.get(0).size(); j++) {
                    dbParams.add(data.get(0).get(j).toString());
                }
            } else {
                // Default connection: a fixed name, debug off and utf-8 for both charsets.
                dbParams.add("SINBON_ERP_168");
                dbParams.add("false");
                dbParams.add("utf-8");
                dbParams.add("utf-8");
            }
        } else {
            // Same defaults when no SYS_DB_PARA row is returned.
            dbParams.add("SINBON_ERP_168");
            dbParams.add("false");
            dbParams.add("utf-8");
            dbParams.add("utf-8");
        }
        return dbParams;
    }

    /**
     * Opens the record's own connection and asks it for the column names the statement produces.
     * Failures are printed and swallowed, and the method returns the empty list it started with.
     */
    public ArrayList<String> getSQLColumnName(QueryBean gqbnDAO_POR, String sysid, String sql, String tableName) throws Exception {
        QueryBean gqBean = null;
        ArrayList<String> columns = new ArrayList<String>();
        try {
            ArrayList<String> db_para = getDBLocation(gqbnDAO_POR, sysid, tableName);
            gqBean = new QueryBean(db_para.get(0), Boolean.parseBoolean(db_para.get(1)), db_para.get(2), db_para.get(3));
            // Replaces every placeholder with an empty string literal so the statement runs
            // without bound values, for example "a=? and b=?" becomes "a='' and b=''".
            sql = sql.replaceAll("\\?", "''").replaceAll("&quot;", "\"");
            columns = gqBean.getColumnName(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gqBean != null) {
                gqBean.close();
                gqBean = null;
            }
        }
        return columns;
    }

    /**
     * Builds a one-row probe query from the stored SQL and its append clause, then returns the
     * column names that query yields. Errors are printed and give an empty list.
     */
    public ArrayList<String> getSQLColumnName(QueryBean gqbnDAO_POR, String sysid, String tableName) throws Exception {
        QueryBean gqBean = null;
        ArrayList<String> columns = new ArrayList<String>();
        try {
            String sql = "";
            String columnSQL = "";
            // Only these two table names are recognised; any other leaves columnSQL empty.
            if (tableName.toUpperCase().equals("DV_MASTER")) {
                columnSQL = "SELECT VIEWSQL,APPENDSQL FROM DV_MASTER WHERE SYSID=?";
            } else if (tableName.toUpperCase().equals("DV_MASTER_DETAIL")) {
                columnSQL = "SELECT HP_SQL,HP_APPENDSQL FROM DV_MASTER_DETAIL WHERE HP_ROOTID=?";
            }
            ArrayList<ArrayList<Object>> sql_data = gqbnDAO_POR.querySQL(columnSQL, new Vector<Object>(Arrays.asList(sysid)));
            if (sql_data != null) {
                String temp_sql = sql_data.get(0).get(0).toString();
                String append_sql = sql_data.get(0).get(1).toString();
                // The WHERE test is a case-insensitive match anywhere in the text. "select * from
                // t" with append "order by x" becomes "select * from t where rownum=1 order by x".
                if (!temp_sql.toUpperCase().contains("WHERE")) {
                    sql = temp_sql + " where rownum=1 " + append_sql;
                } else {
                    sql = temp_sql + " and rownum=1 " + append_sql;
                }
            }
            ArrayList<String> db_para = getDBLocation(gqbnDAO_POR, sysid, tableName);
            gqBean = new QueryBean(db_para.get(0), Boolean.parseBoolean(db_para.get(1)), db_para.get(2), db_para.get(3));
            sql = sql.replaceAll("\\?", "''").replaceAll("&quot;", "\"");
            // After blanking placeholders, a placeholder right after a closing parenthesis leaves
            // ")''" with no operator. For example, "to_char(d,'YYYYMM')?" becomes
            // "to_char(d,'YYYYMM')''", and this step makes it "...)=''". The replacement applies
            // to every ")''" in the statement, not just the first.
            if (sql.contains("'YYYYMM')''")) {
                sql = sql.replaceAll("\\)''", "\\)=''");
            }
            columns = gqBean.getColumnName(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gqBean != null) {
                gqBean.close();
                gqBean = null;
            }
        }
        return columns;
    }

    /**
     * Runs sql on the record's connection and returns the first cell of the first row as text. The
     * result is an empty string when nothing is returned or a failure occurs.
     */
    public String getSingleValueData(QueryBean gqbnDAO_POR, String sysid, String sql, String tableName) throws Exception {
        QueryBean gqBean = null;
        ArrayList<ArrayList<Object>> data = null;
        String result = "";
        try {
            ArrayList<String> db_para = getDBLocation(gqbnDAO_POR, sysid, tableName);
            gqBean = new QueryBean(db_para.get(0), Boolean.parseBoolean(db_para.get(1)), db_para.get(2), db_para.get(3));
            data = gqBean.querySQL(sql.replaceAll("&quot;", "\""));
            if (data != null) {
                result = data.get(0).get(0).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gqBean != null) {
                gqBean.close();
                gqBean = null;
            }
        }
        return result;
    }

    /**
     * Collects the first column of every returned row. Unlike the single-value method, sql is
     * passed on without the &quot; conversion.
     */
    public ArrayList<String> getSingleColumnData(QueryBean gqbnDAO_POR, String sysid, String sql, String tableName) throws Exception {
        QueryBean gqBean = null;
        ArrayList<ArrayList<Object>> data = null;
        ArrayList<String> result = new ArrayList<String>();
        try {
            ArrayList<String> db_para = getDBLocation(gqbnDAO_POR, sysid, tableName);
            gqBean = new QueryBean(db_para.get(0), Boolean.parseBoolean(db_para.get(1)), db_para.get(2), db_para.get(3));
            data = gqBean.querySQL(sql);
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    result.add(data.get(i).get(0).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gqBean != null) {
                gqBean.close();
                gqBean = null;
            }
        }
        return result;
    }

    /**
     * Returns every column of the first returned row as text, or an empty list on null data or
     * failure.
     */
    public ArrayList<String> getSingleRowData(QueryBean gqbnDAO_POR, String sysid, String sql, String tableName) throws Exception {
        QueryBean gqBean = null;
        ArrayList<ArrayList<Object>> data = null;
        ArrayList<String> result = new ArrayList<String>();
        try {
            ArrayList<String> db_para = getDBLocation(gqbnDAO_POR, sysid, tableName);
            gqBean = new QueryBean(db_para.get(0), Boolean.parseBoolean(db_para.get(1)), db_para.get(2), db_para.get(3));
            data = gqBean.querySQL(sql);
            if (data != null) {
                for (int j = 0; j < data.get(0).size(); j++) {
                    result.add(data.get(0).get(j).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gqBean != null) {
                gqBean.close();
                gqBean = null;
            }
        }
        return result;
    }

    /**
     * Returns the zero-based positions of each '0' character in the stored column_visible string,
     * so "1011" gives [1]. Any exception is ignored and leaves the list as built so far.
     */
    public ArrayList<Integer> getDisplayIndex(QueryBean gqbnDAO_POR, String sysid) {
        ArrayList<Integer> index_Value = new ArrayList<Integer>();
        try {
            String value = gqbnDAO_POR.readSingleValueData("select column_visible from dv_define_setting where sysid=?", new Vector<Object>(Arrays.asList(sysid)));
            if (value != null && !(value.length() == 0)) {
                for (int i = 0; i < value.length(); i++) {
                    if (value.substring(i, i + 1).equals("0")) {
                        index_Value.add(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return index_Value;
    }

    /**
     * Returns all rows from the record's connection, or null if the connection or query fails.
     * getHtmlInfo checks for that null before rendering rows.
     */
    public ArrayList<ArrayList<Object>> getMultiListData(QueryBean gqbnDAO_POR, String sysid, String sql, String tableName) throws Exception {
        QueryBean gqBean = null;
        ArrayList<ArrayList<Object>> data = null;
        try {
            ArrayList<String> db_para = getDBLocation(gqbnDAO_POR, sysid, tableName);
            gqBean = new QueryBean(db_para.get(0), Boolean.parseBoolean(db_para.get(1)), db_para.get(2), db_para.get(3));
            data = gqBean.querySQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gqBean != null) {
                gqBean.close();
                gqBean = null;
            }
        }
        return data;
    }

    /**
     * Maps the header index of each linked column, as a string key, to the comma-joined header
     * indices of its parameter columns. For example, with header_list [ID,NAME,DEPT], HP_COLUMN
     * "name" and HP_CONDTION "ID,DEPT", the entry is "1" -> "0,2".
     */
    public HashMap<String, String> getHyperLinkIndex(QueryBean gqbnDAO_POR, String sysid, ArrayList<String> header_list) {
        HashMap<String, String> link_map = new HashMap<String, String>();
        ArrayList<ArrayList<Object>> data = gqbnDAO_POR.querySQL("select HP_COLUMN,HP_CONDTION FROM dv_master_detail where sysid=?", new Vector<Object>(Arrays.asList(sysid)));
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                //因為一個欄位可能綁定多個超聯結帶入值，故加此case
                String[] temp_view = data.get(i).get(1).toString().split(",");
                String index_transfer = "";
                for (int c_count = 0; c_count < temp_view.length; c_count++) {
                    // Parameter names are looked up exactly as stored, while HP_COLUMN is
                    // uppercased first. A name missing from header_list contributes -1.
                    index_transfer += header_list.indexOf(temp_view[c_count]) + ",";
                }
                if (index_transfer.length() > 0) {
                    // Drops the trailing comma left by the loop.
                    index_transfer = index_transfer.substring(0, index_transfer.length() - 1);
                }
                // Detail rows whose column is not in header_list are skipped, so the map never
                // holds a -1 key.
                if (header_list.indexOf(data.get(i).get(0).toString().toUpperCase()) != -1) {
                    link_map.put(header_list.indexOf(data.get(i).get(0).toString().toUpperCase()) + "", index_transfer);
                }
            }
        }
        return link_map;
    }

    /**
     * Returns thead and tbody markup for the report. Each data row is rendered cell by cell,
     * either as plain text or as a link whose target is resolved from the hyperlink settings.
     */
    public StringBuffer getHtmlInfo(QueryBean gqbnDAO_POR, String sql, String master_data, HashMap<String, String> link_map, ArrayList<String> header_list, String tableName) throws Exception {
        ArrayList<String> text_attribute = new ArrayList<String>();
        StringBuffer html_combine = new StringBuffer();

        html_combine.append("<thead><tr>");
        html_combine.append("<th id=\"SEQ\">SEQ</th>");
        //如果有使用中文名稱則重新set title,否則就當作原字串
        String titleSQL = gqbnDAO_POR.readSingleValueData("select HP_COLUMN_TITLE FROM DV_MASTER_STYLE WHERE SYSID=?", new Vector<Object>(Arrays.asList(master_data)));
        // Without a title query, the raw header_list names become the column titles.
        if (titleSQL == null || titleSQL.equals("")) {
            for (int i = 0; i < header_list.size(); i++) {
                html_combine.append("<th id=\"theader" + i + "\" >" + header_list.get(i) + "</th>");
            }
        } else {
            //取回來的資料set到title裡面
            ArrayList<ArrayList<Object>> al_title = gqbnDAO_POR.querySQL(titleSQL.replaceAll("\\?", "''").replaceAll("&quot;", "\""));
            // Only the first row of the title query is used, one th per returned cell, after the
            // same placeholder and &quot; rewriting as above.
            for (int i = 0; i < al_title.get(0).size(); i++) {
                html_combine.append("<th id=\"theader" + i + "\">" + al_title.get(0).get(i).toString() + "</th>");
            }
        }
        html_combine.append("</tr></thead>");
        // From here on, row cell j corresponds to header_list index j-1, because cell 0 is SEQ.
        sql = DataMaxSize(gqbnDAO_POR, sql);
        text_attribute = getDataAttibute(gqbnDAO_POR, master_data, header_list.size());
        // Adds an alignment for SEQ so text_attribute indices line up with row cells.
        text_attribute.add(0, "left");
        html_combine.append("<tbody>");
        ArrayList<ArrayList<Object>> select_sql = getMultiListData(gqbnDAO_POR, master_data, sql, tableName);
        // When this setting is "1", cells whose text is exactly "0" are rendered blank.
        String zero_value = gqbnDAO_POR.readSingleValueData("select d_value_setting from dv_define_setting where sysid=?", new Vector<Object>(Arrays.asList(master_data)));
        if (select_sql != null) {
            HashMap<String, String> hp_link_map = new HashMap<String, String>();
            ArrayList<String> decision_condtion = new ArrayList<String>();
            //HP_Link設定是否需要有條件的設定
            HashMap<String, String> hp_link_outerAddress = new HashMap<String, String>();
            HashMap<String, HashMap<String, String>> hp_value_address = new HashMap<String, HashMap<String, String>>();
            // Each pair links a detail column to the HPLINK condition column that picks its
            // target. A later pair for the same detail column overwrites an earlier one in
            // hp_link_outerAddress.
            ArrayList<ArrayList<Object>> hp_outer_data_column = gqbnDAO_POR.querySQL("select A.HP_COLUMN,B.HP_COLUMN from dv_master_detail A,DV_MASTER_HPLINK B where sysid=? AND A.HP_ID=B.HP_ID group by A.HP_COLUMN,B.HP_COLUMN", new Vector<Object>(Arrays.asList(master_data)));
            if (hp_outer_data_column != null) {
                for (int i = 0; i < hp_outer_data_column.size(); i++) {
                    hp_link_outerAddress.put(hp_outer_data_column.get(i).get(0).toString(), hp_outer_data_column.get(i).get(1).toString());
                    decision_condtion.add(hp_outer_data_column.get(i).get(1).toString());
                }
                if (decision_condtion.size() > 0) {
                    for (int k = 0; k < decision_condtion.size(); k++) {
                        // Fills hp_value_address with one value-to-address table per condition
                        // column.
                        getHashMapValue(gqbnDAO_POR, hp_value_address, master_data, decision_condtion.get(k));
                    }
                }
            }
            hp_link_map = getLinkMap(gqbnDAO_POR, master_data);//所有超連結之地址
            for (int i = 0; i < select_sql.size(); i++) {
                html_combine.append("<tr>");
                for (int j = 0; j < select_sql.get(i).size(); j++) {
                    String getData = "";
                    if (select_sql.get(i).get(j) != null) {
                        // Angle brackets are turned into entities so cell text is shown literally.
                        // Null cells become empty strings.
                        getData = select_sql.get(i).get(j).toString().replace("<", "&lt;").replace(">", "&gt;");
                    }
                    if (getData.equals("0") && zero_value != null && zero_value.equals("1")) {
                        getData = "";
                    }
                    if (link_map.size() > 0) {
                        //是否是超聯結
                        if (link_map.containsKey((j - 1) + "")) {
                            // Starts from the column's HP_ID, or the default page when HP_ID is
                            // blank.
                            String hp_Address = hp_link_map.get(header_list.get(j - 1));
                            //沒有條件之連結，HP_ID換成其地址
                            if (!hp_link_outerAddress.containsKey(header_list.get(j - 1)) && !"dataview_hyperlink.jsp".equals(hp_Address)) {
                                // Columns without conditional routing take the HP_ADDRESS stored
                                // on their detail row, falling back to the default page.
                                hp_Address = getHPAddress(gqbnDAO_POR, master_data, header_list.get(j - 1));
                            }
                            // A link with no parameter columns gets no query string.
                            if ((link_map.get((j - 1) + "") == null) | (link_map.get((j - 1) + "").equals(""))) {
                                html_combine.append("<td align= \"" + text_attribute.get(j) + "\"><a style=\"COLOR: blue\" href=" + hp_Address + " target=\"_blank\">" + getData + "</a></td>");
                                continue;
                            }
                            boolean column_flag = true;
                            String[] temp = link_map.get((j - 1) + "").split(",");
                            // Builds "?JSON_DATA=<master>@AFT<header index>@AFT<value>..."; for
                            // master "M1", header index 1 and values A and B, this yields
                            // "?JSON_DATA=M1@AFT1@AFTA@AFTB".
                            String link_data = "?JSON_DATA=" + master_data;
                            ArrayList<String> hp_data = new ArrayList<String>();
                            for (int count = 0; count < temp.length; count++) {
                                if (column_flag) {
                                    link_data += "@AFT" + URLEncoder.encode((j - 1) + "");
                                    column_flag = false;
                                }
                                // Stored indices refer to header_list, so +1 selects the matching
                                // row cell past SEQ.
                                hp_data.add(select_sql.get(i).get(Integer.parseInt(temp[count]) + 1).toString());
                                link_data += "@AFT" + URLEncoder.encode(select_sql.get(i).get(Integer.parseInt(temp[count]) + 1).toString());
                            }
                            //有條件之連結，代表預設連結hp_address需要換掉
                            if (hp_link_outerAddress.size() > 0) {
                                String data_value = "";
                                if (hp_link_outerAddress.containsKey(header_list.get(j - 1))) {
                                    // Condition columns are joined by "@AFT". Their uppercased
                                    // values in this row, joined the same way, form the key into
                                    // that column's value table.
                                    String[] T_DMH_HP_C = hp_link_outerAddress.get(header_list.get(j - 1)).split("@AFT");
                                    for (int count = 0; count < T_DMH_HP_C.length; count++) {
                                        data_value += select_sql.get(i).get(header_list.indexOf(T_DMH_HP_C[count]) + 1).toString().toUpperCase() + "@AFT";
                                    }
                                    if (data_value.length() > 0) {
                                        // Strips the final "@AFT" separator, which is four
                                        // characters long.
                                        data_value = data_value.substring(0, data_value.length() - 4);
                                        if (hp_value_address.containsKey(hp_link_outerAddress.get(header_list.get(j - 1)))) {
                                            HashMap<String, String> key_value = hp_value_address.get(hp_link_outerAddress.get(header_list.get(j - 1)));
                                            if (key_value.containsKey(data_value)) {
                                                // A matching value selects its configured address
                                                // directly.
                                                hp_Address = key_value.get(data_value);
                                            } else {
                                                // Without a match, the current address is treated as
                                                // an HP_ID and resolved through DV_MASTER_HPLINK.
                                                hp_Address = getNotCondtionHP_Address(gqbnDAO_POR, hp_Address);
                                            }
                                        } else {
                                            hp_Address = getNotCondtionHP_Address(gqbnDAO_POR, hp_Address);
                                        }
                                    }
                                }
                            }
                            // The default page receives all parameters in link_data. Other
                            // addresses have each "@AFT" placeholder filled, in order, with one
                            // URL-encoded value.
                            if (hp_Address.equals("dataview_hyperlink.jsp")) {
                                html_combine.append("<td align= \"" + text_attribute.get(j) + "\"><a style=\"COLOR: blue\" href=" + hp_Address + link_data + " target=\"_blank\">" + getData + "</a></td>");
                            } else {
                                for (int count = 0; count < hp_data.size(); count++) {
                                    // With "p.jsp?a=@AFT&b=@AFT" and values "X 1" and "Y", this
                                    // gives "p.jsp?a=X+1&b=Y". Extra placeholders remain as they
                                    // are, and extra values are dropped.
                                    hp_Address = hp_Address.replaceFirst("@AFT", URLEncoder.encode(hp_data.get(count)));
                                }
                                html_combine.append("<td align= \"" + text_attribute.get(j) + "\"><a style=\"COLOR: blue\" href=" + hp_Address + " target=\"_blank\">" + getData + "</a></td>");
                            }
                        } else {
                            // Columns not listed in link_map render as plain aligned cells.
                            html_combine.append("<td align= \"" + text_attribute.get(j) + "\">" + getData + "</td>");
                        }
                    } else {
                        // With no links configured, every cell, SEQ included, is plain.
                        html_combine.append("<td align= \"" + text_attribute.get(j) + "\">" + getData + "</td>");
                    }
                }
                html_combine.append("</tr>");
            }
        }
        html_combine.append("</tbody>");
        return html_combine;
    }

    /**
     * Looks up the hp_address of the DV_MASTER_HPLINK row whose HP_ID equals the given value.
     */
    private String getNotCondtionHP_Address(QueryBean gqbnDAO_POR, String hp_Address) throws Exception {
        String address = gqbnDAO_POR.readSingleValueData("select hp_address from dv_master_hplink where HP_ID='" + hp_Address + "'");
        return address;
    }

    /**
     * Builds, for one condition column, a map from uppercased hp_value to hp_address, and stores
     * it under that column's name. Nothing is stored when the query returns null. Uppercasing here
     * matches the uppercased row values used as lookup keys in getHtmlInfo.
     */
    private void getHashMapValue(QueryBean gqbnDAO_POR, HashMap<String, HashMap<String, String>> hp_value_address, String master_data, String hp_column_cond) {
        HashMap<String, String> temp = new HashMap<String, String>();
        ArrayList<ArrayList<Object>> data = gqbnDAO_POR.querySQL("select b.hp_value,b.hp_address from dv_master_detail A,DV_MASTER_HPLINK B where sysid=? " +
                "AND A.HP_ID=B.HP_ID and b.hp_column=?", new Vector<Object>(Arrays.asList(master_data, hp_column_cond)));
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                temp.put(data.get(i).get(0).toString().toUpperCase(), data.get(i).get(1).toString());
            }
            hp_value_address.put(hp_column_cond, temp);
        }
    }

    /**
     * Maps each detail column to its HP_ID, substituting the default hyperlink page when HP_ID is
     * null or blank.
     */
    private HashMap<String, String> getLinkMap(QueryBean gqbnDAO_POR, String master_data) {
        HashMap<String, String> dataCollect = new HashMap<String, String>();
        ArrayList<ArrayList<Object>> data = gqbnDAO_POR.querySQL("select HP_COLUMN,HP_ID from dv_master_detail where sysid=?", new Vector<Object>(Arrays.asList(master_data)));
        if (data != null) {
            for (ArrayList<Object> key : data) {
                String value = "";
                if (!(key.get(1) == null || key.get(1).toString().equals(""))) {
                    value = key.get(1).toString();
                } else {
                    value = "dataview_hyperlink.jsp";
                }
                dataCollect.put(key.get(0).toString(), value);
            }
        }
        return dataCollect;
    }

    /**
     * Returns the column's configured HP_ADDRESS, or the default hyperlink page when none is set.
     */
    private String getHPAddress(QueryBean gqbnDAO_POR, String master_data, String hp_index) throws Exception {
        String hp_address = gqbnDAO_POR.readSingleValueData("select HP_ADDRESS from dv_master_detail where sysid=? and HP_COLUMN=?", new Vector<Object>(Arrays.asList(master_data, hp_index)));
        if (hp_address == null || hp_address.equals("")) {
            hp_address = "dataview_hyperlink.jsp";
        }
        return hp_address;
    }

    /**
     * Always sets the Calibri font and applies it to the style. "sd_1" adds thin borders on all
     * sides; "st_1" also adds a solid fill with a fixed palette colour. Any other type changes
     * only the font.
     */
    public void setExcelStyleFormat(CellStyle styleRow, XSSFFont fontHeader, String type) {
        fontHeader.setFontName("Calibri");
        if (type.equals("sd_1")) {
            styleRow.setBorderBottom(CellStyle.BORDER_THIN);
            styleRow.setBorderTop(CellStyle.BORDER_THIN);
            styleRow.setBorderLeft(CellStyle.BORDER_THIN);
            styleRow.setBorderRight(CellStyle.BORDER_THIN);
        } else if (type.equals("st_1")) {
            styleRow.setFillPattern(CellStyle.SOLID_FOREGROUND);
            styleRow.setFillForegroundColor((short) 44);
            styleRow.setBorderBottom(CellStyle.BORDER_THIN);
            styleRow.setBorderTop(CellStyle.BORDER_THIN);
            styleRow.setBorderLeft(CellStyle.BORDER_THIN);
            styleRow.setBorderRight(CellStyle.BORDER_THIN);
        }
        styleRow.setFont(fontHeader);
    }

    /**
     * Always applies thin borders and a solid fill. The fill colour is chosen case-insensitively
     * from RED, BLUE, YELLOW or GREEN, the last by a fixed palette index. Any other value leaves
     * the style's existing fill colour unchanged.
     */
    public void setExcelStyleFormatColor(CellStyle styleRow, XSSFFont fontHeader, String textColor, String gridColor) {
        fontHeader.setFontName("Calibri");
        styleRow.setBorderBottom(CellStyle.BORDER_THIN);
        styleRow.setBorderTop(CellStyle.BORDER_THIN);
        styleRow.setBorderLeft(CellStyle.BORDER_THIN);
        styleRow.setBorderRight(CellStyle.BORDER_THIN);
        styleRow.setFillPattern(CellStyle.SOLID_FOREGROUND);
        if (gridColor.toUpperCase().equals("RED")) {
            styleRow.setFillForegroundColor(HSSFColor.RED.index);
        } else if (gridColor.toUpperCase().equals("BLUE")) {
            styleRow.setFillForegroundColor(HSSFColor.BLUE.index);
        } else if (gridColor.toUpperCase().equals("YELLOW")) {
            styleRow.setFillForegroundColor(HSSFColor.YELLOW.index);
        } else if (gridColor.toUpperCase().equals("GREEN")) {
            styleRow.setFillForegroundColor((short) 59);
        }
        styleRow.setFont(fontHeader);
    }

}
