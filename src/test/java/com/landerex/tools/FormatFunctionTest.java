/*
 * Checks FormatFunction's fixed-width helpers: add* pads on the left and append* pads on the
 * right. When the text is longer than the width, addSpaces, appendSpaces and appendZeros keep the
 * first characters, while addZeros returns the text unchanged. A negative width gives empty text,
 * and null pads to all zeros.
 */
package com.landerex.tools;

import static org.junit.Assert.*;

import org.junit.Test;

public class FormatFunctionTest {

	@Test
	public void padsAndCutsToALength() {
		assertEquals("  abc", FormatFunction.addSpaces("abc", 5));
		assertEquals("abcd", FormatFunction.addSpaces("abcdef", 4));
		assertEquals("abc", FormatFunction.addSpaces("abc", 3));
		assertEquals("abc  ", FormatFunction.appendSpaces("abc", 5));
		assertEquals("ab", FormatFunction.appendSpaces("abc", 2));

		assertEquals("000", FormatFunction.zeros(3));
		assertEquals("", FormatFunction.zeros(-2));
		assertEquals("00042", FormatFunction.addZeros("42", 5));
		assertEquals("123456", FormatFunction.addZeros("123456", 3));
		assertEquals("000", FormatFunction.addZeros(null, 3));
		assertEquals("500", FormatFunction.appendZeros("5", 3));
		assertEquals("12", FormatFunction.appendZeros("12345", 2));

		// getNumFormat cuts to the given decimals without rounding and pads with zeros. With zero
		// decimals the point is kept, so 7.9 gives "7.".
		assertEquals("3.14", FormatFunction.getNumFormat("3.14159", 2));
		assertEquals("5.000", FormatFunction.getNumFormat("5", 3));
		assertEquals("-2.50", FormatFunction.getNumFormat("-2.5", 2));
		assertEquals("7.", FormatFunction.getNumFormat("7.9", 0));

		assertEquals("?,?,?,", FormatFunction.getRepeatStr("?,", 3));
		assertEquals("", FormatFunction.getRepeatStr("?,", 0));
	}
}
