/*
 * Builds and manages cache locations: image and download folders sit under external storage when
 * DevicesUtil reports an SD card, and under the data directory otherwise, each suffixed with
 * CACHE_NAME. getCompressImagePath shrinks large images through BitmapUtils and saves them into
 * the image cache folder. delFile, getFileSize and getSize empty a folder, total its bytes and
 * format that total for display.
 */
package com.vellatec.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.platform.utils.LogUtil;

import java.io.File;

/**
 * 缓存
 */
public class CacheM {
	private static final String CACHE_NAME = "_psi";
	
	/**
	 * 获取图片缓存路径
	 */
	public static String getImageCachePath(Context context){
		//缓存文件夹
		String path=null;
		if(DevicesUtil.checkSDCard()){//有SD卡
			path = Environment.getExternalStorageDirectory()+"/ImageCachePath"+CACHE_NAME;
		}else{//无SD卡
			path = Environment.getDataDirectory().getPath()+"/ImageCachePath"+CACHE_NAME;
		}
		File file = new File(path);
		if(!file.exists()){
			// The folder is created on demand so that callers can write straight into the returned
			// path; the result of mkdirs is not checked.
			file.mkdirs();
		}
		return path;
	}
	
	/**
	 * 获取下载文件缓存路径
	 */
	public static String getDownloadApkCachePath(Context context){
		//缓存文件夹
		String path=null;
		// Each call yields a new folder named by the current milliseconds, so separate downloads
		// get separate folders unless two are made in the same millisecond.
		String fileName="" + System.currentTimeMillis();
		if(DevicesUtil.checkSDCard()){//有SD卡
			path = Environment.getExternalStorageDirectory()+"/AppCachePath"+CACHE_NAME+"/"+fileName;
		}else{//无SD卡
			path = Environment.getDataDirectory().getPath()+"/AppCachePath"+CACHE_NAME+"/"+fileName;
		}
		File file = new File(path);
		if(!file.exists()){file.mkdirs();}
		LogUtil.e("CacheM.class", "当前DownloadApkCachePath缓存地址------->"+path);
		return path;
	}
	/**
	 * 得到压缩后的缓存路径
	 */
	public static String getCompressImagePath(Context context,String path){
		String respath = "";
		try {
			File fi = new File(path);
			int filesize = (int) fi.length();
			LogUtil.e("CacheM.class", "压缩前File大小------------->"+filesize);
			// The limit is 200,000 bytes, not 200 KiB: a 250,000-byte file is decoded within 480
			// by 800 and saved as a new jpg in the image cache, while a smaller file keeps its own
			// path.
			if(filesize>200*1000){
				Bitmap bitmap = BitmapUtils.readCompressBitmap(path, 480.0f, 800.0f);
				String fileName = "mxsj_"+System.currentTimeMillis()+".jpg";
				String imgPath = BitmapUtils.SaveBitmap(bitmap,CacheM.getImageCachePath(context),fileName);
				File compressedFile = new File(imgPath);
				int compressedSize = (int) compressedFile.length();
				LogUtil.e("CacheM.class", "压缩后File大小------------->"+compressedSize);
				respath = imgPath;
			}else{
				respath = path;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading, compressing or saving falls back to the original path, so
			// callers always get a path back.
			return path;
		}
		return respath;
	}
	/**
	 * 判断是否下载了相应的字库
	 */
	public static boolean isExistFontStyle(ApplicationLL app,String downUrl){//ttf文件
		//文件全名
		String fileName = downUrl.substring(downUrl.lastIndexOf("/")+1);
		String fontFilePath = app.fontPath +"/" + fileName;
		LogUtil.e("CacheM.class", "fileName"+fileName+"*fontFilePath"+fontFilePath);
		File f = new File(fontFilePath);
		return f.exists();
	}
	/**
	 * 删除缓存
	 */
	public static void  delFile(File file){
		if(file!=null){
			// Empties the folder but keeps the folder itself; a non-folder or a missing folder
			// (listFiles gives null) is left as it is.
			File[]files=file.listFiles();
			if(files==null){
				return;
			}
			for(File f:files){
				if(f.isDirectory()){
					// The subfolder is emptied first because File.delete does not remove a folder
					// that still has contents.
					delFile(f);
					f.delete();
				}else{
					f.delete();
				}
			}
		}
	}
	/**
	 * 获取文件大小
	 */
	public static String getSize(long size){  
		String resultSize=null;

		//将文件大小转换成MB单位
		double total=size/(1024.0*1024.0);
		//如果初始文件的大小大于1MB
		if(total>1){
			resultSize=String.format("%.2f", total)+"MB";
		}else{
			//将文件大小转换成KB单位
			total=size/1024.0;
			//如果文件大小大于1KB
			if(total>1){
				resultSize=String.format("%.2f", total)+"KB";
			}else{
				resultSize=size+"B";
			}
		}
		return resultSize;
	}
	/**
	 * 获取指定文件夹内所有文件大小的和
	 */
	public static long getFileSize(File f) {
		long size=0;
		// Adds file sizes through all subfolders; a path that is not a folder (listFiles gives
		// null) gives its own length, 0 when missing.
		File flist[] = f.listFiles();
		if (flist == null) {
			return f.length();
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} 
			else {
				size=size+flist[i].length();
			}
		}
		return size;
	}
}
