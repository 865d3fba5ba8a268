/*
 * Sends a plain-text share with the app name as its subject and a store link built from the
 * package name, then lets the user pick the receiving app.
 */
package com.solbetor.finder.controllers;

import android.app.Activity;
import android.content.Intent;

import com.solbetor.finder.R;

/**
 * Shares the app's store page through the apps that the user picks.
 */
public class ShareController {

    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Wrapping the intent in a chooser shows the picker even when the user has set a default
        // app for text.
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.app_name)));
    }
}
