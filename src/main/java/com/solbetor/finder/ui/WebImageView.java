/*
 * Shows a web image inside a relative layout, with a centered progress bar while it loads.
 * loadImage adds width and height query parameters, then looks the sized URL plus cache suffix up
 * in the application's image cache; a hit is shown at once without fading, a miss shows the
 * progress bar and downloads on a thread pool. Either path ends in showImageRunnable on the UI
 * thread, which sizes and fades in the image, reports to the callback and shuts the pool down. The
 * Builder constructor starts loading by itself; the three view constructors only build the child
 * views and wait for loadImage.
 */
package com.solbetor.finder.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.WebViewImageCallback;
import com.solbetor.finder.objects.ViewDimensions;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.components.ColoredProgressBar;
import com.solbetor.finder.ui.components.ExposedImageView;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.TransitionsUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebImageView extends RelativeLayout {
    private ScaleType scaleType;
    private boolean adjustViewBounds;
    /**
     * When true, sizing stretches the image with FIT_XY to exactly imageWidth by imageHeight,
     * ignoring its aspect ratio.
     */
    private boolean forcedScale;
    private final Activity activity;
    private WebViewImageCallback callback;
    private String url;
    /**
     * In milliseconds; the image fades in over this time and the progress bar fades out over a
     * third of it, e.g. 500 gives 166 after integer division. A cache hit sets it to 0.
     */
    private int fadeDuration;
    private Handler handler;
    private ExposedImageView imageView;
    private ColoredProgressBar progressBar;
    /**
     * Written by the download thread and read by showImageRunnable on the UI thread; a null value
     * is reported to the callback as a failed load.
     */
    private Drawable imageDrawable;
    private String styleId;
    /**
     * Set true only by showImageRunnable and reset only in the constructors, so once an image has
     * shown, showLoading does nothing.
     */
    private boolean loaded;
    private GBApplication app;
    private String cacheSuffix;
    /**
     * Requested size in pixels; 0 adds no query parameter and gives a WRAP_CONTENT layout for the
     * image view.
     */
    private int imageWidth;
    private int imageHeight;
    private int progressBarWidth;
    private int progressBarHeight;
    private ExecutorService executor;
    /**
     * Passed to the callback so it can tell a cache hit from a download.
     */
    private boolean fromCache;
    private Runnable showImageRunnable;

    public WebImageView(Context context) {
        super(context);
        styleId = "";
        loaded = false;
        adjustViewBounds = false;
        forcedScale = false;
        fadeDuration = 500;
        scaleType = ScaleType.CENTER;
        fromCache = false;
        // Runs on the UI thread once the drawable is known (cached, downloaded or null on
        // failure). It shuts the executor down at the end; a later download makes a new one.
        showImageRunnable = new Runnable() {
            public void run() {
                loaded = true;
                imageDrawable = ImageUtils.prepareDrawable(imageDrawable);
                imageView.setImageDrawable(imageDrawable);
                setLayoutParamsFromDimensions(getScaledImageDimensions());
                animateIn();
                notifyCallback();
                // Reapplies the stored scale type after sizing, so the CENTER or FIT_XY that
                // applyCenterScale and applyFitScale set on the image view lasts only for sizing.
                // Forced scale stores FIT_XY in the field itself and so keeps it.
                setScaleType(scaleType);
                requestLayout();
                shutdownExecutor();
            }
        };
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
        init();
        setupViews();
    }

    /**
     * Same setup as the one-argument constructor; nothing loads until loadImage is called.
     */
    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        styleId = "";
        loaded = false;
        adjustViewBounds = false;
        forcedScale = false;
        fadeDuration = 500;
        scaleType = ScaleType.CENTER;
        fromCache = false;
        showImageRunnable = new Runnable() {
            public void run() {
                loaded = true;
                imageDrawable = ImageUtils.prepareDrawable(imageDrawable);
                imageView.setImageDrawable(imageDrawable);
                setLayoutParamsFromDimensions(getScaledImageDimensions());
                animateIn();
                notifyCallback();
                setScaleType(scaleType);
                requestLayout();
                shutdownExecutor();
            }
        };
        activity = (Activity) context;
        init();
        setupViews();
    }

    /**
     * Same setup as the one-argument constructor; nothing loads until loadImage is called.
     */
    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        styleId = "";
        loaded = false;
        adjustViewBounds = false;
        forcedScale = false;
        fadeDuration = 500;
        scaleType = ScaleType.CENTER;
        fromCache = false;
        showImageRunnable = new Runnable() {
            public void run() {
                loaded = true;
                imageDrawable = ImageUtils.prepareDrawable(imageDrawable);
                imageView.setImageDrawable(imageDrawable);
                setLayoutParamsFromDimensions(getScaledImageDimensions());
                animateIn();
                notifyCallback();
                setScaleType(scaleType);
                requestLayout();
                shutdownExecutor();
            }
        };
        activity = (Activity) context;
        init();
        setupViews();
    }

    /**
     * The sizes and style id are copied before setupViews, because addImageView reads them.
     * setShouldAdjustViewBounds and setScaleType only store their values here, since the image
     * view does not exist yet; addImageView applies them. Loading starts last, once every child
     * view exists.
     */
    private WebImageView(Builder builder) {
        super(builder.activity);
        styleId = "";
        loaded = false;
        adjustViewBounds = false;
        forcedScale = false;
        fadeDuration = 500;
        scaleType = ScaleType.CENTER;
        fromCache = false;
        showImageRunnable = new Runnable() {
            public void run() {
                loaded = true;
                imageDrawable = ImageUtils.prepareDrawable(imageDrawable);
                imageView.setImageDrawable(imageDrawable);
                setLayoutParamsFromDimensions(getScaledImageDimensions());
                animateIn();
                notifyCallback();
                setScaleType(scaleType);
                requestLayout();
                shutdownExecutor();
            }
        };
        activity = builder.activity;
        url = builder.url;
        cacheSuffix = builder.cacheSuffix;
        styleId = builder.styleId;
        imageWidth = builder.width;
        imageHeight = builder.height;
        progressBarWidth = builder.progressBarWidth;
        progressBarHeight = builder.progressBarHeight;
        callback = builder.callback;
        forcedScale = builder.forcedScale;
        setShouldAdjustViewBounds(builder.adjustViewBounds);
        setOnClickListener(builder.listener);
        setScaleType(builder.scaleType);
        init();
        setupViews();
        loadFromUrl();
    }

    private void init() {
        app = GBApplication.getInstance();
        // A new pool is made per instance and is shut down with shutdownNow once an image is
        // shown; a later download makes a new one.
        executor = Executors.newFixedThreadPool(64);
        // The handler is the activity's own when it offers one, or else a new Handler on the
        // constructing thread.
        if (activity instanceof StandardActivity) {
            handler = ((StandardActivity) activity).getHandler();
        } else {
            handler = new Handler();
        }

    }

    private void setupViews() {
        addImageView();

        // An exception while building the progress bar is ignored, so the image view stays in
        // place even then.
        try {
            addProgressBar();
        } catch (Exception e) {
            ;
        }

    }

    private void loadFromUrl() {
        loadImage(url);
    }

    /**
     * A null or empty URL does nothing and keeps the previous url. A cache hit sets the fade to 0
     * and posts the runnable to the UI thread; a miss shows the progress bar and starts the
     * download.
     */
    public void loadImage(String imageUrl) {
        if (!ValidationUtils.isNullOrEmpty(imageUrl)) {
            url = imageUrl;
            String sizedUrl = buildUrl(imageUrl);
            // The cache key is made from the sized URL, so the same image requested at other sizes
            // is stored under other keys.
            imageDrawable = app.getImageCache().getBitmapDrawable(ImageCacheUtils.getCachePathForUrl(sizedUrl + cacheSuffix), activity);
            if (imageDrawable != null) {
                fadeDuration = 0;
                fromCache = true;
                activity.runOnUiThread(showImageRunnable);
            } else {
                showLoading();
                loadDrawable(sizedUrl, cacheSuffix);
            }

        }
    }

    private void addImageView() {
        imageView = new ExposedImageView(styleId, activity);
        // INVISIBLE, so the view keeps its layout space while it is hidden.
        imageView.setVisibility(View.INVISIBLE);
        imageView.setScaleType(scaleType);
        imageView.setAdjustViewBounds(adjustViewBounds);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getImageLayoutWidth(), getImageLayoutHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageView, params);
    }

    private void addProgressBar() {
        progressBar = new ColoredProgressBar(activity);
        progressBar.setColor(app.getStyleSettings().getPrimaryColor());
        progressBar.setVisibility(View.INVISIBLE);
        if (progressBarWidth > 0) {
            progressBar.setMaxWidth(progressBarWidth);
        }

        if (progressBarHeight > 0) {
            progressBar.setMaxHeight(progressBarHeight);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(progressBar, params);
    }

    /**
     * Parameters already in the URL are kept. For example, "a/b.png" with imageWidth 200 and
     * imageHeight 0 gives "a/b.png?width=200", and "a/b.png?width=50" stays as it is.
     */
    private String buildUrl(String imageUrl) {
        Uri uri = Uri.parse(imageUrl);
        Uri.Builder builder = uri.buildUpon();
        if (imageWidth > 0 && uri.getQueryParameter("width") == null) {
            builder.appendQueryParameter("width", Integer.toString(imageWidth));
        }

        if (imageHeight > 0 && uri.getQueryParameter("height") == null) {
            builder.appendQueryParameter("height", Integer.toString(imageHeight));
        }

        return builder.build().toString();
    }

    private void showLoading() {
        // Posted through the handler when there is one, so the views change on the handler's
        // thread.
        if (!loaded) {
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        showProgressBar();
                        imageView.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                showProgressBar();
                imageView.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * The pool is remade when the previous showImageRunnable has shut it down. The download runs
     * on a worker thread, and the result goes back to the UI thread.
     */
    private void loadDrawable(final String url, final String cacheSuffix) {
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(64);
        }
        executor.execute(new Runnable() {
            public void run() {
                imageDrawable = WebDrawableUtils.loadDrawable(url, cacheSuffix, activity);
                activity.runOnUiThread(showImageRunnable);
            }
        });
    }

    /**
     * The View framework calls this to check whether a drawable belongs to this view; here every
     * non-null drawable is accepted.
     */
    protected boolean verifyDrawable(Drawable who) {
        return who != null;
    }

    /**
     * Runs 100 ms after posting. A null drawable reports failure with the url; otherwise only a
     * BitmapDrawable read back from the image view is reported, with its bitmap and fromCache, and
     * other drawable types report nothing.
     */
    private void notifyCallback() {
        if (callback != null) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (imageDrawable == null) {
                        callback.onImageLoadFailed(url);
                    } else if (getDrawable() != null && getDrawable() instanceof BitmapDrawable) {
                        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
                        callback.onImageLoaded(getUrl(), drawable.getBitmap(), fromCache);
                    }

                }
            }, 100L);
        }
    }

    /**
     * Hides the progress bar and fades the image in, posted through the handler so it runs after
     * the current UI work.
     */
    private void animateIn() {
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    hideProgressBar();
                    fadeInImage();
                }
            });
        } else {
            hideProgressBar();
            fadeInImage();
        }

    }

    private void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
        }

    }

    private void hideProgressBar() {
        TransitionsUtils.fadeOut(progressBar, fadeDuration / 3);
    }

    private void showProgressBar() {
        // A GONE progress bar is never made visible again, and any other state is set to
        // VISIBLE.
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void fadeInImage() {
        TransitionsUtils.fadeIn(imageView, fadeDuration);
    }

    private int getImageLayoutWidth() {
        // A width of 0 falls back to WRAP_CONTENT.
        return imageWidth != 0 ? imageWidth : LayoutParams.WRAP_CONTENT;
    }

    private int getImageLayoutHeight() {
        return imageHeight != 0 ? imageHeight : LayoutParams.WRAP_CONTENT;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }

    }

    public void setImageDrawable(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }

    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public Drawable getDrawable() {
        return imageView != null ? imageView.getDrawable() : null;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getProgressBarWidth() {
        return progressBarWidth;
    }

    public void setProgressBarWidth(int progressBarWidth) {
        this.progressBarWidth = progressBarWidth;
        if (progressBarWidth > 0 && progressBar != null) {
            progressBar.setMaxWidth(progressBarWidth);
        }

    }

    public int getProgressBarHeight() {
        return progressBarHeight;
    }

    public void setProgressBarHeight(int progressBarHeight) {
        this.progressBarHeight = progressBarHeight;
        if (progressBarHeight > 0 && progressBar != null) {
            progressBar.setMaxHeight(progressBarHeight);
        }

    }

    public String getUrl() {
        return url;
    }

    public void setShouldAdjustViewBounds(boolean shouldAdjust) {
        adjustViewBounds = shouldAdjust;
        if (imageView != null) {
            imageView.setAdjustViewBounds(shouldAdjust);
        }

    }

    /**
     * Yields 0 by 0 when there is no drawable, which the layout steps skip. For example,
     * imageWidth 300 and imageHeight 200 with a 100 by 100 drawable give scales 3.0 and 2.0.
     * Forced scale returns 300 by 200 exactly. With CENTER or FIT_CENTER the image view is set to
     * CENTER, and with any other type to FIT_XY, before applyScale sizes it.
     */
    private ViewDimensions getScaledImageDimensions() {
        ViewDimensions dimensions = new ViewDimensions(0, 0);
        // A failed download leaves no drawable to measure
        if (imageDrawable != null && imageWidth >= 0 && imageHeight >= 0) {
            double widthScale = (double) imageWidth / (double) imageDrawable.getIntrinsicWidth();
            double heightScale = (double) imageHeight / (double) imageDrawable.getIntrinsicHeight();
            if (forcedScale) {
                setForcedScaledImageDimensions(dimensions);
            } else if (imageView.getScaleType() != ScaleType.CENTER && imageView.getScaleType() != ScaleType.FIT_CENTER) {
                applyFitScale(dimensions, widthScale, heightScale);
            } else {
                applyCenterScale(dimensions, widthScale, heightScale);
            }
        }

        return dimensions;
    }

    private void setForcedScaledImageDimensions(ViewDimensions dimensions) {
        setScaleType(ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        dimensions.width = imageWidth;
        dimensions.height = imageHeight;
    }

    private void applyCenterScale(ViewDimensions dimensions, double widthScale, double heightScale) {
        imageView.setScaleType(ScaleType.CENTER);
        applyScale(dimensions, widthScale, heightScale);
    }

    private void applyFitScale(ViewDimensions dimensions, double widthScale, double heightScale) {
        imageView.setScaleType(ScaleType.FIT_XY);
        applyScale(dimensions, widthScale, heightScale);
    }

    /**
     * The larger scale keeps the aspect ratio and covers both targets, e.g. scales 3.0 and 2.0 on
     * 100 by 100 give 300 by 300. A 0 target gives 0 on that axis, e.g. width 200 and height 0 on
     * 400 by 100 give 0.5, so 200 by 50. Both 0 leave the dimensions at 0 by 0.
     */
    private void applyScale(ViewDimensions dimensions, double widthScale, double heightScale) {
        double scale = Math.max(widthScale, heightScale);
        if (scale != 0.0D) {
            imageView.setAdjustViewBounds(true);
            dimensions.width = (int) ((double) imageDrawable.getIntrinsicWidth() * scale);
            dimensions.height = (int) ((double) imageDrawable.getIntrinsicHeight() * scale);
        }

    }

    /**
     * The image view and this container both take the same dimensions.
     */
    private void setLayoutParamsFromDimensions(ViewDimensions dimensions) {
        this.setImageViewLayoutParams(dimensions);
        this.applyLayoutParams(this, dimensions);
    }

    private void setImageViewLayoutParams(ViewDimensions dimensions) {
        if (!dimensions.isEmpty()) {
            dimensions.applyTo((RelativeLayout.LayoutParams) imageView.getLayoutParams());
            imageView.setMaxWidth(dimensions.width);
            imageView.setMaxHeight(dimensions.height);
            imageView.setAdjustViewBounds(true);
        }

    }

    /**
     * A view with no layout params yet gets plain ViewGroup params built from the dimensions.
     */
    private void applyLayoutParams(View view, ViewDimensions dimensions) {
        if (view != null && !dimensions.isEmpty()) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(dimensions.width, dimensions.height);
            }

            dimensions.applyTo(params);
            view.setLayoutParams(params);
        }

    }

    /**
     * Width and height default to 0, giving WRAP_CONTENT and no size query parameters.
     */
    public static class Builder {
        private int width;
        private int height;
        private View.OnClickListener listener;
        private int progressBarWidth;
        private int progressBarHeight;
        private final Activity activity;
        private String url;
        private String cacheSuffix;
        private String styleId;
        private WebViewImageCallback callback;
        private boolean forcedScale;
        private boolean adjustViewBounds;
        private ScaleType scaleType;

        public Builder(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
            this.cacheSuffix = "";
            this.styleId = "";
            this.forcedScale = false;
            this.adjustViewBounds = false;
            this.scaleType = ScaleType.CENTER;
        }

        /**
         * The constructor it calls starts loading the URL at once.
         */
        public WebImageView build() {
            return new WebImageView(this);
        }

        public Builder setCacheSuffix(String cacheSuffix) {
            this.cacheSuffix = cacheSuffix;
            return this;
        }

        public Builder setStyleId(String styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder setCallback(WebViewImageCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setForcedScale(boolean forcedScale) {
            this.forcedScale = forcedScale;
            return this;
        }

        public Builder setAdjustViewBounds(boolean adjustViewBounds) {
            this.adjustViewBounds = adjustViewBounds;
            return this;
        }

        public Builder setListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setScaleType(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setProgressBarWidth(int width) {
            this.progressBarWidth = width;
            return this;
        }

        public Builder setProgressBarHeight(int height) {
            this.progressBarHeight = height;
            return this;
        }
    }
}
