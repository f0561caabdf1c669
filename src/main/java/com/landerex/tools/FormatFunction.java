package com.landerex.tools;

import java.util.StringTokenizer;

public class FormatFunction {

	/** 一个字符串转换为指定长度。如果长度小于指定的长度，就在字符串的左边加上空格；
	 * 如果大于：就将原字符串left(original, length)
	 * @param original 提供的原始字符串
	 * @param length 指定的长度
	 * @return 规定好长度的字符串
	 */
	public static String addSpaces(String original, int length) {
		int count = 0;
		// original must be non-null. "abc" with length 5 gets two leading spaces of padding.
		// "abcdef" with length 4 becomes "abcd".
		if (original.length() < length) {
			count = length - original.length();
			original = PublicFunction.spaces(count) + original;
		} else if (original.length() > length) {
			original = original.substring(0, length);
		}
		return original;
	}
	
	/** 一个字符串转换为指定长度。如果长度小于指定的长度，就在字符串的右边加上空格输出；
	 * 如果大于：就将原字符串left(original, length)。
	 * @param original 提供的原始字符串
	 * @param length 指定的长度
	 * @return 规定好长度的字符串
	 */
	public static String appendSpaces(String original, int length) {
		int count = 0;
		// The same rules apply, but the padding goes on the right.
		if (original.length() < length) {
			count = length - original.length();
			original = original + PublicFunction.spaces(count);
		} else if (original.length() > length) {
			original = original.substring(0, length);
		}
		return original;
	}

	/**
	 * 生成零字符串
	 * 
	 * @param len
	 *            指定零的长度
	 * @return 生成的字符串
	 */
	public static String zeros(int len) {
		StringBuffer stringBuffer = new StringBuffer("");
		// A len of 0 or less gives "".
		for (int i = 0; i < len; i++) {
			stringBuffer.append("0");
		}
		return stringBuffer.toString();
	}

	/**
	 * 一个字符串转换为指定长度。如果长度小于指定的长度，就在字符串的左边加上零输出。否则输出原字符串。
	 * 
	 * @param original
	 *            提供的原始字符串
	 * @param length
	 *            指定的长度
	 * @return 规定好长度的字符串
	 */
	public static String addZeros(String original, int length) {
		int count = 0;
		// Unlike the other methods, null is accepted and treated as "0". Longer strings are
		// returned unchanged, not cut. For example, "42" with length 5 becomes "00042".
		if (original == null)
			original = "0";
		if (original.length() < length) {
			count = length - original.length();
			original = zeros(count) + original;
		}
		return original;
	}

	/**
	 * 一个字符串转换为指定长度。如果长度小于指定的长度，就在字符串的右边加上零输出；
	 * 如果大于：就将原字符串left(original, length)。
	 * 
	 * @param original
	 *            提供的原始字符串
	 * @param length
	 *            指定的长度
	 * @return 规定好长度的字符串
	 */
	public static String appendZeros(String original, int length) {
		int count = 0;
		// "5" with length 3 becomes "500". "12345" with length 2 becomes "12".
		if (original.length() < length) {
			count = length - original.length();
			original = original + zeros(count);
		} else if (original.length() > length) {
			original = original.substring(0, length);
		}
		return original;
	}

	/** 将输入数字的小数位转换成指定长度的小数位。
	 * @param number 源数字
	 * @param length 格式化小数位后的长度
	 * @return 格式化小数位后的字符串
	 */
	public static String getNumFormat(String number, int length) {
		StringTokenizer st;
		String intStr = "";
		String deStr = "";
		// The fraction is padded or cut, never rounded. "3.14159" with length 2 gives "3.14", and
		// "5" with length 3 gives "5.000".
		if (number.indexOf(".") == -1) {
			intStr = number;
			return intStr + "." + appendZeros("0", length);
		} else {
			st = new StringTokenizer(number, ".");
			intStr = st.nextElement().toString();
			deStr = st.nextElement().toString();
			return intStr + "." + appendZeros(deStr, length);
		}
	}
	
	/**
	 * 返回一个重复的字符串，如重复的空格等
	 * @param str 待重复的字符串内容
	 * @param loopCount 循环次数
	 * @return 返回循环类似内容的字符串
	 */
	public static String getRepeatStr(String str, int loopCount) {
		StringBuffer retValBuf = new StringBuffer();
		// A loopCount of 0 or less gives "".
		for (int i = 1; i <= loopCount; i++) {
			retValBuf.append(str);
		}
		return retValBuf.toString();
	}

}
