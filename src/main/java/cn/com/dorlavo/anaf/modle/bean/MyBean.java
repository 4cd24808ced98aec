/*
 * Keeps every value in one HashMap under its key, so a later put of any type under an existing key
 * replaces the earlier value. The typed put methods differ only in their declared parameter type.
 * The typed getters decide by the value's runtime type: getString, getInt and getBoolean convert
 * where they can, while getByteArray, getJSONObject, getJSONArray and getStringArrayList return
 * null for any other type.
 */
package cn.com.dorlavo.anaf.modle.bean;

import cn.com.dorlavo.anaf.control.FK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A key-value holder like Bundle, used for page data and request parameters. getString, getInt
 * and getBoolean also read a value stored as another of these types; a missing or unreadable
 * value gives null, 0, false or the default given.
 */
public class MyBean {

	/**
	 * A putString followed by getInt on the same key reads the string, since all types share this
	 * one map.
	 */
	private HashMap<String, Object>	map	= new HashMap<String, Object>();

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public void putString(String key, String value) {
		map.put(key, value);
	}

	public void putInt(String key, int value) {
		map.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		map.put(key, value);
	}

	public void putDouble(String key, double value) {
		map.put(key, value);
	}

	public void putByteArray(String key, byte[] value) {
		map.put(key, value);
	}

	public void putJSONObject(String key, JSONObject value) {
		map.put(key, value);
	}

	public void putJSONArray(String key, JSONArray value) {
		map.put(key, value);
	}

	public void putStringArrayList(String key, ArrayList<String> value) {
		map.put(key, value);
	}

	public void putSerializable(String key, Serializable value) {
		map.put(key, value);
	}

	public Object get(String key) {
		return map.get(key);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		Object value = map.get(key);
		// Any non-null value is turned into text with toString, so a stored Integer 5 gives "5"; a
		// stored null value gives defaultValue, just like a missing key.
		return value == null ? defaultValue : value.toString();
	}

	public int getInt(String key) {
		Object value = map.get(key);
		// Any Number is narrowed with intValue, so a stored double 3.9 gives 3.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			// Other values are trimmed and parsed: " 42 " gives 42, while "4.5", "" or a Boolean's
			// "true" throw and give 0 through the catch.
			return value == null ? 0 : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Object value = map.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Only the exact words true or false, in any case, are read; "yes" or "1" fall through to
		// defaultValue.
		if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
			return Boolean.parseBoolean((String) value);
		}
		return defaultValue;
	}

	public byte[] getByteArray(String key) {
		Object value = map.get(key);
		return value instanceof byte[] ? (byte[]) value : null;
	}

	public JSONObject getJSONObject(String key) {
		Object value = map.get(key);
		// No parsing is done: a JSON text stored as a String gives null here.
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public JSONArray getJSONArray(String key) {
		Object value = map.get(key);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getStringArrayList(String key) {
		Object value = map.get(key);
		// Only the ArrayList class is checked, not the type of its elements.
		return value instanceof ArrayList ? (ArrayList<String>) value : null;
	}

	/**
	 * A request without a cache type uses no cache.
	 */
	public FK.request.control.CacheType getCacheType(String key) {
		Object value = map.get(key);
		// A key holding another type, such as the String "olnyUseCache", also gives noneCache.
		return value instanceof FK.request.control.CacheType ? (FK.request.control.CacheType) value : FK.request.control.CacheType.noneCache;
	}

	public Object remove(String key) {
		return map.remove(key);
	}

	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	public Set<String> keySet() {
		// This is the map's own key view: FRequestEntity.buildRequest removes entries through its
		// iterator.
		return map.keySet();
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
