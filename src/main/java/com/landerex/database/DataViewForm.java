package com.landerex.database;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 数据资料列表的显示界面
 */		
public class DataViewForm  {
	private String[][] gstrColRelation;					//字段关系
	private ArrayList galtColRelation = null;				//字段关系 使用Arraylist时
	private long	glngPageRowCount;					//每页显示的资料列数	
	private int 	gintNowPage;						//显示页
	private int 	gintReadDataSize;					//能取得的资料数
	private long 	glngTotalDataSize;					//资料总行数
	private int 	gintColumnSize;						//资料表每个栏位值的结果集
	private String 	gstrSQL;							//资料查询SQL语句
	private String 	gstrPageActionURI;					//分页显示Action
	private String  gstrPageScript;						//分页显示脚本
	private boolean gblnPageBtnOnTop;					//显示分页按钮(在资料列表上)
	private boolean gblnPageBtnOnButtom;				//显示分页按钮(在资料列表下)
	private String 	gstrCountSQL;						//记录数查询SQL语句
	private String 	gstrOrderByFields;					//排序字段
	private String 	gstrOrderBySeq;						//排序方式 
	private String 	gstrSQLCondition;					//查询条件
	private String 	gstrdvOrderByFields;				//排序字段
	private String 	gstrdvOrderBySeq;					//排序方式 
	private String 	gstrdvSQLCondition  = "";			//查询条件
	private String 	gstrDataViewAction;					//数据视图Action
	private String 	gstrTablesList;						//表名
	private String 	gstrGroupBy;						//Select Group By 子句
	private String 	gstrHaving;							//Select Having 子句
	private String	gstrHtmlFormName = "DataViewForm";	//页面Form名称
	private String	gstrPropertiesFile;					//配置文件名称
	private String gstrSubmitMethod  = "POST";			//数据列表翻页Submit方式
	private String  gstrFilterCol;						//过滤列
	private String  gstrFilterValue;					//过滤值
	private boolean gblnJumpPageShow;					//是否显示转页
	private boolean  gblnRowPageShow;					//是否显示行翻页
	private boolean gblnFilterShow;						//是否显示过滤
	private boolean gblnRowsInfoShow;					//是否显示记录数信息
	private boolean gblnExcelShow;						//是否显示导出Excel按钮
	private boolean gblnOrderEnable;					//字段排序标志
	private boolean gblnAddNewShow;						//是否显示增加新记录
	private String	gstrFieldsList;						//字段名列表
	private String	gstrPrimaryField;					//主键字段
	private boolean gblnJumpPageButtonShow;			    //是否显示转页按钮 
	private boolean gblnBatchUpdateButtonShow = false;		//是否显示更新按钮 
	private boolean gblnExitButtonShow = false;			//是否显示退出按钮 
	private String  gstrTableHeaderHtml="CLASS='td_head_grid1'";	//数据视图表头
	private Hashtable ghtTableHeaderHtml = null;
	private String	gstrTableDataHtml;					//数据视图表数据行
	private String	gstrTableHtml = "width='100%'";		//数据视图表 HTML属性
	private String	gstrTableId = "DataViewTable";		//数据视图表 ID属性
	private boolean  gblnShowHeaderWhenNoData = true;	//无数据时是否显示表头
	private boolean  gblnHeaderFix = false;			//标题是否固定
	private String		gstrTableDataHeight = "";
	private String   gstrAppendRowScript  = null;		//追加表格行脚本


	/**
	 * 构造函数
	 */
	public DataViewForm() {	
	
	}
   public String getAppendRowScript() {
        return gstrAppendRowScript;
    }

    public void setAppendRowScript(String pstrAppendRowScript) {
        this.gstrAppendRowScript = pstrAppendRowScript;
    }
    public String getTableDataHeight(){
         return gstrTableDataHeight;
    }
    public void setTableDataHeight(String pstrParameter){
      gstrTableDataHeight = pstrParameter;
    }
    public boolean getHeaderFix(){
       return gblnHeaderFix;
   }
    public void setHeaderFix(boolean pblnShowHeaderWhenNoData){
      gblnHeaderFix = pblnShowHeaderWhenNoData;
  }
   
