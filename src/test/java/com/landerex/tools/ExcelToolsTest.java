/*
 * Round-trips a small sheet through ExcelTools in both xls and xlsx formats: a title row, then one
 * row per map entry with the map key written as the first column. The three-argument readers
 * return one column, title included, as a list. The four-argument readers return a column range as
 * a map keyed by row index, and both readers return null for ranges outside the sheet.
 */
package com.landerex.tools;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ExcelToolsTest {

	@Test
	public void writesAndReadsBackXlsAndXlsx() throws Exception {
		new File("target/excel").mkdirs();
		Map<String, List<String>> lmapRows = new LinkedHashMap<String, List<String>>();
		lmapRows.put("1", Arrays.asList("pen", "3"));
		// An empty cell is read back as an empty string rather than being dropped.
		lmapRows.put("2", Arrays.asList("ink", ""));
		String[] lstrTitle = {"ID", "NAME", "QTY"};
		for (String lstrPath : new String[] {"target/excel/items.xls", "target/excel/items.xlsx"}) {
			boolean lblnXls = lstrPath.endsWith(".xls");
			if (lblnXls) {
				ExcelTools.writeExcelXls(lstrPath, lstrTitle, lmapRows, "Items");
			} else {
				ExcelTools.writeExcelXlsx(lstrPath, lstrTitle, lmapRows, "Items");
			}
			assertEquals(Arrays.asList("NAME", "pen", "ink"), lblnXls ? ExcelTools.readExcelXls(lstrPath, 0, 1) : ExcelTools.readExcelXlsx(lstrPath, 0, 1));
			// Column 3 is past the last column, so the reader returns null rather than an empty
			// list.
			assertNull(lblnXls ? ExcelTools.readExcelXls(lstrPath, 0, 3) : ExcelTools.readExcelXlsx(lstrPath, 0, 3));

			Map<String, List<String>> lmapRead = lblnXls ? ExcelTools.readExcelXls(lstrPath, 0, 1, 2) : ExcelTools.readExcelXlsx(lstrPath, 0, 1, 2);
			assertEquals(3, lmapRead.size());
			assertEquals(Arrays.asList("NAME", "QTY"), lmapRead.get("0"));
			assertEquals(Arrays.asList("ink", ""), lmapRead.get("2"));
			// Both (0,0) and (0,3) return all three columns of a row. In contrast, (3,1) and (0,4)
			// below fall outside the sheet and give null.
			lmapRead = lblnXls ? ExcelTools.readExcelXls(lstrPath, 0, 0, 0) : ExcelTools.readExcelXlsx(lstrPath, 0, 0, 0);
			assertEquals(Arrays.asList("1", "pen", "3"), lmapRead.get("1"));
			lmapRead = lblnXls ? ExcelTools.readExcelXls(lstrPath, 0, 0, 3) : ExcelTools.readExcelXlsx(lstrPath, 0, 0, 3);
			assertEquals(Arrays.asList("2", "ink", ""), lmapRead.get("2"));
			assertNull(lblnXls ? ExcelTools.readExcelXls(lstrPath, 0, 3, 1) : ExcelTools.readExcelXlsx(lstrPath, 0, 3, 1));
			assertNull(lblnXls ? ExcelTools.readExcelXls(lstrPath, 0, 0, 4) : ExcelTools.readExcelXlsx(lstrPath, 0, 0, 4));
		}
		// A missing file gives null rather than an exception.
		assertNull(ExcelTools.readExcelXls("target/excel/none.xls", 0, 0));
	}
}
