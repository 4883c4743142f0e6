/*
 * Static file helpers over java.io. They move files, copy single files and directory trees byte
 * for byte, copy text with re-encoding, save a stream to a path, delete recursively, log child
 * sizes, and read raw resources or assets into one string. Each copy streams through a fixed
 * buffer and closes its streams in finally. The String-path copyFile catches errors and returns a
 * boolean; the File-based copies and saveFile throw IOException to the caller. copyDirectiory
 * recurses through the File copy, and deleteDirectory hands off to deleteFileOrDirectory.
 */
package com.telretra.badminton.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtil {

	private static String LOG_TAG = "FileUtil";

	/**
	 * renameTo moves the file rather than copying it, so the source path is gone after success; it
	 * returns false, for example, across file systems.
	 */
	public static boolean copy(String resFileUrls, String targetFileUrls) {
		if (TextUtils.isEmpty(resFileUrls) || TextUtils.isEmpty(targetFileUrls)) {
			return false;
		}
		File src = new File(resFileUrls);
		File dest = new File(targetFileUrls);
		return src.renameTo(dest);
	}

	public static boolean copyFile(String sourceFileUrl, String targetFileUrl) {
		boolean ret = false;
		BufferedOutputStream outBuff = null;
		BufferedInputStream inBuff = null;
		boolean createSucceed = false;

		// The target directory is the text before the last "/"; targetFileUrl must contain a "/",
		// or substring throws StringIndexOutOfBoundsException.
		File targetDir = new File(targetFileUrl.substring(0, targetFileUrl.lastIndexOf("/")));
		if (!targetDir.exists()) {
			createSucceed = targetDir.mkdirs();
		} else {
			createSucceed = true;
		}

		File targetFile = new File(targetFileUrl);
		// An existing target is removed first; a failed delete is not checked, and
		// FileOutputStream then truncates the file anyway.
		if (targetFile.exists()) {
			try {
				targetFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}
		}

		// If the directory could not be created, the method only logs and returns false.
		if (!createSucceed) {
			// 创建目标目录失败
			Log.e(LOG_TAG, "目标目录创建失败 : " + targetFileUrl);

		} else {
			try {
				inBuff = new BufferedInputStream(new FileInputStream(sourceFileUrl));
				outBuff = new BufferedOutputStream(new FileOutputStream(targetFileUrl));
				byte[] buffer = new byte[5 * 1024];
				int len = 0;
				while ((len = inBuff.read(buffer)) != -1) {
					outBuff.write(buffer, 0, len);
				}
				outBuff.flush();
				// ret becomes true only after every byte is written and flushed; any exception
				// during the copy leaves it false.
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inBuff != null) {
					try {
						inBuff.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outBuff != null) {
					try {
						outBuff.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Exceptions reach the caller; the streams are still closed in finally, and an existing target
	 * is overwritten.
	 */
	public static void copyFile(File sourceFile, File targetFile) throws IOException {
		BufferedOutputStream outBuff = null;
		BufferedInputStream inBuff = null;
		try {
			inBuff = new BufferedInputStream(new FileInputStream(sourceFile));
			outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));
			byte[] buffer = new byte[4 * 1024];
			int len = 0;
			while ((len = inBuff.read(buffer)) != -1) {
				outBuff.write(buffer, 0, len);
			}
			outBuff.flush();
		} finally {
			if (inBuff != null) {
				inBuff.close();
			}
			if (outBuff != null) {
				outBuff.close();
			}
		}
	}

	/**
	 * sourceDir must be a readable directory, because listFiles returns null otherwise and
	 * file.length then throws NullPointerException.
	 */
	public static void copyDirectiory(String sourceDir, String targetDir) throws IOException {

		new File(targetDir).mkdirs();

		File sourceFile = null;
		File[] file = (new File(sourceDir)).listFiles();
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile()) {
				sourceFile = file[i];
				// File entries are joined to the absolute target path with File.separator, while
				// subdirectory paths below are joined with "/".
				File targetFile = new File(new File(targetDir).getAbsolutePath() + File.separator + file[i].getName());
				copyFile(sourceFile, targetFile);
			}
			if (file[i].isDirectory()) {
				String sourceDir1 = sourceDir + "/" + file[i].getName();
				String targetDir1 = targetDir + "/" + file[i].getName();
				copyDirectiory(sourceDir1, targetDir1);
			}
		}
	}

	/**
	 * Characters are decoded with srcCoding and re-encoded with destCoding; read returns -1 at the
	 * end, which stops the loop.
	 */
	public static void copyFile(File srcFileName, File destFileName, String srcCoding, String destCoding) throws IOException {

		BufferedReader br = null;
		BufferedWriter bw = null ;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(srcFileName), srcCoding));
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destFileName), destCoding));
			char[] cbuf = new char[1024 * 5];
			int ret = 0;
			while ((ret = br.read(cbuf, 0, cbuf.length)) > 0) {
				bw.write(cbuf, 0, ret);
			}
			bw.flush();
		} finally {
			if (br != null) {
				br.close();
			}
			if (bw != null) {
				bw.close();
			}
		}
	}

	public static void saveFile(InputStream in, String savePath) throws IOException{
		
		BufferedOutputStream outBuff = null;
		BufferedInputStream inBuff = null;
		try {
			// Closing inBuff in finally also closes the caller's stream.
			inBuff = new BufferedInputStream(in);
			outBuff = new BufferedOutputStream(new FileOutputStream(savePath));
			byte[] buffer = new byte[4 * 1024];
			int len = 0;
			while ((len = inBuff.read(buffer)) != -1) {
				outBuff.write(buffer, 0, len);
			}
			outBuff.flush();
		} finally {
			if (inBuff != null) {
				inBuff.close();
			}
			if (outBuff != null) {
				outBuff.close();
			}
		}
	}
	
	public static void deleteFileOrDirectory(String fileOrDirectory){
		File file = new File(fileOrDirectory);
		if((file != null) && file.exists()){
			// A directory is emptied depth-first before its own delete, since File.delete fails on
			// a non-empty directory.
			if (file.isDirectory()){
				File[] files = file.listFiles();
				for(File f : files){
					deleteFileOrDirectory(f.getAbsolutePath());
				}
			}
			file.delete();
		}
	}
	
	public static void deleteFile(String fileName){
		File file = new File(fileName);
		if((file != null) && file.exists()){
			if (file.isFile()){
				file.delete();
			}
		}
	}
	
	public static void deleteDirectory(String dirName){
		File file = new File(dirName);
		// Only regular files are left alone; a missing path passes through, and
		// deleteFileOrDirectory then does nothing.
		if((file == null) || !file.exists() || !file.isFile()){
			deleteFileOrDirectory(dirName);
		}
	}
	
	public static void showListFileSize(File rootDir){
		// rootDir must be a listable directory, or files is null and the loop throws.
		File[] files = rootDir.listFiles();
		GetFileSize gf = new GetFileSize();
		List<FileObj> objs = new ArrayList<FileUtil.FileObj>();
		for(File f : files){
			long size = 0;
			try {
				if(f.isDirectory()){
					size = gf.getDirectorySize(f);
				}else {
					size = gf.getFileSize(f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Bytes become megabytes; 3,145,728 bytes gives 3.0.
			objs.add(new FileObj(f.getName(), (1.0f * size / (1024 * 1024))));
		}
		Collections.sort(objs, new Comparator<FileObj>() {
			@Override
			public int compare(FileObj lhs, FileObj rhs) {
				// Smallest first.
				return Float.compare(lhs.fileSize, rhs.fileSize);
			}
		});
		
		for(int i = 0; i < objs.size(); i++){
			Log.d(LOG_TAG, "大小 "+objs.get(i).fileName+" size="+objs.get(i).fileSize+"M");
		}
	}
	
	/**
	 * Pairs a name with its size in megabytes, so that showListFileSize can sort and log its
	 * entries.
	 */
	private static class FileObj {
		public String fileName;
		public float fileSize;
		public FileObj(String name, Float size){
			this.fileName = name;
			fileSize = size;
		}
	}
	
	/**
	 * 从Raw文件读取信息
	 */
	public static String getFromRaw(Context context,int rawResrcesId){
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		StringBuffer sb = new StringBuffer();
		try {
			// The reader uses the platform default charset, and lines are joined with no
			// separator, so "a\nb" comes back as "ab".
			inputReader = new InputStreamReader(context.getResources().openRawResource(rawResrcesId));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null){
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, e.getMessage());
				}
			}
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, e.getMessage());
				}
			}
		}

		return sb.toString();
	}
	
	/**
	 * 从Assets文件获取信息
	 * @param relativePath 相对assets目录的路径
	 */
	public static String getFromAssets(Context context, String relativePath) {
		StringBuffer sb = new StringBuffer();
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			// The assets path is relative to the assets root; on failure the text read so far,
			// possibly "", is returned.
			inputReader = new InputStreamReader(context.getResources().getAssets().open(relativePath));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null){
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, e.getMessage());
				}
			}
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, e.getMessage());
				}
			}
		}
		return sb.toString();
	}
}
