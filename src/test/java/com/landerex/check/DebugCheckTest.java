/*
 * Checks that DebugCheck.printCookie returns false for a request without cookies and true once the
 * request carries some.
 */
package com.landerex.check;

import static org.junit.Assert.*;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class DebugCheckTest {

	@Test
	public void printsTheCookiesOfARequest() {
		MockHttpServletRequest lreqRequest = new MockHttpServletRequest();
		assertFalse(new DebugCheck().printCookie(lreqRequest));
		lreqRequest.setCookies(new Cookie("u_id", "bob"), new Cookie("lang", "en"));
		assertTrue(new DebugCheck().printCookie(lreqRequest));
	}
}