    public boolean getShowHeaderWhenNoData(){
        return gblnShowHeaderWhenNoData;
    }
    public void setShowHeaderWhenNoData(boolean pblnShowHeaderWhenNoData){
      gblnShowHeaderWhenNoData = pblnShowHeaderWhenNoData;
  }
    
	/**
	 * 取数据视图Table HTML属性
	 */
	public String getTableHtml(){
		return gstrTableHtml;
	}
	/**
	 * 设置数据视图Table HTML属性
	 */
	public void setTableHtml(String pstrTableHtml){
		gstrTableHtml = pstrTableHtml;
	}
	
	/**
	 * 取数据视图Table ID属性
	 */
	public String getTableId(){
		return gstrTableId;
	}
	/**
	 * 设置数据视图Table ID属性
	 */
	public void setTableId(String pstrTableId){
		gstrTableId = pstrTableId;
	}
	
	/**
	 * 取数据视图表数据部分TR标签HTML属性
	 * return 返回值 0 - tr属性 1 - td属性2 - td 内容内容 3 - 值前内容4 - 值后内容
	 */
	public String getTableDataTrHtml(){
		return gstrTableDataHtml;
	}
	/**
	 * 设置数据视图表数据部分TR标签HTML属性
	 * 从左到右的顺序 第一列CLASS属性 第二列ALIGN属性 第三列CLASS属性 第四列ALIGN属性 第五列
	 * .... 同时最后一列要对应第一列CLASS属性...
	 */
	public void setTableDataTrHtml(String pstrTableDataHtml){
		gstrTableDataHtml = pstrTableDataHtml;
	}

	/**
	 * 取数据视图Form表头HTML属性 
	 * 从左到右的顺序 第一列CLASS属性 第二列ALIGN属性 第三列CLASS属性 第四列ALIGN属性 第五列
	 * .... 同时最后一列要对应第一列CLASS属性..                                   
	 */
	public String getTableHeaderHtml(){
		return gstrTableHeaderHtml;
	}
	/**
	 * 设置数据视图Form表头HTML属性 
	 * 从左到右的顺序 第一列CLASS属性 第二列ALIGN属性 第三列CLASS属性 第四列ALIGN属性 第五列
	 * .... 同时最后一列要对应第一列CLASS属性... 
	 */
	public void setTableHeaderHtml(String pstrTableHeaderHtml){
		//从左到右的顺序 第一列CLASS属性 第二列ALIGN属性 第三列CLASS属性 第四列ALIGN属性 第五列
		//.... 同时最后一列要对应第一列CLASS属性...
		gstrTableHeaderHtml = pstrTableHeaderHtml;
	}
	/**
	 * 取数据视图Form表头HTML属性 
	 * 从左到右的顺序 第一列CLASS属性 第二列ALIGN属性 第三列CLASS属性 第四列ALIGN属性 第五列
	 * .... 同时最后一列要对应第一列CLASS属性..                                   
	 */
	public Hashtable getTableHeaderHtmlForHashtable(){
		return ghtTableHeaderHtml;
	}
	/**
	 * 设置数据视图Form表头HTML属性 
	 * 从左到右的顺序 第一列CLASS属性 第二列ALIGN属性 第三列CLASS属性 第四列ALIGN属性 第五列
	 * .... 同时最后一列要对应第一列CLASS属性... 
	 */
	public void setTableHeaderHtmlForHashtable(Hashtable phtTableHeaderHtml){
		//从左到右的顺序 第一列CLASS属性 第二列ALIGN属性 第三列CLASS属性 第四列ALIGN属性 第五列
		//.... 同时最后一列要对应第一列CLASS属性...
		ghtTableHeaderHtml = phtTableHeaderHtml;
	}
	
	
	
