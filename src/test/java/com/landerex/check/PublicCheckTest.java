/*
 * Pins the text checks of PublicCheck. isZero and isEmpty trim their input, so "00" is not zero.
 * isNumString accepts an optional sign, digits and at most one point, but no spaces or exponent.
 * isIntString trims first, then wants an optional sign and digits. isSQLInjection flags single and
 * double quotes.
 */
package com.landerex.check;

import static org.junit.Assert.*;

import org.junit.Test;

public class PublicCheckTest {

	@Test
	public void checksTheFormOfATextValue() {
		assertTrue(PublicCheck.isZero(" 0 "));
		assertFalse(PublicCheck.isZero("00"));
		assertTrue(PublicCheck.isEmpty("  "));
		assertFalse(PublicCheck.isEmpty(" a "));

		for (String lstrNumber : new String[] {"12", "-1.5", "+.5", "7."}) {
			assertTrue(lstrNumber, PublicCheck.isNumString(lstrNumber));
		}
		for (String lstrNotNumber : new String[] {null, " ", "-", "+", ".", "1.2.3", "1e3", "1-2", " 12"}) {
			assertFalse(String.valueOf(lstrNotNumber), PublicCheck.isNumString(lstrNotNumber));
		}
		for (String lstrInt : new String[] {"12", "-3", "+0", " 42 "}) {
			assertTrue(lstrInt, PublicCheck.isIntString(lstrInt));
		}
		for (String lstrNotInt : new String[] {null, "", "+", "1.0", "12a", "- 1"}) {
			assertFalse(String.valueOf(lstrNotInt), PublicCheck.isIntString(lstrNotInt));
		}

		assertTrue(PublicCheck.isSQLInjection("a' or '1'='1"));
		assertTrue(PublicCheck.isSQLInjection("say \"x\""));
		assertFalse(PublicCheck.isSQLInjection("plain text"));
	}
}
