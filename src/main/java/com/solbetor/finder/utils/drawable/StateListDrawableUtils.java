/*
 * Builds StateListDrawable selectors for icons and buttons, each a pressed image or color over a
 * wildcard default. Icon images either come from the ImageCache, looked up by each url's cache
 * path, or are downloaded by two threads at once through WebDrawableUtils.loadDrawable while the
 * caller waits for both. Button backgrounds are a ripple on Lollipop or later and a color selector
 * otherwise, both with the same rounded corners.
 */
package com.solbetor.finder.utils.drawable;

import BradeVik.interfaces.StyledViewInterface.ViewConstHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.ui.LayeredButton;
import com.solbetor.finder.ui.components.RoundedCornersDrawable;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;

public class StateListDrawableUtils {

    /**
     * Loads selector.
     *
     * @param cache  cache.
     * @param context context.
     * @return state list drawable.
     */
    public static StateListDrawable loadCachedIconDrawable(final WebViewDescription picturesIcon, ImageCache cache, Context context) {
        // Stays null unless both urls are non-empty and both bitmaps are already cached. Nothing
        // is downloaded here, so a cache miss gives the caller null.
        StateListDrawable d = null;

        if (picturesIcon != null) {
            String normalImage = picturesIcon.getIconImageUrls().getNormal();
            String pressedImage = picturesIcon.getIconImageUrls().getPressed();

            if (!ValidationUtils.isEmpty(normalImage) && !ValidationUtils.isEmpty(pressedImage)) {
                BitmapDrawable normal = cache.getBitmapDrawable(ImageCacheUtils.getCachePathForUrl(normalImage), context);
                BitmapDrawable pressed = cache.getBitmapDrawable(ImageCacheUtils.getCachePathForUrl(pressedImage), context);

                if (normal != null && pressed != null) {
                    d = new StateListDrawable();
                    // The pressed state is added before the wildcard because a StateListDrawable
                    // uses the first entry that matches, and the wildcard matches every state.
                    d.addState(LayeredButton.PRESSED_STATE, pressed);
                    d.addState(StateSet.WILD_CARD, normal);
                }
            }
        }

        return d;
    }

    /**
     * Loads a selector; that is, drawable with states.
     *
     * @param mActivity activity.
     * @return state list drawable.
     */
    public static StateListDrawable loadIconDrawable(WebViewDescription picturesIcon, Activity mActivity) {
        StateListDrawable d = new StateListDrawable();

        // One-element arrays let the download runnables hand their results back, since the
        // anonymous class can only capture final locals.
        final Drawable[] pressed = new Drawable[1];
        final Drawable[] normal = new Drawable[1];

        Thread pressedThread = createDownloadThread(picturesIcon.getIconImageUrls().getPressed(), pressed, mActivity);
        Thread normalThread = createDownloadThread(picturesIcon.getIconImageUrls().getNormal(), normal, mActivity);

        // Both threads start before either is joined, so the two downloads run at the same time,
        // and this method blocks until both end. A null thread, from an empty url or a null
        // activity, is skipped by these helpers.
        startThread(pressedThread);
        startThread(normalThread);
        joinThread(pressedThread);
        joinThread(normalThread);
        // The pressed image goes in first for the same first-match reason. A failed download adds
        // no state, so the selector may end up with one state or none.
        addStateIfPresent(pressed[0], LayeredButton.PRESSED_STATE, d);
        addStateIfPresent(normal[0], StateSet.WILD_CARD, d);

        return d;
    }

    /**
     * Create button drawable.
     *
     * @param styledView to paint.
     * @param border for the button.
     * @return colored drawable
     */
    public static Drawable createButtonDrawable(StyledView styledView, RoundedCorner border) {
        return DeviceUtils.isLollipopOrLater() ? RippleDrawableUtils.createRippleDrawable(styledView, border) : createColorStateDrawable(styledView, border);
    }

    /**
     * Creates a thread that fetches the image.
     *
     * @param imageUrl image url.
     * @param d drawable.
     * @param activity activity.
     * @return the thread, or null if there is nothing to fetch.
     */
    private static Thread createDownloadThread(final String imageUrl, final Drawable[] d, final Activity activity) {
        // Returning null for an empty url or a missing activity means loadDrawable is never called
        // for that state, so it cannot fill the state with its default drawable.
        return (!ValidationUtils.isEmpty(imageUrl) && activity != null) ? new Thread(new Runnable() {
            @Override
            public void run() {
                d[0] = WebDrawableUtils.loadDrawable(imageUrl, "", activity);
            }
        }) : null;
    }


    /**
     * Adds a drawable to the selector if the drawable is non-null.
     *
     * @param img image.
     * @param state state.
     * @param d drawable.
     */
    private static void addStateIfPresent(Drawable img, int[] state, StateListDrawable d) {
        try {
            if (img != null)
                d.addState(state, img);
        }
        catch (NullPointerException e) {
            // Ignored
        }
    }

    private static void startThread(Thread mThread) {
        if(mThread != null)
            mThread.start();
    }

    private static void joinThread(Thread mThread) {
        try {
            // An interrupted join is swallowed, so the caller goes on and reads whatever the array
            // holds at that point, possibly null.
            if(mThread != null)
                mThread.join();
        }
        catch (InterruptedException e) {
            // Ignored
        }
    }

    private static StateListDrawable createColorStateDrawable(StyledView styledView, RoundedCorner border) {
        StateListDrawable d = new StateListDrawable();
        // Pressed, focused and selected all use the pressed color. The normal color is the
        // wildcard and comes last, so it applies only when none of those states match.
        d.addState(ViewConstHolder.STATE_PRESSED, new RoundedCornersDrawable(styledView.getBackgroundColor().getPressed(), border));
        d.addState(ViewConstHolder.STATE_FOCUSED, new RoundedCornersDrawable(styledView.getBackgroundColor().getPressed(), border));
        d.addState(ViewConstHolder.STATE_SELECTED, new RoundedCornersDrawable(styledView.getBackgroundColor().getPressed(), border));
        d.addState(StateSet.WILD_CARD, new RoundedCornersDrawable(styledView.getBackgroundColor().getNormal(), border));
        return d;
    }
}
