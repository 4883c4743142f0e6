/*
 * Declares a typed key-value store: integers, longs, strings, booleans and floats each get a put
 * and two getters, one of which also takes a default value, alongside removal, bulk map access, a
 * contains check, clear and flush.
 */
package net.lorleto.qtlib.util;

import java.util.Map;

public interface IPreferences {
	public void putInteger(String key, int val);

	public int getInteger(String key);

	public int getInteger(String key, int defaultValue);

	public void putLong(String key, long val);

	public long getLong(String key);

	public long getLong(String key, long defaultValue);

	public void putString(String key, String val);

	public String getString(String key);

	public String getString(String key, String defaultValue);

	public void putBoolean(String key, boolean val);

	public boolean getBoolean(String key);

	public boolean getBoolean(String key, boolean defaultValue);

	public void putFloat(String key, float val);

	public float getFloat(String key);

	public float getFloat(String key, float defaultValue);

	public void remove(String key);

	/**
	 * The map's value type is a wildcard, so one call can carry entries of mixed types.
	 */
	public void put(Map<String, ?> maps);

	public Map<String, ?> get();

	public boolean contains(String key);

	public void clear();

	public void flush();
}
