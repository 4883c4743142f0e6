/*
 * Reports free megabytes on the internal data partition and on external storage, and checks
 * whether external storage is mounted. It also builds the external storage root path that PathUtil
 * prefixes to its folders.
 */
package com.telretra.badminton.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryUtil {
	
	/**
	 * 获得手机内存剩余空间，单位：MB
	 * */
	public float getMemorySize(){
		File path=Environment.getDataDirectory();
		StatFs stat=new StatFs(path.getPath());
		long blockSize=stat.getBlockSize();
		long availableBlocks=stat.getAvailableBlocks();
		// Free bytes are available blocks times block size, multiplied as longs before the float
		// division by 1048576. For example, 2560 blocks of 4096 bytes give 10.0.
		return availableBlocks*blockSize*1.0f/(1024*1024);
	}
	
	/**
	 * 获得sd卡剩余容量，单位：MB
	 * */
	public static float getSDSize(){
		float size=0;
		String state = Environment.getExternalStorageState();
        // -1 marks unmounted storage, which keeps it distinct from a mounted card with 0 MB free.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            size=-1;
        }else{
        	File path=Environment.getExternalStorageDirectory();
    		StatFs stat=new StatFs(path.getPath());
    		long blockSize=stat.getBlockSize();
    		long availableBlocks=stat.getAvailableBlocks();
    		return availableBlocks*blockSize*1.0f/(1024*1024);
        }
		return size;
	}
	
	/**
	 * 是否有SD卡
	 * */
	public boolean isSdcardAvailable(){
		boolean boo=false;
		String state=Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)){
			boo=true;
		}
		return boo;
	}
	
	/**
	 * 获得SD卡根路径
	 * */
	public static String getSdcardRoot(){
		String path="";
		try{
			File sdcardFile=Environment.getExternalStorageDirectory();
			// The trailing slash lets callers append folder names directly. If the lookup throws,
			// the initial empty path is returned.
			path=sdcardFile.getAbsolutePath()+"/";
		}catch(Exception e){
			e.printStackTrace();
		}
		return path;
	}
}
