package com.solbetor.finder.controllers.factories;

import android.content.Context;
import android.widget.Toast;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.persistance.DbWrapper;

/**
 * Toasts of a text, or of the current brand's label under a key.
 */
public class ToastFactory {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The label under the key, or the text itself when it is no key.
     */
    public static void showToast(Context context, String keyOrText, int duration) {
        // The duration is the caller's, unlike the forms that use showLabel.
        show(context, keyOrText, duration);
    }

    public static void show(Context context, String keyOrText, int duration) {
        // A key with no label shows the key itself, so plain text passes through unchanged.
        Toast.makeText(context, labelOr(GBApplication.getInstance().getStrings(), keyOrText, keyOrText), duration).show();
    }

    /**
     * The label under the key, or the given text when there is none.
     */
    public static void showToast(Context context, String key, String defaultText) {
        // Unlike the int form, this falls back to defaultText rather than to the key.
        showLabel(context, labelOr(GBApplication.getInstance().getStrings(), key, defaultText));
    }

    public static void showToast(Context context, String key, DbWrapper strings) {
        showLocalizedToast(context, key, strings);
    }

    public static void showLocalizedToast(Context context, String key, DbWrapper strings) {
        showLabel(context, labelOr(strings, key, key));
    }

    private static String labelOr(DbWrapper strings, String key, String defaultText) {
        String label = strings.getString(key, -1);
        return label != null ? label : defaultText;
    }

    private static void showLabel(Context context, String text) {
        // The duration comes from the app settings, not from the caller.
        Toast.makeText(context, text, GBApplication.getInstance().getAppSettings().getToastDuration()).show();
    }
}
