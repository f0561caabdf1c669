/*
 * Covers AttachBean in two modes. The first is an in-memory store of named attachments, with its
 * listing helpers and static file-name helpers. The second covers attachments kept in a database
 * table: served through a mock servlet response, copied to disk, and logged in ATTACH_LOG.
 */
package com.landerex.tools;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import standin.OracleStandIn;

public class AttachBeanTest {
	private static final byte[] gbtePicture = "picture bytes".getBytes(StandardCharsets.UTF_8);

	@Test
	public void keepsAttachmentsInMemory() {
		AttachBean lathBean = new AttachBean();
		assertNull(lathBean.getAttach("note.txt"));
		assertNull(lathBean.getContentType("note.txt"));
		assertFalse(lathBean.delAttach("note.txt"));
		assertEquals("", lathBean.getathselectForm());
		assertEquals("", lathBean.getathlist("", ""));
		lathBean.addAttach("note.txt", "txt", "text/plain", "old".getBytes());
		// Names are matched without regard to case, so this add replaces the bytes and content
		// type stored under note.txt. The null-content add on the next line is not stored at all.
		lathBean.addAttach("Note.TXT", "txt", "text/csv", "new".getBytes());
		lathBean.addAttach("skipped.txt", "txt", "text/plain", null);
		assertEquals("new", new String(lathBean.getAttach("note.txt")));
		assertEquals("text/csv", lathBean.getContentType("NOTE.txt"));
		assertNull(lathBean.getAttach("other.txt"));
		// Listed names are upper-cased. The list order is not fixed, so the two-entry check below
		// accepts either order.
		assertEquals("<OPTION>NOTE.TXT</OPTION>", lathBean.getathselectForm());
		lathBean.addAttach("b.pdf", "pdf", "application/pdf", new byte[1]);
		assertTrue(Arrays.asList("NOTE.TXT,B.PDF", "B.PDF,NOTE.TXT").contains(lathBean.getathlist("", "")));
		assertTrue(lathBean.delAttach("note.txt"));
		assertFalse(lathBean.delAttach("note.txt"));
		// Deleting a name that is missing or empty returns false.
		assertFalse(lathBean.delAttach(""));
		assertEquals("B.PDF", lathBean.getathlist("", ""));
		// After forty more adds, the last one is still retrievable with its single byte, 39.
		for (int i = 0; i < 40; i++) {
			lathBean.addAttach("page" + i + ".txt", "txt", "text/plain", new byte[] {(byte) i});
		}
		assertEquals(39, lathBean.getAttach("page39.txt")[0]);
		// getFilename drops the directory part even when backslashes and a slash are mixed.
		// getExtension keeps only the text after the last dot, or empty text when there is no dot.
		assertEquals("x.pdf", AttachBean.getFilename("C:\\docs\\2026/x.pdf"));
		assertEquals("gz", AttachBean.getExtension("x.tar.gz"));
		assertEquals("", AttachBean.getExtension("README"));
	}

	@Test
	public void servesAttachmentsFromTheTableOrTheDisk() throws Exception {
		QueryBean lqbnDAO = OracleStandIn.open();
		try {
			lqbnDAO.executeSQL("create table if not exists T_ATTACH (FLOW_CODE VARCHAR2(20), FILE_ID VARCHAR2(20), FILE_NAME VARCHAR2(100),"
					+ " MIME_TYPE VARCHAR2(50), FILE_STORAGE VARCHAR2(10), FILE_PATH VARCHAR2(200), FILE_DATA BLOB)");
			lqbnDAO.executeSQL("delete from T_ATTACH");
			lqbnDAO.executeSQL("delete from ATTACH_LOG");
			// Row 1 keeps its bytes in FILE_DATA with storage DB. Row 2 has storage DISK, no
			// bytes, and only a directory in FILE_PATH.
			lqbnDAO.executeSQL("insert into T_ATTACH values (?,?,?,?,?,?,?)",
					new Vector<Object>(Arrays.asList("F1", "1", "pic.JPG", "image/jpeg", "DB", null, gbtePicture)));
			lqbnDAO.executeSQL("insert into T_ATTACH (FLOW_CODE,FILE_ID,FILE_NAME,MIME_TYPE,FILE_STORAGE,FILE_PATH) values ('F1','2','doc.pdf','application/pdf','DISK','target/attach')");
			new File("target/attach").mkdirs();
			// Named F12.pdf, that is flow code, then file ID, then the extension of doc.pdf; this
			// is the file the DISK download below is expected to read.
			Files.write(new File("target/attach/F12.pdf").toPath(), "%PDF-1.4 doc".getBytes(StandardCharsets.UTF_8));
			AttachBean lathBean = new AttachBean();

			MockHttpServletResponse lrspResponse = new MockHttpServletResponse();
			assertEquals("pic.JPG", lathBean.downloadAttach(lrspResponse, lqbnDAO, "T_ATTACH", "F1", "1"));
			assertEquals("image/jpeg", lrspResponse.getContentType());
			assertEquals("inline;filename=pic.JPG", lrspResponse.getHeader("Content-Disposition"));
			assertArrayEquals(gbtePicture, lrspResponse.getContentAsByteArray());

			lrspResponse = new MockHttpServletResponse();
			assertEquals("doc.pdf", lathBean.downloadAttach(lrspResponse, lqbnDAO, "T_ATTACH", "F1", "2"));
			// The disk-served file gets an extra ;attachment suffix in Content-Disposition, which
			// the BLOB-served one lacks.
			assertEquals("inline;filename=doc.pdf;attachment", lrspResponse.getHeader("Content-Disposition"));
			assertEquals("%PDF-1.4 doc", lrspResponse.getContentAsString());
			try {
				// An unknown file ID makes downloadAttach throw rather than return.
				lathBean.downloadAttach(new MockHttpServletResponse(), lqbnDAO, "T_ATTACH", "F1", "9");
				fail();
			} catch (Exception e) {
			}

			assertArrayEquals(gbtePicture, lathBean.fileDownLoad_Blob(lqbnDAO, "T_ATTACH", "1"));
			assertNull(lathBean.fileDownLoad_Blob(lqbnDAO, "T_ATTACH", "9"));

			// fileUploadDisk writes the BLOB of file ID 1 into the directory as ID_FILE_NAME and
			// returns that name. A missing ID returns the text Data is null!! instead.
			assertEquals("1_pic.JPG", lathBean.fileUploadDisk(lqbnDAO, "target/attach/", "T_ATTACH", "1", "emp1"));
			assertArrayEquals(gbtePicture, Files.readAllBytes(new File("target/attach/1_pic.JPG").toPath()));
			assertEquals("Data is null!!", lathBean.fileUploadDisk(lqbnDAO, "target/attach/", "T_ATTACH", "9", "emp1"));
			// insAttachLog returns an empty string on success.
			assertEquals("", lathBean.insAttachLog(lqbnDAO, "F1", "2", "emp2", "doc.pdf", "Download"));
			// fileUploadDisk logged its own row with flow code GPM and action Upload Disk.
			// Ordering by EMPNO puts emp1 before emp2.
			assertEquals("GPM,1,emp1,1_pic.JPG,Upload Disk;F1,2,emp2,doc.pdf,Download", lqbnDAO.readSingleValueData(
					"select listagg(FLOW_CODE||','||FILE_ID||','||EMPNO||','||FILE_NAME||','||ACTION, ';') within group (order by EMPNO) from ATTACH_LOG"));
		} finally {
			lqbnDAO.close();
		}
	}
}