	public boolean getJumpPageButtonShow(){
		return gblnJumpPageButtonShow;
	}
	public void setJumpPageButtonShow(boolean pblnJumpPageButtonShow){
		gblnJumpPageButtonShow = pblnJumpPageButtonShow;
	}
	
	
	/**
	 * 取主键字段
	 */
	public String getPrimaryField(){
		return gstrPrimaryField;
	}
	/**
	 * 设置主键字段
	 */
	public void setPrimaryField(String pstrPrimaryField){
		gstrPrimaryField = pstrPrimaryField;
	}
	/**
	 * 取得字段字段列表
	 */
	public String getFieldsList(){
		return gstrFieldsList;
	}
	/**
	 * 设置字段列表
	 */
	public void setFieldsList(String pstrFieldsList){
		gstrFieldsList = pstrFieldsList;
	}
	
	/**
	 *  取得数据列表排序标志
	 */
	public boolean getOrderEnable(){
		return gblnOrderEnable;
	}
	/**
	 *  设置数据列表排序标志
	 */
	public void setOrderEnable(boolean pblnOrderEnable){
		gblnOrderEnable = pblnOrderEnable;
	}
	/**
	 * 取导出Excel显示标志
	 */
	public boolean getExcelShow(){
		return gblnExcelShow;
	}
	
	/**
	 * 设置导出Excel显示标志
	 */
	public void setExcelShow(boolean pblnExcelShow){
		gblnExcelShow = pblnExcelShow;
	}
	
	/**
	 * 取行翻页显示标志
	 */
	public boolean getRowPageShow(){
		return gblnRowPageShow;
	}
	
	/**
	 * 设置行翻页显示标志
	 */
	public void setRowPageShow(boolean pblnRowPageShow){
		gblnRowPageShow = pblnRowPageShow;
	}
	
	/**
	 * 取更新按钮显示标志
	 */
	public boolean getBatchUpdateButtonShow(){
		return gblnBatchUpdateButtonShow;
	}
	
	/**
	 * 设置更新按钮显示标志
	 */
	public void setBatchUpdateButtonShow(boolean pblnRowPageShow){
		gblnBatchUpdateButtonShow = pblnRowPageShow;
	}
	/**
	 * 取退出按钮显示标志
	 */
	public boolean getExitButtonShow(){
		return gblnExitButtonShow;
	}
	
	/**
	 * 设置退出按钮显示标志
	 */
	public void setExitButtonShow(boolean pblnExitShow){
		gblnExitButtonShow = pblnExitShow;
	}
	
	/**
	 * 取增加新记录显示标志
	 */
	public boolean getAddNewShow(){
		return gblnAddNewShow;
	}
	
	/**
	 * 设置增加新记录显示标志
	 */
	public void setAddNewShow(boolean pblnAddNewShow){
		gblnAddNewShow = pblnAddNewShow;
	}
	
	/**
	 * 取过滤显示标志
	 */
	public boolean getFilterShow(){
		return gblnFilterShow;
	}
	
	/**
	 * 设置过滤显示标志
	 */
	public void setFilterShow(boolean pblnFilterShow){
		gblnFilterShow = pblnFilterShow;
	}
	
	
	/**
	 * 取记录数显示标志
	 */
	public boolean getRowsInfoShow(){
		return gblnRowsInfoShow;
	}
	
	/**
	 * 设置记录数显示标志
	 */
	public void setRowsInfoShow(boolean pblnRowsInfoShow){
		gblnRowsInfoShow = pblnRowsInfoShow;
	}
	
	/**
	 * 取转页显示标志
	 */
	public boolean getJumpPageShow(){
		return gblnJumpPageShow;
	}
	
	/**
	 * 设置转页显示标志
	 */
	public void setJumpPageShow(boolean pblnJumpPageShow){
		gblnJumpPageShow = pblnJumpPageShow;
	}
	/**
	 * 过滤列
	 */
	public String getFilterCol(){
		return gstrFilterCol;
	}
	/**
	 * 过滤列
	 */
	public void setFilterCol(String pstrFilterCol){
		gstrFilterCol = pstrFilterCol;
	}
	/**
	 * 过滤值
	 */
	public String getFilterValue(){
		return gstrFilterValue;
	}
	/**
	 * 过滤值
	 */
	public void setFilterValue(String pstrFilterValue){
		gstrFilterValue = pstrFilterValue;
	}
	
