/*
 * Picks image files by extension, ignoring case, and lists or counts only the images directly
 * inside one folder, without descending.
 */
package net.lorleto.imageselect.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Lists the image files (jpg, jpeg, png) directly inside a folder.
 */
public class FileUtils {

	private static final FilenameFilter IMAGE_FILTER = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return isImage(filename);
		}
	};

	public static boolean isImage(String filename) {
		// Locale.US keeps lower-casing independent of the device language, so .JPG matches under
		// any locale.
		String lower = filename.toLowerCase(Locale.US);
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
	}

	/** The bare names of the images in dir, or null when dir cannot be listed. */
	public static String[] getImageChildrenFilds(File dir) {
		return dir.list(IMAGE_FILTER);
	}

	public static int getImageChildrenCount(File dir) {
		String[] names = getImageChildrenFilds(dir);
		// A folder that cannot be listed counts as zero images rather than failing.
		return names == null ? 0 : names.length;
	}
}
