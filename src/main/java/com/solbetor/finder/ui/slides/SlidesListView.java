package com.solbetor.finder.ui.slides;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of a screen's slides.
 */
public class SlidesListView extends ListView {

    /**
     * Only a code constructor exists, so this list cannot be inflated from XML.
     */
    public SlidesListView(Context context) {
        super(context);
    }
}