	/**
	 * 取提交方法
	 */
	public String getSubmitMethod(){
		return gstrSubmitMethod;
	}
	/**
	 * 提交方法 - 可选 POST or GET
	 */
	public void setSubmitMethod(String pstrSubmitMethod){
		if (pstrSubmitMethod.toUpperCase().equals("POST") || pstrSubmitMethod.toUpperCase().equals("GET"))
			gstrSubmitMethod = pstrSubmitMethod.toUpperCase();
	}
	
	/**
	 * 取配置文件路径和文件名
	 */
	public String getPropertiesFile(){
		return gstrPropertiesFile;
	}
	
	/**
	 * 设置配置文件名和路径(资料库，字段等配置)
	 */
	public void setPropertiesFile(String pstrPropertiesFile){
		gstrPropertiesFile = pstrPropertiesFile;
	}
	
	/**
	 * 取页面Form名称
	 */
	public String getHtmlFormName(){
		return gstrHtmlFormName;
	}	
	
	/**
	 * 设置页面Form名称
	 */
	public void setHtmlFormName(String pstrHtmlFormName){
		gstrHtmlFormName = ((pstrHtmlFormName == null) || (pstrHtmlFormName.equals("null")) ) ? "DataViewForm" :pstrHtmlFormName;
	}
	
	/**
	 * 取Group by字段
	 */
	public String getGroupBy(){
		return gstrGroupBy;
	}
	/**
	 * 设置Group by字段
	 */
	public void setGroupBy(String pstrGroupBy){
		gstrGroupBy = pstrGroupBy;
	}
	
	/**
	 * 取Having 语句
	 */
	public String getHaving(){
		return gstrHaving;
	}
	/**
	 * 设置Having语句
	 */
	public void setHaving(String pstrHaving){
		gstrHaving = pstrHaving;
	}
	
	/**
	 * 取表清单
	 */
	public String getTablesList(){
		return gstrTablesList;
	}
	/**
	 * 设置表清单
	 */
	public void setTablesList(String pstrTablesList){
		gstrTablesList = pstrTablesList;
	}
	
	/**
	 * 取数据视图对象Action
	 */
	public String getDataViewAction(){
		return gstrDataViewAction;
	}	
	
	/**
	 * 设置数据视图对象Action
	 */
	public void setDataViewAction(String pstrDataViewAction){
		gstrDataViewAction = pstrDataViewAction;
	}
		
	/**
	 * 取数据视图对象SQL条件
	 */
	public String getdvSQLCondition(){
		return gstrdvSQLCondition;
	}
	
	/**
	 * 设置数据视图对象SQL条件
	 */
	public void setdvSQLCondition(String pstrSQLCondition){
		gstrdvSQLCondition = pstrSQLCondition;
	}
	
	/**
	 * 取数据视图对象排序字段
	 */
	public String getdvOrderByFields(){
		return gstrdvOrderByFields;
	}	
	
	/**
	 * 设置数据视图对象排序字段
	 */
	public void setdvOrderByFields(String pstrOrderByFields){
		gstrdvOrderByFields = pstrOrderByFields;
	}
	/**
	 * 取数据视图对象排序方式
	 */
	public String getdvOrderBySeq(){
		return gstrdvOrderBySeq;
	}	
	
	/**
	 * 设置数据视图对象排序方式
	 */
	public void setdvOrderBySeq(String pstrOrderBySeq){
		gstrdvOrderBySeq = pstrOrderBySeq;
	}
	/**
	 * 取SQL条件
	 */
	public String getSQLCondition(){
		return gstrSQLCondition;
	}
	
	/**
	 * 设置SQL条件
	 */
	public void setSQLCondition(String pstrSQLCondition){
		gstrSQLCondition = pstrSQLCondition;
	}
	
