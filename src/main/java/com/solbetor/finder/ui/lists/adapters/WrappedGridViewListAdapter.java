/*
 * Shows a list of bitmaps in a grid, one ImageView per position, and ids equal positions. The list
 * is read directly on every call, so getCount and getView always reflect the current list.
 * setBitmaps swaps the list without calling notifyDataSetChanged, so callers must notify the
 * adapter afterwards for the grid to redraw.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The ListAdapter used for the GridViews that show a list of images.
 */
public class WrappedGridViewListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final because setBitmaps replaces the whole list.
     */
    private List<Bitmap> bitmaps;

    /**
     * Constructor
     *
     * @param images  - the images of the GridView as a List.
     * @param context - the context.
     */
    public WrappedGridViewListAdapter(List<Bitmap> images, Context context) {
        bitmaps = images;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // New cells wrap their content, and adjustViewBounds keeps each image's aspect ratio when
        // it is scaled.
        if (convertView == null) {
            imageView = new ImageView(this.context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
        } else {
            // Recycled cells are the ImageViews created above, so only the bitmap changes.
            imageView = (ImageView) convertView;
        }

        imageView.setImageBitmap(bitmaps.get(position));

        return imageView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getBitmap(position);
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    public Bitmap getBitmap(int position) {
        return bitmaps.get(position);
    }

    public void setBitmaps(List<Bitmap> bitmapList) {
        bitmaps = bitmapList;
    }
}
