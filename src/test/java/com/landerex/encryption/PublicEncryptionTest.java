package com.landerex.encryption;

import static org.junit.Assert.*;

import org.junit.Test;

public class PublicEncryptionTest {

	@Test
	public void encodesByType() {
		assertEquals("7675787a6772", PublicEncryption.getEncryptionString("PUB", "portal"));
		assertEquals("portal", PublicEncryption.getPubDeEncrptionString("7675787a6772"));
		assertEquals("portal", PublicEncryption.getEncryptionString("NONE", "portal"));
		assertNull(PublicEncryption.getEncryptionString("NO-SUCH-DIGEST", "portal"));
		assertNull(PublicEncryption.getPubEncryptionString(null));
		assertEquals("\u0001a", PublicEncryption.getPubDeEncrptionString(PublicEncryption.getPubEncryptionString("\u0001a")));
		assertNull(PublicEncryption.getPubEncryptionString("密碼"));
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", PublicEncryption.getEncryptionString("MD5", "abc"));

		String lstrDigest = PublicEncryption.getEncryptionString("MD5", "secret");
		assertEquals(lstrDigest, PublicEncryption.getEncryptionString("MD5", "secret"));
		assertNotEquals(lstrDigest, PublicEncryption.getEncryptionString("MD5", "secreT"));
		assertTrue(lstrDigest.matches("[A-Za-z0-9+/=]+"));
		for (String lstrLine : PublicEncryption.getEncryptionString("SHA-512", "secret").split(System.lineSeparator())) {
			assertTrue(lstrLine.length() <= 76);
		}
	}
}
