/*
 * Stand-in for the old Aliyun OSS Android SDK (1.x), written for this app: one object of the
 * local object store, the file <bucket folder>/<key>. An upload writes the bytes on a background
 * thread and calls the callback from that thread; get() reads them back.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSData {

	private static final int CHUNK = 64 * 1024;

	private final String key;
	private final File file;
	private byte[] data;

	public OSSData(OSSBucket bucket, String key) {
		this.key = key;
		this.file = new File(bucket.getDirectory(), key);
	}

	/** The content type is not kept: get() gives the bytes alone. */
	public void setData(byte[] data, String contentType) {
		this.data = data;
	}

	public void uploadInBackground(final SaveCallback callback) {
		final byte[] bytes = data;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (bytes == null) {
					callback.onFailure(key, new OSSException("no data set for " + key));
					return;
				}
				try {
					write(bytes, callback);
				} catch (IOException e) {
					callback.onFailure(key, new OSSException("upload of " + key + " failed", e));
					return;
				}
				callback.onSuccess(key);
			}
		}, "oss-upload").start();
	}

	/** Writes to a temporary file first, so a reader never sees half an object. */
	private void write(byte[] bytes, SaveCallback callback) throws IOException {
		File dir = file.getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File tmp = new File(dir, file.getName() + ".part");
		OutputStream out = new FileOutputStream(tmp);
		try {
			int sent = 0;
			do {
				int len = Math.min(CHUNK, bytes.length - sent);
				out.write(bytes, sent, len);
				sent += len;
				callback.onProgress(key, sent, bytes.length);
			} while (sent < bytes.length);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file)) {
			throw new IOException("cannot move " + tmp + " to " + file);
		}
	}

	public byte[] get() throws OSSException {
		if (!file.isFile()) {
			throw new OSSException("no object " + key);
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[CHUNK];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new OSSException("download of " + key + " failed", e);
		}
	}
}
