package com.solbetor.finder.ui.slides;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.entities.slides.SlideCell;
import com.solbetor.finder.entities.slides.SlideDivider;
import com.solbetor.finder.entities.slides.SlideImage;
import com.solbetor.finder.entities.slides.SlideLabel;
import com.solbetor.finder.entities.slides.SlideLayout;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.UIUtils;

/**
 * Builds the view of a slide item into its parent and returns it, styled by the style that the
 * item's key names: layouts and cells as styled linear layouts holding their items, a label as a
 * styled text view showing its style's text, an image from its address (web, through the image
 * cache) or the app's drawables (local), a divider as a styled line as thick as its style says.
 */
public final class SlideViewFactory {

    public static View createView(SlideLayout layout, LinearLayout parent, StandardActivity activity) {
        // Direction 1 puts the cells side by side, sharing the width by their weights.
        LinearLayout view = UIUtils.createLinearLayout(layout.getDirection() == 1, layout.getStyleKey(),
                AppSettings.currentStyle, parent, 0, activity);
        if (layout.getCells() != null) {
            for (SlideCell cell : layout.getCells()) {
                cell.addToLayout(view, activity);
            }
        }
        return view;
    }

    public static View createView(SlideCell cell, LinearLayout parent, StandardActivity activity) {
        // In a horizontal parent a width of 0 lets the weights share out the width; in a vertical
        // one the cell fills the width and the weight only shares spare height.
        boolean sideBySide = parent.getOrientation() == LinearLayout.HORIZONTAL;
        LinearLayout view = UIUtils.createLinearLayout(false, cell.getStyleKey(), AppSettings.currentStyle, parent,
                new LinearLayout.LayoutParams(sideBySide ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) cell.getHorizontalWeight()), activity);
        if (cell.getContent() != null) {
            cell.getContent().addToLayout(view, activity);
        }
        return view;
    }

    public static View createView(SlideLabel label, LinearLayout parent, StandardActivity activity) {
        // No default text is given, so the label shows only what its style holds.
        return UIUtils.addText(null, label.getStyleKey(), AppSettings.currentStyle, parent, activity);
    }

    public static View createView(SlideImage image, LinearLayout parent, StandardActivity activity) {
        // A size of 0 or less means none: the view then fills the parent's width or wraps its
        // content's height. Sizes are dp, e.g. 100 at density 2 gives 200px.
        int width = image.getWidth() > 0 ? UIUtils.dpToPx(image.getWidth()) : 0;
        int height = image.getHeight() > 0 ? UIUtils.dpToPx(image.getHeight()) : 0;
        View view;
        if (image.getImageSource() == SlideImage.IMAGE_SOURCE_LOCAL) {
            ImageView localImage = new ImageView(activity);
            // The location is a drawable name; an unknown name gives id 0, which leaves the view
            // without an image.
            localImage.setImageResource(activity.getResources().getIdentifier(image.getImageLocation(), "drawable", activity.getPackageName()));
            view = localImage;
        } else {
            view = new WebImageView.Builder(activity, image.getImageLocation()).setStyleId(image.getStyleKey())
                    .setWidth(width).setHeight(height).build();
        }
        parent.addView(view, new LinearLayout.LayoutParams(width > 0 ? width : LinearLayout.LayoutParams.MATCH_PARENT, height > 0 ? height : LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public static View createView(SlideDivider divider, LinearLayout parent, StandardActivity activity) {
        StandardLinearLayout view = new StandardLinearLayout(divider.getStyleKey(), AppSettings.currentStyle, activity);
        Object style = UIUtils.getStyledObject(AppSettings.currentStyle, divider.getStyleKey());
        // A style that is missing or is not a divider gives a thickness of 1dp.
        int thickness = style instanceof StyledDivider ? ((StyledDivider) style).getThickness() : 1;
        // At least one pixel, so a thickness that rounds to 0 still draws a line.
        parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, UIUtils.dpToPx(thickness))));
        return view;
    }
}
