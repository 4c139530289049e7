// Stand-in for com.leaf.library.util.JSONUtil (not served by any registry): null-safe reads from org.json, beans through Gson.
package com.leaf.library.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JSONUtil {

	private static final Gson GSON = new Gson();

	public static int getInt(JSONObject json, String key, int def) {
		return json == null ? def : json.optInt(key, def);
	}

	public static String getString(JSONObject json, String key) {
		return getString(json, key, null);
	}

	public static String getString(JSONObject json, String key, String def) {
		if (json == null || json.isNull(key)) {
			return def;
		}
		return json.optString(key, def);
	}

	/** The array under key as a list of clazz, or null when json or the array is missing. */
	public static <T> List<T> getList(JSONObject json, String key, Class<T> clazz) {
		JSONArray array = json == null ? null : json.optJSONArray(key);
		if (array == null) {
			return null;
		}
		return GSON.fromJson(array.toString(), TypeToken.getParameterized(List.class, clazz).getType());
	}

	/** The whole object as clazz (unknown keys are ignored), or null for a null json. */
	public static <T> T toBean(JSONObject json, Class<T> clazz) {
		return json == null ? null : GSON.fromJson(json.toString(), clazz);
	}
}
