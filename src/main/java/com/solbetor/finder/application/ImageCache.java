package com.solbetor.finder.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bitmaps by key, held in memory (an eighth of the app's heap) and as PNG files in the cache
 * folder. A key is a file name in that folder or an absolute path; a resource is kept under its
 * id in decimal.
 */
public class ImageCache {

    /**
     * The limit is in kilobytes, an eighth of the maximum heap. For example, 256 MB of heap gives
     * 32768 KB.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Measured in the same kilobytes as the limit. A 100x100 ARGB_8888 bitmap (40000
            // bytes) counts as 39.
            return bitmap.getByteCount() / 1024;
        }
    };

    /** The schedule ids of the slides that have been shown with their images, in that order. */
    private final List<Integer> slides = new ArrayList<>();

    /**
     * Empties memory only. The PNG files stay in the cache folder, and getBitmap reads them again.
     * The context's application must be a GBApplication.
     */
    public static void clearCache(Context context) {
        ((GBApplication) context.getApplicationContext()).getImageCache().memory.evictAll();
    }

    public void loadResource(int resourceId, Context context) {
        addBitmap(Integer.toString(resourceId), BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    public void loadFile(String fileName, Context context) {
        addBitmap(fileName, readFile(fileName, context));
    }

    public void addBitmap(String key, Bitmap bitmap) {
        // A null key or a bitmap that ImageUtils rejects is dropped without notice.
        if (key != null && ImageUtils.isValidBitmap(bitmap)) {
            memory.put(key, bitmap);
        }
    }

    /**
     * Writes a bitmap held in memory to the file of its key.
     */
    public void saveBitmap(Bitmap bitmap, Context context) {
        // Compares by identity over a snapshot. The bitmap is written once for each key holding
        // that very object, and not at all once it has been evicted.
        for (Map.Entry<String, Bitmap> entry : memory.snapshot().entrySet()) {
            if (entry.getValue() == bitmap) {
                writeFile(entry.getKey(), bitmap, context);
            }
        }
    }

    /**
     * The names of the images listed in the settings under the key, for the current brand.
     */
    @SuppressWarnings("unchecked")
    public List<String> getImageList(String key) {
        Object list = GBApplication.getInstance().getDbWrapper().getSetting(key, -1);
        // Any other value, or no setting at all, gives null.
        return list instanceof List ? (List<String>) list : null;
    }

    /**
     * From memory, else from the key's file, which is then held in memory too; null when neither
     * has it.
     */
    public Bitmap getBitmap(String key, Context context) {
        Bitmap bitmap = memory.get(key);
        if (bitmap == null) {
            // On a miss in memory, the file is read and decoded on the calling thread.
            bitmap = readFile(key, context);
            addBitmap(key, bitmap);
        }
        return bitmap;
    }

    public BitmapDrawable getBitmapDrawable(String key, Context context) {
        Bitmap bitmap = getBitmap(key, context);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Holds the bitmap under the key and, unless memoryOnly, writes it to the key's file.
     * showRectangle is how the caller shows the image; the cache keeps the bitmap as it is.
     */
    public void putBitmap(Bitmap bitmap, String key, boolean memoryOnly, Context context, boolean showRectangle) {
        addBitmap(key, bitmap);
        // Nothing is written for a bitmap that addBitmap would reject.
        if (!memoryOnly && ImageUtils.isValidBitmap(bitmap)) {
            writeFile(key, bitmap, context);
        }
    }

    /**
     * The position of the slide among those shown with their images, or -1 when it is not one.
     */
    public int getSlideIndex(int scheduleId) {
        // The id is boxed, so indexOf compares values.
        return slides.indexOf(scheduleId);
    }

    public void addSlide(int scheduleId) {
        // Each id is kept once, at the place of its first show.
        if (!slides.contains(scheduleId)) {
            slides.add(scheduleId);
        }
    }

    private File fileOf(String key, Context context) {
        File file = new File(key);
        // An absolute key is used as it is. Any other key is taken inside the cache folder, so
        // "logo.png" becomes that folder's logo.png.
        return file.isAbsolute() ? file : new File(ImageCacheUtils.getCacheDirectory(context), key);
    }

    private Bitmap readFile(String key, Context context) {
        File file = fileOf(key, context);
        // A missing file, or one that does not decode, gives null rather than an error.
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    private void writeFile(String key, Bitmap bitmap, Context context) {
        File file = fileOf(key, context);
        // Creates the folders the key's path needs. If this fails, the failure shows as the
        // IOException below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged, and the bitmap stays in memory.
            LogUtils.logError("ImageCache", e);
        }
    }
}
