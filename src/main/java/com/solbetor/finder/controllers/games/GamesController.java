package com.solbetor.finder.controllers.games;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;

public class GamesController {

    /**
     * The games ask for a sign-in with a social medium (login type 4) and the player has none.
     */
    public static boolean requiresSignIn(Context context) {
        // A player counts as signed in only with a positive id.
        return GBApplication.getInstance().getAppSettings().getGamesLoginType() == 4 && getSocialMediaId(context) <= 0;
    }

    /**
     * The social medium that the player signed in with, 0 for none.
     */
    public static long getSocialMediaId(Context context) {
        String id = new GBPreferenceManager(context).getString("social_media_id");
        // A missing id reads as 0. A stored value that is not a number throws
        // NumberFormatException.
        return id != null ? Long.parseLong(id) : 0;
    }
}
