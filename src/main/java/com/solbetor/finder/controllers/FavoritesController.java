package com.solbetor.finder.controllers;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.objects.models.events.FavoritesChangedEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The user's favourite stations, kept by id in the preferences. With notify, a change is posted
 * as a FavoritesChangedEvent from the context.
 */
public class FavoritesController {

    public static boolean isFavorite(int stationId, Context context) {
        return new GBPreferenceManager(context).getFavoriteIds().contains(stationId);
    }

    /**
     * The name is not kept: the favourites are station ids.
     */
    public static void addFavorite(int stationId, boolean notify, String name, Context context) {
        GBPreferenceManager preferences = new GBPreferenceManager(context);
        List<Integer> ids = preferences.getFavoriteIds();
        // Adding a station twice keeps one entry and writes nothing, but the event is still
        // posted.
        if (!ids.contains(stationId)) {
            ids.add(stationId);
            preferences.setFavoriteIds(ids);
        }
        post(notify, context);
    }

    public static void removeFavorite(int stationId, boolean notify, Context context) {
        GBPreferenceManager preferences = new GBPreferenceManager(context);
        List<Integer> ids = preferences.getFavoriteIds();
        // Boxed so the id is removed by value; remove(stationId) would take it as a position. A
        // missing id leaves the list as it is.
        ids.remove(Integer.valueOf(stationId));
        // The list is written even when nothing was removed.
        preferences.setFavoriteIds(ids);
        post(notify, context);
    }

    private static void post(boolean notify, Context context) {
        if (notify) {
            EventBus.getDefault().post(new FavoritesChangedEvent(context));
        }
    }
}
