/*
 * Runs form-encoded HTTP requests on a shared pool of three daemon threads and hands the outcome
 * to the main thread. swap calls onStart at once, then the worker builds the query or body from
 * params and adds cookies from a CookieManager over the app's cookie store. It sends the request,
 * stores the response cookies, and posts onSuccess with the body for status 200 or onFailed
 * otherwise. encode, join and read build the form text and the cookie header values and read the
 * response text.
 */
package com.telretra.badminton.dao;

import android.os.Handler;
import android.os.Looper;

import com.telretra.badminton.BadmintonApp;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求：HttpURLConnection在后台线程执行，参数为UTF-8表单（GET时放在查询串里），
 * cookie保存在BadmintonApp.getCookieStore()。onStart在调用线程回调，onSuccess（HTTP 200的响应体）
 * 和onFailed（code为HTTP状态码，连接异常时为"-1"）在主线程回调。
 */
public class BaseDaoNet {

	/**
	 * Daemon threads do not keep the process alive; at most three requests run at once and the
	 * rest wait in the queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BaseDaoNet");
			t.setDaemon(true);
			return t;
		}
	});

	private static CookieStore cookieStore;

	private static CookieManager cookieManager;

	/**
	 * Rebuilt whenever BadmintonApp.getCookieStore() returns a different store than last time;
	 * synchronized because swap may be called from several threads.
	 */
	private static synchronized CookieManager getCookieManager() {
		CookieStore store = BadmintonApp.getCookieStore();
		if (cookieManager == null || cookieStore != store) {
			cookieStore = store;
			cookieManager = new CookieManager(store, CookiePolicy.ACCEPT_ALL);
		}
		return cookieManager;
	}

	public static void swap(final int timeout, final HttpRequest.HttpMethod method, final String url,
			final Map<String, String> params, final AjaxCallBack<String> callBack) {
		// Taken on the calling thread, so each request uses the store that was current when it was
		// made.
		final CookieManager cm = getCookieManager();
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String code;
				String message;
				try {
					String body = encode(params);
					// GET carries the form in the query string, joined with & if the url already
					// has a query. E.g. url a?x=1 with params y=2 gives a?x=1&y=2.
					boolean inQuery = method == HttpRequest.HttpMethod.GET;
					String target = url;
					if (inQuery && body.length() > 0) {
						target = url + (url.indexOf('?') >= 0 ? "&" : "?") + body;
					}
					LogUtils.d("请求 " + method + " " + target + (inQuery ? "" : " 参数 " + body));
					// A malformed target throws here and is reported as code -1.
					URI uri = new URI(target);
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					try {
						conn.setConnectTimeout(timeout);
						conn.setReadTimeout(timeout);
						conn.setRequestMethod(method.name());
						conn.setUseCaches(false);
						// Cookie headers the manager builds for this URI; several values are
						// joined with "; ".
						for (Map.Entry<String, List<String>> header : cm.get(uri,
								Collections.<String, List<String>> emptyMap()).entrySet()) {
							if (!header.getValue().isEmpty()) {
								conn.setRequestProperty(header.getKey(), join(header.getValue()));
							}
						}
						if (!inQuery) {
							byte[] bytes = body.getBytes("UTF-8");
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							// The fixed length is the UTF-8 byte count, so the body streams
							// without buffering and must be written in full.
							conn.setFixedLengthStreamingMode(bytes.length);
							OutputStream out = conn.getOutputStream();
							try {
								out.write(bytes);
							} finally {
								out.close();
							}
						}
						int status = conn.getResponseCode();
						// Response cookies are stored for every status, before the body is read.
						cm.put(uri, conn.getHeaderFields());
						if (status == HttpURLConnection.HTTP_OK) {
							final String result = read(conn.getInputStream());
							handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onSuccess(result);
								}
							});
							// The return skips the failure post; the finally block still
							// disconnects.
							return;
						}
						code = String.valueOf(status);
						message = "HTTP " + status + " " + conn.getResponseMessage();
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					LogUtils.e("请求失败 " + url, e);
					code = "-1";
					message = e.toString();
				}
				final String failCode = code;
				final String failMessage = message;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailed(failCode, failMessage);
					}
				});
			}
		});
	}

	/**
	 * A null map gives an empty string; a null value gives key= with nothing after the equals
	 * sign.
	 */
	private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	private static String join(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(v);
		}
		return sb.toString();
	}

	/**
	 * Always decodes as UTF-8 and closes the stream, whether the read succeeds or fails.
	 */
	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
