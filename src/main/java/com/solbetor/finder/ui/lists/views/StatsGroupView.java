package com.solbetor.finder.ui.lists.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

/**
 * A group of the stats list: the row's header, with + while the row is closed and - while it is
 * open (the list draws no indicator of its own).
 */
public class StatsGroupView extends StandardLinearLayout {
    private final StandardTextView title;
    private final StandardTextView indicator;

    public StatsGroupView(int styleId, Context context) {
        super("StatsScreen.Group", styleId, context);
        double density = UIUtils.getDensity(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10dp on every side, in pixels truncated from dp times density, e.g. 10 at density 2.75
        // gives 27.
        setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
        this.title = new StandardTextView(".Title", styleId, context);
        this.title.setTextSize(18);
        // Width 0 with weight 1 makes the title take all the width the indicator leaves, which
        // keeps the indicator at the right end.
        addView(this.title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        this.indicator = new StandardTextView(".Indicator", styleId, context);
        this.indicator.setTextSize(18);
        addView(this.indicator);
    }

    /**
     * The indicator only changes here, so the group must be bound again whenever its expanded
     * state changes.
     */
    public void bind(Row row, boolean isExpanded) {
        this.title.setDefaultText(row.getHeader());
        this.indicator.setDefaultText(isExpanded ? "-" : "+");
    }
}
