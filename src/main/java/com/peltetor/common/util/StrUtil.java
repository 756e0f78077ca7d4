package com.peltetor.common.util;

public class StrUtil {

	/**
	 * null 이면 "", 아니면 값의 문자열
	 * 
	 * @param value
	 * @return
	 */
	public static String NVL(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * 숫자 변환, null 이거나 숫자가 아니면 0
	 * 
	 * @param value
	 * @return
	 */
	public static long NVLtlong(String value) {
		try {
			// Null, blanks, decimals and values outside the long range all give 0.
			return Long.parseLong(value);
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}
}
