/*
 * Wipes locally stored app data for a named domain: the preferences kept by PreferencesUtils, the
 * domain's folder under the cache directory and the contents of the app's external files
 * directory. The constructor keeps only an application-level context, so an instance can outlive
 * the Activity that created it.
 */
package com.norsarel.conveniencego.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;

import java.io.IOException;

public class CacheUtils {

	private final static String TAG = CacheUtils.class.getName();
	
	private Context context;
	
	private CongoLog log;
	
	public CacheUtils(Context context) {
        // Only an Application context is kept; an Activity is replaced by its application context
		if (context instanceof Application) {
			this.context = context;
        } else if (context instanceof Activity) {
        	this.context = context.getApplicationContext();
        } else {
        	// Any other Context type, such as a Service, is rejected at construction.
        	throw new RuntimeException("Context must be Application or Activity");
        }
	    this.log = CongoLog.getInstance();
	}
	
	public void reset(String domain) {
		log.warn(TAG, "Resetting " + domain);
		// The cache directory, the platform file separator and the domain name are joined, so a
		// domain of "menus" names a child folder called menus inside getCacheDir(); here the path
		// is used only in log text.
		String subdomain = context.getCacheDir() 
				+ System.getProperty("file.separator") 
				+ domain;
		// Clear preferences managed by PreferencesUtils
		PreferencesUtils.getInstance(context).clearAll();
		// Recursively delete subdomain including its contents 
		try {
			// Each deletion step catches and only logs its own IOException, so a failure in the
			// cache folder does not stop the external storage purge.
			IOUtils.getInstance(context).deleteRecursive(context.getCacheDir() 
					+ System.getProperty("file.separator") 
					+ domain, false);
		} catch (IOException e) {
			log.debug(TAG, "Error deleting path: " + subdomain, e);
		}
		// Remove files stored in external storage
		try {
			IOUtils.getInstance(context).deleteDirectoryContents(context.getExternalFilesDir(null)
					.toString(), false);
		} catch (IOException e) {
			log.debug(TAG, "Error purging files in path: " + subdomain, e);
		}
	}

}
