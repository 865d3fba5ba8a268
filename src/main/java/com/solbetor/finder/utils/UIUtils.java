package com.solbetor.finder.utils;

import BradeVik.StyledEditTextView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextInputLayout;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class UIUtils {

    /**
     * Equal when both are null or the first equals the second.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static double getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Density-independent pixels to pixels on this device's display, rounded.
     */
    public static int dpToPx(double dp) {
        // Uses the system density, not a context's, e.g. 16dp at density 2.625 gives 42px.
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String getDisplayDensity(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().density);
    }

    /**
     * With fixedDecimals the number always shows that many decimals (3.5 with 2 gives "3.50"),
     * otherwise at most that many ("3.5"). The decimal point is always '.'.
     */
    public static String formatNumber(double number, int decimals, boolean fixedDecimals) {
        // The leading "0" keeps at least one integer digit, so 0.5 shows "0.5", not ".5".
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append(fixedDecimals ? '0' : '#');
            }
        }
        // Rounding is half-even: with no decimals 2.5 gives "2" and 3.5 gives "4".
        return new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    /**
     * Decodes a downloaded image as a default-density resource, so it is scaled to the display.
     */
    public static Bitmap decodeBitmap(Resources resources, InputStream stream) {
        // Returns null when the stream cannot be decoded.
        return BitmapFactory.decodeResourceStream(resources, null, stream, null, null);
    }

    /**
     * The setting stored under the key for the style id, which the settings database keeps in its
     * brand column; -1 is the current brand.
     */
    public static Object getStyledObject(int styleId, String key) {
        // The type of the result depends on the setting, so callers cast it or test it with
        // instanceof.
        return GBApplication.getInstance().getDbWrapper().getSetting(key, styleId);
    }

    /**
     * The brand's own drawable, named with the brand id as suffix (icon_1), or else the plain one;
     * 0 when neither exists.
     */
    public static int getBrandDrawable(String name, int brandId, Context context) {
        Resources resources = context.getResources();
        // getIdentifier gives 0 for an unknown name, e.g. icon with brand 3 tries icon_3, then
        // icon.
        int id = resources.getIdentifier(name + "_" + brandId, "drawable", context.getPackageName());
        return id != 0 ? id : resources.getIdentifier(name, "drawable", context.getPackageName());
    }

    public static boolean isDebugMode() {
        GBApplication application = GBApplication.getInstance();
        // Null before the application is created, which counts as not debug.
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Turned on for a device with: adb shell setprop log.tag.finder DEBUG
     */
    public static boolean isLoggingEnabled() {
        // True only when the tag is set to DEBUG or VERBOSE; the default level, INFO, gives false.
        return Log.isLoggable("finder", Log.DEBUG);
    }

    // View factories: each view is styled with the theme (styles) and added to its parent.

    public static StandardLinearLayout createLinearLayout(boolean horizontal, String styleId, int styles, ViewGroup parent, ViewGroup.LayoutParams params, Context context) {
        StandardLinearLayout layout = new StandardLinearLayout(styleId, styles, context);
        layout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Added before it is returned, so callers always get a view that is already in its parent.
        parent.addView(layout, params);
        return layout;
    }

    /**
     * As wide as the parent, as high as its content, with the weight.
     */
    public static StandardLinearLayout createLinearLayout(boolean horizontal, String styleId, int styles, ViewGroup parent, int weight, Context context) {
        // A weight of 0 takes no share of spare space.
        return createLinearLayout(horizontal, styleId, styles, parent,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight), context);
    }

    /**
     * The root layout of a screen, filling its container.
     */
    public static StyledLinearLayout createSuperLayout(boolean horizontal, String styleId, int styles, ViewGroup parent, Context context) {
        // Plain ViewGroup params suit any parent; addView converts them to the parent's own kind,
        // filling it both ways.
        return createLinearLayout(horizontal, styleId, styles, parent,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), context);
    }

    /**
     * The text shows while the style gives none.
     */
    public static StandardTextView createTextView(String text, String styleId, int styles, ViewGroup parent, Context context) {
        return addText(text, styleId, styles, parent, context);
    }

    public static StandardTextView addText(CharSequence text, String styleId, int styles, ViewGroup parent, Context context) {
        StandardTextView textView = new StandardTextView(styleId, styles, context);
        textView.setDefaultText(text);
        parent.addView(textView);
        return textView;
    }

    /**
     * The field inside a text input layout of the style id, which styles it.
     */
    public static View wrapInTextInputLayout(StyledEditTextView editText, Context context, String styleId) {
        StyledTextInputLayout layout = new StyledTextInputLayout(context, styleId);
        // The field must not already have a parent. The caller adds the returned layout where it
        // belongs.
        layout.addView(editText);
        return layout;
    }
}
