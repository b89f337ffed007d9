// Stand-in for the platform's json-lib helpers.
package com.lc.ibps.base.core.util.json;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

public final class JsonUtil {
	private JsonUtil() {}

	public static boolean isEmpty(Object o) {
		if (o == null || o instanceof JSONNull) return true;
		if (o instanceof JSONObject) return ((JSONObject) o).isNullObject() || ((JSONObject) o).isEmpty();
		if (o instanceof JSONArray) return ((JSONArray) o).isEmpty();
		String s = o.toString().trim();
		return s.isEmpty() || "null".equals(s);
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	public static JSONObject getJSONobject(JSONObject json, String key) {
		if (json == null || json.isNullObject() || !json.has(key)) return null;
		Object value = json.get(key);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public static String getString(JSONObject json, String key) {
		return getString(json, key, "");
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		if (json == null || json.isNullObject() || !json.has(key)) return defaultValue;
		Object value = json.get(key);
		return value == null || value instanceof JSONNull ? defaultValue : value.toString();
	}

	/** True when the text parses as a JSON object or array. */
	public static boolean isJson(String s) {
		if (s == null) return false;
		String t = s.trim();
		try {
			if (t.startsWith("{")) {
				JSONObject.fromObject(t);
				return true;
			}
			if (t.startsWith("[")) {
				JSONArray.fromObject(t);
				return true;
			}
		} catch (RuntimeException e) {
			return false;
		}
		return false;
	}
}
