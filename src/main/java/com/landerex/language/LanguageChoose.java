/*
 * Translates display strings into the language chosen at construction by looking them up in the
 * sys_language table through the QueryBean each call receives. The login-name constructor sets
 * language_type, which both MultiLang overloads put into the TYPE filter, while the no-argument
 * constructor leaves it empty. The list overload fetches every match in one IN query and maps each
 * input to its translation or keeps the original, and the string overload looks up a single value.
 */
package com.landerex.language;

import com.landerex.database.QueryBean;

import java.util.ArrayList;
import java.util.HashMap;

//用來選擇語言
public class LanguageChoose {
	String language_type = "";

	public LanguageChoose() {
		
	}
	
	/**
	 * The login name "demouser" gets TRADITIONAL CHINESE and every other name gets ENGLISH, so the
	 * assignment just below is always replaced.
	 */
	public LanguageChoose(String loginuser) {
		language_type = "TRADITIONAL CHINESE";

		if (loginuser.equals("demouser"))
		language_type = "TRADITIONAL CHINESE";
		else
		language_type = "ENGLISH";
	}

	public ArrayList<String> MultiLang(ArrayList<String> ori_data,
			QueryBean pqbnDAO) {
		HashMap<String, String> trans = new HashMap<String, String>();
		ArrayList<String> transer_data = new ArrayList<String>();
		String value = "";
		// Builds a quoted, comma-separated list for the IN clause; for example, [a, it's] gives
		// 'a','it''s', after the trailing comma is trimmed.
		for (int i = 0; i < ori_data.size(); i++) {
			String item = ori_data.get(i);
			// escape single quotes for the SQL literal
			value += "'" + (item == null ? null : item.replace("'", "''")) + "',";
		}

		// Trims only when something was appended, so an empty input list leaves value empty.
		if (value.length() > 1)
			value = value.substring(0, value.length() - 1);

		ArrayList<ArrayList<Object>> data = pqbnDAO
				.querySQL("select ORIVALUE,NEWVALUE FROM sys_language WHERE TYPE='"
						+ language_type + "' AND ORIVALUE in (" + value + ")");

		// A null result leaves trans empty, so every item falls through to its original text
		// below.
		if (data != null) {
			for (int i = 0; i < data.size(); i++)
				trans.put(data.get(i).get(0).toString(), data.get(i).get(1)
						.toString());
		}

		// The output keeps the input order and size, and repeated inputs each get the same
		// translation.
		for (int i = 0; i < ori_data.size(); i++) {
			if (trans.containsKey(ori_data.get(i).toString()))
				transer_data.add(trans.get(ori_data.get(i).toString()));
			else
				transer_data.add(ori_data.get(i).toString());
		}

		return transer_data;
	}

	public String MultiLang(String ori_data, QueryBean pqbnDAO) {
		String transer_data = "";

		// escape single quotes for the SQL literal
		String escaped = ori_data == null ? null : ori_data.replace("'", "''");
		ArrayList<ArrayList<Object>> data = pqbnDAO
				.querySQL("select NEWVALUE FROM sys_language WHERE TYPE='"
						+ language_type + "' AND ORIVALUE='" + escaped + "'");

		// Takes NEWVALUE from the first returned row, and falls back to the input only when the
		// query gives null.
		if (data != null)
			transer_data = data.get(0).get(0).toString();
		else
			transer_data = ori_data;

		return transer_data;
	}
}
