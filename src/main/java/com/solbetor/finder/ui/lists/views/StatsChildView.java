/*
 * Holds one styled text view and shows a single field of a stats row in it. bind fills it with the
 * field at the given position. The view is built once in the constructor and can be bound again to
 * other rows.
 */
package com.solbetor.finder.ui.lists.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

/**
 * A child of the stats list: one field of a row.
 */
public class StatsChildView extends StandardLinearLayout {
    private final StandardTextView field;

    public StatsChildView(int styleId, Context context) {
        super("StatsScreen.Row", styleId, context);
        double density = UIUtils.getDensity(context);
        // Padding is given in dp and scaled by display density: at density 2, 10 dp gives 20 px,
        // and the int cast truncates any fraction.
        setPadding((int) (10 * density), 0, (int) (10 * density), 0);
        this.field = new StandardTextView(".Field", styleId, context);
        this.field.setPadding((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
        addView(this.field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void bind(Row row, int fieldPosition) {
        // fieldPosition must be a valid index into the row's fields list, or get throws.
        this.field.setDefaultText(row.getFields().get(fieldPosition));
    }
}
