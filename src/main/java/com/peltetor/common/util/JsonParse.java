package com.peltetor.common.util;

import java.util.HashMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JsonParse {

	/**
	 * JSON 객체 문자열을 Map 으로 변환, JSON 객체가 아니면 null
	 * 
	 * @param text
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> parse(String text) {
		try {
			Object value = new JSONParser().parse(text);
			// A top-level array, string or number also gives null. JSONObject already extends
			// HashMap, so it is returned as is.
			return value instanceof JSONObject ? (JSONObject)value : null;
		} catch (ParseException pe) {
			return null;
		}
	}
}
