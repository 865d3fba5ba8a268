/*
 * Turns Slide entities into SlideView rows and caps how many are shown at the configured maximum.
 * The base adapter keeps a cache of views in a list that lines up, index for index, with the
 * items. Each mutator keeps the two lists aligned and then redraws. replaceSlides nulls the cached
 * views of changed slides in place, removeSlidesByScheduleId drops a slide and its view at the
 * same index, and clearSlides empties both lists.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.components.MixedListAdapter;
import com.solbetor.finder.ui.slides.SlideView;
import com.solbetor.finder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ListAdapter class that provides the View for each slide object in the list.
 */
public class SlidesListAdapter extends MixedListAdapter<Slide> {
    private StandardActivity activity;
    private boolean animateSlides;
    /**
     * Starts at 0 and is overwritten in the constructor with the value from the configuration.
     */
    private int maxSlides = 0;

    /**
     * SlideListAdapter constructor
     *
     * @param resultEntries - list of slides
     */
    public SlidesListAdapter(List<Slide> resultEntries, boolean animateSlides, StandardActivity activity) {
        super(resultEntries, activity);
        this.animateSlides = animateSlides;
        this.activity = activity;
        // The cap is read before initialize() runs, so it is already set for anything that
        // initialize triggers.
        this.maxSlides = activity.getDataManager().getConfiguration().getMaxSlides();
        this.initialize();
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        Slide slide = (Slide) getItem(position);
        SlideView slideView = new SlideView(slide, activity);
        if (animateSlides) slideView.enableAnimation();
        slideView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
        return slideView;
    }

    @Override
    public int getDisplayedCount() {
        // Shows the smaller of the cap and the item count. A cap of 5 with 8 items shows 5, and 3
        // items show 3. A cap of 0 shows nothing.
        return (maxSlides < getItems().size()) ? maxSlides : getItems().size();
    }

    @Override
    public void setItems(List<Slide> items) {
        // Cached views belong to the old items, so they are dropped first; otherwise a new item at
        // the same position could get an old slide's view.
        this.getViews().clear();
        super.setItems(items);
    }

    @Override
    public void configureView(View v, int position, boolean newView) {
        super.configureView(v, position, newView);
        if (v == null || !(v instanceof SlideView)) {
            return;
        }
        if (activity != null) {
            SlideView slideView = (SlideView) v;
            // The schedule-id tag must be set and numeric. A null tag throws on toString, and a
            // non-numeric one makes parseInt throw NumberFormatException.
            int slideScheduleId = Integer.parseInt(slideView.getTag(R.id.slide_schedule_id).toString());
            int slideIdx = activity.getImageController().getSlideIndex(slideScheduleId);
            // A schedule id that the image controller cannot index (result -1) marks the view's
            // image as not loaded.
            if (slideIdx == -1) {
                slideView.setImageLoaded(false);
            }
        }
    }

    /**
     * Sets the cached view for every slide whose id is in slideIds to null, keeping its index,
     * then installs newSlides without clearing the remaining views, and redraws the list. A slide
     * inserted into newSlides needs its own view slot at its index first.
     */
    public void replaceSlides(List<Slide> newSlides, List<Integer> slideIds) {
        List<View> slideViews = this.getViews();
        // Each id is checked against every cached view, so every view with that slide id is
        // nulled, not only the first.
        for (int i = 0; i < slideIds.size(); i++) {
            int slideId = slideIds.get(i);
            for (int j = 0; j < slideViews.size(); j++) {
                SlideView view = (SlideView) slideViews.get(j);
                if (view != null && view.getTag(R.id.slide_id) != null &&
                        Integer.parseInt(view.getTag(R.id.slide_id).toString()) == slideId) {
                    slideViews.set(j, null);
                }
            }
        }
        this.setViews(slideViews);
        // Calls the base setItems rather than the override, because the override would clear the
        // views that were just kept.
        super.setItems(newSlides);
        this.notifyDataSetChanged();
    }

    /**
     * Removes every slide whose schedule id is in the list, together with the cached view at the
     * same index. The views list must therefore be at least as long as the slides list.
     */
    public void removeSlidesByScheduleId(List<Integer> scheduleIds) {
        List<View> slideViews = this.getViews();
        List<Slide> slides = this.getItems();
        for (Integer scheduleId : scheduleIds) {
            for (int i = 0; i < slides.size(); i++) {
                Slide slide = slides.get(i);
                if (slide.getSlideScheduleId() == scheduleId) {
                    slides.remove(i);
                    slideViews.remove(i);
                    // The next slide has moved into slot i, so it is checked too.
                    i--;
                }
            }
        }
        this.setViews(slideViews);
        this.setItems(slides);
        this.notifyDataSetChanged();
        // postInvalidate asks for a redraw from any thread; it is skipped when no list view is
        // attached.
        if (this.getListView() != null) {
            this.getListView().postInvalidate();
        }
    }

    public void clearSlides() {
        // Both lists are replaced with new empty ones rather than cleared in place.
        this.setViews(new ArrayList<View>());
        this.setItems(new ArrayList<Slide>());
        this.notifyDataSetChanged();
    }
}
