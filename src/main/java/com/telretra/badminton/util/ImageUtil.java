/*
 * Decodes images at reduced size and writes bitmaps as JPEG files under a size limit; saveBitmap
 * calls bitmapToBytes repeatedly at falling quality.
 */
package com.telretra.badminton.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的缩小、压缩和保存
 */
public class ImageUtil {

	/**
	 * 按要求的宽高缩小采样解码图片（采样率为2的幂，解码后宽高不小于要求的一半）
	 * 
	 * @return 解码失败时为null
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass allocates no pixels and only fills in outWidth and outHeight.
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Example: a 4000x3000 image asked for at 1000x1000 reaches 2, because 3000/4 = 750 is
		// below 1000, so it decodes to about 2000x1500.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 存为JPEG，逐步降低质量，直到不超过maxKb（质量最低到10）
	 */
	public static void saveBitmap(Bitmap bitmap, String path, int maxKb) throws IOException {
		int quality = 100;
		byte[] bytes = bitmapToBytes(bitmap, quality);
		// Quality goes 100, 90 and so on down to 10, so there are at most ten encodings; if even
		// quality 10 is above maxKb, those bytes are written anyway.
		while (bytes.length > maxKb * 1024 && quality > 10) {
			quality -= 10;
			bytes = bitmapToBytes(bitmap, quality);
		}
		File file = new File(path);
		File parent = file.getParentFile();
		// Missing parent folders are created first so that the output stream can open the file.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	/** 压缩为JPEG字节 **/
	public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return baos.toByteArray();
	}
}
