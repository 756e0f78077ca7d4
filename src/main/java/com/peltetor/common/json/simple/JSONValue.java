package com.peltetor.common.json.simple;

import java.util.Map;

public class JSONValue {

	/**
	 * Map 을 JSON 문자열로 변환
	 * 
	 * @param map
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static String toJSONString(Map map) {
		// A null map gives the text null rather than an exception.
		return org.json.simple.JSONValue.toJSONString(map);
	}
}
