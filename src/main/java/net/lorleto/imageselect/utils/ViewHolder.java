/*
 * Inflates a row once, tags the row with its holder so that a recycled row can find it again, and
 * caches child views by id. Images from local paths are decoded on a shared two-thread pool and
 * then posted to the main thread. The ImageView's tag holds the path requested last, and that tag
 * decides whether a finished decode is still wanted.
 */
package net.lorleto.imageselect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Row holder of the image selector's CommonAdapter, kept in the row view's tag.
 */
public class ViewHolder {
	/**
	 * Two threads are shared by every row and decodes queue behind them; as daemons, they do not
	 * keep the process alive on their own.
	 */
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "image-select-loader");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get finds this holder again through this tag when a row is recycled.
		mConvertView.setTag(this);
	}

	/** Reuses the holder of a recycled row, or inflates a new row. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A recycled row must have been made by this class, because its tag is cast back to
		// ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		// Lookups are cached per holder, so each found id is searched only once per row.
		View v = mViews.get(viewId);
		if (v == null) {
			v = mConvertView.findViewById(viewId);
			mViews.put(viewId, v);
		}
		return v;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	/**
	 * Decodes the local file path, scaled down to about the view's size, on a loader thread and
	 * sets it on the main thread. A row reused for another path meanwhile keeps the newer image.
	 */
	public ViewHolder setImageByUrl(int viewId, final String path) {
		final ImageView iv = (ImageView) getView(viewId);
		// The tag is set before the decode starts; a later call on the same view overwrites it,
		// which marks this load as stale.
		iv.setTag(path);
		int w = iv.getWidth();
		int h = iv.getHeight();
		// Example: on a screen 1080 pixels wide, a view that has not been measured asks for
		// 360x360.
		if (w <= 0 || h <= 0) {
			// Not laid out yet: a third of the screen width, the size of a grid cell.
			w = iv.getResources().getDisplayMetrics().widthPixels / 3;
			h = w;
		}
		final int reqWidth = w;
		final int reqHeight = h;
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = decodeSampled(path, reqWidth, reqHeight);
				if (bm == null) {
					// A file that cannot be decoded leaves the view as it was, for example showing
					// the placeholder.
					return;
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// This check runs on the main thread, where getView also sets the tag, so
						// it compares against the latest request.
						if (path.equals(iv.getTag())) {
							iv.setImageBitmap(bm);
						}
					}
				});
			}
		});
		return this;
	}

	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: a 1600x1200 photo for 360x360 stops at 2, because 1200/4 = 300 is below 360, so
		// it decodes to about 800x600.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
