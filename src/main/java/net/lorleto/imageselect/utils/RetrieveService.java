/*
 * retrieve takes the storage root and a main-thread Handler, then starts a thread that calls walk
 * from the root. walk recurses depth-first, collecting folders into a private list and summing
 * image counts. The finished list and the total are posted back together. Callers pass the same
 * list their adapter shows and refresh that adapter in onFinished.
 */
package net.lorleto.imageselect.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lorleto.imageselect.bean.ImageFloder;

/**
 * Finds the folders of external storage that hold images (jpg, jpeg, png), walking it on a
 * background thread. Hidden folders (name starting with '.') are skipped.
 */
public class RetrieveService {

	public interface RetrieveCallback {
		/** totalSize is the number of images found in all folders. */
		void onFinished(int totalSize);
	}

	/**
	 * Replaces the contents of out with one ImageFloder per folder holding images, then calls
	 * callback. Both happen on the main thread, after the walk, so an adapter showing out never
	 * sees it change in between.
	 */
	public void retrieve(Context context, final List<ImageFloder> out, final RetrieveCallback callback) {
		final File root = Environment.getExternalStorageDirectory();
		// Bound to the main looper, so the post below runs on the UI thread whichever thread
		// called retrieve.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("image-select-retrieve") {
			@Override
			public void run() {
				// Only the background thread fills this list; out is never touched on that thread.
				final List<ImageFloder> found = new ArrayList<ImageFloder>();
				int total = 0;
				if (root != null) {
					total = walk(root, found);
				}
				// Copied into a final variable so the posted Runnable can capture it.
				final int totalSize = total;
				main.post(new Runnable() {
					@Override
					public void run() {
						// out is replaced rather than appended to, so calling retrieve again does
						// not duplicate folders.
						out.clear();
						out.addAll(found);
						if (callback != null) {
							callback.onFinished(totalSize);
						}
					}
				});
			}
		}.start();
	}

	/** Adds dir (if it holds images) and its sub folders to found; returns the images counted. */
	private int walk(File dir, List<ImageFloder> found) {
		int total = 0;
		String[] images = FileUtils.getImageChildrenFilds(dir);
		if (images != null && images.length > 0) {
			// Sorting makes firstImagePath the alphabetically first name, for example a.jpg before
			// b.png, since dir.list promises no order.
			Arrays.sort(images);
			ImageFloder floder = new ImageFloder();
			floder.setDir(dir.getAbsolutePath());
			floder.setFirstImagePath(dir.getAbsolutePath() + "/" + images[0]);
			floder.setCount(images.length);
			found.add(floder);
			total += images.length;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			// Sorted children give the same folder order on every run, and a parent is added
			// before its sub folders because it is added before the recursion.
			Arrays.sort(children);
			for (File child : children) {
				if (child.isDirectory() && !child.getName().startsWith(".")) {
					total += walk(child, found);
				}
			}
		}
		return total;
	}
}
