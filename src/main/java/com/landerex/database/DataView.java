/*
 * Renders one page of query rows as an HTML table inside a form, together with paging, sort,
 * filter and Excel controls, and optionally a script that appends blank rows in the browser.
 * getOutputDataView drives everything: it counts rows, builds or reuses the SQL, wraps it in
 * Oracle or Access paging, loads the page into ghtRowData, and may top it up with caller-supplied
 * rows. It then resolves the column configuration into galtColRelation and calls the output
 * helpers, which all read those instance fields by row and column index. Each cell's FIELD_KIND
 * picks the helper. The per-call fields are cleared in a finally block, and the QueryBean is
 * closed after querying unless the caller supplied it.
 */
package com.landerex.database;

import bsh.Interpreter;

import com.landerex.database.access.AccessFunction;
import com.landerex.database.oracle.OracleFunction;
import com.landerex.tools.PropertyBean;
import com.landerex.tools.PublicFunction;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.jsp.PageContext;

public class DataView 
{
	/**
	 * Positions inside each String[] row of the array form of the column configuration.
	 * transferStringArrayColRelationToArrayList copies position N into the Hashtable under the
	 * matching STR_ key. Entries from INT_PARAM_START_INDEX onward alternate link parameter name
	 * and value.
	 */
	private final int INT_FIELD_TITLE = 0;
	private final int INT_FIELD_KIND = 1;
	private final int INT_FIELD_PROPERTY = 2;
	private final int INT_FIELD_HTML = 3;
	private final int INT_FIELD_VALUE = 4;
	private final int INT_LINK_URI = 5;
	private final int INT_PARAM_START_INDEX = 6;
	//--列配置在哈希表中使用的键名
	public final String STR_FIELD_TITLE = "FIELD_TITLE";
	public final String STR_FIELD_KIND = "FIELD_KIND";
	public final String STR_FIELD_PROPERTY = "FIELD_PROPERTY";
	public final String STR_FIELD_HTML = "FIELD_HTML";
	public final String STR_FIELD_VALUE = "FIELD_VALUE";
	public final String STR_LINK_URI = "LINK_URI";
	/**
	 * Under this key a LINK column holds an ArrayList of alternating parameter names and values,
	 * read pairwise by outputLinkField.
	 */
	public final String STR_LINK_PARAM = "PARAM";
	
	/*用以获取数据内容*/
	public final String STR_FIELD_NAME = "FIELD_NAME";
	
	/*用以获取数据内容*/
	public final String STR_FIELD_SUB_SQL = "FIELD_SUB_SQL"; 
	/*用来配置dataview可以添加的新行的html代码*/
	public final String STR_FIELD_APPEND_ROW_HTML="FIELD_APPEND_ROW_HTML";
	/*是否使用新行显示相应列数据*/
	public final String STR_FIELD_LINE_FEED = "FIELD_LINE_FEED";
	
