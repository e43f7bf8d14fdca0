/*
 * Resolves and creates the app's storage folders. An instance-level "MaLaLottery" folder holds an
 * image cache subfolder, and it lives on external storage when mounted, otherwise in the internal
 * cache directory. Static helpers return the platform's cache, files and public directories.
 * getInstance creates the shared instance on first use.
 */
package com.syvivel.qmy.utils;

import android.os.Environment;

import com.syvivel.qmy.MainApplication;

import java.io.File;

public class AppStorage {

	private static AppStorage instance;
	
	private final String appDirName = "MaLaLottery";
	private final String imageCacheDirName = "ImageCache";
	
	private String appDir = null;
	private String imageCacheDir = null;
		
	public AppStorage() {
		// Example: when storage is mounted this becomes the external root plus "/MaLaLottery",
		// otherwise the app cache dir plus "/MaLaLottery"; mkdir creates only this last folder.
		appDir = (isExternalStorageMounted()? Environment.getExternalStorageDirectory(): MainApplication.getContext().getCacheDir()) + File.separator + appDirName;
		File dir = new File(appDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		
		imageCacheDir = appDir + File.separator + imageCacheDirName;
		File imageFile = new File(imageCacheDir);
		if (!imageFile.exists()) {
			imageFile.mkdir();
		}
	}
	
	/**
	 * The storage choice is fixed when the first call creates the instance.
	 */
	public static AppStorage getInstance() {
		if (instance == null) {
			instance = new AppStorage();
		}
		return instance;
	}

    public static String getCachePath() {
        File f = getDiskCacheDir();
        if (f != null)
            return f.getPath();
        return null;
    }
    
    public static File getDiskCacheDir() {
        // Uses the external cache when storage is mounted or not removable, otherwise the internal
        // cache. getExternalCacheDir can return null, in which case getCachePath returns null.
        return isExternalStorageMounted() || !Environment.isExternalStorageRemovable() ? MainApplication.getContext().getExternalCacheDir() : MainApplication.getContext().getCacheDir();
    }
    
    public static File getPublicDirectory(String type) {
    	return Environment.getExternalStoragePublicDirectory(type);
    }
    
    public static File getAppCacheDir() {
    	return MainApplication.getContext().getCacheDir();
    }
    
    public static File getFilesDir() {
		return MainApplication.getContext().getFilesDir();
    }
    
    public static boolean isExternalStorageMounted() {
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 确保应用数据目录存在
	 */
	private void ensureAppDir() {
		File dir = new File(appDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
	}
	/**
	 * Both folders are recreated on each call, so one deleted after construction is restored
	 * before the path is returned.
	 */
	public String getImageCachePath() {
		ensureAppDir();
		imageCacheDir = appDir + File.separator + imageCacheDirName;
		File imgCache = new File(imageCacheDir);
		if (!imgCache.exists()) {
			imgCache.mkdir();
		}
		return imageCacheDir;
	}
	public File getImageCacheDir() {
		return new File(getImageCachePath());
	}

	
	
	
}
