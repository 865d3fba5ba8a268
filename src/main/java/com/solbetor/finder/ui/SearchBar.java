/*
 * Lays out a search row from code alone: a single-line autocomplete field and, beside it, a button
 * with the platform's search icon; callers reach both views through the getters.
 */
package com.solbetor.finder.ui;

import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A search field with its search button.
 */
public class SearchBar extends LinearLayout {
    private final SearchTextView autoCompleteTextView;
    private final ImageButton searchButton;

    public SearchBar(Context context) {
        super(context);
        autoCompleteTextView = new SearchTextView(context);
        // Keeps the field to one row, so its height matches the button's row.
        autoCompleteTextView.setSingleLine();
        searchButton = new ImageButton(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        // Width 0 with weight 1 makes the field take all the width the button leaves free.
        addView(autoCompleteTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public SearchTextView getAutoCompleteTextView() {
        return autoCompleteTextView;
    }

    public ImageButton getSearchButton() {
        return searchButton;
    }

    /**
     * The search field.
     */
    public static class SearchTextView extends AutoCompleteTextView {

        public SearchTextView(Context context) {
            super(context);
        }

        public void clearText() {
            setText("");
        }
    }
}
