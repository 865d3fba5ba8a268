/*
 * Builds a Snackbar from styled labels looked up by key and style id, and falls back to plain text
 * when a label is missing. SnackBarBuilder collects the view, keys, style id, fallback text and
 * action listener. build() hands them to the constructor, which creates the Snackbar at once, and
 * show() displays it. With no view nothing is built and show() does nothing.
 */
package com.solbetor.finder.controllers.factories;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.R;

public class SnackBarFactory {

    private Snackbar snackbar;

    /**
     * Each setter returns the builder so calls can be chained before build().
     */
    public static class SnackBarBuilder {
        private String messageKey;
        private String actionKey;
        private String fallbackText;
        private int styleId;
        private View view;
        private View.OnClickListener actionListener;


        /**
         * Defaults are the UNSTYLED_MESSAGE and UNSTYLED_ACTION keys, style id -1 and an action
         * listener that does nothing. fallbackText has no default and stays null unless it is set.
         */
        public SnackBarBuilder(View view){
            this.view = view;
            this.messageKey = "UNSTYLED_MESSAGE";
            this.actionKey = "UNSTYLED_ACTION";
            this.styleId = -1;
            this.actionListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            };
        }

        public SnackBarFactory build() {
            return new SnackBarFactory(this);
        }

        public SnackBarBuilder setMessageKey(String key) {
            this.messageKey = key;
            return this;
        }

        public SnackBarBuilder setActionKey(String key) {
            this.actionKey = key;
            return this;
        }

        public SnackBarBuilder setStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public SnackBarBuilder setFallbackText(String text) {
            this.fallbackText = text;
            return this;
        }

        public SnackBarBuilder setActionListener(View.OnClickListener listener) {
            this.actionListener = listener;
            return this;
        }

    }

    public SnackBarFactory(SnackBarFactory.SnackBarBuilder builder) {
        // The Snackbar is created here, so changing the builder after build() has no effect on it.
        this.snackbar = buildSnackbar(builder.view, builder.messageKey, builder.actionKey, builder.styleId, builder.fallbackText, builder.actionListener);
    }

    private Snackbar buildSnackbar(View view, String messageKey, String actionKey, int styleId, String fallbackText, View.OnClickListener actionListenerInput) {

        Snackbar snackbar;

        if (view == null) {
            snackbar = null;
        } else {

            StyledLabel message = (StyledLabel) UIUtils.getStyledObject(styleId, messageKey);
            StyledLabel action = (StyledLabel) UIUtils.getStyledObject(styleId, actionKey);

            // Both labels must resolve. If either one is missing, the fallback text is shown with
            // no action button.
            if (message == null || action == null) {
                snackbar = Snackbar.make(view, fallbackText, Snackbar.LENGTH_LONG);
            } else {
                // Uses the long duration, with action text coloured from the colorAccent resource.
                snackbar = Snackbar.make(view, message.getText(), Snackbar.LENGTH_LONG)
                        .setAction(action.getText(), actionListenerInput)
                        .setActionTextColor(GBApplication.getInstance().getResources().getColor(R.color.colorAccent));
            }
        }

        return snackbar;
    }

    public void show() {
        // no snackbar is built without a view
        if (snackbar != null) {
            snackbar.show();
        }
    }
}
