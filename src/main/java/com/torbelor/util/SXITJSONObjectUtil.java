/*
 * Null-tolerant JSON lookups: each returns the named value or null.
 */
package com.torbelor.util;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class SXITJSONObjectUtil {
	
	protected static Logger log = Logger.getLogger(SXITJSONObjectUtil.class);
	
	/**
	 * 解析获取JSON 对象
	 */
	public static JSONObject getJSONObject(JSONObject jsonObject, String name){
		// Any exception, such as a missing key, wrong type or null jsonObject, is logged at debug
		// level and yields null instead of propagating.
		JSONObject o = null;
		try {
			o = jsonObject.getJSONObject(name);
		} catch (Exception e) {
			log.debug(e.getMessage());
		}
		return o;
	}
	
	
	/**
	 * 解析获取 JSON Array
	 */
	public static JSONArray getJSONArray(JSONObject jsonObject, String name){
		JSONArray o = null;
		try {
			o = jsonObject.getJSONArray(name);
		} catch (Exception e) {
			log.debug(e.getMessage());
		}
		return o;
	}
	
	
	/**
	 * Same contract as the other getters: null when the key is absent or getString throws.
	 */
	public static String getString(JSONObject jsonObject, String name){
		String o = null;
		try {
			o = jsonObject.getString(name);
		} catch (Exception e) {
			log.debug(e.getMessage());
		}
		return o;
	}
	

}
