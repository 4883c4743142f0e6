/*
 * Wraps one SharedPreferences so that writes collect in a single Editor, made on first need, until
 * flush commits them synchronously and drops it. The next write after that starts a fresh Editor.
 * Reads always go straight to the SharedPreferences, so a value put but not yet flushed is not
 * seen. put(Map) picks the typed setter from each value's runtime class.
 */
package net.lorleto.qtlib.util;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * IPreferences over SharedPreferences. put、remove、clear are kept in one Editor and written by
 * flush(); getters read what has been flushed. Missing keys give "", 0 or false.
 */
public class Preferences implements IPreferences {

	private final SharedPreferences sp;

	/**
	 * Null until the first write after construction or after a flush; every put, remove and clear
	 * in between shares it.
	 */
	private SharedPreferences.Editor editor;

	public Preferences(SharedPreferences sp) {

		this.sp = sp;
	}

	/**
	 * Synchronized on this, as flush is, so creating the Editor and committing and dropping it
	 * never interleave.
	 */
	private synchronized SharedPreferences.Editor editor() {
		if (editor == null) {
			editor = sp.edit();
		}
		return editor;
	}

	@Override
	public void putInteger(String key, int val) {

		editor().putInt(key, val);
	}

	@Override
	public int getInteger(String key) {

		return sp.getInt(key, 0);
	}

	@Override
	public int getInteger(String key, int defaultValue) {

		return sp.getInt(key, defaultValue);
	}

	@Override
	public void putLong(String key, long val) {

		editor().putLong(key, val);
	}

	@Override
	public long getLong(String key) {

		return sp.getLong(key, 0);
	}

	@Override
	public long getLong(String key, long defaultValue) {

		return sp.getLong(key, defaultValue);
	}

	@Override
	public void putString(String key, String val) {

		editor().putString(key, val);
	}

	@Override
	public String getString(String key) {

		return sp.getString(key, "");
	}

	@Override
	public String getString(String key, String defaultValue) {

		return sp.getString(key, defaultValue);
	}

	@Override
	public void putBoolean(String key, boolean val) {

		editor().putBoolean(key, val);
	}

	@Override
	public boolean getBoolean(String key) {

		return sp.getBoolean(key, false);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {

		return sp.getBoolean(key, defaultValue);
	}

	@Override
	public void putFloat(String key, float val) {

		editor().putFloat(key, val);
	}

	@Override
	public float getFloat(String key) {

		return sp.getFloat(key, 0f);
	}

	@Override
	public float getFloat(String key, float defaultValue) {

		return sp.getFloat(key, defaultValue);
	}

	@Override
	public void remove(String key) {

		editor().remove(key);
	}

	/**
	 * Values of type Integer, Long, Float and Boolean keep their type; anything else is stored as
	 * its String.valueOf text.
	 */
	@Override
	public void put(Map<String, ?> maps) {
		SharedPreferences.Editor e = editor();
		for (Map.Entry<String, ?> entry : maps.entrySet()) {
			Object val = entry.getValue();
			if (val instanceof Integer) {
				e.putInt(entry.getKey(), (Integer) val);
			} else if (val instanceof Long) {
				e.putLong(entry.getKey(), (Long) val);
			} else if (val instanceof Float) {
				e.putFloat(entry.getKey(), (Float) val);
			} else if (val instanceof Boolean) {
				e.putBoolean(entry.getKey(), (Boolean) val);
			} else {
				// Example: a Double 1.5 is stored as the text "1.5" and a null value as "null", so
				// getString, not getFloat, reads them back.
				e.putString(entry.getKey(), String.valueOf(val));
			}
		}
	}

	@Override
	public Map<String, ?> get() {

		return sp.getAll();
	}

	@Override
	public boolean contains(String key) {

		return sp.contains(key);
	}

	@Override
	public void clear() {

		editor().clear();
	}

	@Override
	public synchronized void flush() {
		if (editor != null) {
			// commit writes before it returns. Dropping the Editor afterwards makes a second flush
			// with no writes in between do nothing.
			editor.commit();
			editor = null;
		}
	}
}
