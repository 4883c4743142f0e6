/*
 * Plain holder for one image folder, filled in by RetrieveService's walk and shown by the folder
 * popup; name has no setter of its own and is only derived in setDir.
 */
package net.lorleto.imageselect.bean;

/**
 * A folder holding images: its path, its name (the last path part with its leading '/', e.g.
 * "/Camera"), the first image's path and the number of images.
 */
public class ImageFloder {
	private String dir;
	private String firstImagePath;
	private String name;
	private int count;

	public String getDir() {
		return dir;
	}

	/** Also sets the name from the last part of dir. */
	public void setDir(String dir) {
		this.dir = dir;
		// Example: /sdcard/DCIM/Camera gives /Camera, and the slash is kept.
		this.name = dir.substring(dir.lastIndexOf('/'));
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
