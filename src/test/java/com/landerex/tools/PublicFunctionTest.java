/*
 * Pins down the string, number and date helpers of PublicFunction, including what each returns for
 * null, blank, empty or malformed input. The first test runs under a ten-second timeout, so a
 * helper that never returns fails instead of hanging the build.
 */
package com.landerex.tools;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class PublicFunctionTest {

	@Test(timeout = 10000)
	public void replacesSplitsAndCounts() throws Exception {
		assertEquals("aXd", PublicFunction.replace("abcd", "bc", "X", false));
		// The last flag turns on case-insensitive matching; with it off, only the exact case is
		// replaced.
		assertEquals("x-x-x", PublicFunction.replace("ab-AB-aB", "ab", "x", true));
		assertEquals("ab-x-aB", PublicFunction.replace("ab-AB-aB", "AB", "x", false));
		assertEquals("abc", PublicFunction.replace("abc", "abcd", "x", false));
		// A blank or null source gives an empty string. A search text longer than the source, or
		// an empty one, leaves the source unchanged.
		assertEquals("", PublicFunction.replace("   ", " ", "x", false));
		assertEquals("", PublicFunction.replace(null, "a", "x", false));
		assertEquals("abc", PublicFunction.replace("abc", "", "x", false));

		// split keeps empty fields, including a trailing one, and accepts a multi-character
		// separator. When the separator is absent it returns a one-element array holding the
		// input, and for null input it returns an array holding null.
		assertEquals(Arrays.asList("a", "", "b", ""), Arrays.asList(PublicFunction.split("a,,b,", ",")));
		assertEquals(Arrays.asList("", "a"), Arrays.asList(PublicFunction.split("!^a", "!^")));
		assertEquals(Arrays.asList("a;b"), Arrays.asList(PublicFunction.split("a;b", ",")));
		assertEquals(Arrays.asList((String) null), Arrays.asList(PublicFunction.split(null, ",")));
		assertEquals(Arrays.asList("a,b"), Arrays.asList(PublicFunction.split("a,b", " ")));

		// getDesSplitString splits on a regular expression and takes a zero-based index. An index
		// out of range, or an empty field, gives an empty string.
		assertEquals("b", PublicFunction.getDesSplitString("a.b.c", "\\.", 1));
		assertEquals("", PublicFunction.getDesSplitString("a.b.c", "\\.", 3));
		assertEquals("", PublicFunction.getDesSplitString("a.b.c", "\\.", -1));
		assertEquals("", PublicFunction.getDesSplitString("a,b,,", ",", 2));
		// getDesStrCount counts non-overlapping occurrences, so aa in aaaa counts 2, and it
		// returns -1 for null.
		assertEquals(3, PublicFunction.getDesStrCount("a,b,c,", ","));
		assertEquals(2, PublicFunction.getDesStrCount("aaaa", "aa"));
		assertEquals(0, PublicFunction.getDesStrCount("abc", "x"));
		assertEquals(-1, PublicFunction.getDesStrCount(null, "x"));

		assertEquals("   ", PublicFunction.spaces(3));
		assertEquals("", PublicFunction.spaces(-1));
		// getObjectName gives the source file name of the object's class, or a fixed message for
		// null.
		assertEquals("PublicFunctionTest.java", PublicFunction.getObjectName(this));
		assertEquals("not instance object", PublicFunction.getObjectName(null));
		assertEquals("String.java", PublicFunction.getObjectName("text"));
		assertEquals("a\\ue9\\u3b1\u4e2d", PublicFunction.getDoubleBytesStrUnicode("a\u00e9\u03b1\u4e2d"));
		// getTransCode takes the text's bytes in the first charset and decodes them in the second,
		// so é as UTF-8 read back as ISO-8859-1 gives two characters. An unknown charset gives an
		// empty string.
		assertEquals("\u00c3\u00a9", PublicFunction.getTransCode("\u00e9", "utf-8", "ISO-8859-1"));
		assertEquals("", PublicFunction.getTransCode("a", "no-such-charset", "utf-8"));
	}

	@Test
	public void convertsNumbersAndDates() throws Exception {
		// String_to_int accepts a sign and drops any fraction. It returns 0 for non-numeric text,
		// for values beyond int range and for null.
		assertEquals(42, PublicFunction.String_to_int("+42"));
		assertEquals(-7, PublicFunction.String_to_int("-7"));
		assertEquals(3, PublicFunction.String_to_int("3.99"));
		assertEquals(0, PublicFunction.String_to_int("12a"));
		assertEquals(0, PublicFunction.String_to_int("99999999999"));
		assertEquals(0, PublicFunction.String_to_int(null));
		// DateToInt turns a slash date into a yyyyMMdd int, padding month and day, so 2002/1/5
		// gives 20020105. Empty text gives 0, while dashes or a letter inside a field throw a
		// runtime exception.
		assertEquals(20020105, PublicFunction.DateToInt("2002/1/5"));
		assertEquals(0, PublicFunction.DateToInt(""));
		for (String lstrBad : new String[] {"2002-01-05", "2002/O1/05"}) {
			try {
				PublicFunction.DateToInt(lstrBad);
				fail(lstrBad);
			} catch (RuntimeException e) {
			}
		}

		// getTimestempDate accepts a slash date alone or with hours and minutes, and a dash date
		// with seconds. It returns null for blank or unparseable text.
		assertEquals(Timestamp.valueOf("2002-01-05 00:00:00"), PublicFunction.getTimestempDate("2002/01/05"));
		assertEquals(Timestamp.valueOf("2002-01-05 08:30:00"), PublicFunction.getTimestempDate("2002/01/05 08:30"));
		assertEquals(Timestamp.valueOf("2002-01-05 08:30:15"), PublicFunction.getTimestempDate("2002-01-05 08:30:15"));
		assertNull(PublicFunction.getTimestempDate(" "));
		assertNull(PublicFunction.getTimestempDate("not a date"));

		Date ldteDay = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2026/12/17 09:05");
		assertEquals("2026/12/17", PublicFunction.getSYSDATE(ldteDay));
		assertEquals("0905", PublicFunction.getSYSDATE(ldteDay, "HHmm"));
		// An invalid pattern gives an empty string rather than an exception.
		assertEquals("", PublicFunction.getSYSDATE(ldteDay, "no such pattern q"));
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), PublicFunction.getSYSDATE());
		assertEquals(new SimpleDateFormat("yyyyMM").format(new Date()), PublicFunction.getSYSDATE("yyyyMM"));
		Calendar lcal = Calendar.getInstance();
		lcal.add(Calendar.MONTH, 14);
		// The unit m adds months and D adds days, here 14 months ahead and 40 days back. An
		// unknown unit such as X leaves today's date unchanged.
		assertEquals(new SimpleDateFormat("yyyyMM").format(lcal.getTime()), PublicFunction.getSYSDATE("m", 14, "yyyyMM"));
		lcal = Calendar.getInstance();
		lcal.add(Calendar.DATE, -40);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(lcal.getTime()), PublicFunction.getSYSDATE("D", -40, "yyyyMMdd"));
		assertEquals(PublicFunction.getSYSDATE("yyyy"), PublicFunction.getSYSDATE("X", 5, "yyyy"));

		// the date text is read as yyyy/MM/dd whatever the default locale
		Locale llocDefault = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			assertEquals("20020105", PublicFunction.getSYSDATE("2002-01-05", "yyyyMMdd"));
			assertEquals("20020105", PublicFunction.getSYSDATE("2002/01/05", "yyyyMMdd"));
			// Text in neither the slash nor the dash form gives null.
			assertNull(PublicFunction.getSYSDATE("Jan 5", "yyyyMMdd"));
		} finally {
			Locale.setDefault(llocDefault);
		}
	}
}
