/*
 * Resolves the app's folders under the external storage root, plus a few class-path and
 * working-directory locations. The three folder getters create their directory on demand before
 * returning its slash-terminated path.
 */
package com.telretra.badminton.util;

import java.io.File;
import java.net.URL;

public class PathUtil {
	
	/**
	 * Evaluated once when the class loads, so ROOT does not follow later changes to the storage
	 * root.
	 */
	public static String ROOT = MemoryUtil.getSdcardRoot()+"badminton/";
	
	/**
	 * 获取缓存文件目录
	 * */
	public static String getCachePath() {
		String path = ROOT+"cache/";
		File f=new File(path);
		if(!f.exists()){
			// mkdirs also creates missing parents, including the badminton folder itself on first
			// use.
			f.mkdirs();
		}
		return path;
	}
	
	/**
	 * 获取图片文件目录
	 * */
	public static String getAddCirclePath() {
		String path =ROOT+"add_circle/";
		File f=new File(path);
		if(!f.exists()){
			f.mkdirs();
		}
		return path;
	}
	
	/**
	 * 获取位图文件目录
	 * */
	public static String getBitmapCachePath(){
		String path =ROOT+"bitmap/";
		File f=new File(path);
		if(!f.exists()){
			f.mkdirs();
		}
		return path;
	}
	
	/**
	 * 获取CLASSES文件所在目录
	 * */
	public static String getClassesPath(){
		String path = new File("").getAbsolutePath()+"\\";
		return path;
	}
	
	/**
	 * 跑起来文件所在目录
	 * */
	public static String getRunDir(){
		String path=Thread.currentThread().getContextClassLoader().getResource("").getPath();
		return path;
	}
	
	/**
	 * 获得资源文件所在目录URL
	 * */
	public static URL getURL(String filePath) {
		return ClassLoader.getSystemResource(filePath);
	}
	
	/**
	 * 获得项目所在目录
	 * */
	public static String getUserDir() {
		return System.getProperty("user.dir");
	}
	
	/**
	 * 获得资源文件所在目录
	 * */
	public static String getSourceDir() {
		// Resolved relative to this class, so the path points at the directory of PathUtil's own
		// package.
		return PathUtil.class.getResource("").getPath();
	}
}
