package com.solbetor.finder.controllers;

import com.solbetor.finder.application.GBApplication;

/**
 * Texts that the settings of the current brand translate: a text stored as the name of a text
 * setting reads as that setting's value.
 */
public class TranslationsController {

    public static String translate(String text) {
        GBApplication application = GBApplication.getInstance();
        // Before the app is created, or for a null text, the text comes back as it is.
        if (text == null || application == null) {
            return text;
        }
        Object translation = application.getDbWrapper().getSetting(text, -1);
        // A setting that is not a string, or no setting, leaves the text as it is.
        return translation instanceof String ? (String) translation : text;
    }
}