	/**
	 * 取排序字段
	 */
	public String getOrderByFields(){
		return gstrOrderByFields;
	}	
	
	/**
	 * 设置排序字段
	 */
	public void setOrderByFields(String pstrOrderByFields){
		gstrOrderByFields = pstrOrderByFields;
	}
	/**
	 * 取排序方式
	 */
	public String getOrderBySeq(){
		return gstrOrderBySeq;
	}	
	
	/**
	 * 设置排序方式
	 */
	public void setOrderBySeq(String pstrOrderBySeq){
		gstrOrderBySeq = pstrOrderBySeq;
	}

	/**
	 * 取记录数SQL语句
	 */
	public String getCountSQL(){
		return gstrCountSQL;
	}
	/**
	 * 设置记录数SQL语句
	 */
	public void setCountSQL(String sql){
		gstrCountSQL = sql;
	}
		/**
		 * 取从数据库读到的资料数, 0:没有资料，大于0:小于等于读到的资料数
		 * @return int 0:没有资料，大于0:小于等于读到的资料数
		 */
		public int getReadDataSize(){
		   return gintReadDataSize;
	
		}
		
		/**
		 * 设置资料库第一次读取的资料数(实际读出资料的行数)
		 */
		public void setReadDataSize(int size){
			gintReadDataSize = size;;	
		}
		
	/**
	 * 取资料库实际资料总记录数
	 * @说明 为了增大这个值故也可以是查询回来的值的几百倍或成千倍
	 */
	public long getTotalDataSize(){
		return glngTotalDataSize;
	}
	
	/**
	 * 设置资料库实际资料总记录数，ArrayList或Record对象中最大储存数
	 * @说明 为了增大这个值故也可以是查询回来的值的几百倍或成千倍
	 */
	public void setTotalDataSize(long plngTotalDataSize){
		glngTotalDataSize = plngTotalDataSize;
	}
	
	/**
	 * 取显示资料结果集中每个字段的的最大宽度
	 */
	public int getColumnSize(){
		return gintColumnSize;
	}
	
	/**
	 * 设置资料库资料结果集中每个字段的的最大宽度
	 * @说明 为了增大这个值故也可以是查询回来的值的几百倍或成千倍
	 */
	public void setColumnSize(int pintColumnSize){
		gintColumnSize = pintColumnSize;
	}
	
	/**
	 * 是否显示分页索引按钮(在资料列表上)
	 * @return boolean true显示 false不显示
	 */
	public boolean getPageBtnOnTop(){
		return gblnPageBtnOnTop;	
	}
	
	/**
	 * 是否显示分页索引按钮(在资料列表上)
	 * @param blnShow true显示 false不显示
	 * @说明默认不显示
	 */
	public void setPageBtnOnTop(boolean pblnPageBtnOnTop){
		gblnPageBtnOnTop = pblnPageBtnOnTop;	
	}
	
	/**
	 * 是否显示分页索引按钮(在资料列表下面)
	 * @return boolean true显示 false不显示
	 */
	public boolean getPageBtnOnButtom(){
		return gblnPageBtnOnButtom;
	}
	
	
	/**
	 * 是否显示分页索引按钮(在资料列表下面)
	 * @param blnShow true显示 false不显示
	 * @说明默认不显示
	 */
	public void setPageBtnOnButtom(boolean pblnPageBtnOnButtom){
		gblnPageBtnOnButtom = pblnPageBtnOnButtom;
	}
		
	/**
	 * 取得分页显示脚本
	 * @说明 可以相应自己页面的脚本更改正则后的脚本
	 */
	public String getPageScript(){	
		return gstrPageScript;
	}
	
