/*
 * Reads one key from a resource bundle for the default locale, returning an empty string if the
 * key lookup fails.
 */
package com.landerex;

import java.util.Locale;
import java.util.ResourceBundle;

public class GetConfigFileUtil {

	public String getConfigFile(String filePath, String key) {
		String value = "";
		// getBundle sits outside the try, so a missing bundle still throws to the caller.
		ResourceBundle rbdTitleResource = ResourceBundle.getBundle(filePath, Locale.getDefault());
		try {
			value = rbdTitleResource.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			rbdTitleResource = null;
		}
		return value;
	}
}
