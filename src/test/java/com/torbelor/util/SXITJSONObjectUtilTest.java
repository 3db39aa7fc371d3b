/*
 * Checks that the util getters return the stored value when the key holds the requested JSON type,
 * and null instead of throwing otherwise.
 */
package com.torbelor.util;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

public class SXITJSONObjectUtilTest {

	@Test
	public void readsValuesWithoutExceptions() {
		JSONObject json = new JSONObject("{\"o\":{\"a\":1},\"l\":[1,2],\"s\":\"x\"}");
		assertEquals(1, SXITJSONObjectUtil.getJSONObject(json, "o").getInt("a"));
		assertEquals(2, SXITJSONObjectUtil.getJSONArray(json, "l").length());
		assertEquals("x", SXITJSONObjectUtil.getString(json, "s"));

		// Each case below mismatches the key, type or object: an absent key, a string read as an
		// object, an object as an array, an array as a string, and a null object.
		assertNull(SXITJSONObjectUtil.getJSONObject(json, "missing"));
		assertNull(SXITJSONObjectUtil.getJSONObject(json, "s"));
		assertNull(SXITJSONObjectUtil.getJSONArray(json, "o"));
		assertNull(SXITJSONObjectUtil.getString(json, "l"));
		assertNull(SXITJSONObjectUtil.getString(null, "s"));
	}
}
