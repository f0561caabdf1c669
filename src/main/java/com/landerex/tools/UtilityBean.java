/*
 * Turns an ArrayList of rows into HTML table markup, comma-separated Big5 bytes, plain-text bytes,
 * or a PDF or RTF table built with iText. A row is an ArrayList or Vector of cells, matched by
 * exact class name. Any other element, subclasses included, becomes one cell in the Transfer
 * methods and an empty row in setHtmlData. The mime-type getters return content-type strings for
 * these outputs. The only state is htmlbody, written by setHtmlData and read by getHtmlData.
 */
package com.landerex.tools;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.rtf.RtfWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Vector;

public class UtilityBean
{
    /**
     * Stays empty until setHtmlData runs.
     */
    private String htmlbody ="";
	public UtilityBean()
	{
	}
	/**
	 * 取得Excel mime type
	*/
	public String getExcelType()
	{
		// The charset is part of the returned string, and TransferToExcel encodes with it.
		return ("application/vnd.ms-excel; charset=Big5");
	}
	/**
	 * 取得Word mime type
	*/
	public String getWordType()
	{
		return ("application/vnd.ms-word; charset=Big5");
	}
    /**
	 * 取得Pdf mime type
	*/
	public String getPdfType()
	{
		return ("application/pdf; charset=Big5");
	}
	/**
	 * Replaces htmlbody on every call. An element that is neither ArrayList nor Vector produces an
	 * empty row. The markup characters of a cell are written as entities.
	 */
	public void setHtmlData(ArrayList data)
	{
		ArrayList templist = null;
		Vector tempvector = null;
		htmlbody = " <HTML>";
		htmlbody+=" <BODY> ";
		htmlbody+=" <TABLE> ";
		for ( int loopi = 0 ; loopi < data.size() ; loopi++)
		{
			htmlbody+="<tr>";
			// A null element throws NullPointerException at getClass, and nothing here catches it.
			if (data.get(loopi).getClass().getName().equals("java.util.ArrayList"))
			{
				templist = (ArrayList)data.get(loopi);
				for ( int loopj = 0 ; loopj < templist.size() ; loopj++)
					htmlbody+="<td>"+templist.get(loopj).toString().replace("<", "&lt;").replace(">", "&gt;")+"</td>";
			}
			if(data.get(loopi).getClass().getName().equals("java.util.Vector"))
			{
				tempvector = (Vector)data.get(loopi);
				for ( int loopj = 0 ; loopj < tempvector.size() ; loopj++)
					htmlbody+="<td>"+tempvector.get(loopj).toString().replace("<", "&lt;").replace(">", "&gt;")+"</td>";
			}
			htmlbody+="</tr>";
		}
		htmlbody+=" </TABLE> ";
		htmlbody+=" </BODY> ";
		htmlbody+=" </HTML> ";

	}
	public String getHtmlData()
	{
		return this.htmlbody;
	}
	public byte[] TransferToExcel(ArrayList data)
	{
		String tempdata ="";
		ArrayList templist = null;
		Vector tempvector = null;
		for ( int loopi = 0 ; loopi < data.size() ; loopi++)
		{

			// Every cell, including a row's last, is followed by a comma, and each row ends with
			// CR LF, so ["a","b"] gives "a,b,\r\n".
			if (data.get(loopi).getClass().getName().equals("java.util.ArrayList"))
			{
				templist = (ArrayList)data.get(loopi);
				for ( int loopj = 0 ; loopj < templist.size() ; loopj++)
					tempdata+=templist.get(loopj).toString()+",";
			}
			else if(data.get(loopi).getClass().getName().equals("java.util.Vector"))
			{
				tempvector = (Vector)data.get(loopi);
				for ( int loopj = 0 ; loopj < tempvector.size() ; loopj++)
					tempdata+=tempvector.get(loopj).toString()+",";
			}
			else
				tempdata+=data.get(loopi).toString()+",";
			tempdata+=(char)13;
			tempdata+=(char)10;
		}
		// Characters Big5 cannot encode are written as the charset's replacement byte.
		return tempdata.getBytes(Charset.forName("Big5"));
	}
	public byte[] TransferToTxt(ArrayList data)
	{
		String tempdata ="";
		ArrayList templist = null;
		Vector tempvector = null;
		for ( int loopi = 0 ; loopi < data.size() ; loopi++)
		{

			// Cells are joined with no separator, and each row ends with CR LF.
			if (data.get(loopi).getClass().getName().equals("java.util.ArrayList"))
			{
				templist = (ArrayList)data.get(loopi);
				for ( int loopj = 0 ; loopj < templist.size() ; loopj++)
					tempdata+=templist.get(loopj).toString();
			}
			else if(data.get(loopi).getClass().getName().equals("java.util.Vector"))
			{
				tempvector = (Vector)data.get(loopi);
				for ( int loopj = 0 ; loopj < tempvector.size() ; loopj++)
					tempdata+=tempvector.get(loopj).toString();
			}
			else
				tempdata+=data.get(loopi).toString();
			tempdata+=(char)13;
			tempdata+=(char)10;
		}
		// getBytes() uses the platform default charset, not the Big5 that TransferToExcel uses.
		return tempdata.getBytes();
	}
	public byte[] TransferToPdf(ArrayList data)
	{
		Table datatable;
		ArrayList templist = null;
		Vector tempvector = null;
		int colsize = 0;
		// The column count comes from the first element only, and an empty list throws
		// IndexOutOfBoundsException outside any try. A first element that is not a row makes the
		// column count the number of elements.
		if (data.get(0).getClass().getName().equals("java.util.ArrayList"))
		{
 			templist = (ArrayList)data.get(0);
 			colsize = templist.size();
 		}
 		else if(data.get(0).getClass().getName().equals("java.util.Vector"))
 		{
 			tempvector = (Vector)data.get(0);
 			colsize = tempvector.size();
 		}
 		else
 			colsize = data.size();
 		ByteArrayOutputStream barray = new ByteArrayOutputStream();
    	Document document = new Document(PageSize.A4, 50, 50, 50, 50);
   		try
   		{
			// PdfWriter streams the document into barray, and cells fill the table in order,
			// colsize per row.
			PdfWriter.getInstance(document,barray);
			document.open();
			datatable = new Table(colsize);
			datatable.setPadding(2);
			datatable.setSpacing(0);
			for ( int loopi = 0 ; loopi < data.size() ; loopi++)
			{
				if (data.get(loopi).getClass().getName().equals("java.util.ArrayList"))
				{
					templist = (ArrayList)data.get(loopi);
					for ( int loopj = 0 ; loopj < templist.size() ; loopj++)
						datatable.addCell(templist.get(loopj).toString());
				}
				else if(data.get(loopi).getClass().getName().equals("java.util.Vector"))
				{
					tempvector = (Vector)data.get(loopi);
					for ( int loopj = 0 ; loopj < tempvector.size() ; loopj++)
						datatable.addCell(tempvector.get(loopj).toString());
				}
				else
					datatable.addCell(data.get(loopi).toString());
			}
    		document.add(datatable);
 		}
   		catch( Exception e)
   		{
   			e.printStackTrace();
   		}
   		// Closing the document writes the PDF into barray, so it runs after the catch; after an
   		// exception the returned bytes may be incomplete.
   		document.close();
   		return barray.toByteArray();
	}
	public byte[] TransferToRtf(ArrayList data)
	{
		Table datatable;
		ArrayList templist = null;
		Vector tempvector = null;
		int colsize = 0;
		// Uses the same column rule as TransferToPdf, including the exception on an empty list.
		if (data.get(0).getClass().getName().equals("java.util.ArrayList"))
		{
 			templist = (ArrayList)data.get(0);
 			colsize = templist.size();
 		}
 		else if(data.get(0).getClass().getName().equals("java.util.Vector"))
 		{
 			tempvector = (Vector)data.get(0);
 			colsize = tempvector.size();
 		}
 		else
 			colsize = data.size();
 		ByteArrayOutputStream barray = new ByteArrayOutputStream();
    	Document document = new Document(PageSize.A4, 50, 50, 50, 50);
   		try
   		{
			// Builds the same table layout as TransferToPdf, written through RtfWriter instead.
			RtfWriter.getInstance(document,barray);
			document.open();
			datatable = new Table(colsize);
			datatable.setPadding(2);
			datatable.setSpacing(0);
			for ( int loopi = 0 ; loopi < data.size() ; loopi++)
			{
				if (data.get(loopi).getClass().getName().equals("java.util.ArrayList"))
				{
					templist = (ArrayList)data.get(loopi);
					for ( int loopj = 0 ; loopj < templist.size() ; loopj++)
						datatable.addCell(templist.get(loopj).toString());
				}
				else if(data.get(loopi).getClass().getName().equals("java.util.Vector"))
				{
					tempvector = (Vector)data.get(loopi);
					for ( int loopj = 0 ; loopj < tempvector.size() ; loopj++)
						datatable.addCell(tempvector.get(loopj).toString());
				}
				else
					datatable.addCell(data.get(loopi).toString());
			}
    		document.add(datatable);
 		}
   		catch( Exception e)
   		{
   			e.printStackTrace();
   		}
   		document.close();
   		return barray.toByteArray();
	}

}
