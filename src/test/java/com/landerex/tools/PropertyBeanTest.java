/*
 * Reads the DB_Config bundle through both PropertyBean constructors, which give the same string,
 * int and boolean values; a missing key throws MissingResourceException. GetConfigFileUtil reads
 * the same bundle but returns an empty string for a missing key.
 */
package com.landerex.tools;

import static org.junit.Assert.*;

import com.landerex.GetConfigFileUtil;

import java.util.MissingResourceException;

import org.junit.Test;

public class PropertyBeanTest {

	@Test
	public void readsASettingsBundle() {
		for (PropertyBean lptyBean : new PropertyBean[] {new PropertyBean("DB_Config"), new PropertyBean("DB_Config", true)}) {
			assertEquals("ORACLE", lptyBean.getString("PORTAL_DB"));
			assertEquals(1, lptyBean.getInt("AD_NUM"));
			assertFalse(lptyBean.getBoolean("DEBUG"));
			try {
				lptyBean.getString("NO_SUCH_KEY");
				fail();
			} catch (MissingResourceException e) {
			}
		}
		assertEquals("PORTAL", new GetConfigFileUtil().getConfigFile("DB_Config", "DB_ALIAS"));
		assertEquals("", new GetConfigFileUtil().getConfigFile("DB_Config", "NO_SUCH_KEY"));
	}
}
