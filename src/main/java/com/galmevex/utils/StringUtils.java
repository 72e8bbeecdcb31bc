/*
 * Static helpers that check phone numbers and empty strings, format numbers with grouping
 * separators, and convert the default-address flag to and from "1" and "0".
 */
package com.galmevex.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * Matches an 11-digit string of 1, then a digit from 3 to 9, then nine more digits. Strings
	 * starting 12, or only 10 digits long, fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为手机号
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 是否为空（null 或 ""）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 数字加千位分隔符，不是数字时原样返回
	 */
	public static String getJMTNum(String num) {
		if (isEmpty(num)) {
			return num;
		}
		try {
			// A non-numeric string makes BigDecimal throw, and the original is returned. Otherwise
			// thousands are grouped with the default locale's symbols and at most two decimals are
			// kept: 1234567.891 becomes 1,234,567.89 and 12.50 becomes 12.5.
			return new DecimalFormat("#,##0.##").format(new BigDecimal(num.trim()));
		} catch (NumberFormatException e) {
			return num;
		}
	}

	/**
	 * 默认地址：true 为 "1"，false 为 "0"
	 */
	public static String isDefaultValue(boolean isDefault) {
		return isDefault ? "1" : "0";
	}

	/**
	 * "1" 表示选中（默认地址）
	 */
	public static boolean isSelected(String value) {
		return "1".equals(value);
	}

	/**
	 * 输入框允许的字符：onlyNumber 为 true 时只允许数字，否则还允许小数点
	 */
	public static char[] getInputNumber(boolean onlyNumber) {
		return onlyNumber ? "0123456789".toCharArray() : "0123456789.".toCharArray();
	}
}
