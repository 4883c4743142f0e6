/*
 * Sizes single files and whole directory trees in bytes; getDirectorySize recurses into every sub
 * directory.
 */
package com.telretra.badminton.util;

import java.io.File;

/**
 * 文件和目录的大小（字节）
 */
public class GetFileSize {

	public long getFileSize(File f) {

		return f.exists() ? f.length() : 0;
	}

	/** 目录下所有文件大小之和（含子目录） **/
	public long getDirectorySize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		// A plain file or an unreadable path lists as null and counts as zero.
		if (files == null) {
			return 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getDirectorySize(f) : f.length();
		}
		return size;
	}
}