	/**
	 * In HTML templates, tr attributes and link results, every occurrence of this marker is
	 * replaced by the zero-based row index, so controls in different rows get distinct names or
	 * ids.
	 */
	private final String gstrReplaceRowSN = "#SN#";//定义页面中需要被替换的以每列每行作唯一标识的字符
	/**
	 * A FIELD_KIND containing this mark twice is treated as code that evalDynamicCode runs per row
	 * to pick the cell kind.
	 */
	private final String gstrDynamicCode = "$";
	/**
	 * Inside dynamic code, text between '{' and '}' is rewritten into phtData.get(...).toString(),
	 * reading a column of the current row.
	 */
	private final String gstrArrayVaribeMark = "{";
	/**
	 * Column configuration for the current call, one Hashtable per column, in the same order as
	 * galtColData. The output methods index both lists with the same column number.
	 */
	private ArrayList galtColRelation = null;
    /**
     * Rows of the current page, keyed by the zero-based row index as a String ("0", "1", ...),
     * each row a Hashtable of column name to value. The keys must stay contiguous because the
     * output loops walk 0..size-1.
     */
    private Hashtable ghtRowData = null;
    /**
     * Caller-supplied rows keyed "0".."n-1". Their count is added to the total, and they are
     * appended after the database rows once paging runs past them.
     */
    private Hashtable ghtRowDataXML = null;
    /**
     * Column labels from the QueryBean after the query, or the list given to the Hashtable
     * constructor when there is no QueryBean.
     */
    private ArrayList galtColData = null;
    private StringBuffer gstbAppendRowScript = new StringBuffer();
    private String gstrDBAlias = null;
    private boolean gblnDBDebug = false;
    private String gstrSourceCharset = null;
    private String gstrTargetCharset = null;
    private QueryBean gqbnDAO =null;//用户传入的dao不用重新创建
    /**
     * True when the QueryBean came from the caller; closeQueryBean then leaves it open.
     */
    private boolean gblnOutQueryBean = false;
    private boolean gblnNeedQuery = true;
    /**
     * Database row count alone, recorded only when caller-supplied rows exist. It is used to work
     * out which of those rows fall on the current page.
     */
    private  long dbTotalDataSize = 0;
    //--------------------------------------------------------------------------------------------------------
    /**
	 * 构造函数,参数为:数据库连接信息,是否需要Debug,源字符集编码名称,目标字符集编码名称 
	 */	
	public DataView(String pstrDBAlias,boolean pblnDBDebug,String pstrSourceCharset,String pstrTargetCharset)
	{
		gstrDBAlias = pstrDBAlias;
		gblnDBDebug = pblnDBDebug;
		gstrSourceCharset = pstrSourceCharset;
		gstrTargetCharset = pstrTargetCharset;
		try {
			// A creation failure is only printed. gqbnDAO then stays null, and getOutputDataView
			// renders with a zero database count and no database rows.
			gqbnDAO=new QueryBean(gstrDBAlias,gblnDBDebug,gstrSourceCharset,gstrTargetCharset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.gblnOutQueryBean=false;
		this.gblnNeedQuery=true;
	}
	/**
	 * The caller keeps ownership of this QueryBean; closeQueryBean never closes it.
	 */
	public DataView(QueryBean pqbnDAO)
	{
		this.gqbnDAO=pqbnDAO;
		this.gblnOutQueryBean=true;
		this.gblnNeedQuery=true;
	}
	/**
	 * No QueryBean is created, so rows come only from phtRowData and column labels only from
	 * paltColData.
	 */
	public DataView(Hashtable phtRowData,ArrayList paltColData)
	{
		this.ghtRowDataXML = phtRowData;
		this.galtColData = paltColData;
		this.gblnNeedQuery = false;
	}
	/**
	 * Must be called before getOutputDataView so the rows take part in the total count and in the
	 * page fill.
	 */
	public void setRowDataXML(Hashtable phtRowData){
		this.ghtRowDataXML = phtRowData;
		this.gblnNeedQuery = false;
	}
	/**
	 * Closes and drops only a QueryBean this object created, rethrowing any close failure with a
	 * fixed message. A second call finds gqbnDAO null and does nothing.
	 */
	private void closeQueryBean() throws Exception{
		if(!gblnOutQueryBean){
		    try {
	            if (gqbnDAO != null) {
	                gqbnDAO.close();
	            }
	        } catch (Exception se) {
	            throw new Exception("close QueryBean Exception in DataView.closeQueryBean()");
	        }
		    gqbnDAO = null;
		}
	}
	/**
	 * 显示数据图表方法,使用bean输出内容；
	 */	
	public String getOutputDataView(DataViewForm actionForm)throws Exception
	{
		// Returns the whole HTML for one page. It returns null when a QueryBean exists but neither
		// SQL nor a table list is set, and also when the page has no rows and headers are not
		// requested. The form is updated along the way: page number, total size, page row count,
		// SQL, fields list, column size and read size.
		DataViewForm dataViewForm = actionForm;
        StringBuffer stbSQL = new StringBuffer();
        StringBuffer lstbHtmlCode = new StringBuffer();
        int  intNowPage = dataViewForm.getNowPageNum();
        long lngStartRow    = 0;
        long lngEndRow      = 0;
        try 
        {
        	// The empty-query check applies only with a QueryBean, so the Hashtable-only
        	// constructor goes on to render its rows.
        	if(gqbnDAO != null && ((dataViewForm.getTablesList()==null)||(dataViewForm.getTablesList().trim().equals("")))
        		&&((dataViewForm.getSQL()==null)||(dataViewForm.getSQL().trim().equals("")))
        	)
        	{
        		if(gblnDBDebug)System.out.println("sql is null then return");
        		return null;
        	}
        	
            // Page numbers are 1-based; 0 means the caller never set one.
            if (dataViewForm.getNowPageNum() == 0)//--当没有给实时页码赋初值时，赋一个初值
            {
            	dataViewForm.setNowPageNum(1);
            	intNowPage = 1;
            }
            
            //--取出记录总数
             dataViewForm.setTotalDataSize(gqbnDAO == null ? 0 : PublicFunction.String_to_int(gqbnDAO.readSingleValueData(combindCountSQL(dataViewForm))));
            
            //--如果存在XML，则totalDataSize要+XML的数量
            if(ghtRowDataXML!=null){
            	// Example: 23 database rows plus 5 supplied rows gives a displayed total of 28,
            	// while 23 is kept for the page fill below.
            	dbTotalDataSize = dataViewForm.getTotalDataSize();
            	dataViewForm.setTotalDataSize(dbTotalDataSize + ghtRowDataXML.size());
            }
            //--当每页显示的记录数为0时，显示全部记录
            if (dataViewForm.getPageRowCount() == 0)
            {
            	// A page row count of 0 becomes the total, so page 1 spans every row.
            	dataViewForm.setPageRowCount(dataViewForm.getTotalDataSize());
            }
            //判断当前显示的页能显示的记录数据
            lngStartRow = (intNowPage - 1) * dataViewForm.getPageRowCount();
            // Start and end form the zero-based, end-exclusive row range of the page: page 3 at 10
            // rows per page gives 20 to 30.
            lngEndRow = intNowPage * dataViewForm.getPageRowCount();
            
            // The SQL is assembled here only when the form has none; SQL supplied by the caller is
            // used unchanged.
            if(gqbnDAO != null && ((dataViewForm.getSQL() == null) || (dataViewForm.getSQL().trim().equals(""))))
            {
            	//--没有设置字段列表时,根据ArrayList形式的列关系生成查询字段
	            if((dataViewForm.getFieldsList() == null) || (dataViewForm.getFieldsList().trim().equals("")))
	            {
	            	//setAppendRowsField()方法必须在combindSelectFields()方法前执行
	            	setAppendRowsField(dataViewForm.getColRelationUseArrayList());
	            	// The select list comes from each column's FIELD_NAME (with its FIELD_SUB_SQL
	            	// prefix), including the status column that was just appended.
	            	dataViewForm.setFieldsList(combindSelectFields(dataViewForm.getColRelationUseArrayList()));
	            }
	            
	            // The assembled SQL is stored back into the form, where the Oracle paging step
	            // reads it.
	            dataViewForm.setSQL(combindSQL(dataViewForm.getFieldsList()
	            								,dataViewForm.getTablesList()
	            								,dataViewForm.getSQLCondition()
	            								,dataViewForm.getOrderByFields()
	            								,dataViewForm.getOrderBySeq()
	            								,dataViewForm.getGroupBy()
	            								,dataViewForm.getHaving()
	            								)
	            					 );
            }
          
            // Paged SQL is produced only for Oracle and Access; for any other database type stbSQL
            // stays empty.
            if(gqbnDAO != null && gqbnDAO.getDBType().toUpperCase().equals("ORACLE"))
            {//--ORACLE数据库不用再理会排序和条件等参数,在需要获取的SQL中已经有排序等语句
            	stbSQL.append(OracleFunction.incPageSizeSQL(dataViewForm.getSQL()
            											  ,lngStartRow
            											  ,lngEndRow
            											  )
            	);
            }
            else if(gqbnDAO != null && gqbnDAO.getDBType().toUpperCase().equals("ACCESS"))
            {
            	// The Access variant receives the query parts, page number, page size and total
            	// instead of the finished SQL string.
            	stbSQL.append(AccessFunction.incPageSizeSQL(dataViewForm.getFieldsList()
							        					  ,dataViewForm.getTablesList()
							        					  ,dataViewForm.getSQLCondition()
							        					  ,dataViewForm.getGroupBy()
							        					  ,dataViewForm.getHaving()
							        					  ,dataViewForm.getOrderByFields()
							        					  ,dataViewForm.getOrderBySeq()
							        					  ,intNowPage
							        					  ,dataViewForm.getPageRowCount()
							        					  ,dataViewForm.getTotalDataSize()
							        					 )
							 );
            }
            //--取出每行哈希表
            ghtRowData = gqbnDAO == null ? null : gqbnDAO.hashtableSQL(stbSQL.toString());
            
            //--在数据库查询后再从XML列表中取出数据补充到当前页
            if(this.ghtRowDataXML!=null && this.dbTotalDataSize <= lngEndRow){//--此处很有可能取出比较少量的DB和XML数据混合的方式
            	// This block runs only when the page end reaches past the database rows, so
            	// supplied rows are needed to fill it.
            	int xmlPage = 0;
            	int xmlStart = 0;
            	int xmlEnd = 0;
            	if(ghtRowData==null){
            		// Created when the database returned nothing, so the supplied rows can still
            		// be added.
            		ghtRowData = new Hashtable();
            	}
            	//使用db最后一页+1 用xml第x页记录来判断
            	int dbLastPage = (int)(dbTotalDataSize/dataViewForm.getPageRowCount()+1);
            	int nowPage = (int)(lngEndRow/dataViewForm.getPageRowCount());
            	int dbLastDataSize = (int)(dbTotalDataSize%dataViewForm.getPageRowCount());
            	// Trace with 10 rows per page and 23 database rows: dbLastPage is 3 and
            	// dbLastDataSize is 3. On page 3 (end 30), supplied rows 0..6 fill the 7 free
            	// slots. On page 4, xmlPage is 2, so the range is 7..16.
            	if(nowPage==dbLastPage){
            		xmlStart = 0;
            		xmlEnd = (int)(dataViewForm.getPageRowCount() - dbLastDataSize);
            	}else{
	            	xmlPage = nowPage - dbLastPage + 1;
	            	xmlStart = (int)(dataViewForm.getPageRowCount()*(xmlPage-1)) - dbLastDataSize;
	            	xmlEnd = (int)(dataViewForm.getPageRowCount()*xmlPage) - dbLastDataSize;
            	}
            	// The loop ends at the first index outside 0..size-1. For example, with 20
            	// database rows on page 2, xmlPage is 0, the range starts at -10, and nothing is
            	// added.
            	for(int xml=xmlStart;(xml < xmlEnd) && (xml<ghtRowDataXML.size()) && (xml>=0) ;xml++){
            		// Each supplied row takes the next free numeric key, which keeps keys
            		// contiguous after the database rows.
            		ghtRowData.put(String.valueOf(ghtRowData.size()), ghtRowDataXML.get(String.valueOf(xml)));
            	}
            }
            
            //--取出列名
           galtColData = gqbnDAO == null ? galtColData : gqbnDAO.getArlcolumnLabel();
           // The QueryBean is released before rendering; the call in the finally block is then a
           // no-op.
           closeQueryBean();
           // An empty page yields null unless the form asks for the header regardless.
           if(((ghtRowData == null)||(ghtRowData.size() == 0)) && dataViewForm.getShowHeaderWhenNoData() == false)//--当数据为空时,可设置仍显示表头
           {
        	   return null; 
           }
           //--创建数据与字段显示方法联系
           if(dataViewForm.getColRelation() != null)
           {
        	   // The array form is converted against the column labels, so numeric entries resolve
        	   // to column names; the ArrayList form is used as given.
        	   galtColRelation = transferStringArrayColRelationToArrayList(dataViewForm.getColRelation(),galtColData);
           }
           else
           {
        	   galtColRelation = dataViewForm.getColRelationUseArrayList();
           }
           
           // Visible columns (title neither empty nor HIDDEN) are added to the form's current
           // column size. That value sets the pager row's colspan and the size of the append
           // script's cell array.
           for(int i = 0; i < galtColRelation.size(); i++)
           {            
               if((((Hashtable)(galtColRelation.get(i))).get("FIELD_TITLE").toString().equals("")  == false) &&
               		(((Hashtable)(galtColRelation.get(i))).get("FIELD_TITLE").toString().equals("HIDDEN") == false)
               )
               {
            	   dataViewForm.setColumnSize(dataViewForm.getColumnSize() + 1);
               }
           }
           dataViewForm.setReadDataSize(ghtRowData==null ? 0 : ghtRowData.size());

           //---设定实时页码
           dataViewForm.setNowPageNum(intNowPage);

           
	        if (dataViewForm.getPageScript() != null)
	        {
	        	lstbHtmlCode.append(dataViewForm.getPageScript());
	        }
	
	        //---检查提交数据的URI
	        String strPageAction = (dataViewForm.getPageActionURI().indexOf("?") == -1 ? dataViewForm.getPageActionURI() : dataViewForm.getPageActionURI().substring(0, dataViewForm.getPageActionURI().indexOf("?")));//--获取出URI
	        
	        //--切分传递的参数
	        String[] strParams = dataViewForm.getPageActionURI().substring(dataViewForm.getPageActionURI().indexOf("?")+1).split("&");
	        System.out.println("dataview source:" + strPageAction);
	        
	        // Without '?', the split above worked on the whole URI. Its first element is therefore
	        // replaced by the marker that stops outputFormHiddenFields from emitting parameter
	        // fields.
	        if(dataViewForm.getPageActionURI().indexOf("?") == -1)
	        {
	        	strParams[0]="noparamters";
	        }
	        
	        lstbHtmlCode.append("<form action='" + strPageAction + "' method='" + dataViewForm.getSubmitMethod() + "' name='" + dataViewForm.getHtmlFormName() + "'>\r\n");
	        // With a fixed header, the header gets its own table without the id. The body table
	        // carrying the id is then placed inside a scrolling div of the configured height.
	        if(dataViewForm.getHeaderFix())
	        {//--固定表头
	        	lstbHtmlCode.append("<table "+ dataViewForm.getTableHtml() +" >\r\n");
	        }
	        else
	        {
	        	lstbHtmlCode.append("<table id='" + dataViewForm.getTableId() + "' "+ dataViewForm.getTableHtml() +" >\r\n");
	        }
	        // The thead, tbody and tfoot ids are the table id plus Head, Body and Foot. The
	        // append-row script finds the tbody by the Body name.
	        lstbHtmlCode.append("<thead id='");
			lstbHtmlCode.append(dataViewForm.getTableId());
			lstbHtmlCode.append("Head'>");

            if(dataViewForm.getPageBtnOnTop() == true)
            {//--在表格上方输出 纯文本类
            	lstbHtmlCode.append(outputPageControl(dataViewForm,galtColData));
            }

            //--输出数据字段标题
            lstbHtmlCode.append(outputDataTitle(dataViewForm.getOrderEnable(), dataViewForm.getHtmlFormName(), dataViewForm.getPropertiesFile(), dataViewForm.getTableHeaderHtml(),galtColData));
            lstbHtmlCode.append("</thead>");
            if(dataViewForm.getHeaderFix())
            {
            	lstbHtmlCode.append("</table>\r\n");
            	lstbHtmlCode.append("<div id='div"+dataViewForm.getTableId()+"' style='overflow:auto;height:"+ dataViewForm.getTableDataHeight() +"'>\r\n");
    	        lstbHtmlCode.append("<table id='"+dataViewForm.getTableId()+"' "+ dataViewForm.getTableHtml() +" >\r\n");
            }
            
            if((ghtRowData != null) && (lngEndRow > ghtRowData.size() - 1))
            {
            	lngEndRow = ghtRowData.size() - 1;
            }
            
            // getAppendRowHtml inserts new rows into this element by its id, tableId followed by
            // Body.
            lstbHtmlCode.append("<tbody id='");
			lstbHtmlCode.append(dataViewForm.getTableId());
			lstbHtmlCode.append("Body'>");
            if((ghtRowData != null) && (ghtRowData.size()>0))
            {
            	lstbHtmlCode.append(outputRowData(dataViewForm.getTableDataTrHtml()));
            }
            lstbHtmlCode.append("</tbody>");
            
			lstbHtmlCode.append("<tfoot id='");
			lstbHtmlCode.append(dataViewForm.getTableId());
			lstbHtmlCode.append("Foot'>");
            if(dataViewForm.getPageBtnOnButtom() == true)
            {//--在表格下方输出
            	lstbHtmlCode.append(outputPageControl(dataViewForm,galtColData));
            }
			lstbHtmlCode.append("</tfoot>");
            //--输出从URI中读取的附加参数值
            lstbHtmlCode.append(outputFormHiddenFields(strParams,dataViewForm));
		    lstbHtmlCode.append("</table>\r\n");
		    
		    if(dataViewForm.getHeaderFix())
            {
    	        lstbHtmlCode.append("</div>");
            }
		    
		    lstbHtmlCode.append("</form>\r\n");
		    //--使用添加行功能时输出添加行脚本
		    if(dataViewForm.getAddNewShow() == true)
		    {
		    	lstbHtmlCode.append(getAppendRowHtml(dataViewForm,galtColRelation));
		    } 
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	throw new Exception(e);
        } 
        finally
        {
        	// This block runs on success and failure alike. It clears the rows, the column
        	// relation and the labels, including a galtColData list handed to the Hashtable
        	// constructor.
        	dataViewForm = null;
        	closeQueryBean();
        	if(galtColRelation != null)
        	{
        		galtColRelation.clear();
        		galtColRelation = null;
        	}
        	
            if(ghtRowData!= null)
            {
            	ghtRowData.clear();	
            	ghtRowData = null;
            }
            
            if(galtColData!= null)
            {
            	galtColData.clear();	
            	galtColData = null;
            }
        }
        return lstbHtmlCode.toString();
    }
	
	/**
	 * 为添加行功能补充行状态隐藏列
	 * */
	private void setAppendRowsField(ArrayList paltColRelation) throws Exception
	{
		// Adds a hidden DATAVIEW_ROW_STATUS column to the form's column list. It selects an empty
		// string literal under that name and renders existing rows with an empty-valued hidden
		// input. Rows added by the append script get the value I. It must run before
		// combindSelectFields so the column enters the select list.
		Hashtable lhtColRelationDetail = new Hashtable();
		try 
		{
			lhtColRelationDetail.put("FIELD_NAME","DATAVIEW_ROW_STATUS");
			lhtColRelationDetail.put("FIELD_SUB_SQL","''");
			lhtColRelationDetail.put("FIELD_TITLE","HIDDEN");
			lhtColRelationDetail.put("FIELD_KIND","INPUT");
			lhtColRelationDetail.put("FIELD_PROPERTY","WIDTH='10%' align='center'");
			lhtColRelationDetail.put("FIELD_HTML","<input type='hidden' name='dataview_row_status' value=");
			lhtColRelationDetail.put("FIELD_APPEND_ROW_HTML","<input type='hidden' name='dataview_row_status' value='I'/>");
			lhtColRelationDetail.put("FIELD_VALUE","DATAVIEW_ROW_STATUS");
			// A copy is stored because the working table is cleared right after.
			paltColRelation.add(new Hashtable(lhtColRelationDetail));
			lhtColRelationDetail.clear();
		} 
		catch (Exception e) 
		{
			if(gblnDBDebug)
			{
				e.printStackTrace();
			}
			
			throw new Exception(e);
		}
		finally
		{
			if(lhtColRelationDetail != null)	
			{
				lhtColRelationDetail.clear();
				lhtColRelationDetail = null;
			}
		}
	}
	/**
	 * 显示数据图表方法,直接输出到页面
	 * */
	public void OutputDataView(DataViewForm actionForm,PageContext pageContext)
	{
		// HTML is written to the JSP output only when getOutputDataView returns some. Errors are
		// printed and swallowed, so the rest of the page still renders.
		try 
		{
			String lstrHtmlCode=getOutputDataView(actionForm);
			if(lstrHtmlCode != null)
			{
				pageContext.getOut().println(lstrHtmlCode);
				pageContext.getOut().flush();
			}
		}
		catch (Exception e) 
		{
			// Only the stack trace depends on the debug flag; the two print statements after the
			// if run on every error.
			if(gblnDBDebug)e.printStackTrace();System.out.print("DataView.OutputDataView(actionForm,pageContext) Exception ==>");System.out.println(e.toString());
		}
	}
	/**
	 * Builds one table row spanning all visible columns, holding buttons and paging controls.
	 * Navigation sets the hidden nowPageNum and dataViewAction fields from outputFormHiddenFields
	 * and submits the form. The Append Row button calls the handler defined by getAppendRowHtml.
	 */
	private String outputPageControl(DataViewForm pdataViewForm,ArrayList parylstCol) throws Exception
    {
		StringBuffer lstbHtmlCode = new StringBuffer();
		try 
		{			
			lstbHtmlCode.append("<tr><td colspan='" +  String.valueOf(pdataViewForm.getColumnSize())+ "'>\r\n");
			
			//--添加行按钮
			if(pdataViewForm.getAddNewShow() == true)
			{
				lstbHtmlCode.append("<input type='button' name='btnAddNew' value='Append Row' class='button b_normal' onclick='javascript:evt_dataview_btnAddNew_onclick();'/>\r\n");
			}
			//--批量提交保存按钮
			if(pdataViewForm.getBatchUpdateButtonShow() == true)
			{
				lstbHtmlCode.append("<input type='button' name='btnBatchUpdate' value='Update' class='button b_normal' onclick='javascript:evt_dataview_btnBatchUpdate_onclick();'/>\r\n");
			}
			//--退出按钮
			if(pdataViewForm.getExitButtonShow() == true)
			{
				lstbHtmlCode.append("<input type='button' name='btnExit' value='Exit' class='button b_normal' onclick='javascript:evt_dataview_btnExit_onclick();'/>\r\n");
			}
			// With no records only the action buttons and a zero count appear, which also keeps a
			// zero page size out of the divisions below.
			if(pdataViewForm.getTotalDataSize() == 0)
			{
				lstbHtmlCode.append("Total Records:0</td>\r\n</tr>\r\n");
				return lstbHtmlCode.toString();
			}			
			
			//---如果需要上一页按钮
			if((pdataViewForm.getJumpPageButtonShow() == true) && (pdataViewForm.getNowPageNum() > 1))
			{
				// Previous appears only after page 1 and submits the preceding page number.
				lstbHtmlCode.append("<input type=\"button\" name=\"btnPrivous\" value=\"Previous\" class='button b_normal' onclick=\"javascript:document.forms['" + pdataViewForm.getHtmlFormName() + "'].nowPageNum.value="+ String.valueOf(pdataViewForm.getNowPageNum() - 1) + ";document.forms['" + pdataViewForm.getHtmlFormName() + "'].dataViewAction.value='changePage';document.forms['" + pdataViewForm.getHtmlFormName() + "'].submit();\">\r\n");
			}
			//---如果需要下一页按钮
			if(((pdataViewForm.getJumpPageButtonShow() == true) && (((pdataViewForm.getTotalDataSize() - 1) / pdataViewForm.getPageRowCount()) + 1 != pdataViewForm.getNowPageNum())) && (pdataViewForm.getTotalDataSize() != pdataViewForm.getPageRowCount()))
			{
				// The last page is (total-1)/size+1, so 30 rows at 10 per page give 3 pages, not
				// 4. Next is hidden there, and also when the total equals the page size.
				lstbHtmlCode.append("<input type=\"button\" name=\"btnNext\" value=\"Next\" class='button b_normal' onclick=\"javascript:document.forms['" + pdataViewForm.getHtmlFormName() + "'].nowPageNum.value="+ String.valueOf(pdataViewForm.getNowPageNum() + 1) + ";document.forms['" + pdataViewForm.getHtmlFormName() + "'].dataViewAction.value='changePage';document.forms['" + pdataViewForm.getHtmlFormName() + "'].submit();\">\r\n");
			}
			
			//---如果需要列出可跳转的页码
	        if((pdataViewForm.getJumpPageShow() == true) && (((pdataViewForm.getTotalDataSize() / pdataViewForm.getPageRowCount()) + 1) != 1))
	        {
	        	// The page list shows unless total/size+1 equals 1, that is, whenever the total is
	        	// at least one page size. Inside this branch the show flag is true, so the input
	        	// class is always used.
	        	lstbHtmlCode.append("<select name=\"selPageNum\" " + ((pdataViewForm.getJumpPageShow() != true) ? "style=\"display='none'\"" : "class='input'") + " onchange=\"document.forms['" + pdataViewForm.getHtmlFormName() + "'].dataViewAction.value='changePage';document.forms['" + pdataViewForm.getHtmlFormName() + "'].nowPageNum.value=this.value;document.forms['" + pdataViewForm.getHtmlFormName() + "'].submit();\">\r\n");
		        //--总数减1,避免数据量为每页记录数的倍数时多出一页
		        for (int i = 1;i <= ((pdataViewForm.getTotalDataSize() - 1) / pdataViewForm.getPageRowCount()) + 1;i++)
		        {
		        	lstbHtmlCode.append("<option value=" + i + ((i == pdataViewForm.getNowPageNum()) ? " selected " : "") + ">Page"+ i +"</option>\r\n");
		        }
		        lstbHtmlCode.append("</select>\r\n");
	        }
	        
	        //---如果需要列出每页显示的记录数,可以用户输入
	        if(pdataViewForm.getRowPageShow() == true)
	        {
	        	lstbHtmlCode.append("");
	        	// Changing the value resubmits the form with the changePage action, carrying the
	        	// new page size in this field.
	        	lstbHtmlCode.append("<input type=\"text\" name=\"pageRowCount\" size=\"3\" value=\""+pdataViewForm.getPageRowCount()+"\" class='input' onchange=\"document.forms['" + pdataViewForm.getHtmlFormName() + "'].nowPageNum.selectedIndex=0;document.forms['" + pdataViewForm.getHtmlFormName() + "'].dataViewAction.value='changePage';document.forms['" + pdataViewForm.getHtmlFormName() + "'].submit();\"/>\r\n");
	        }
	        if(pdataViewForm.getFilterShow() == true)
	        {//--生成过滤控件
	        	lstbHtmlCode.append(outputFilter(pdataViewForm,parylstCol));
	        }
	        if(pdataViewForm.getExcelShow() == true)
	        {
	        	lstbHtmlCode.append("<input type=\"button\" name=\"btnCreateExcel\" value=\"Excel\" class='button b_normal' onclick=\"document.forms['" + pdataViewForm.getHtmlFormName() + "'].dataViewAction.value='excel';document.forms['" + pdataViewForm.getHtmlFormName() + "'].submit();\">\r\n");
	        }
	        
	        
	        
	        if(pdataViewForm.getRowsInfoShow() == true)
	        {
	        	// The page count rounds up by the remainder check: 25 rows at 10 per page shows
	        	// n/3.
	        	lstbHtmlCode.append("Page:" + pdataViewForm.getNowPageNum() + "/"  + String.valueOf(pdataViewForm.getTotalDataSize() / pdataViewForm.getPageRowCount() + (((pdataViewForm.getTotalDataSize() % pdataViewForm.getPageRowCount()) == 0) ? 0 : 1)));	        	
	        	lstbHtmlCode.append(",Total Records:"+pdataViewForm.getTotalDataSize());
	        }
	        
	        lstbHtmlCode.append("</td>\r\n");
			lstbHtmlCode.append("</tr>\r\n");
		}
		catch (Exception e) 
		{
			throw new Exception(e);
		}		
		return lstbHtmlCode.toString();
    }
    
	/**
	 * 显示链接字段方法
	 * */
    private String outputLinkField(Hashtable phtColRelationDetail,int pintColNum,int pintRowNum) throws Exception
    {
    	// Builds an anchor. FIELD_HTML is expected to end where the href value begins, for example
    	// <a href=, because the quoted URL and '>' are appended after it. The base URL, the
    	// parameter values and the link text each come either from a quoted literal or from a
    	// column of the current row.
    	ArrayList laltLinkParams = null;
    	StringBuffer stbTargetURI = new StringBuffer();
    	String strLinkURIValue = "";
    	String strFieldValue = "";
    	
    	strLinkURIValue = phtColRelationDetail.get(STR_LINK_URI).toString();
    	strFieldValue = phtColRelationDetail.get(STR_FIELD_VALUE).toString();
    
    	
        // A LINK_URI containing any quote is a literal with all quotes removed; otherwise it names
        // a column whose value in this row is the base URL.
        stbTargetURI.append(
        		(strLinkURIValue.indexOf("'") < 0 ? 
        			(((Hashtable)(ghtRowData.get(String.valueOf(pintRowNum)))).get(strLinkURIValue).toString()) 
        		:	
        			strLinkURIValue.replaceAll("'", ""))
        	);//--LinkURIValue 是字段名称
        
        try 
        {
	        if(phtColRelationDetail.get("PARAM") != null)
	        {
	        	laltLinkParams = new ArrayList((ArrayList)(phtColRelationDetail.get("PARAM")));
	       
		       for(int k = 0; k < laltLinkParams.size(); k++)
		       {
		    	   // Names carry their own '='. For example, ['id=','ID','mode=',"'edit'"] over a
		    	   // row whose ID is 7 yields ?id=7&mode=edit. An empty first name adds no '?'.
		    	   if(k % 2 == 0) 	//--偶数位置是参数名称,奇数位置是参数值
		    	   {
			    		   stbTargetURI.append(
			    				   (k == 0 ? 
			    						   (laltLinkParams.get(k).toString().equals("") ? "" : "?") 
			    				   : 
			    					   "&"
			    				   ));
			    	   
			    		   stbTargetURI.append(laltLinkParams.get(k).toString());
		    	   }
		    	   else
		    	   {
		    		   // A value counts as a literal only if its first character is a quote;
		    		   // otherwise it is looked up in the row and URL-encoded as UTF-8.
		    		   if(laltLinkParams.get(k).toString().indexOf("'") != 0)
		    		   {
				    	   //--字段值用URLEncoder编码后传递
				    	   try {
				    		   stbTargetURI.append(
												    		   URLEncoder.encode(
															       ((Hashtable)(ghtRowData.get(String.valueOf(pintRowNum)))).get(
																	   	((laltLinkParams.get(k).toString().equals(strFieldValue)) ? 
											    					   strFieldValue : laltLinkParams.get(k).toString())
											    				).toString()
											    			,"UTF-8")
		    					);
						} catch (Exception se) {
							throw new Exception("Link Fields, pintRowNum="+pintRowNum+"" +
									",laltLinkParams "+laltLinkParams.get(k).toString()+"" +
							"error!!==>"+se.toString());
						}
		    		   }
		    		   else
		    		   {//--处理LinkURI中参数为常量的情况
		    			   stbTargetURI.append(laltLinkParams.get(k).toString().replace('\'', ' ').trim());
		    		   }
		    	   }
		       }
        	}

	       //--关闭Link
	        stbTargetURI.insert(0, "'");
	        stbTargetURI.append("'");
	        stbTargetURI.insert(0, phtColRelationDetail.get(STR_FIELD_HTML).toString());
	        stbTargetURI.append(">");

	        //--处理链接地址后,再处理显示内容
	    	try 
	        {
	    		// A quoted FIELD_VALUE is shown with its quotes turned into spaces; otherwise the
	    		// row's value for that column is the link text.
	    		stbTargetURI.append(strFieldValue.indexOf("'") != -1 ? 
					       //处理常量替代
					       strFieldValue.replace('\'', ' ')
					   		: ((Hashtable)(ghtRowData.get(String.valueOf(pintRowNum)))).get(strFieldValue).toString()
	    		);
	        } 	
	        catch (Exception se) 
	        {
	        	throw new Exception("Link Fields,pintRowNum=" + pintRowNum + ",strFieldValue="+strFieldValue+" ,error=" + se.toString());
			}
	        
	        stbTargetURI.append("</a>");
	        
	        if(gblnDBDebug)System.out.println("stbTargetURI==>" +  stbTargetURI.toString());

	    	// The marker is replaced across the whole result, including inside row values, with
	    	// the row index.
	    	return ((stbTargetURI.toString()).replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()));
		}
        catch (Exception e) 
        {
			throw new Exception(e);
		}
        finally
        {
        	if(stbTargetURI != null)
        	{
        		stbTargetURI.delete(0,stbTargetURI.length()-1);
        		stbTargetURI = null;
        	}
        	
        	if(laltLinkParams != null)
        	{
        		laltLinkParams.clear();
        		laltLinkParams = null;
        	}
        	
        	strLinkURIValue = null;
        	strFieldValue = null;
        }
    }
    
    /**
     * FIELD_HTML is expected to end with value=. A quoted FIELD_VALUE is a literal (quotes become
     * spaces, then trimmed, marker replaced); otherwise it names a row column. The value is
     * wrapped in double quotes and closed with />, so the status column renders value="" />.
     */
    private String outputInputField(Hashtable phtColRelationDetail,int pintColNum,int pintRowNum) throws Exception
    {
    	StringBuffer lstbHtmlCode = new StringBuffer();
    	String lstrExceptionInformation = "";
    	try 
        {
        	lstbHtmlCode.append(phtColRelationDetail.get("FIELD_HTML").toString().replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()));
	        if(phtColRelationDetail.get("FIELD_VALUE").toString().indexOf("'") != -1)
	        {//--若包含'' 认为是现实常量
	        	lstbHtmlCode.append("\"" + phtColRelationDetail.get("FIELD_VALUE").toString().replace('\'',' ').trim().replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()) + "\"");
	        }
	        else
	        {//--否则是字段名称
	        	lstrExceptionInformation = "" + phtColRelationDetail.get("FIELD_VALUE").toString();
	        	lstbHtmlCode.append("\"" + ((Hashtable)(ghtRowData.get(String.valueOf(pintRowNum)))).get(phtColRelationDetail.get("FIELD_VALUE").toString()).toString() + "\"");
	        }
	        lstbHtmlCode.append(" />");
        }
        catch (Exception e) 
        {
        	// When the failure happened after the column name was recorded, the rethrown message
        	// is that FIELD_VALUE name, pointing at the missing column.
        	if(lstrExceptionInformation.equals(""))
        	{
        		throw new Exception(e);
        	}
        	else
        	{
        		throw new Exception(lstrExceptionInformation);
        	}
        }
        
