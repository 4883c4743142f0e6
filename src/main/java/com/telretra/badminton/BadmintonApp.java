/*
 * Application subclass that sets up process-wide services in onCreate and hands them out through
 * static accessors. These services are a private SharedPreferences wrapper, the map SDK and an OSS
 * client with its bucket. The image loader is built lazily with memory and disk caching, and each
 * default drawable gets one cached display config. The static helpers read mContext, so they work
 * only after onCreate has run. OSS setup runs at start and again whenever getOssService or
 * getBucket finds its field null, and errors in setup or image display are logged and swallowed.
 */
package com.telretra.badminton;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.baidu.mapapi.SDKInitializer;
import com.telretra.badminton.lib.downloader.OSSDownloader;
import com.telretra.badminton.util.PathUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.qtlib.util.Preferences;

public class BadmintonApp extends Application {

	private static BadmintonApp mContext;

	private static PreferencesCookieStore cookieStore;

	public static Preferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();

		// Stored first so that the static helpers, and initOSS at the end of this method, can
		// reach the application context.
		mContext = this;

		// AppHolder.getUserInfo reads its fields from this preferences wrapper, so the wrapper
		// must exist before that call.
		LogUtils.allowD = true;
		preferences = new Preferences(mContext.getSharedPreferences("badminton",
				MODE_PRIVATE));

		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(this);

		// Runs after mContext is set because initOSS passes it to the service. If setup fails
		// here, getOssService and getBucket retry it later.
		initOSS();

	}

	/**
	 * Keyed by the default drawable resource id given to displayImage, so each placeholder builds
	 * its config only once. The lint warning that suggests a sparse array instead of a HashMap is
	 * suppressed.
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, BitmapDisplayConfig> bitmapDisplayConfigMap = new HashMap<Integer, BitmapDisplayConfig>();

	public static Context getAppContext() {
		// Null until onCreate has run.
		return mContext;
	}

	public static Resources getAppResources() {
		return mContext.getResources();
	}

	private static String HOST;

	private static String getHost() {

		// Read once from R.string.host and reused on every later call.
		if (HOST == null) {

			HOST = getAppContext().getResources().getString(R.string.host);
		}

		return HOST;
	}

	/**
	 * urlId is a string resource id, not a URL. Its text is appended to the host with no separator:
	 * host "H" and path "p" give "Hp".
	 */
	public static String getUrl(int urlId) {

		return new StringBuilder(getHost()).append(
				getAppContext().getResources().getString(urlId)).toString();
	}

	public static PreferencesCookieStore getCookieStore() {

		// Created on the first call with the application context and shared after that.
		if (cookieStore == null) {

			cookieStore = new PreferencesCookieStore(mContext);
		}

		return cookieStore;
	}

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils() {

		try {

			// If the constructor throws, the field stays null, the error is logged and null is
			// returned, so the next call tries again. Memory and disk caching are both turned on,
			// and downloads go through OSSDownloader.
			if (bitmapUtils == null) {// 初始化图片加载器

				bitmapUtils = new BitmapUtils(mContext, PathUtil.getBitmapCachePath());
				bitmapUtils.configMemoryCacheEnabled(true);
				bitmapUtils.configDiskCacheEnabled(true);
				bitmapUtils.configDownloader(new OSSDownloader());
			}

		} catch (Exception e) {

			LogUtils.e("异常", e);
		}

		return bitmapUtils;
	}

	public static void displayImage(ImageView iv, String url, int defaultImg) {

		displayImage(iv, url, defaultImg, null);
	}

	public static void displayImage(ImageView iv, String url, int defaultImg,
			BitmapLoadCallBack<ImageView> mBitmapLoadCallBack) {

		try {

			// On a cache miss, the new config uses the same drawable while loading and on failure,
			// caps decoded bitmaps at 720 by 1280, and is stored for reuse.
			BitmapDisplayConfig bdc = bitmapDisplayConfigMap.get(defaultImg);

			if (bdc == null) {

				bdc = new BitmapDisplayConfig();
				bdc.setLoadFailedDrawable(mContext.getResources().getDrawable(
						defaultImg));
				bdc.setLoadingDrawable(mContext.getResources().getDrawable(
						defaultImg));
				bdc.setBitmapMaxSize(new BitmapSize(720, 1280));
				bitmapDisplayConfigMap.put(defaultImg, bdc);
			}

			// The three-argument overload passes a null callback through unchanged. Any exception
			// here, including one from a null BitmapUtils, is logged instead of thrown.
			getBitmapUtils().display(iv, url, bdc, mBitmapLoadCallBack);

		} catch (Exception e) {

			LogUtils.e("异常", e);
		}
	}

	// 阿里云 OSS 的 key
	private static final String accessKey = "YOUR_OSS_ACCESS_KEY";

	private static final String secretKey = "YOUR_OSS_SECRET_KEY";

	public static OSSService ossService;

	public static OSSService getOssService() {

		// Runs setup again if the earlier setup failed and left this field null.
		if (ossService == null) {

			initOSS();
		}

		return ossService;
	}

	public static OSSBucket bucket;

	public static OSSBucket getBucket() {

		// Re-runs the whole OSS setup when the bucket is null, which also replaces ossService with
		// a newly configured instance.
		if (bucket == null) {

			initOSS();
		}

		return bucket;
	}

	/**
	 * Sets the service's context, default host, private ACL, key-based signing, token generator,
	 * standard time, timeouts and connection limit, then fetches the bucket. An exception is
	 * logged and can leave ossService set while bucket is still null.
	 */
	private static void initOSS() {

		try {

			ossService = OSSServiceProvider.getService();
			ossService.setApplicationContext(mContext);
			ossService
					.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
			ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
			ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
			// Each request is signed on the device by this generator, using the two keys held in
			// this class.
			ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {

				@Override
				public String generateToken(String httpMethod, String md5,
						String type, String date, String ossHeaders,
						String resource) {

					// The first four parts are each followed by a newline, and ossHeaders is
					// joined straight onto resource. For example, method GET, empty md5 and type,
					// date D, empty headers and resource /b/o give "GET\n\n\nD\n/b/o".
					String content = httpMethod + "\n" + md5 + "\n" + type
							+ "\n" + date + "\n" + ossHeaders + resource;

					return OSSToolKit.generateToken(accessKey, secretKey,
							content);
				}
			});
			// The standard time comes from the device clock in whole seconds and is taken once,
			// when setup runs.
			ossService.setCustomStandardTimeWithEpochSec(System
					.currentTimeMillis() / 1000);

			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectTimeout(15 * 1000); // 超时15s
			conf.setSocketTimeout(15 * 1000); // 超时15s
			conf.setMaxConnections(5); // 5个并发
			ossService.setClientConfiguration(conf);
			// The bucket is looked up by name on the configured service and kept for getBucket.
			bucket = ossService.getOssBucket("banbaisport");

		} catch (Exception e) {

			LogUtils.e("异常", e);
		}
	}
}