	/**
	 * 设置分页显示脚本
	 * @param strScript 如果是参数
	 *  
	 *1. （gstrPageActionURI, gstrSubmitMethod, gstrHtmlFormName 是必须的参数）: <P/>
	 *      var Url = "<%=gstrPageActionURI%>";     //分页Action<P/>
	 *		var methods = "<%=gstrSubmitMethod%>";  //Submit方法 POST/GET<P/>
	 *		var formname = "<%=gstrHtmlFormName%>"; //页面Form名<P/>
	 *<P/>
	 *2. 在脚本中需要有如下的参数 gintTotalPage--总页数 npagenum页号 参数名不能更改,这样才能知道总页数<P/>
	 *		var gintTotalPage=<%=gintTotalPage%>;<P/>
	 *		var npagenum;<P/>
	 *		npagenum=document.<%=gstrHtmlFormName%>.<%=HtmlCons.PAGENOSTR%>.value<P/>
	 *<P/>	
	 *3. Action参数：<P/>
	 *   HtmlCons.PAGENOSTR    - 页号	 
	 *   HtmlCons.PageSql      - 数据库查询语句1
	 *   HtmlCons.ROWPAGECOUNT - 显示记录数
	 *   HtmlCons.RECPAGENUM   - 第几条开始显示
	 *******************************************************************************************************/
	public void setPageScript(String strScript){
		gstrPageScript = strScript;
	}
	
	public String[][] getColRelation(){
		return gstrColRelation;
	}
	
	/**
	 * 设置字段格式，Arraylist格式
	 * @param[][] 设置变量表
	 * <P>每行格式为：表名 别名 线缆表名 线缆表别名 类型 长度 可空 下拉框别名 是否是主键 Html 数据序号 数据库字段名 标题倍数 小数位长度 最大值 最小值 Select选项值。<P/>
	 * HtmlCons.IPOrMac,HtmlCons.IPADDR, 注1<P/>
	 * HtmlCons.TableAliasName,HtmlCons.FieldAliasName,<P/>
	 * HtmlCons.FieldChangeCableType,HtmlCons.FieldChangeCable,HtmlCons.FieldType,HtmlCons.FieldLength,HtmlCons.Nullable, 注2<P/>
	 * HtmlCons.FieldPreAlias,HtmlCons.FieldKeyStatus,HtmlCons.FieldHtmlType,HtmlCons.DSEQ,HtmlCons.SourceField,HtmlCons.manyNum, 注3<P/>
	 * HtmlCons.DecPointNum,HtmlCons.MaxValue,HtmlCons.MinValue,HtmlCons.OptionValue 注4<P/>
	 * 注1：<P/>
	 * HtmlCons.IPORMAC是IP或MAC。当这个字段与第一个字段有关系时用到，比如查询语句的条件是根据mac来生成时，选mac<P/>
	 * HtmlCons.IPADDR是https中的IP的字段。当这个字段与第一个字段有关系时用到 	 <P/>
	 * 注2<P/>
	 * HtmlCons.FieldDB 是排序字段，一般用于要扩展或要用到的字段.<P/>
	 * HtmlCons.FieldType 是字段类型。<P/>
	 * HtmlCons.FieldLength 0 字段长度为0时加排序按纽则是可排序的.<P/>
	 * HtmlCons.Nullable 0 是可空字段，1 是不可空字段<P/>
	 * 注3<P/>
	 * HtmlCons.FieldPreAlias 是select box名称。<P/>
	 * HtmlCons.FieldKeyStatus 是否是FieldName字段，0不是; 1是表的主键字段(如果表中有一个主键)，默认是0不是主键；2是关键字段，此字段不生成.<P/>
	 * HtmlCons.FieldHtmlType 是字段的HTML类型,0 CheckBox; 1 FixType; 2 TEXT; 3 Password; 4 RADIO; 5 SELECTOR; 
	 * 6 TABLE; 7 TABLE(第一次为空);<P/>
	 * HtmlCons.DSEQ 是数据视图序号。<P/>
	 * HtmlCons.SourceField 是对应的SQL语句的字段。<P/>
	 * HtmlCons.manyNum 是显示时的栏位倍数，比如显示mac address一般排4个一组。<P/>
	 * 注4<P/>
	 * HtmlCons.DecPointNum 是实数显示时，保留的小数个数。<P/>
	 * HtmlCons.MaxValue 与HtmlCons.MinValue配合校验，缺省 0 0。<P/>
	 */
	public void setColRelation(String[][] pstrColRelation){
		gstrColRelation = pstrColRelation;
	}
	
