// Stand-in for xUtils 2 (com.lidroid.xutils.util.PreferencesCookieStore), written for this app: a java.net.CookieStore
// kept in the SharedPreferences file "CookiePrefsFile", so cookies (session cookies too) survive an app restart.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * xUtils 2's own PreferencesCookieStore implements Apache HttpClient's
 * org.apache.http.client.CookieStore (addCookie, getCookies, clearExpired, clear). This one
 * implements java.net.CookieStore instead, so it works with a java.net.CookieManager rather than
 * an Apache client.
 */
public class PreferencesCookieStore implements CookieStore {

	private static final String PREFS_NAME = "CookiePrefsFile";
	private static final String KEY_PREFIX = "cookie_";

	private final SharedPreferences prefs;
	/** Keyed like HttpCookie.equals: name (case-insensitive), domain, path. */
	private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();

	private static class Entry {
		HttpCookie cookie;
		/** Absolute expiry in ms, or -1 for a session cookie. */
		long expiry;
		/** Host of the URI the cookie came from (may be null). */
		String host;

		boolean expired(long now) {
			return expiry != -1 && expiry <= now;
		}
	}

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		long now = System.currentTimeMillis();
		for (Map.Entry<String, ?> pref : prefs.getAll().entrySet()) {
			if (!pref.getKey().startsWith(KEY_PREFIX)) {
				continue;
			}
			Entry entry = decode(String.valueOf(pref.getValue()), now);
			if (entry == null || entry.expired(now)) {
				editor.remove(pref.getKey());
			} else {
				entries.put(pref.getKey(), entry);
			}
		}
		editor.apply();
	}

	private static String key(HttpCookie cookie) {
		return KEY_PREFIX + cookie.getName().toLowerCase() + "|" + cookie.getDomain() + "|" + cookie.getPath();
	}

	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {
		if (cookie.hasExpired()) {
			remove(uri, cookie);
			return;
		}
		String key = key(cookie);
		Entry entry = new Entry();
		entry.cookie = cookie;
		entry.expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
		entry.host = uri != null ? uri.getHost() : null;
		entries.put(key, entry);
		prefs.edit().putString(key, encode(entry)).apply();
	}

	/** Cookies whose domain matches the uri's host, or that were set by that host. */
	@Override
	public synchronized List<HttpCookie> get(URI uri) {
		String host = uri.getHost();
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		for (Entry entry : live()) {
			if (host != null && (host.equalsIgnoreCase(entry.host) || domainMatches(entry.cookie.getDomain(), host))) {
				result.add(entry.cookie);
			}
		}
		return result;
	}

	@Override
	public synchronized List<HttpCookie> getCookies() {
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		for (Entry entry : live()) {
			result.add(entry.cookie);
		}
		return result;
	}

	@Override
	public synchronized List<URI> getURIs() {
		List<URI> result = new ArrayList<URI>();
		for (Entry entry : live()) {
			if (entry.host == null) {
				continue;
			}
			try {
				URI uri = new URI("http", entry.host, null, null);
				if (!result.contains(uri)) {
					result.add(uri);
				}
			} catch (Exception e) {
				LogUtils.e(e.getMessage(), e);
			}
		}
		return result;
	}

	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		String key = key(cookie);
		if (entries.remove(key) == null) {
			return false;
		}
		prefs.edit().remove(key).apply();
		return true;
	}

	@Override
	public synchronized boolean removeAll() {
		boolean had = !entries.isEmpty();
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : entries.keySet()) {
			editor.remove(key);
		}
		editor.apply();
		entries.clear();
		return had;
	}

	/** Drops expired cookies (from memory and preferences) and returns the rest. */
	private List<Entry> live() {
		long now = System.currentTimeMillis();
		List<Entry> result = new ArrayList<Entry>();
		SharedPreferences.Editor editor = null;
		for (Iterator<Map.Entry<String, Entry>> it = entries.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Entry> e = it.next();
			if (e.getValue().expired(now)) {
				it.remove();
				if (editor == null) {
					editor = prefs.edit();
				}
				editor.remove(e.getKey());
			} else {
				result.add(e.getValue());
			}
		}
		if (editor != null) {
			editor.apply();
		}
		return result;
	}

	/** host equals the domain (leading dot ignored) or ends with "." + domain. */
	private static boolean domainMatches(String domain, String host) {
		if (domain == null) {
			return false;
		}
		String d = domain.startsWith(".") ? domain.substring(1) : domain;
		return host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase());
	}

	private static String encode(Entry entry) {
		try {
			HttpCookie c = entry.cookie;
			JSONObject json = new JSONObject();
			json.put("name", c.getName());
			json.put("value", c.getValue());
			json.put("domain", c.getDomain());
			json.put("path", c.getPath());
			json.put("version", c.getVersion());
			json.put("secure", c.getSecure());
			json.put("httpOnly", c.isHttpOnly());
			json.put("expiry", entry.expiry);
			json.put("host", entry.host);
			return json.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Entry decode(String text, long now) {
		try {
			JSONObject json = new JSONObject(text);
			HttpCookie c = new HttpCookie(json.getString("name"), json.optString("value", ""));
			if (json.has("domain")) {
				c.setDomain(json.getString("domain"));
			}
			if (json.has("path")) {
				c.setPath(json.getString("path"));
			}
			c.setVersion(json.getInt("version"));
			c.setSecure(json.getBoolean("secure"));
			c.setHttpOnly(json.getBoolean("httpOnly"));
			Entry entry = new Entry();
			entry.cookie = c;
			entry.expiry = json.getLong("expiry");
			entry.host = json.has("host") ? json.getString("host") : null;
			c.setMaxAge(entry.expiry == -1 ? -1 : Math.max(0, (entry.expiry - now) / 1000));
			return entry;
		} catch (Exception e) {
			LogUtils.e(e.getMessage(), e);
			return null;
		}
	}
}
