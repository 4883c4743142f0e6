// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils), written for this app: loads images into views on a small
// background pool, with a memory LRU cache and an expiring disk cache, and calls back on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.bitmap.download.Downloader;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private final Context context;
	/** Each cache file holds the expiry time (8 bytes, ms since the epoch) followed by the image bytes. */
	private final File diskCacheDir;
	private boolean memoryCacheEnabled = true;
	private boolean diskCacheEnabled = true;
	private Downloader downloader;
	private final LruCache<String, Bitmap> memoryCache;
	private final ExecutorService executor;
	/** The task each view waits for; a view bound to a newer task makes the older one stale. */
	private final Map<View, BitmapLoadTask<?>> boundTasks = Collections.synchronizedMap(new WeakHashMap<View, BitmapLoadTask<?>>());

	public BitmapUtils(Context context, String diskCachePath) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.diskCacheDir = new File(diskCachePath);
		int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "BitmapUtils");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDownloader(Downloader downloader) {
		downloader.setContext(context);
		this.downloader = downloader;
		return this;
	}

	/**
	 * Shows the image at uri in container. An empty uri fails at once and a memory-cache hit
	 * completes at once; otherwise the loading drawable is shown and the image is loaded in the
	 * background. callBack may be null (then DefaultBitmapLoadCallBack is used).
	 */
	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		if (config == null) {
			config = new BitmapDisplayConfig();
		}
		if (callBack == null) {
			callBack = new DefaultBitmapLoadCallBack<T>();
		}
		if (TextUtils.isEmpty(uri)) {
			boundTasks.remove(container);
			callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}
		BitmapSize maxSize = config.getBitmapMaxSize();
		if (maxSize == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			maxSize = new BitmapSize(metrics.widthPixels, metrics.heightPixels);
		}
		String key = uri + "#" + maxSize;
		Bitmap bitmap = memoryCacheEnabled ? memoryCache.get(key) : null;
		if (bitmap != null) {
			boundTasks.remove(container);
			callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		BitmapLoadTask<?> old = boundTasks.get(container);
		if (old != null && old.key.equals(key)) {
			// Already loading this image for this view.
			return;
		}
		callBack.setDrawable(container, config.getLoadingDrawable());
		BitmapLoadTask<T> task = new BitmapLoadTask<T>(container, uri, key, maxSize, config, callBack);
		boundTasks.put(container, task);
		executor.execute(task);
	}

	/** Clears the memory cache now and the disk cache in the background. */
	public void clearCache() {
		memoryCache.evictAll();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				File[] files = diskCacheDir.listFiles();
				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
			}
		});
	}

	private static void postToMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Decodes a cache file (after its expiry header) or the bytes, scaled down by powers of 2 to fit maxSize. */
	private static Bitmap decode(File file, byte[] data, BitmapSize maxSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeStream(file, data, options);
		int sample = 1;
		if (maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
			while (options.outWidth / sample > maxSize.getWidth() || options.outHeight / sample > maxSize.getHeight()) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decodeStream(file, data, options);
	}

	private static Bitmap decodeStream(File file, byte[] data, BitmapFactory.Options options) throws IOException {
		InputStream in = null;
		try {
			if (file != null) {
				in = new BufferedInputStream(new FileInputStream(file));
				new DataInputStream(in).readLong();
			} else {
				in = new ByteArrayInputStream(data);
			}
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	public class BitmapLoadTask<T extends View> implements Runnable {

		private final WeakReference<T> containerRef;
		private final String uri;
		private final String key;
		private final BitmapSize maxSize;
		private final BitmapDisplayConfig config;
		private final BitmapLoadCallBack<T> callBack;

		BitmapLoadTask(T container, String uri, String key, BitmapSize maxSize, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
			this.containerRef = new WeakReference<T>(container);
			this.uri = uri;
			this.key = key;
			this.maxSize = maxSize;
			this.config = config;
			this.callBack = callBack;
		}

		/** Whether the load is no longer wanted, that is getTargetContainer() is null. */
		public boolean isCancelled() {
			return getTargetContainer() == null;
		}

		/** The view, or null once it was collected or no longer waits for this load. */
		public T getTargetContainer() {
			T container = containerRef.get();
			return container != null && boundTasks.get(container) == this ? container : null;
		}

		/** Download progress, which no callback of this app follows: nothing is reported. */
		public void updateProgress(long total, long current) {
		}

		@Override
		public void run() {
			if (isCancelled()) {
				return;
			}
			Bitmap bitmap = null;
			BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
			try {
				File file = diskCacheEnabled ? new File(diskCacheDir, md5(uri)) : null;
				if (file != null) {
					bitmap = fromDiskCache(file);
				}
				if (bitmap == null) {
					from = BitmapLoadFrom.URI;
					bitmap = download(file);
				}
			} catch (Throwable e) {
				LogUtils.e("加载图片失败: " + uri, e);
				bitmap = null;
			}
			if (bitmap != null && memoryCacheEnabled) {
				memoryCache.put(key, bitmap);
			}
			final Bitmap result = bitmap;
			final BitmapLoadFrom resultFrom = from;
			postToMain(new Runnable() {
				@Override
				public void run() {
					T container = getTargetContainer();
					if (container == null) {
						return;
					}
					boundTasks.remove(container);
					if (result != null) {
						callBack.onLoadCompleted(container, uri, result, config, resultFrom);
					} else {
						callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
					}
				}
			});
		}

		private Bitmap fromDiskCache(File file) throws IOException {
			if (!file.exists()) {
				return null;
			}
			long expiry;
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				expiry = in.readLong();
			} finally {
				IOUtils.closeQuietly(in);
			}
			if (expiry < System.currentTimeMillis()) {
				file.delete();
				return null;
			}
			Bitmap bitmap = decode(file, null, maxSize);
			if (bitmap == null) {
				file.delete();
			}
			return bitmap;
		}

		/** Has the downloader fetch the image, into the cache file when file is not null. */
		private Bitmap download(File file) throws IOException {
			if (file == null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (downloader.downloadToStream(uri, out, this) < 0) {
					return null;
				}
				return decode(null, out.toByteArray(), maxSize);
			}
			diskCacheDir.mkdirs();
			File tmp = File.createTempFile(file.getName(), ".tmp", diskCacheDir);
			try {
				long expiry;
				OutputStream out = new FileOutputStream(tmp);
				try {
					out.write(new byte[8]);
					expiry = downloader.downloadToStream(uri, out, this);
				} finally {
					IOUtils.closeQuietly(out);
				}
				if (expiry < 0) {
					return null;
				}
				RandomAccessFile raf = new RandomAccessFile(tmp, "rw");
				try {
					raf.writeLong(expiry);
				} finally {
					IOUtils.closeQuietly(raf);
				}
				File source = tmp.renameTo(file) ? file : tmp;
				Bitmap bitmap = decode(source, null, maxSize);
				if (bitmap == null) {
					source.delete();
				}
				return bitmap;
			} finally {
				tmp.delete();
			}
		}
	}
}