	/**
	 * 取字段关系 ArrayList格式
	 * @return ArrayList类型
	 * <P>每行格式为：表名 别名 线缆表名 线缆表别名 类型 长度 可空 下拉框别名 是否是主键 Html 数据序号 数据库字段名 标题倍数 小数位长度 最大值 最小值 Select选项值。<P/>
	 */
	//IPORMAC  IPADDR  TABLENAME  FIELDNAME  DBFIELD  FIELDTYPE   	  
	//FIELDLENGTH NULLABLE COLNAME  KEYSTATUS HTMLTYPE DSEQ  SOURCEFIELD
	//LABLE LENNUM DECPOINTNUM MAXVALUE MINVALUE GroupName
	public ArrayList getColRelationUseArrayList(){
		return galtColRelation;
	}
	
	/**
	 * 设置字段关系 - ArrayList格式
	 * @param altColRelation 设置变量表
	 * <P>每行格式为：取 IP或MAC - 用于连接带参数的SQL语句表名 别名 线缆表名 线缆表别名 类型 长度 可空 下拉框别名 是否是主键 类型<P/>
	 * 展示结果顺序 数据库字段名 标题倍数 小数位长度 最大值 最小值 Select选项值<P/>
	 */
	public void setColRelationUseArrayList(ArrayList altColRelation){
		galtColRelation = altColRelation;
	}
	
	/**
	 * 取每页显示的资料列数
	 * <P>该值与显示结果中的数组的长度值相等
	 */
	public long getPageRowCount(){
		return glngPageRowCount;
	}
	
	/**
	 * 设置每页显示的资料列数
	 */
	public void setPageRowCount(long lngCount){
		glngPageRowCount = lngCount;
	}
	
	/**
	 * 取起始显示页
	 */
	public int getNowPageNum(){
		return gintNowPage;
	}
	
	/**
	 * 设置起始显示页
	 * @param int 设置起始显示页
	 */
	public void setNowPageNum(int gintNowPage){
		this.gintNowPage = gintNowPage;
	}
	
	/**
	 *  取资料查询SQL语句
	 */
	public String getSQL(){
		return gstrSQL;
	}
	
	/**
	 * 设置资料查询SQL语句
	 * @param sql 资料查询SQL语句
	 * @说明： 需根据字段关系得到结果集查询语句加以构筑<P/>
	 * 	         如果该方法调用了select子语句(不含select子语句)取表名别名标题 列名 主键定义 数据栏状态(0是如常时 1是隐藏时)<P/>
	 *	           根据该信息构筑一段完整的查询语句（包括select子句）<P/>
	 *             即：select 表别名["标题"], 列别名["标题"], 主键否["标题"], 隐藏否["标题"] group by... having...<P/>
	 *		    设计时列名与主键定义,数据栏,隐藏定义均应用ADEF中的HtmlCons中相应的名称<P/>
	 */
	public void setSQL(String sql){
		gstrSQL = sql;
	}

	/**
	 * 翻页Action
	 */
	public String getPageActionURI(){
		return gstrPageActionURI;
	}
	/**
	 * 翻页Action 传入参数最好有要显示的数据库资料查询SQL语句或可以取出查询资料库SQL的参数
	 * @param strURI
	 * @说明 最好strURI参数中不包含翻页相关参数和Form中可以取到的参数
	 * 	怎样查询资料库的SQL语句是没变的一种是有参数的(参数可以在Action中等方法在Session中取得),
	 * 	也可以在strURI中带上参数，本框架则是利用strURI中带的参数生成查询SQL语句。<P/>
	 * 翻页显示的查询SQL显示中用到的四个参数固定不变。<P/>
	 * npageNum  - 页号<P/>
	 * recPageNum - 字段数组的开头序数<P/>
	 * PageSql    - 资料库查询SQL语句1 <P/>
	 */
	public void setPageActionURI(String strURI){
		gstrPageActionURI = strURI;
	}
}
