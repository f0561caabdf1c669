/*
 * Feeds UtilityBean a list whose entries are a list row, a Vector row and a plain string, then
 * checks each export built from it. HTML and PDF show rows as table rows, while the CSV and text
 * exports write one CRLF-ended line per entry. Every content-type getter names the Big5 charset.
 */
package com.landerex.tools;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

public class UtilityBeanTest {

	private static ArrayList<Object> rows() {
		return new ArrayList<Object>(Arrays.asList(new ArrayList<String>(Arrays.asList("ID", "NAME")),
				new Vector<String>(Arrays.asList("1", "pen")), "note"));
	}

	@Test
	public void exportsRowsAsHtmlTextExcelPdfAndRtf() throws Exception {
		UtilityBean lutbBean = new UtilityBean();
		lutbBean.setHtmlData(rows());
		// The plain string entry becomes an empty HTML table row, while the CSV and text exports
		// write it as its own line.
		assertEquals(" <HTML> <BODY>  <TABLE> <tr><td>ID</td><td>NAME</td></tr><tr><td>1</td><td>pen</td></tr><tr></tr> </TABLE>  </BODY>  </HTML> ",
				lutbBean.getHtmlData());
		assertEquals("ID,NAME,\r\n1,pen,\r\nnote,\r\n", new String(lutbBean.TransferToExcel(rows()), StandardCharsets.UTF_8));
		// The CSV bytes are Big5-encoded; the earlier check can decode them as UTF-8 only because
		// that text is ASCII, whose bytes are the same in both.
		assertEquals("筆,\r\n", new String(lutbBean.TransferToExcel(new ArrayList<Object>(Arrays.asList("筆"))), "Big5"));
		// Cell text is HTML-escaped, so the tags appear as entities.
		lutbBean.setHtmlData(new ArrayList<Object>(Arrays.asList(new ArrayList<String>(Arrays.asList("<b>pen</b>")))));
		assertTrue(lutbBean.getHtmlData().contains("<td>&lt;b&gt;pen&lt;/b&gt;</td>"));
		// The text export joins cells with no separator at all.
		assertEquals("IDNAME\r\n1pen\r\nnote\r\n", new String(lutbBean.TransferToTxt(rows()), StandardCharsets.UTF_8));
		assertEquals("application/vnd.ms-excel; charset=Big5", lutbBean.getExcelType());
		assertEquals("application/vnd.ms-word; charset=Big5", lutbBean.getWordType());
		assertEquals("application/pdf; charset=Big5", lutbBean.getPdfType());

		ArrayList<Object> larlTable = new ArrayList<Object>(Arrays.asList(new ArrayList<String>(Arrays.asList("ID", "NAME")),
				new Vector<String>(Arrays.asList("1", "pen"))));
		// The PDF is parsed back with PDFBox to check it has one page holding the cell text.
		PDDocument lpdfDocument = PDDocument.load(lutbBean.TransferToPdf(larlTable));
		try {
			assertEquals(1, lpdfDocument.getNumberOfPages());
			String lstrText = new PDFTextStripper().getText(lpdfDocument);
			assertTrue(lstrText.contains("NAME") && lstrText.contains("pen"));
		} finally {
			lpdfDocument.close();
		}
		// Decoding as ISO-8859-1 maps each RTF byte to one character, so the prefix and content
		// checks see the raw bytes.
		String lstrRtf = new String(lutbBean.TransferToRtf(larlTable), StandardCharsets.ISO_8859_1);
		assertTrue(lstrRtf.startsWith("{\\rtf"));
		assertTrue(lstrRtf.contains("pen"));
	}
}
