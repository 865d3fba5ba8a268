package com.solbetor.finder.utils.cache;

import android.content.Context;
import android.util.Log;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.StringUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Stuff necessary for ImageCache
 *
 */
public class ImageCacheUtils {

    /**
     * Check if cache is stale.
     *
     * @param pm the preference manager
     * @return the result of the check.
     */
    public static boolean isCacheStale(GBPreferenceManager pm) {
        // The cache is stale whenever the stored version differs from the device value, in either
        // direction.
        int newCacheValue = getDeviceCacheValue();
        return pm.getImageCacheVersion() != newCacheValue;
    }

    /**
     * Get the cache version of the device.
     *
     * @return cache version number.
     */
    private static int getDeviceCacheValue() {
        return DeviceUtils.getCacheVersion(GBApplication.getInstance());
    }
    
	/**
	 * The files are deleted and the in-memory cache cleared before the new version is stored. If
	 * this order is changed, a failure could leave the cache marked fresh.
	 */
	public static void clearImageCache(Context context, GBPreferenceManager pm) {
		File dir = getCacheDirectory(context);
		if (dir.exists())
			FileUtils.deleteQuietly(dir);
		ImageCache.clearCache(context);
        storeDeviceCacheValue(pm);
	}

    /**
     * Get the device cache value, and store in user preferences.
     *
     * @param pm the preference manager
     */
    public static void storeDeviceCacheValue(GBPreferenceManager pm) {
        int deviceCacheValue = ImageCacheUtils.getDeviceCacheValue();
        pm.setImageCacheVersion(deviceCacheValue);
    }

    /**
     * Cache path.
     *
     * @param url the url
     * @return the string
     */
    public static String getCachePathForUrl(String url){
        // Empty input is returned unchanged, not turned into a path. A null url gives null back.
        if(!ValidationUtils.isEmpty(url)) {
            GBPreferenceManager manager = new GBPreferenceManager(GBApplication.getInstance());
            String cacheName = FilenameUtils.getName(url);
            // The sanitized name has spaces removed and is appended directly to the stored cache
            // path, with no separator added here.
            return manager.getImageCachePath() + StringUtils.sanitize(cacheName).replace(" ", "");
        }
        return url;
    }

    /**
     * Sanitize name.
     *
     * @param text the text
     * @return the string
     */
    public static String sanitizeName(String text) {
        if (ValidationUtils.isEmpty(text)) {
            return "";
        }
        return StringUtils.sanitize(text);
    }

    /**
     * Build cache file path.
     *
     * @param cxt the context.
     * @param fileName the file name
     * @return the string
     */
    public static String buildCacheFilePath(Context cxt, String fileName) {
        if (ValidationUtils.isEmpty(fileName)) {
            return "";
        }
        // An empty name gives "", not the bare directory.
        return getCacheDirectory(cxt) + "/" + fileName;
    }
    
	public static File getCacheDirectory(Context context) {
		return context.getApplicationContext().getCacheDir();
	}

    /**
     * Open cache output stream.
     *
     * @param fileName the file name
     * @param cxt the context
     * @return the file output stream
     */
    public static FileOutputStream openCacheOutputStream(String fileName, Context cxt){
        // This returns null if the file cannot be opened. The caller owns the stream and must
        // close it.
        FileOutputStream fileOutputStream = null;
        File file = getCacheDirectory(cxt);
        // The app cache directory normally exists, but it is recreated here if it has been
        // removed.
        if(!file.exists()) {
            file.mkdirs();
        }
        try{
            file = resolveCacheFile(file, fileName);
            fileOutputStream = new FileOutputStream(file);
        } catch (Exception e) {
            Log.e("com.solbetor.finder", e.getMessage(), e);
        }
	    return fileOutputStream;
    }

    /**
     * Resolve cache file.
     *
     * @param file the file
     * @param fileName the file name
     * @return the file
     */
    private static File resolveCacheFile(File file, String fileName) {
        return new File(file, fileName);
    }
}
