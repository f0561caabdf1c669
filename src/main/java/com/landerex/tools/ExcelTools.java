/*
 * Reads one sheet of an Excel workbook into string lists and writes string lists into a new
 * workbook, using Apache POI's HSSF classes for binary .xls files and XSSF for .xlsx. Each reader
 * opens the file, walks every row index from 0 to the sheet's last row, forces each cell it reads
 * to string form, and returns null after printing the stack trace on any failure. The
 * single-column readers return a list; the range readers return a map keyed by row index, the
 * shape the writers accept. All methods are static and synchronized, so calls from different
 * threads run one at a time.
 */
package com.landerex.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 1. 读取 Excel 中的内容
 * 2. 将内容写入 Excel  
 * 
 */
public class ExcelTools {  
    
	/**
	 * 读取 Excel，格式为.xls
	 * @param path Excel 路径
	 * @param sheetAt 读取的 sheet 索引，从 0 开始
	 * @param cellIndex 读取第几列，从 0 开始
	 * @return 读取到的内容集合
	 */
	public static synchronized List<String> readExcelXls(String path, 
    		int sheetAt, int cellIndex) {
		
    	// Holds one entry per row index, so position i in the result matches sheet row i.
    	List<String> contentList = new ArrayList<String>();
    	
        InputStream is = null;
        HSSFWorkbook workbook = null;
        
        try {
            is = new FileInputStream(new File(path));
            workbook = new HSSFWorkbook(is);
            HSSFSheet sheet = workbook.getSheetAt(sheetAt);
            
        	// getLastRowNum is the zero-based index of the last row, hence the inclusive bound;
        	// rows never created come back from getRow as null.
        	for (int i = 0; i <= sheet.getLastRowNum(); i++) {
        		String value = null;
        		HSSFRow row = sheet.getRow(i);
        		// getLastCellNum is one past the last cell index, so a row with cells in columns 0
        		// to 2 returns 3, and a cellIndex of 3 or more throws with a message giving the
        		// index and the row; null rows skip this check.
        		if (row != null && cellIndex >= row.getLastCellNum()) {
        			throw new Exception(cellIndex + ": \u88ab\u8bfb\u53d6\u5217\u7684\u7d22\u5f15\u5df2\u7ecf\u8d85\u8fc7\u6700\u5927\u5217\u7d22\u5f15\uff0c\u8bf7\u68c0\u67e5" 
        					+ " [\u884c\u7d22\u5f15: " + i + "]");
        		}
        		if (row != null) {
        			HSSFCell cell = row.getCell(cellIndex);
        			if (cell != null) {
        				/* 设置单元格内容解析为字符串 */
        				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
        				// The cell type was switched to string just above, so numeric cells yield
        				// text here instead of making getStringCellValue throw; only the in-memory
        				// workbook changes, since it is never written back.
        				value = cell.getStringCellValue();
        			}
        		}
        		// Missing rows and missing cells both become an empty string, keeping the list
        		// aligned with row indexes.
        		contentList.add(value == null ? "" : value);
        	}
        } catch (Exception e) {
        	// Any failure, including the column check above, discards rows already read, so
        	// callers get null rather than a partial list and must check for it.
        	contentList = null;
        	e.printStackTrace();
		} finally {
			// The workbook is closed before the stream it was read from; if closing the workbook
			// throws, the stream close is skipped and the exception is only printed.
			try {
			    if (workbook != null) workbook.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        
        return contentList;
    }
	
	/**
	 * 读取 Excel，格式为.xls
	 * @param path Excel 路径
	 * @param sheetAt 读取的 sheet 索引，从 0 开始
	 * @param cellStart 读取开始列，从 0 开始
	 * @param length 读取多少列，0：所有 > 0：指定列数
	 * @return 以行索引为 key，该行从 cellStart 开始读取到的各列内容为 value 放入 Map 中
	 */
	public static synchronized Map<String, List<String>> readExcelXls(String path, 
    		int sheetAt, int cellStart, int length) {
		
    	Map<String, List<String>> contentMap = new HashMap<String, List<String>>();
    	
        InputStream is = null;
        HSSFWorkbook workbook = null;
        
        try {
            is = new FileInputStream(new File(path));
            workbook = new HSSFWorkbook(is);
            HSSFSheet sheet = workbook.getSheetAt(sheetAt);
            
        	// Each row is checked against its own cell count, so one short row anywhere in the
        	// sheet makes the whole call return null.
        	for (int i = 0; i <= sheet.getLastRowNum(); i++) {
        		HSSFRow row = sheet.getRow(i);
        		if (row != null && cellStart >= row.getLastCellNum()) {
        			throw new Exception(cellStart + ": \u5f00\u59cb\u5217\u7684\u7d22\u5f15\u5df2\u7ecf\u8d85\u8fc7\u6700\u5927\u5217\u7d22\u5f15\uff0c\u8bf7\u68c0\u67e5" 
        					+ " [\u884c\u7d22\u5f15: " + i + "]");
        		}
        		// length is compared with the row's cell count on its own: with 3 cells, length 4
        		// throws while length 3 passes whatever cellStart is, and any read columns past
        		// the last cell give null cells that become empty strings.
        		if (row != null && length > row.getLastCellNum()) {
        			throw new Exception(length + ": \u957f\u5ea6\u5df2\u7ecf\u8d85\u8fc7\u6700\u5927\u5217\u7d22\u5f15\uff0c\u8bf7\u68c0\u67e5" 
        					+ " [\u884c\u7d22\u5f15: " + i + "]");
        		}
        		// cellIndex is the exclusive end column; length 0 reads to the row's last cell, a
        		// positive length reads that many columns, and a negative length leaves the end at
        		// 0, so the list is empty for any non-negative cellStart.
        		int cellIndex = 0;
        		if (length == 0) {
        			// A null row with length 0 sets the end equal to cellStart, so that row maps
        			// to an empty list; with cellStart 1 and cells in columns 0 to 3, the end is 4
        			// and columns 1 to 3 are read.
        			cellIndex = row != null ? row.getLastCellNum() : cellStart;
        		} else if (length > 0) {
        			// For example, cellStart 1 and length 2 give an end of 3, reading columns 1
        			// and 2; a null row still yields two empty strings.
        			cellIndex = cellStart + length;
        		}
        		
        		List<String> contentList = new ArrayList<String>();
        		
        		for (int j = cellStart; j < cellIndex; j++) {
            		String value = null;
            		if (row != null) {
            			HSSFCell cell = row.getCell(j);
            			if (cell != null) {
            				/* 设置单元格内容解析为字符串 */
            				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            				value = cell.getStringCellValue();
            			}
            		}
            		contentList.add(value == null ? "" : value);
        		}
        		
        		// Keys are the decimal row index such as "0" or "1"; a HashMap keeps no order, so
        		// callers needing row order must look keys up by index rather than iterate.
        		contentMap.put(String.valueOf(i), contentList);
        	}
        } catch (Exception e) {
        	// As in the single-column reader, any failure returns null and drops rows already
        	// mapped.
        	contentMap = null;
        	e.printStackTrace();
		} finally {
			try {
			    if (workbook != null) workbook.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        
        return contentMap;
    }
    
	/**
	 * 读取 Excel，格式为.xlsx
	 * @param path Excel 路径
	 * @param sheetAt 读取的 sheet 索引，从 0 开始
	 * @param cellIndex 读取第几列，从 0 开始
	 * @return 读取到的内容集合
	 */
    public static synchronized List<String> readExcelXlsx(String path, 
    		int sheetAt, int cellIndex) {
    	
    	List<String> contentList = new ArrayList<String>();
    	
        InputStream is = null;
        XSSFWorkbook workbook = null;
        
        try {
            is = new FileInputStream(new File(path));
            workbook = new XSSFWorkbook(is);
            XSSFSheet sheet = workbook.getSheetAt(sheetAt);
            
        	// Same walk as the .xls single-column reader over XSSF types, with the same column
        	// check, empty-string filling and null on failure.
        	for (int i = 0; i <= sheet.getLastRowNum(); i++) {
        		String value = null;
        		XSSFRow row = sheet.getRow(i);
        		
        		if (row != null && cellIndex >= row.getLastCellNum()) {
        			throw new Exception(cellIndex + ": \u88ab\u8bfb\u53d6\u5217\u7684\u7d22\u5f15\u5df2\u7ecf\u8d85\u8fc7\u6700\u5927\u5217\u7d22\u5f15\uff0c\u8bf7\u68c0\u67e5" 
        					+ " [\u884c\u7d22\u5f15: " + i + "]");
        		}
        		if (row != null) {
        			XSSFCell cell = row.getCell(cellIndex);
        			if (cell != null) {
        				/* 设置单元格内容解析为字符串 */
        				cell.setCellType(XSSFCell.CELL_TYPE_STRING);
        				value = cell.getStringCellValue();
        			}
        		}
        		contentList.add(value == null ? "" : value);
        	}
        } catch (Exception e) {
        	contentList = null;
        	e.printStackTrace();
		} finally {
			try {
			    if (workbook != null) workbook.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        
        return contentList;
    }
    
	/**
	 * 读取 Excel，格式为.xlsx
	 * @param path Excel 路径
	 * @param sheetAt 读取的 sheet 索引，从 0 开始
	 * @param cellStart 读取开始列，从 0 开始
	 * @param length 读取多少列，0：所有 > 0：指定列数
	 * @return 以行索引为 key，该行从 cellStart 开始读取到的各列内容为 value 放入 Map 中
	 */
    public static synchronized Map<String, List<String>> readExcelXlsx(String path, 
    		int sheetAt, int cellStart, int length) {
    	
    	Map<String, List<String>> contentMap = new HashMap<String, List<String>>();
    	
        InputStream is = null;
        XSSFWorkbook workbook = null;
        
        try {
            is = new FileInputStream(new File(path));
            workbook = new XSSFWorkbook(is);
            XSSFSheet sheet = workbook.getSheetAt(sheetAt);
            
        	// Mirrors the .xls map reader step for step, including the per-row checks on cellStart
        	// and length and the end-column rules.
        	for (int i = 0; i <= sheet.getLastRowNum(); i++) {
        		XSSFRow row = sheet.getRow(i);
        		if (row != null && cellStart >= row.getLastCellNum()) {
        			throw new Exception(cellStart + ": \u5f00\u59cb\u5217\u7684\u7d22\u5f15\u5df2\u7ecf\u8d85\u8fc7\u6700\u5927\u5217\u7d22\u5f15\uff0c\u8bf7\u68c0\u67e5" 
        					+ " [\u884c\u7d22\u5f15: " + i + "]");
        		}
        		if (row != null && length > row.getLastCellNum()) {
        			throw new Exception(length + ": \u957f\u5ea6\u5df2\u7ecf\u8d85\u8fc7\u6700\u5927\u5217\u7d22\u5f15\uff0c\u8bf7\u68c0\u67e5" 
        					+ " [\u884c\u7d22\u5f15: " + i + "]");
        		}
        		int cellIndex = 0;
        		if (length == 0) {
        			cellIndex = row != null ? row.getLastCellNum() : cellStart;
        		} else if (length > 0) {
        			cellIndex = cellStart + length;
        		}
        		
        		List<String> contentList = new ArrayList<String>();
        		
        		for (int j = cellStart; j < cellIndex; j++) {
            		String value = null;
            		if (row != null) {
            			XSSFCell cell = row.getCell(j);
            			if (cell != null) {
            				/* 设置单元格内容解析为字符串 */
            				cell.setCellType(XSSFCell.CELL_TYPE_STRING);
            				value = cell.getStringCellValue();
            			}
            		}
            		contentList.add(value == null ? "" : value);
        		}
        		
        		contentMap.put(String.valueOf(i), contentList);
        	}
        } catch (Exception e) {
        	contentMap = null;
        	e.printStackTrace();
		} finally {
			try {
			    if (workbook != null) workbook.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        
        return contentMap;
    }
	
	/**
	 * 将 Map 集合中的数据写入到 Excel 文件的各列中
	 * @param filePath 文件路径，包含文件名，例: D://TEMP//data.xls
	 * @param title Excel 各列的标题名称，若无则传空数组
	 * @param contentMap Key: String, Value: List<String>
	 * @param sheetName Excel 中工作空间的名称
	 * @throws IOException
	 */
	public static synchronized void writeExcelXls(String filePath, String[] title,
			Map<String, List<String>> contentMap, 
			String sheetName) throws IOException {
		
		// Opening the stream first creates or truncates the target file before any content exists;
		// an IOException here or from write reaches the caller instead of being caught as in the
		// readers.
		OutputStream out = new FileOutputStream(new File(filePath));
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet(sheetName);
		
		// Row 0 always holds the titles; an empty title array leaves it empty and data still
		// starts at row 1.
		HSSFRow titleRow = sheet.createRow(0);
		int cellCount = title.length;
		
		for (int i = 0; i < cellCount; i++) {
			HSSFCell titleCell = titleRow.createCell(i);
			titleCell.setCellValue(title[i]);
		}
		
		// A null map writes only the title row.
		if (contentMap != null) {
			Iterator<Map.Entry<String, List<String>>> entries = contentMap.entrySet().iterator();
	    	int rowIndex = 1;
	    	int cellIndex = 0;
	    	
	    	while (entries.hasNext()) {
	    		HSSFRow row = sheet.createRow(rowIndex);
	    		Map.Entry<String, List<String>> entry = entries.next();
	    		String key = entry.getKey();
	    		// Column 0 takes the map key and list values follow from column 1; entry "3" with
	    		// ["a","b"] fills columns 0 to 2 with "3", "a", "b", so each value sits one column
	    		// right of its list position.
	    		row.createCell(cellIndex ++).setCellValue(key);
	    		List<String> list = entry.getValue();
	    		for (String value : list) {
	    			row.createCell(cellIndex ++).setCellValue(value);
		    	}
	    		// Row order follows the map's iteration order, not the numeric value of the keys;
	    		// the column counter is reset so each row starts again at column 0.
	    		rowIndex ++;
	    		cellIndex = 0;
	    	}
		}
		
		// The whole workbook is built in memory and serialized to the stream in one call.
		workbook.write(out);
		
		workbook.close();
		out.close();
	}
	
	/**
	 * 将 Map 集合中的数据写入到 Excel 文件的各列中
	 * @param filePath 文件路径，包含文件名，例: D://TEMP//data.xlsx
	 * @param title Excel 各列的标题名称，若无则传空数组
	 * @param contentMap Key: String, Value: List<String>
	 * @param sheetName Excel 中工作空间的名称
	 * @throws IOException
	 */
	public static synchronized void writeExcelXlsx(String filePath, String[] title,
			Map<String, List<String>> contentMap, 
			String sheetName) throws IOException {
		
		// Same layout and steps as the .xls writer, built with XSSF so the output is an .xlsx
		// file; the target is created or truncated here before any content is built.
		OutputStream out = new FileOutputStream(new File(filePath));
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet sheet = workbook.createSheet(sheetName);
		
		XSSFRow titleRow = sheet.createRow(0);
		int cellCount = title.length;
		
		for (int i = 0; i < cellCount; i++) {
			XSSFCell titleCell = titleRow.createCell(i);
			titleCell.setCellValue(title[i]);
		}
		
		if (contentMap != null) {
			Iterator<Map.Entry<String, List<String>>> entries = contentMap.entrySet().iterator();
	    	int rowIndex = 1;
	    	int cellIndex = 0;
	    	
	    	while (entries.hasNext()) {
	    		XSSFRow row = sheet.createRow(rowIndex);
	    		Map.Entry<String, List<String>> entry = entries.next();
	    		String key = entry.getKey();
	    		row.createCell(cellIndex ++).setCellValue(key);
	    		List<String> list = entry.getValue();
	    		for (String value : list) {
	    			row.createCell(cellIndex ++).setCellValue(value);
		    	}
	    		rowIndex ++;
	    		cellIndex = 0;
	    	}
		}
		
		workbook.write(out);
		
		workbook.close();
		out.close();
	}
}
