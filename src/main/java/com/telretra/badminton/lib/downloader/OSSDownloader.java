/*
 * Streams an image into the given output stream, choosing the source by the uri prefix: a path
 * starting with "/" is read as a file, "assets/" as an app asset, "http" through a URLConnection,
 * and anything else is fetched as a whole object from the app's OSS service in its bucket. The
 * return value is the cache expiry time in milliseconds, or -1 when the task is null, cancelled or
 * has lost its target container, or when any throwable occurs. Progress is reported to the task
 * after each chunk of up to 4096 bytes.
 */
package com.telretra.badminton.lib.downloader;

import com.telretra.badminton.BadmintonApp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.download.Downloader;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class OSSDownloader extends Downloader{

	@Override
	public long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
		
		long result = -1;
		// Nothing is opened when the task is already unusable at the start.
		if (task == null || task.isCancelled() || task.getTargetContainer() == null) {
            return result;
        }
        BufferedInputStream bis = null;
        try {
            long expiration = -1;
            long fileLen = -1;
            long currCount = 0;
            if (uri.startsWith("/")) {
                FileInputStream fileInputStream = new FileInputStream(uri);
                // The length passed on for progress comes from available(), the bytes readable
                // without blocking.
                fileLen = fileInputStream.available();
                bis = new BufferedInputStream(fileInputStream);
                expiration = System.currentTimeMillis() + getDefaultExpiry();
            }else if(uri.startsWith("assets/")){
            	// substring(7) strips the 7-character "assets/" prefix, so "assets/a.png" opens
            	// "a.png"; assets get Long.MAX_VALUE because they never change.
            	InputStream is = getContext().getAssets().open(uri.substring(7, uri.length()));
            	fileLen = is.available();
            	bis = new BufferedInputStream(is);
                expiration = Long.MAX_VALUE;
            }
            else if(uri.startsWith("http")){
                URLConnection urlConnection = new URL(uri).openConnection();
                urlConnection.setConnectTimeout(getDefaultConnectTimeout());
                urlConnection.setReadTimeout(getDefaultReadTimeout());
                bis = new BufferedInputStream(urlConnection.getInputStream());
                expiration = urlConnection.getExpiration();
                // A server expiry in the past, including the 0 that getExpiration returns when the
                // header is absent, becomes now plus the default expiry.
                if (expiration < System.currentTimeMillis()) {
                    expiration = System.currentTimeMillis() + getDefaultExpiry();
                }
                // getContentLength gives -1 when the size is unknown, and that value is passed on
                // to updateProgress as is.
                fileLen = urlConnection.getContentLength();
            }else{
                // 其余的uri作为OSS中的对象读取
                byte[] bData = BadmintonApp.getOssService().getOssData(BadmintonApp.getBucket(), uri).get();
            	bis = new BufferedInputStream(new ByteArrayInputStream(bData));
                fileLen = bis.available();
                expiration = System.currentTimeMillis() + getDefaultExpiry();
            }

            // The expiry is stored before copying, and every later cancellation returns -1 instead
            // of it.
            result = expiration;

            // Checked again because opening the source may take long enough for the task to be
            // cancelled.
            if (task.isCancelled() || task.getTargetContainer() == null) {
                return -1;
            }

            byte[] buffer = new byte[4096];

            int len = 0;
            BufferedOutputStream out = new BufferedOutputStream(outputStream);
            while ((len = bis.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                currCount += len;
                // A cancel during the copy returns -1 and leaves the bytes already written in
                // outputStream; the finally block still closes the input.
                if (task.isCancelled() || task.getTargetContainer() == null) {
                    return -1;
                }
                task.updateProgress(fileLen, currCount);
            }
            // Flushing pushes out what the BufferedOutputStream wrapper still holds; the caller's
            // stream itself is not closed here.
            out.flush();
            LogUtils.d("下载器下载一个图片，uri:"+uri+"    图片大小为："+fileLen);
        } catch (Throwable e) {
            // Any failure, such as a missing file, a failed connection or a failed OSS fetch, ends
            // in -1.
            result = -1;
            LogUtils.e(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(bis);
        }
        return result;
	
	}

}