        return lstbHtmlCode.toString();
    }
    /**
     * FIELD_HTML is expected to hold the opening textarea tag. The literal or row value goes
     * between it and the closing tag that is appended here.
     */
    private String outputTextAreaField(Hashtable phtColRelationDetail,int pintColNum,int pintRowNum) throws Exception
    {	
        StringBuffer lstbHtmlCode= new StringBuffer();

        try 
        {
	        lstbHtmlCode.append(phtColRelationDetail.get("FIELD_HTML").toString().replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()));	
	        if(phtColRelationDetail.get("FIELD_VALUE").toString().indexOf("'") != -1)
	        {//--用于处理textarea标签内是输出常量而不是绑定字段的情况
	         	 lstbHtmlCode.append(phtColRelationDetail.get("FIELD_VALUE").toString().replace('\'',' ').trim().replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()));
	        }
	        else
	        {
	             lstbHtmlCode.append(((Hashtable)(ghtRowData.get(String.valueOf(pintRowNum)))).get(phtColRelationDetail.get("FIELD_VALUE").toString()).toString());
	        }
	        lstbHtmlCode.append("</textarea>");
        } 
        catch (Exception e) 
        {
        	throw new Exception(e);
        }
        return lstbHtmlCode.toString();
    }
    /**
     * FIELD_HTML opens the select, and FIELD_VALUE lists option tags separated by commas. The
     * option whose first double-quoted text equals the trimmed row value at this column position
     * in galtColData is marked selected.
     */
    private String outputSelectField(Hashtable phtColRelationDetail,int pintColNum,int pintRowNum)throws Exception
    {//--本Select修改仅用于setSelectedIndex
        String[] strSelectOptions = null;
        StringBuffer lstbHtmlCode = new StringBuffer();

        try 
        { 
	        lstbHtmlCode.append(phtColRelationDetail.get("FIELD_HTML").toString().replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()));

	        //--FIELD_KIND长度小于8时,FIELD_VALUE中为逗号分隔的选项
	        if(phtColRelationDetail.get("FIELD_KIND").toString().length() < 8 ){
	        	strSelectOptions = phtColRelationDetail.get("FIELD_VALUE").toString().split(",");
	        }
	        
	        for(int k = 0; k<= strSelectOptions.length - 1; k++)
	        {	
	        	// For example, <option value="A">x matching A becomes <option selected
	        	// value="A">x. The first 7 characters are kept, ' selected ' is inserted, and the
	        	// 8th character, the space, is dropped.
	        	if((strSelectOptions[k].substring(strSelectOptions[k].indexOf("\"") + 1, strSelectOptions[k].indexOf("\"",strSelectOptions[k].indexOf("\"") + 1))).equals(((Hashtable)(ghtRowData.get(String.valueOf(pintRowNum)))).get(galtColData.get(pintColNum)).toString().trim()) == true)
	        	{
	        		lstbHtmlCode.append(strSelectOptions[k].substring(0,7).replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()));
	        		lstbHtmlCode.append(" selected ");
	        		lstbHtmlCode.append(strSelectOptions[k].substring(8).replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()));
	        	}
	        	else
	        	{
	        		lstbHtmlCode.append(strSelectOptions[k].replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()));
	        	}
	        }
        }
        catch (Exception e) 
        {
        	throw new Exception(e);
        }
        finally
        {
        	strSelectOptions = null;
        }
        
        return lstbHtmlCode.toString();
    }
    
    /**
     * Builds the header row, one th per visible column. A title starting with % is looked up in
     * the properties file, a quoted title is used without its quotes, and any other title shows
     * the column label in upper case. The loop runs over galtColData, so it reads relation entries
     * by the same index.
     */
    private String outputDataTitle(boolean pblnNeedOrderBy,String pstrHtmlFormName,String pstrPropertiesFile,String pstrTableHeaderHtml,ArrayList parylstDataCol) throws Exception
    {
    	String lstrShowTitleName = null;
    	StringBuffer lstbHtmlCode = new StringBuffer();
        Hashtable lhtColRelationDetail = null;
        
        try 
        {
	        lstbHtmlCode.append("<tr " + pstrTableHeaderHtml + " >\r\n");
	        
	        for(int lintColNum = 0; lintColNum < galtColData.size();lintColNum++)
	        {
		        lhtColRelationDetail = new Hashtable(((Hashtable)(galtColRelation.get(lintColNum))));
		        
		        //--只有FIELD_TITLE字段不为空才显示
		    if(!lhtColRelationDetail.get(STR_FIELD_TITLE).toString().equals(""))	
		    {
		    	if(!lhtColRelationDetail.get(STR_FIELD_TITLE).toString().equals("HIDDEN")){
		    		//--表头标题以%开头表示从资源文件中取标题名称
		    		if(lhtColRelationDetail.get(STR_FIELD_TITLE).toString().substring(0,1).equals("%")) {
		    			lstrShowTitleName = new PropertyBean(pstrPropertiesFile).getString(lhtColRelationDetail.get(STR_FIELD_TITLE).toString().substring(1));
		    		}
		    		else if(lhtColRelationDetail.get("FIELD_TITLE").toString().substring(0,1).equals("'"))
		    		{
		    			lstrShowTitleName = lhtColRelationDetail.get("FIELD_TITLE").toString().replaceAll("'","");
		    		}
		    		else {
		    			lstrShowTitleName = parylstDataCol.get(lintColNum).toString().toUpperCase();
		    		}
		    		
		    		// When sorting is enabled, clicking a header toggles asc and desc if that
		    		// title is already the sort field, and otherwise sorts ascending by it. The
		    		// shown title is what dvOrderByFields receives.
		    		lstbHtmlCode.append("<th " + (pblnNeedOrderBy ? " onclick=\"if(document.forms['" + pstrHtmlFormName + "'].dvOrderByFields.value=='" + lstrShowTitleName + "'){if(document.forms['" + pstrHtmlFormName + "'].dvOrderBySeq.value=='asc'){document.forms['" + pstrHtmlFormName + "'].dvOrderBySeq.value='desc';}else{document.forms['" + pstrHtmlFormName + "'].dvOrderBySeq.value='asc';}}else{document.forms['" + pstrHtmlFormName + "'].dvOrderBySeq.value='asc';document.forms['" + pstrHtmlFormName + "'].dvOrderByFields.value='" + lstrShowTitleName + "'}document.forms['" + pstrHtmlFormName + "'].dataViewAction.value='sort';document.forms['" + pstrHtmlFormName + "'].submit();\"" : "") + lhtColRelationDetail.get(STR_FIELD_PROPERTY).toString() + " >");
		    		lstbHtmlCode.append(lstrShowTitleName);
		    		lstbHtmlCode.append("</th>");
					/*当指定列需要换行显示时需要进行换行*/
					if(lhtColRelationDetail.get(STR_FIELD_LINE_FEED)!=null && Boolean.parseBoolean(lhtColRelationDetail.get(STR_FIELD_LINE_FEED).toString())){
						lstbHtmlCode.append("\r\n");
						lstbHtmlCode.append("</tr><tr ");
						lstbHtmlCode.append(pstrTableHeaderHtml);
						lstbHtmlCode.append(">");
						lstbHtmlCode.append("\r\n");
					}
		    	}
		    }
	        }
	        lstbHtmlCode.append("</tr>");
		} 
        catch (Exception e) 
        {
        	throw new Exception(e);
        }
        finally
        {
        	if(lhtColRelationDetail != null)
        	{
            	lhtColRelationDetail.clear();
            	lhtColRelationDetail = null;
        	}
        }
        
        return lstbHtmlCode.toString();
    }
    
    /**
     * Each name=value pair from the action URI becomes a hidden input, so it survives submission.
     * A pair without '=' throws, and the message names the index and the pair.
     */
    private String outputFormHiddenFields(String[] pstrParams,DataViewForm pdataViewForm)throws Exception
    {
        StringBuffer lstbHtmlCode = new StringBuffer();
        int i = 0;
        
        try 
        {
	        for(i = 0; i <= pstrParams.length - 1; i++)
	        {
	        	if(pstrParams[0].trim().equals("noparamters"))
	        	{
	        		break;
	        	}
	        		//--截取被解释的参数名称
	        		lstbHtmlCode.append("<input type=\"hidden\" name=\"");
	        		lstbHtmlCode.append(pstrParams[i].substring(0, pstrParams[i].indexOf("=")) + "\" value=\"");
	        		lstbHtmlCode.append(pstrParams[i].substring(pstrParams[i].indexOf("=") + 1) + "\">\r\n");
	        }
        } 
        catch (Exception e)
        {
        	throw new Exception("PageActionURI parameter error,i=" + i + "" + pstrParams[i]);
        }

        // These state fields always follow the URI parameters. They carry the current page, the
        // action, the filter condition, the sort field and direction, and the appended-row list.
        lstbHtmlCode.append("<input type=\"hidden\" name=\"dataViewAction\" value=\"\">\r\n");
        lstbHtmlCode.append("<input type=\"hidden\" name=\"nowPageNum\" value=\"" + pdataViewForm.getNowPageNum() + "\">\r\n");
        lstbHtmlCode.append("<input type=\"hidden\" name=\"dvSQLCondition\" value=\"" + (pdataViewForm.getdvSQLCondition() == null ? "" : pdataViewForm.getdvSQLCondition()) + "\">\r\n");
        lstbHtmlCode.append("<input type=\"hidden\" name=\"dvOrderByFields\" value=\"" + (pdataViewForm.getdvOrderByFields() == null ? "" : pdataViewForm.getdvOrderByFields()) + "\">\r\n");
        lstbHtmlCode.append("<input type=\"hidden\" name=\"dvOrderBySeq\" value=\"" + (pdataViewForm.getdvOrderBySeq() == null ? "" : pdataViewForm.getdvOrderBySeq()) + "\">\r\n");
        lstbHtmlCode.append("<input type=\"hidden\" name=\"changeRowNum\" value=\"\"/>\r\n");
        
        return lstbHtmlCode.toString();
    }
    
    /**
     * Renders rows 0..size-1 of ghtRowData and, within each row, every galtColRelation entry in
     * order. The tr attributes get the row index in place of the marker.
     */
    private String outputRowData(String pstrTableDataTrHtml)throws Exception
    {
    	String lstrFieldKind = null;
        Hashtable lhtColRelationDetail = null;
        StringBuffer lstbHtmlCode = new StringBuffer();

        try 
        {   
	        //--循环得出每行
	        for(int lintRowNum = 0; lintRowNum <= ghtRowData.size() - 1; lintRowNum++)
	        {
	        	//tr
	            lstbHtmlCode.append("<tr " + (pstrTableDataTrHtml!=null ? pstrTableDataTrHtml.replaceAll(gstrReplaceRowSN, String.valueOf(lintRowNum).trim()) : "") + ">\r\n");
	            
	            // 循环得出每列
	            for(int lintColNum = 0; lintColNum < galtColRelation.size(); lintColNum++)
	            {
	            	lhtColRelationDetail = new Hashtable((Hashtable)(galtColRelation.get(lintColNum)));
	            	
	            	if(lhtColRelationDetail == null)
	            	{
	            		throw new Exception("lhtColRelationDetail is null in DataView.outputRowData(),lintRowNum==>"+lintRowNum);
	            	}
	            	
		            // An entry with one key or fewer does not reassign the kind, so it reuses the
		            // previous column's kind.
		            if(lhtColRelationDetail.size() > 1)
		            {//--若HTMLColRelation长度大于1正常处理
	            		//---FIELD_KIND中包含$...$时,按动态代码计算列类型
	            		if(lhtColRelationDetail.get(STR_FIELD_KIND) != null && lhtColRelationDetail.get(STR_FIELD_KIND).toString().indexOf(gstrDynamicCode) >= 0 && lhtColRelationDetail.get(STR_FIELD_KIND).toString().indexOf(gstrDynamicCode,lhtColRelationDetail.get(STR_FIELD_KIND).toString().indexOf(gstrDynamicCode)+1) >= 0)
		            	{
		            		lstrFieldKind = evalDynamicCode(lhtColRelationDetail,((Hashtable)(ghtRowData.get(String.valueOf(lintRowNum)))));
		                }
		            	else if(lhtColRelationDetail.get(STR_FIELD_TITLE).toString().equals(""))
		            	{//--若表头标题名称为空,则列类型取标题值
		            		lstrFieldKind = lhtColRelationDetail.get(STR_FIELD_TITLE).toString();
		            	}
		                else 
		            	{//--正常情况写法,写<TD>列类型
		                	lstrFieldKind = lhtColRelationDetail.get(STR_FIELD_KIND).toString();
		            	}
		            }
		            
		            //--只有在FIELD_TITLE字段不为空才显示
		            if(!lhtColRelationDetail.get(STR_FIELD_TITLE).toString().equals(""))		            
		            {
		            	if(!lhtColRelationDetail.get(STR_FIELD_TITLE).toString().equals("HIDDEN"))
		            	{
			            	// The default td_content class is added only when FIELD_PROPERTY does
			            	// not set a class itself.
			            	lstbHtmlCode.append("<td " + ((lhtColRelationDetail.get(STR_FIELD_PROPERTY).toString().toLowerCase().indexOf("class=") < 0) ? "class='td_content'" : "") + (lhtColRelationDetail.get(STR_FIELD_PROPERTY).toString()) + " >\r\n");
	                    } 	 
		                if(lstrFieldKind.equals("LINK") == true)
				        {
				        	lstbHtmlCode.append(outputLinkField(lhtColRelationDetail,lintColNum,lintRowNum));
				        }
				        else if((lstrFieldKind.equals("INPUT") == true) || (lstrFieldKind.equals("SUBMIT") == true) )
				        {
							lstbHtmlCode.append(outputInputField(lhtColRelationDetail,lintColNum,lintRowNum));
				        }
						else if (lstrFieldKind.equals("TEXTAREA") == true) 
						{
							lstbHtmlCode.append(outputTextAreaField(lhtColRelationDetail,lintColNum,lintRowNum));
						}
				        else if(lstrFieldKind.equals("IMG") == true)
				        {
				        	lstbHtmlCode.append(outputImageField(lhtColRelationDetail,lintColNum,lintRowNum));
				        }				        
				        else if(lstrFieldKind.equals("RADIO") == true)
				        {//--动态输出Radio列表,Target输出对象
				        	
				        	lstbHtmlCode.append(outputRadioField(lhtColRelationDetail,lintColNum,lintRowNum));
				        }
		                else if(lstrFieldKind.toUpperCase().indexOf("SELECT") != -1)
				        {//--动态输出Select列表,Target输出对象
	
				        	lstbHtmlCode.append(outputSelectField(lhtColRelationDetail,lintColNum,lintRowNum));
				        }
		                else if(lstrFieldKind.equals("0") == true)
	                    {
	                    	lstbHtmlCode.append(((Hashtable)(ghtRowData.get(String.valueOf(lintRowNum)))).get(galtColData.get(lintColNum)).toString().equals("") ? "" : ((Hashtable)(ghtRowData.get(String.valueOf(lintRowNum)))).get(galtColData.get(lintColNum)).toString());
	                    }
				        lstbHtmlCode.append("\r\n");
				        
				        if(lhtColRelationDetail.get(STR_FIELD_TITLE).toString().equals("HIDDEN") == false)
				        {
				        	lstbHtmlCode.append("</td>");
							/*当指定列需要换行显示时需要进行换行*/
							if(lhtColRelationDetail.get(STR_FIELD_LINE_FEED)!=null && Boolean.parseBoolean(lhtColRelationDetail.get(STR_FIELD_LINE_FEED).toString())){
								lstbHtmlCode.append("\r\n");
								lstbHtmlCode.append("</tr><tr ");
								lstbHtmlCode.append(pstrTableDataTrHtml!=null ? pstrTableDataTrHtml.replaceAll(gstrReplaceRowSN, String.valueOf(lintRowNum).trim()) : "");
								lstbHtmlCode.append(">");
								lstbHtmlCode.append("\r\n");
							}
				        }
		            }
	            }
	            lstbHtmlCode.append("</tr>");	
	        } 
	        
        } 
        catch (Exception e)
        {
        	throw new Exception(e);
        }
        finally
        {
        	if(lhtColRelationDetail != null)
        	{
        		lhtColRelationDetail.clear();
        		lhtColRelationDetail = null;
        	}
        }
        
        return lstbHtmlCode.toString();
    }
 
    /**
     * FIELD_HTML must contain a value attribute, for example <input type='radio' name='r#SN#'
     * value='Y'>. value= is uppercased and the quoted value is read. CHECKED is then inserted
     * before the space preceding VALUE= when that value equals the unquoted literal FIELD_VALUE or
     * the row's value for the named column.
     */
    private String outputRadioField(Hashtable phtColRelationDetail,int pintColNum,int pintRowNum) throws Exception
    {
        StringBuffer lstbFieldHtml = new StringBuffer();
        String lstrExceptionInformation = "";
    	String strFieldValue = null; 
    	int iValuePos = 0;
      
        
        try 
        {
	        lstbFieldHtml.append(phtColRelationDetail.get("FIELD_HTML").toString().replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()).replaceAll("value=", "VALUE="));
	        
	        lstrExceptionInformation = "INPUT cant find value:" + phtColRelationDetail.get("FIELD_VALUE").toString(); 
	        iValuePos = lstbFieldHtml.indexOf("VALUE=");
	        if(iValuePos == -1)
	        {
	        	throw new Exception(lstrExceptionInformation);
	        }
	        
	        // The character right after VALUE= decides the closing quote: a double quote if it
	        // opened with one, otherwise a single quote.
	        strFieldValue = lstbFieldHtml.substring(iValuePos+6);
	        if(strFieldValue.substring(0,1).equals("\""))
	        {       
	        	iValuePos = strFieldValue.indexOf("\"",1); //--跳过第一个符号寻找第2次出现
	        }
	        else
	        {
	        	iValuePos = strFieldValue.indexOf("'", 1); //--跳过第一个符号寻找第2次出现
	        }
	        
	        strFieldValue = strFieldValue.substring(1,iValuePos);
	        
	        if(phtColRelationDetail.get("FIELD_VALUE").toString().indexOf("'") != -1)//--如果是常量
	        {
	        	if(phtColRelationDetail.get("FIELD_VALUE").toString().replaceAll("'","").equals(strFieldValue))
	        	{
				        iValuePos = lstbFieldHtml.indexOf("VALUE=");
				        lstbFieldHtml.insert(iValuePos - 1,new StringBuffer().append(" CHECKED "));
	        	}
	        }
	        else
	        {//--如果是Field
	        	lstrExceptionInformation = "" + phtColRelationDetail.get("FIELD_VALUE").toString();
	        	
	        	if(((Hashtable)(ghtRowData.get(String.valueOf(pintRowNum)))).get(phtColRelationDetail.get("FIELD_VALUE").toString()).equals(strFieldValue))
	        	{
				        iValuePos = lstbFieldHtml.indexOf("VALUE=");
				        lstbFieldHtml.insert(iValuePos - 1,new StringBuffer().append(" CHECKED "));            	
	        	}
	        }

        }
        catch (Exception e) 
        {
        	if(lstrExceptionInformation.equals(""))
        	{
        		throw new Exception(e);
        	}
        	else
        	{
        		throw new Exception(lstrExceptionInformation);
        	}
        }

    	return lstbFieldHtml.toString();
    }    
    /**
     * FIELD_HTML is expected to end just before the attribute value, such as src=. The literal or
     * row value is wrapped in single quotes, and /> closes the tag.
     */
    private String outputImageField(Hashtable phtColRelationDetail,int pintColNum,int pintRowNum) throws Exception
    {
        StringBuffer lstbHtmlCode = new StringBuffer();

        try 
        {
	        lstbHtmlCode.append(phtColRelationDetail.get("FIELD_HTML").toString().replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()));
	        
	        if(phtColRelationDetail.get("FIELD_VALUE").toString().indexOf("'") != -1)
	        {//--处理常量
	        	lstbHtmlCode.append("'" + phtColRelationDetail.get("FIELD_VALUE").toString().replace('\'',' ').trim().replaceAll(gstrReplaceRowSN, String.valueOf(pintRowNum).trim()) + "'");
	        }
	        else
	        {
	        	//处理字段变量
	            lstbHtmlCode.append("'");
	            lstbHtmlCode.append(((Hashtable)(ghtRowData.get(String.valueOf(pintRowNum)))).get(phtColRelationDetail.get("FIELD_VALUE").toString()).toString());
	            lstbHtmlCode.append("'");
	        }
	        
	        lstbHtmlCode.append("/>");
        } 
        catch (Exception e) 
        {
        	throw new Exception(e);
        }
        
        return lstbHtmlCode.toString();
    }
    
    private String evalDynamicCode(Hashtable phtColRelation,Hashtable phtData)throws Exception
    {
    	// A fresh interpreter is created for every cell evaluated.
    	bsh.Interpreter lbhsIPR = new bsh.Interpreter();
    	String lstrEquation = null;
    	try
    	{
    		lbhsIPR.set("phtData", phtData);
    		
    		//--取出两个$之间的代码,并把{字段}转换为取值表达式
    		lstrEquation = PublicFunction.replace(PublicFunction.replace(phtColRelation.get(STR_FIELD_KIND).toString().substring(phtColRelation.get(STR_FIELD_KIND).toString().indexOf(gstrDynamicCode) + 1,phtColRelation.get(STR_FIELD_KIND).toString().indexOf(gstrDynamicCode,phtColRelation.get(STR_FIELD_KIND).toString().indexOf(gstrDynamicCode)+1)).replaceAll("&quot;", "\"").replaceAll("&&", "@and")
	    										, gstrArrayVaribeMark,"phtData.get(",false)
    											, "}",").toString()",false
    										 );
    		return lbhsIPR.eval(lstrEquation).toString();   		
    	}
    	catch(Exception e)
		{
    		throw new Exception(e);
		}
		finally
		{
			lbhsIPR = null;
		}
    	
    }
    
    //--简单自定义Filter
    private String outputFilter(DataViewForm pdataViewForm,ArrayList parylstCol)throws Exception
    {
        StringBuffer lstbHtmlCode = new StringBuffer();
        Hashtable lhtColRelationDetail = null;
        
        try 
        {
        	lstbHtmlCode.append("");
        	lstbHtmlCode.append("<select name='filterCol'>");
	        for (int lintColNum = 0; lintColNum < galtColRelation.size();lintColNum++)
	        {
				lhtColRelationDetail = new Hashtable(((Hashtable)(galtColRelation.get(lintColNum))));
				if((lhtColRelationDetail.get(STR_FIELD_TITLE).toString().equals("") == false) &&
						(lhtColRelationDetail.get(STR_FIELD_TITLE).toString().equals("HIDDEN") == false)
		        )
				{
					lstbHtmlCode.append("<option>");
					//--表头标题以%开头表示从资源文件中取标题名称
		    		if(lhtColRelationDetail.get(STR_FIELD_TITLE).toString().substring(0,1).equals("%"))
		    		{
		    			lstbHtmlCode.append(new PropertyBean(pdataViewForm.getPropertiesFile()).getString(lhtColRelationDetail.get(STR_FIELD_TITLE).toString().substring(1)));
		    		}
		    		else if(lhtColRelationDetail.get(STR_FIELD_TITLE).toString().substring(0,1).equals("'"))
		    		{
		    			lstbHtmlCode.append(lhtColRelationDetail.get(STR_FIELD_TITLE).toString().replaceAll("'",""));
		    		}
		    		else
		    		{
		    			lstbHtmlCode.append(parylstCol.get(lintColNum).toString().toUpperCase());
		    		}
					lstbHtmlCode.append("</option>");
				}
	        }
	        lstbHtmlCode.append("</select>");
	        lstbHtmlCode.append("<input type='text' name='filterValue' size='20'>");
	        lstbHtmlCode.append("<input type='button' name='btnFilter' value='Filter' onclick=\"document.forms['" + pdataViewForm.getHtmlFormName() + "'].dataViewAction.value='filter';document.forms['" + pdataViewForm.getHtmlFormName() + "'].submit();\">");
        }
        catch (Exception e) 
        {
        	throw new Exception(e);
		}
        finally
        {
        	if(lhtColRelationDetail != null)
        	{
        		lhtColRelationDetail.clear();
        		lhtColRelationDetail = null;
        	}
        }
        
        return lstbHtmlCode.toString();
    }
    //--各条件为空时不联结相应子句
    private String combindSQL(String pstrFieldsList,String pstrTablesList
								,String pstrSQLCondition,String pstrOrderByFields
								,String pstrOrderBySeq,String pstrGroupBy,String pstrHaving)
    {
        StringBuffer stbSQL = new StringBuffer();
        stbSQL.append("select ");
        stbSQL.append(pstrFieldsList);
        stbSQL.append(" from ");
        stbSQL.append(pstrTablesList);
        stbSQL.append((pstrSQLCondition == null) || (pstrSQLCondition.trim().equals("")) ? "" : " where " + pstrSQLCondition);
        stbSQL.append((pstrGroupBy == null) || (pstrGroupBy.trim().equals("")) ? "" : " group by " + pstrGroupBy);
        stbSQL.append((pstrHaving == null) || (pstrHaving.trim().equals("")) ? "" : " having " + pstrHaving);
        stbSQL.append((pstrOrderByFields == null) || (pstrOrderByFields.trim().equals("")) ? "" : " order by " + pstrOrderByFields + " ");
        stbSQL.append((pstrOrderBySeq == null) || (pstrOrderBySeq.trim().equals("")) ? "" : pstrOrderBySeq);
        return stbSQL.toString();
    }    
    
    /**
     * Joins FIELD_NAME values with commas, with no trailing comma. A non-blank FIELD_SUB_SQL is
     * written before the name as an expression aliased by it, for example '' DATAVIEW_ROW_STATUS.
     */
    private String combindSelectFields(ArrayList paltColRelation) throws Exception
    {
        StringBuffer stbSQL = new StringBuffer();
        
        try 
        {
	        for(int i = 0; i < paltColRelation.size(); i++)
	        {
	        	//存在子SQL的情况
	            if((((Hashtable)(paltColRelation.get(i))).get(STR_FIELD_SUB_SQL) != null) && !((Hashtable)(paltColRelation.get(i))).get(STR_FIELD_SUB_SQL).toString().trim().equals(""))
	            {
	        		stbSQL.append(((Hashtable)(paltColRelation.get(i))).get(STR_FIELD_SUB_SQL).toString().trim());
	        		stbSQL.append(" ");
	        		stbSQL.append(((Hashtable)(paltColRelation.get(i))).get(STR_FIELD_NAME).toString().trim());
	            }
	            else
	            {//正常情况
	            	stbSQL.append(((Hashtable)(paltColRelation.get(i))).get(STR_FIELD_NAME).toString().trim());
	            }
	            
	            if(i != paltColRelation.size() - 1)
	            {
	            	stbSQL.append(",");
	            }
	        }
        } 
        catch (Exception e) 
        {
        	throw new Exception(e);
        }
        
        return stbSQL.toString();
    }    
    
    /**
     * An explicit count SQL comes first. Without a table list, the form's SQL is wrapped as a
     * subquery. Otherwise it counts the primary field, or *, over the same tables, condition,
     * group by and having, with no ordering.
     */
    private String combindCountSQL(DataViewForm dataViewForm)
    {     	
        return ((dataViewForm.getCountSQL() != null) && !dataViewForm.getCountSQL().trim().equals("")) ?
        		dataViewForm.getCountSQL() : ((dataViewForm.getTablesList() == null) || dataViewForm.getTablesList().trim().equals("")) ?
        		"select count(*) from (" + dataViewForm.getSQL() + ")" : combindSQL((dataViewForm.getPrimaryField() != null) && !dataViewForm.getPrimaryField().trim().equals("") ? 
        										("count(" + dataViewForm.getPrimaryField() + ")") : "count(*)"
        										,dataViewForm.getTablesList(),dataViewForm.getSQLCondition(),"","",dataViewForm.getGroupBy(),dataViewForm.getHaving()
        			  							);
    }    
    
    
    /**
     * Turns each String[] row into a Hashtable; positions that are absent or null leave their key
     * out. For FIELD_VALUE, LINK_URI and link parameter values, a quoted string is kept and one
     * starting with a digit is a column index. With labels [id,name,code], "2" becomes CODE;
     * anything else is kept as a name.
     */
    private ArrayList transferStringArrayColRelationToArrayList(String[][] pstrColRelation, ArrayList paltColData) throws Exception
    {
    	int j = 0;
    	ArrayList laltColRelation = new ArrayList();
        Hashtable lhtColRelationDetail = new Hashtable();
        ArrayList laltLinkURIParamContent = new ArrayList();
        String[] lstrColRelationDetail = null;
        
        try 
        {
	        for(int i = 0; i < pstrColRelation.length; i++)
	        {
	        	lstrColRelationDetail = pstrColRelation[i];
	        	
	        	if(lstrColRelationDetail.length > INT_FIELD_TITLE
	        			&& lstrColRelationDetail[INT_FIELD_TITLE] != null)
	        	{
	        		lhtColRelationDetail.put(STR_FIELD_TITLE, lstrColRelationDetail[INT_FIELD_TITLE]);
	        	}
	        	
	        	if(lstrColRelationDetail.length > INT_FIELD_KIND
	        			&& lstrColRelationDetail[INT_FIELD_KIND] != null)
	        	{
	        		lhtColRelationDetail.put(STR_FIELD_KIND, lstrColRelationDetail[INT_FIELD_KIND]);
	        	}
	        	
	        	if(lstrColRelationDetail.length >INT_FIELD_PROPERTY
	        			&& lstrColRelationDetail[INT_FIELD_PROPERTY] != null)
	        	{
	        		lhtColRelationDetail.put(STR_FIELD_PROPERTY, lstrColRelationDetail[INT_FIELD_PROPERTY]);
	        	}
	        	
	        	if(lstrColRelationDetail.length > INT_FIELD_HTML
	        			&& lstrColRelationDetail[INT_FIELD_HTML] != null)
	        	{
	        		lhtColRelationDetail.put(STR_FIELD_HTML, lstrColRelationDetail[INT_FIELD_HTML]);
	        	}
	        	
	        	if(lstrColRelationDetail.length > INT_FIELD_VALUE
	        			&& lstrColRelationDetail[INT_FIELD_VALUE] != null)
	        	{
	        		if(lstrColRelationDetail[INT_FIELD_VALUE].indexOf("'") >= 0)
	        		{
	        			lhtColRelationDetail.put(STR_FIELD_VALUE, lstrColRelationDetail[INT_FIELD_VALUE]);
	        		}
	        		else if(Character.isDigit(lstrColRelationDetail[INT_FIELD_VALUE].charAt(0)))
	        		{//--数字参数表示按列序号取字段名
	        			lhtColRelationDetail.put(STR_FIELD_VALUE, paltColData.get(Integer.parseInt(lstrColRelationDetail[INT_FIELD_VALUE])).toString().toUpperCase());
	        		}
	        		else
	        		{
	        			lhtColRelationDetail.put(STR_FIELD_VALUE, lstrColRelationDetail[INT_FIELD_VALUE]);
	        		}
	        	}
	        	
	        	if(lstrColRelationDetail.length > INT_LINK_URI
	        			&& lstrColRelationDetail[INT_LINK_URI] != null)
	        	{
	        		if(lstrColRelationDetail[INT_LINK_URI].indexOf("'") >= 0)
	        		{
	        			lhtColRelationDetail.put(STR_LINK_URI, lstrColRelationDetail[INT_LINK_URI]);
	        		}
	        		else if(Character.isDigit(lstrColRelationDetail[INT_LINK_URI].charAt(0)))
	        		{//--数字参数表示按列序号取字段名
	        			lhtColRelationDetail.put(STR_LINK_URI, paltColData.get(Integer.parseInt(lstrColRelationDetail[INT_LINK_URI])).toString().toUpperCase());
	        		}
	        		else
	        		{
	        			lhtColRelationDetail.put(STR_LINK_URI, lstrColRelationDetail[INT_LINK_URI]);
	        		}
	        	}
	        	
	        	// PARAM is built only for LINK columns with a non-empty title. From index 6 the
	        	// entries alternate name and value, and only the values, at odd indexes, are
	        	// resolved as columns.
	        	if(lstrColRelationDetail[0].equals("") == false	&& lstrColRelationDetail[INT_FIELD_KIND] != null	&& lstrColRelationDetail[INT_FIELD_KIND].equals("LINK") == true)
	        	{
	        		for (j = INT_PARAM_START_INDEX; j < lstrColRelationDetail.length; j++) 
	        		{
	        			if(j%2 != INT_PARAM_START_INDEX % 2)
	        			{
	        				if (lstrColRelationDetail[j].indexOf("'") >= 0)
	        				{
	        					laltLinkURIParamContent.add(lstrColRelationDetail[j]);
	        				}
	        				else if (Character.isDigit(lstrColRelationDetail[j].charAt(0)))
	        				{
	        					laltLinkURIParamContent.add(paltColData.get(Integer.parseInt(lstrColRelationDetail[j])).toString().toUpperCase());
	        				}
	        				else
	        				{
	        					laltLinkURIParamContent.add(lstrColRelationDetail[j]);
	        				}
	        			}
	        			else
	        			{
	        				laltLinkURIParamContent.add(lstrColRelationDetail[j]);
	        			}
					}
	        		
	        		lhtColRelationDetail.put(STR_LINK_PARAM, new ArrayList(laltLinkURIParamContent));
	        	}
	        	
	        	// A copy is stored because the working table and parameter list are cleared and
	        	// reused for the next row.
	        	laltColRelation.add(new Hashtable(lhtColRelationDetail));
	        	lhtColRelationDetail.clear();
	        	laltLinkURIParamContent.clear();
	        }
        } 
        catch (Exception e) 
        {
        	if(gblnDBDebug)e.printStackTrace();
            throw new Exception(e);
        }
        finally
        {
        	lhtColRelationDetail.clear();
        	laltLinkURIParamContent.clear();
        	lhtColRelationDetail = null;
        	laltLinkURIParamContent = null;
        	lstrColRelationDetail = null;
        }
        
          return laltColRelation;
    }
    
    /**
	 * 添加行的功能
	 * */
    public String getAppendRowHtml(DataViewForm pdataViewForm,ArrayList paltColRelation) throws Exception
    {
    	StringBuffer lstbHtmlCode = new StringBuffer();
        Hashtable lhtColRelationDetail = null;
        int lintTdNum = 0;
        String lstrFieldKind = "";
        String lstrFieldAppendRowHtml = "";
        int lintRowNum = 1;//--从1开始
        String[] lstrFldAttribute = null;
        String[] lstrFldEveryAttribute = null;
        // Counts the trs per appended record. Its name also appears literally in the script and is
        // substituted at the end.
        int lintNewLineCount =0;//--javascript如果只有一个新增行列,则delete(pos,pos)
        lstbHtmlCode.append("\r\n<script lang='java' language='javascript'>\r\nwindow.eval(\"window.evt_dataview_btnAddNew_onclick=function(){");

    	lstbHtmlCode.append("var newTd=new Array(");
    	lstbHtmlCode.append(pdataViewForm.getColumnSize());
    	lstbHtmlCode.append(");");
        
        //循环得出要加多少行
        //--注意: lintColNum前提是显示Column列的个数和append时columns的个数一样
        for(int lintColNum = 0; lintColNum < paltColRelation.size(); lintColNum++)
        {
        	// The line-feed test reads the previous column's entry, since the current one is
        	// loaded below. On the first column the index check short-circuits before the entry is
        	// used.
        	if((lintColNum == 0 || (lhtColRelationDetail.get("FIELD_LINE_FEED")!=null && Boolean.parseBoolean(lhtColRelationDetail.get("FIELD_LINE_FEED").toString())))){//--第1列或上一列需要换行时新建一行
        		if(lintColNum == 0){
		        		//--记录每次添加行时改变的行号
			            lstbHtmlCode.append("document.");
			            lstbHtmlCode.append(pdataViewForm.getHtmlFormName());
			            lstbHtmlCode.append(".changeRowNum.value=document.");
			            lstbHtmlCode.append(pdataViewForm.getHtmlFormName());
			            lstbHtmlCode.append(".changeRowNum.value + (document.");
			            lstbHtmlCode.append(pdataViewForm.getHtmlFormName());
			            lstbHtmlCode.append(".changeRowNum.value=='' ? '' : ',') +");
			            lstbHtmlCode.append(pdataViewForm.getTableId());
			            lstbHtmlCode.append("Body");
			            lstbHtmlCode.append(".rows.length/lintNewLineCount;");
		        	}
		            lstbHtmlCode.append("var newTr" + lintRowNum + "=");
		            lstbHtmlCode.append(pdataViewForm.getTableId());
		            lstbHtmlCode.append("Body");
		            lstbHtmlCode.append(".insertRow(");
		            lstbHtmlCode.append(pdataViewForm.getTableId());
		            lstbHtmlCode.append("Body");
		            lstbHtmlCode.append(".rows.length");
		            lstbHtmlCode.append(");");
		            lintRowNum++;
		            lintNewLineCount++;
		    }
			
            //---循环得出每列所在当前TR中要新插入的TD
            lhtColRelationDetail = new Hashtable((Hashtable)(paltColRelation.get(lintColNum)));
            if(lhtColRelationDetail == null)
            {
            	throw new Exception("lhtColRelationDetail is null in DataView.getAppendRowHtml(),lintColNum==>"+lintColNum);
            }

            lstrFieldKind = (lhtColRelationDetail.get(lhtColRelationDetail.get(STR_FIELD_TITLE).toString().equals("") ? STR_FIELD_TITLE : STR_FIELD_KIND).toString());
            lstrFieldAppendRowHtml = (lhtColRelationDetail.get("FIELD_APPEND_ROW_HTML") == null ? "" : lhtColRelationDetail.get("FIELD_APPEND_ROW_HTML").toString());
            
            //TD
    		lstbHtmlCode.append("newTd[");
    		lstbHtmlCode.append(lintColNum);
    		lstbHtmlCode.append("]=newTr" + (lintRowNum - 1) + ".insertCell();");
    		
    		lstbHtmlCode.append("newTd[");
    		lstbHtmlCode.append(lintColNum);
    		lstbHtmlCode.append("].className='td_content';");
    		
    		//--单元格内容取自FIELD_APPEND_ROW_HTML
    		lstbHtmlCode.append("newTd[");
    		lstbHtmlCode.append(lintColNum);
    		// The cell HTML sits inside a JavaScript string within the double-quoted eval
    		// argument, hence the escaped quotes. The status column's HTML uses single quotes
    		// only.
    		lstbHtmlCode.append("].innerHTML=\\\"");
    		if(!lstrFieldKind.equals("") &&
    				!lstrFieldKind.equals("HIDDEN")
    				){
    			lstbHtmlCode.append(lstrFieldAppendRowHtml);
    		}
    		lstbHtmlCode.append("\\\";");
    		
    		//td attributes
    		//--按空格拆分,引号内的空格不拆;无值的属性(如nowrap)取空值
    		lstrFldAttribute = lhtColRelationDetail.get("FIELD_PROPERTY").toString().trim().split("\\s+(?=([^'\"]*['\"][^'\"]*['\"])*[^'\"]*$)");
    		for(int i=0;i<lstrFldAttribute.length;i++){
    			if(lstrFldAttribute[i].equals("")) continue;
    			lstrFldEveryAttribute = lstrFldAttribute[i].split("=", 2);
    			lstbHtmlCode.append("newTd[");
    			lstbHtmlCode.append(lintColNum);
    			lstbHtmlCode.append("].setAttribute('");
    			lstbHtmlCode.append(lstrFldEveryAttribute[0]);
    			lstbHtmlCode.append("','");
    			lstbHtmlCode.append((lstrFldEveryAttribute.length > 1 ? lstrFldEveryAttribute[1] : "").replaceAll("'", "").replaceAll("\"", ""));
    			lstbHtmlCode.append("');");
    		}
        }
        
        lstbHtmlCode.append("}\");");
    	lstbHtmlCode.append("</script>");
    	//--按新增行数替换或删除占位符
    	if(lintNewLineCount > 1){
    		lstbHtmlCode.replace(lstbHtmlCode.indexOf("lintNewLineCount"), (lstbHtmlCode.indexOf("lintNewLineCount")+"lintNewLineCount".length()), String.valueOf(lintNewLineCount));
    	}
    	else if(lintNewLineCount == 1){
    		lstbHtmlCode.delete(lstbHtmlCode.indexOf("/lintNewLineCount"), (lstbHtmlCode.indexOf("/lintNewLineCount")+"/lintNewLineCount".length()));
    	}
    	return lstbHtmlCode.toString();
    }
}
