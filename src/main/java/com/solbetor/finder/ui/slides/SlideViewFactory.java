package com.solbetor.finder.ui.slides;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.slides.SlideCell;
import com.solbetor.finder.entities.slides.SlideDivider;
import com.solbetor.finder.entities.slides.SlideImage;
import com.solbetor.finder.entities.slides.SlideLabel;
import com.solbetor.finder.entities.slides.SlideLayout;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.UIUtils;

/**
 * Builds the view of a slide item into its parent and returns it: layouts and cells as linear
 * layouts holding their items, a label with the text of the style that its key names, an image
 * from the image cache (web) or the app's drawables (local), a divider as a thin line.
 */
public final class SlideViewFactory {

    public static View createView(SlideLayout layout, LinearLayout parent, StandardActivity activity) {
        LinearLayout view = new LinearLayout(activity);
        // Direction 1 puts the cells side by side, sharing the width by their weights.
        view.setOrientation(layout.getDirection() == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        parent.addView(view, new LinearLayout.LayoutParams(-1, -2));
        if (layout.getCells() != null) {
            for (SlideCell cell : layout.getCells()) {
                cell.addToLayout(view, activity);
            }
        }
        return view;
    }

    public static View createView(SlideCell cell, LinearLayout parent, StandardActivity activity) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        boolean sideBySide = parent.getOrientation() == LinearLayout.HORIZONTAL;
        parent.addView(view, new LinearLayout.LayoutParams(sideBySide ? 0 : -1, -2, (float) cell.getHorizontalWeight()));
        if (cell.getContent() != null) {
            cell.getContent().addToLayout(view, activity);
        }
        return view;
    }

    public static View createView(SlideLabel label, LinearLayout parent, StandardActivity activity) {
        TextView view = new TextView(activity);
        Object style = UIUtils.getStyledObject(-1, label.getStyleKey());
        if (style instanceof StyledLabel) {
            view.setText(((StyledLabel) style).getText());
        }
        parent.addView(view);
        return view;
    }

    public static View createView(SlideImage image, LinearLayout parent, StandardActivity activity) {
        ImageView view = new ImageView(activity);
        if (image.getImageSource() == SlideImage.IMAGE_SOURCE_LOCAL) {
            view.setImageResource(activity.getResources().getIdentifier(image.getImageLocation(), "drawable", activity.getPackageName()));
        } else {
            view.setImageDrawable(GBApplication.getInstance().getImageCache().getBitmapDrawable(image.getImageLocation(), activity));
        }
        parent.addView(view, new LinearLayout.LayoutParams(image.getWidth() > 0 ? UIUtils.dpToPx(image.getWidth()) : -1,
                image.getHeight() > 0 ? UIUtils.dpToPx(image.getHeight()) : -2));
        return view;
    }

    public static View createView(SlideDivider divider, LinearLayout parent, StandardActivity activity) {
        View view = new View(activity);
        view.setBackgroundColor(0xFFCCCCCC);
        parent.addView(view, new LinearLayout.LayoutParams(-1, Math.max(1, UIUtils.dpToPx(1))));
        return view;
    }
}
