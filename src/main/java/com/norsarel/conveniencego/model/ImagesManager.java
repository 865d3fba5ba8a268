/*
 * Decodes, downsamples and caches the images for the background, the non-branded and ad
 * backgrounds, the header, the start screen and an indexed list described by JSON. Each image
 * comes from a resource id when that id is nonzero, otherwise from a file path where a path setter
 * exists. Bitmaps are decoded on first use at the default display's size, with the sample size
 * from chooseSampleSize. Caches hold weak references, so a collected bitmap is decoded again on
 * the next request. getBackground and the resolve methods return an explicitly set Drawable before
 * wrapping a cached bitmap, and setImageSource must run before getImageDrawable.
 */
package com.norsarel.conveniencego.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.ImageUtil;
import com.norsarel.conveniencego.util.MemoryUtils;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImagesManager {
    /**
     * Shared instance built by getInstance and reset by clearInstance. The public constructor can
     * still make separate instances, which do not share caches with it.
     */
    private static ImagesManager instance;

    private Context context;
    private Resources resources;
    /**
     * Created by setImageSource and null before it; keyed by the full file path. Both the key and
     * the bitmap are held weakly, so an entry can vanish at any time and is then reloaded.
     */
    private WeakHashMap<String, WeakReference<Bitmap>> imageCache;
	/**
	 * Array of JSON objects whose "img" value is a file name relative to imageBasePath;
	 * getImageDrawable indexes into it.
	 */
	private JSONArray imageEntries;
	private String imageBasePath;
	
	/**
	 * When set, these drawables are returned by getBackground and the resolve methods ahead of any
	 * resource id or path.
	 */
	private Drawable backgroundDrawable;
	private Drawable headerDrawable;
	private Drawable startScreenDrawable;

	/**
	 * Resource ids use 0 for unset. For the background, header and start screen, a nonzero id wins
	 * over the matching path.
	 */
	private int backgroundResId;
	private int headerResId;
	private int backgroundNoBrandedResId;
	private int extraResId;
	private int adBackgroundResId;
	private int startScreenResId;
	private String backgroundPath;
	private String headerPath;
	private String startScreenPath;
	
	private CongoLog log = CongoLog.getInstance();
	
	/**
	 * The start screen bitmap is kept in its own weak reference rather than in bitmapCache.
	 */
	private WeakReference<Bitmap> startScreenBitmap;
	
	private final String logTag = ImagesManager.class.getSimpleName();
	
	private WeakHashMap<String, WeakReference<Drawable>> drawableCache;
	/**
	 * Bitmaps for the fixed slots, keyed "background", "background_no_branded", "ad_background"
	 * and "header". Values are weak, so each getter reloads when the referent has been collected.
	 */
	private WeakHashMap<String, WeakReference<Bitmap>> bitmapCache = new WeakHashMap<String, WeakReference<Bitmap>>();
	


	/**
	 * Stores the given context as is; only getInstance converts an Activity to its application
	 * context.
	 */
	public ImagesManager(Context context) {
		init(context);
	}

	/**
	 * Only the first call's context matters. An Activity is swapped for its application context so
	 * the long-lived instance does not keep a screen alive, and any other context type throws.
	 * Later calls return the existing instance and ignore the argument.
	 */
	public static synchronized ImagesManager getInstance(Context context) {
		if (instance == null) {
			if ( context instanceof Application ) {
				instance = new ImagesManager(context);
			} else if ( context instanceof Activity ) {
				instance = new ImagesManager(context.getApplicationContext());
			} else {
				throw new RuntimeException("Context must be Application or Activity");
			}
		}
		return instance;
	}

	/**
	 * The next getInstance builds a fresh instance with empty caches and every id, path and
	 * drawable unset.
	 */
	public static synchronized void clearInstance() {
		instance = null;
	}
	
	private void init(Context context) {
		this.context = context;
		resources = context.getResources();
		drawableCache = new WeakHashMap<String, WeakReference<Drawable>>();
	}
	
 	/**
 	 * Replacing the source also starts a new imageCache, so bitmaps decoded for the old list are
 	 * never returned for the new one.
 	 */
 	public void setImageSource(JSONArray imageEntries, String basePath) {
 		this.imageEntries = imageEntries;
 		this.imageBasePath = basePath;
 		
 		imageCache = new WeakHashMap<String, WeakReference<Bitmap>>();
 	}
 	
 	private void logImageSize(String imageDescription, Bitmap bitmap)
 	{
 		int bitmapSizeInBytes = ImageUtil.getBitmapSize(bitmap);
		log.debug(logTag, imageDescription + " size img: " + bitmapSizeInBytes + " bytes");
 	}
 	
	/**
	 * Builds the path as the base path, a slash, then the entry's "img" value, so "/x" and "a.png"
	 * give "/x/a.png". The file is decoded only when no live cached bitmap exists. Any exception,
	 * such as an index outside the array, a missing "img" key or a call before setImageSource, is
	 * logged and null is returned. Only the returned weak reference points at the new drawable, so
	 * callers must call get() at once and keep the result.
	 */
	public WeakReference<Drawable> getImageDrawable(int i) {
		WeakReference<Drawable> ret = null;
		Bitmap img;
		
		try {
			JSONObject object = imageEntries.getJSONObject(i);
	        String fileName = imageBasePath + "/" + object.getString("img");
	  
			WeakReference<Bitmap> weakbitmap = imageCache.get(fileName);
			// Both checks are needed: the entry may be absent, or present with its bitmap already
			// collected.
			if (weakbitmap == null || weakbitmap.get() == null) {
				weakbitmap = loadFileBitmap(fileName);
				imageCache.put(fileName, weakbitmap);
			}
			
			// This local strong reference keeps the bitmap alive while it is logged and wrapped.
			img = weakbitmap.get();
			
	    	logImageSize(fileName, img);
	    	
	    	BitmapDrawable bd = new BitmapDrawable(resources, img);
	    	ret = new WeakReference<Drawable>(bd);
		} catch (Exception ex) {
			log.error(logTag, "Error", ex);
		}
		return ret;
	}
	
	/**
	 * An explicitly set background drawable wins; otherwise the background bitmap is wrapped. Null
	 * means no background is configured or loading failed, and a failure is logged.
	 */
	public Drawable getBackground() {
		Drawable back = null;
		try {
			back = getBackgroundDrawable();
			if (back == null) {
				WeakReference<Bitmap> bitmap = getBackgroundBitmap();
				if (bitmap != null) {
					BitmapDrawable bd = new BitmapDrawable(resources, bitmap.get());
			    	WeakReference<Drawable> weakbd = new WeakReference<Drawable>(bd);
			    	back = weakbd.get();
				}
			}
		} catch (Exception ex) {
			log.error(logTag, "Error", ex);
		}
		
    	return back;
    }
	
	/**
	 * Decodes the file scaled to the width and height of the default display. BitmapFactory yields
	 * a null bitmap for a file it cannot decode.
	 */
	private WeakReference<Bitmap> loadFileBitmap(String fileName) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	Bitmap bitmap = decodeFileForDisplay(display, fileName);
    	
    	return new WeakReference<Bitmap>(bitmap);
	}
	
	private WeakReference<Bitmap> loadResourceBitmap(Resources resources, int resId) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	Bitmap bitmap = decodeResourceForDisplay(display, resources, resId);
    	
    	return new WeakReference<Bitmap>(bitmap);
	}
	
	/**
	 * Returns null when neither a path nor a resource id is set. Otherwise, on a cache miss it
	 * loads into the "background" slot, preferring the resource id. Changing the id or path later
	 * does not evict a bitmap that is already cached.
	 */
	public WeakReference<Bitmap> getBackgroundBitmap() {
		if (backgroundPath == null && backgroundResId == 0) {
			//No background has been set!
			
			return null;
		}
		WeakReference<Bitmap> weakbit = bitmapCache.get("background");
		if (weakbit == null || weakbit.get() == null) {
			if (backgroundResId != 0) {
				WeakReference<Bitmap> bitmap = loadResourceBitmap(resources, backgroundResId);
				
				bitmapCache.put("background", bitmap);
			} else {
				WeakReference<Bitmap> bitmap = loadFileBitmap(backgroundPath);
				
				bitmapCache.put("background", bitmap);
			}
		}
		logImageSize("background", bitmapCache.get("background").get());
		
		return bitmapCache.get("background");
	}
	
	/**
	 * This slot has only a resource source, so a zero id gives null. Exceptions from decoding are
	 * logged and also give null.
	 */
	public Drawable getBackgroundNoBrandedDrawable() {
		Drawable ret = null;
		try {
			WeakReference<Bitmap> bitmap = getBackgroundNoBrandedBitmap();
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(resources, bitmap.get());
				
				WeakReference<Drawable> weakbd = new WeakReference<Drawable>(bd);
				ret = weakbd.get();
			}
		} catch (Exception ex) {
			log.error(logTag, "Error", ex);
		}
		

		return ret;
	}
	
	public WeakReference<Bitmap> getBackgroundNoBrandedBitmap() {
		
		if (backgroundNoBrandedResId != 0) {
			WeakReference<Bitmap> weakbit = bitmapCache.get("background_no_branded");
			if (weakbit == null || weakbit.get() == null) {
				WeakReference<Bitmap> bitmap = loadResourceBitmap(resources, backgroundNoBrandedResId);
				
				bitmapCache.put("background_no_branded", bitmap);
			}
			logImageSize("background non branded", bitmapCache.get("background_no_branded").get());

			return bitmapCache.get("background_no_branded");
		}
		
		return null;
	}
	
	public Drawable getAdBackgroundDrawable() {
		Drawable ret = null;
		try {
			WeakReference<Bitmap> bitmap = getAdBackgroundBitmap();
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(resources, bitmap.get());
				
				WeakReference<Drawable> weakbd = new WeakReference<Drawable>(bd);
				ret = weakbd.get();
			}
		} catch (Exception ex) {
			log.error(logTag, "Error", ex);
		}
		

		return ret;
	}

	/**
	 * Follows the same pattern as the non-branded background, using the "ad_background" slot. The
	 * method itself does not catch exceptions; its drawable wrapper does.
	 */
	public WeakReference<Bitmap> getAdBackgroundBitmap() {
		if (adBackgroundResId != 0) {
			WeakReference<Bitmap> weakbit = bitmapCache.get("ad_background");
			if (weakbit == null || weakbit.get() == null) {
				WeakReference<Bitmap> bitmap = loadResourceBitmap(resources, adBackgroundResId);
				
				bitmapCache.put("ad_background", bitmap);
			}
			logImageSize("ad background non branded", bitmapCache.get("ad_background").get());

			return bitmapCache.get("ad_background");
		}
		
		return null;
	}
	

	/**
	 * Unlike the other resolvers, it gets a strong Bitmap from getHeaderBitmap, so no weak
	 * reference sits between loading and wrapping.
	 */
	public Drawable resolveHeaderDrawable() {

		
		Drawable back = null;
		try {
			back = getHeaderDrawable();
			if (back == null) {
				Bitmap bitmap = getHeaderBitmap();
				if (bitmap != null) {
					BitmapDrawable bd = new BitmapDrawable(resources, bitmap);
			    	back = bd;
				}
			}
		} catch (Exception ex) {
			log.error(logTag, "Error", ex);
		}
		
    	return back;
	}
	
	/**
	 * Returns the bitmap itself rather than its weak reference, or null when neither header source
	 * is set.
	 */
	public Bitmap getHeaderBitmap() {
		if (headerPath == null && headerResId == 0) {
			//No header path has been set, must return null!
			
			return null;
		}
		WeakReference<Bitmap> weakbit = bitmapCache.get("header");
		if (weakbit == null || weakbit.get() == null) {
			WeakReference<Bitmap> bitmap;
			if (headerResId != 0) {
				bitmap = loadResourceBitmap(resources, headerResId);
			} else { 
				bitmap = loadFileBitmap(headerPath);
			}
			
			bitmapCache.put("header", bitmap);
		}
		logImageSize("Header", bitmapCache.get("header").get());
		
		return bitmapCache.get("header").get();
	}
	
	public Drawable resolveStartScreenDrawable() {
		Drawable back = null;
		try {
			back = getStartScreenDrawable();
			if (back == null) {
				WeakReference<Bitmap> bitmap = getStartScreenBitmap();
				if (bitmap != null) {
					BitmapDrawable bd = new BitmapDrawable(resources, bitmap.get());
			    	WeakReference<Drawable> weakbd = new WeakReference<Drawable>(bd);
			    	back = weakbd.get();
				}
			}
		} catch (Exception ex) {
			log.error(logTag, "Error", ex);
		}
		
    	return back;
	}
	
	/**
	 * Reloads when nothing was loaded yet or the earlier bitmap was collected, clearing the stale
	 * reference first, and prefers the resource id over the path. When neither source is set and
	 * nothing was loaded before, it returns null. Exceptions are logged and also give null.
	 */
	public WeakReference<Bitmap> getStartScreenBitmap() {
		try {
	
			if (startScreenBitmap == null || startScreenBitmap.get() == null) {
				if (startScreenBitmap != null) {
					startScreenBitmap.clear();
				}
				
				if (startScreenResId != 0) {	
					startScreenBitmap = loadResourceBitmap(resources, startScreenResId);
				} else if (startScreenPath != null){
					startScreenBitmap = loadFileBitmap(startScreenPath);
				}
			}
		
			if (startScreenBitmap != null) {
				logImageSize("StartScreen", startScreenBitmap.get());
			} else {
				log.debug(logTag, "No start screen found / created");
			}
			
			return startScreenBitmap;
		} catch (Exception ex) {
			log.error(logTag, "Error", ex);
			return null;
		}
	}
	
	public Bitmap decodeFileForDisplay(Display display, String filename) {
		return decodeFile(filename, display.getWidth(), display.getHeight());
	}
	
	public Bitmap decodeResourceForDisplay(Display display, Resources resources, int resId) {
		return decodeResource(resources, resId, display.getWidth(), display.getHeight());
	}
	
	/**
	 * Makes two passes with the same options. The first, with inJustDecodeBounds, only fills
	 * outWidth and outHeight without allocating pixels, which chooseSampleSize needs. The second
	 * decodes at that sample size. inJustDecodeBounds must be reset to false first, or the second
	 * call would return no bitmap either.
	 */
	public Bitmap decodeResource(Resources resources, int resourceId, int reqWidth, int reqHeight) {
    	// First decode with inJustDecodeBounds=true to check dimensions
    	final BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeResource(resources, resourceId, options);
    	
    	
    	// Calculate inSampleSize
    	int sampleSize = chooseSampleSize(options, reqWidth, reqHeight);
    	options.inSampleSize =  sampleSize;
    	
    	// Decode bitmap with inSampleSize set
    	options.inJustDecodeBounds = false;
    	return BitmapFactory.decodeResource(resources, resourceId, options);
	}
	
	/**
	 * Uses the same two-pass decode as decodeResource, reading from a file path instead.
	 */
	public Bitmap decodeFile(String pathName, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		int sampleSize = chooseSampleSize(options, reqWidth, reqHeight);
		options.inSampleSize = sampleSize;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * This method will calculate the scale we need to use for a bitmap,
	 * according to the size we want for it
	 * @param options The bitmap options containing the bitmap information from
	 * the file
	 * @param reqWidth The required width for the view it is becoming
	 * @param reqHeight The required height for the view it is becoming
	 * @return The sample size we have to use for the bitmap
	 */
	public int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Example: an 800 by 600 request for a 4000 by 3000 image gives halves of 2000 and 1500.
		// The loop goes from 1 to 2 (2000 > 800, 1500 > 600), then from 2 to 4 (1000 > 800, 750 >
		// 600). It stops there because 375 is not above 600, returning 4 for a 1000 by 750 decode.
		// The result is always a power of two, and doubling stops once either halved side would no
		// longer exceed the request.
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	/**
	 * Uses the calculateSampleSize method to get the sample size for the
	 * bitmap, but forces a sample size of 2 when the image would use more
	 * than 10 percent of the memory and the calculated sample size is below 2
	 */
	public int chooseSampleSize(BitmapFactory.Options options, int width, int height) {
		int imageReductionFactor = calculateSampleSize(options, width, height);
		
		//Look at how much percentage of the memory the image would use
		log.warn(logTag, new MemoryUtils(context).describeMemory());
		// The byte estimate is height times width times inDensity / 10, using integer division. So
		// inDensity 240 gives a factor of 24, and a 1000 by 800 image an estimate of 19,200,000;
		// an inDensity of 0 makes the estimate 0. MemoryUtils turns the estimate into the
		// percentage tested below.
		int percentage = new MemoryUtils(context).getMemoryUsagePercent(options.outHeight * options.outWidth * (options.inDensity / 10));
		log.warn(logTag, "*** diagnostics ***" + 
		"percentage = " + percentage + ", " + 
		"reqWidth = " + width + ", " + 
		"reqHeight = " + height + ", " + 
		"options.outWidth = " + options.outWidth + ", " + 
		"options.outHeight = " + options.outHeight + ", " + 
		"options.inDensity = " + options.inDensity + ", " + 
		"options.inScreenDensity = " + options.inScreenDensity + ", " + 
		"options.inTargetDensity = " + options.inTargetDensity);
		// Only raises a sample size of 1 to 2. With a percentage of 15, 1 becomes 2, while a
		// calculated 4 stays 4 whatever the percentage.
		if ((percentage > 10) && (imageReductionFactor < 2)) {
			imageReductionFactor = 2;
		}
		
		log.warn(logTag, "Calculated image reduction: " + imageReductionFactor);
		
		return imageReductionFactor;
	}
	
	/**
	 * Setting a drawable here makes getBackground or the matching resolve method return it without
	 * looking at resource ids, paths or caches.
	 */
	public Drawable getBackgroundDrawable() {return backgroundDrawable;}
	public void setBackgroundDrawable(Drawable backgroundDrawable) {this.backgroundDrawable = backgroundDrawable;}
	
	public Drawable getHeaderDrawable() {return headerDrawable;}
	public void setHeaderDrawable(Drawable headerDrawable) {this.headerDrawable = headerDrawable;}
	
	public Drawable getStartScreenDrawable() {return startScreenDrawable;}
	public void setStartScreenDrawable(Drawable startScreenDrawable) {this.startScreenDrawable = startScreenDrawable;}
	
	//R.resource references
	public int getBackgroundResId() {return backgroundResId;}
	/**
	 * Setting an id does not evict the "background" cache slot, so a bitmap already loaded from
	 * the old source is returned until it is collected.
	 */
	public void setBackgroundResId(int backgroundResId) {this.backgroundResId = backgroundResId;}
	
	public void setBackgroundNoBrandedResId(int backgroundNoBrandedResId) {this.backgroundNoBrandedResId = backgroundNoBrandedResId;}
	
	public void setExtraResId(int extraResId) {this.extraResId = extraResId;}
	
	public int getHeaderResId() {return headerResId;}
	public void setHeaderResId(int headerResId) {this.headerResId = headerResId;}
	
	public int getStartScreenResId() {return startScreenResId;}
	public void setStartScreenResId(int startScreenResId) {this.startScreenResId = startScreenResId;}
	
	//file paths
	public void setBackgroundPath(String backgroundPath) {this.backgroundPath = backgroundPath;}
	/**
	 * Paths are used only while the matching resource id is 0.
	 */
	public void setHeaderPath(String headerPath) {this.headerPath = headerPath;}
	public void setStartScreenPath(String startScreenPath) {this.startScreenPath = startScreenPath;}

}
