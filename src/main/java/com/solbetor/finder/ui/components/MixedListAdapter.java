package com.solbetor.finder.ui.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that makes each item's view once and keeps it, index-aligned with the items, so that a
 * row is not built again when it scrolls back in. A kept view that is set to null is made again.
 */
public abstract class MixedListAdapter<T> extends BaseAdapter {

    /**
     * Which views refreshViews makes before the list asks for them: none, or those not made yet.
     */
    public enum PreloadViews {
        NONE, NEW
    }

    protected final Context context;
    private List<T> items;
    /**
     * Index-aligned with items; null where a view is not made yet.
     */
    private List<View> views;
    private ListView listView;
    private PreloadViews preloadViews;

    public MixedListAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
        // Empty until initialize or the first getView aligns it with the items.
        this.views = new ArrayList<>();
        this.preloadViews = PreloadViews.NONE;
    }

    /**
     * Makes room for a view of each item; a subclass calls it once its own fields are set.
     */
    public void initialize() {
        alignViews();
    }

    public abstract View createItemView(int position, View convertView, ViewGroup parent);

    /**
     * How many of the items the list shows; all of them unless a subclass limits it.
     */
    public int getDisplayedCount() {
        // Must not be more than items.size(), since views are sized to the items. With 5 items a
        // count of 6 fails on position 5.
        return items.size();
    }

    /**
     * Hook run each time the list takes a view; newView is true for a view just made.
     */
    public void configureView(View v, int position, boolean newView) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Aligned on every call, so items changed in place still match. Views follow positions,
        // not items: removing the first of 3 items keeps views 0 and 1 and drops view 2.
        alignViews();
        View view = views.get(position);
        boolean newView = view == null;
        if (newView) {
            view = createItemView(position, convertView, parent);
            views.set(position, view);
        }
        // Runs for kept views as well as for new ones.
        configureView(view, position, newView);
        return view;
    }

    /**
     * Makes the views that the preload mode asks for, then lets the list show them.
     */
    public void refreshViews() {
        alignViews();
        if (preloadViews == PreloadViews.NEW) {
            for (int i = 0; i < getDisplayedCount(); i++) {
                if (views.get(i) == null) {
                    // The parent is the list given to setListView, or null if none was given.
                    views.set(i, createItemView(i, null, listView));
                }
            }
        }
        // Notified after preloading, so the list asks for the views again.
        notifyDataSetChanged();
    }

    private void alignViews() {
        // The list is padded with nulls and trimmed from the end; views are never moved.
        while (views.size() < items.size()) {
            views.add(null);
        }
        while (views.size() > items.size()) {
            views.remove(views.size() - 1);
        }
    }

    @Override
    public int getCount() {
        return getDisplayedCount();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items are added or removed.
        return position;
    }

    /**
     * The list keeps no views of its own for reuse, since each item keeps its view.
     */
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        // Aligned but not notified; refreshViews makes the list show the change.
        alignViews();
    }

    public List<View> getViews() {
        return views;
    }

    public void setViews(List<View> views) {
        // The given list is not aligned here. The next getView or refreshViews pads or trims that
        // same list in place.
        this.views = views;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setPreloadViews(PreloadViews preloadViews) {
        // Applies from the next refreshViews.
        this.preloadViews = preloadViews;
    }
}
