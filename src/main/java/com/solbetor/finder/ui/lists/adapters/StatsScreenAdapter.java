/*
 * Shows a list of Row objects in an expandable list. Each row is a group drawn by StatsGroupView,
 * and its children are the row's fields, with an optional header child first and an optional
 * footer child last. getChildrenCount adds one slot for each non-empty header or footer, and
 * getChildView reverses that offset before binding a StatsChildView to a field index. Every view
 * is built with the single styleId passed to the constructor, so all groups and children share one
 * style.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.lists.views.StatsChildView;
import com.solbetor.finder.ui.lists.views.StatsGroupView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.List;

/**
 * Class responsible for sending a stats Object and an expandable list view together.
 */
public class StatsScreenAdapter extends BaseExpandableListAdapter {

    private final List<Row> rows;
    /**
     * Passed to every group, child, header and footer view this adapter creates.
     */
    private final int styleId;
    private final Context context;

    /**
     * Constructor
     *
     * @param rows    - the rows containing the data.
     * @param styleId - the style.
     */
    public StatsScreenAdapter(List<Row> rows, int styleId, Context context) {
        this.rows = rows;
        this.styleId = styleId;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Row row = this.rows.get(groupPosition);
        return row.getFields().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view;
        Row row = this.rows.get(groupPosition);

        String header = row.getHeader();

        // Padding is given in density-independent units and multiplied by this factor. With a
        // density of 2.0, 10 becomes 20 pixels.
        double density = UIUtils.getDensity(this.context);

        // The header uses child 0 only when it is non-empty. It is built new each time, and
        // convertView is not reused for it.
        if (childPosition == 0 && !ValidationUtils.isNullOrEmpty(header)) {
            StandardLinearLayout headerLayout;
            headerLayout = new StandardLinearLayout("StatsScreen.Row", this.styleId, this.context);
            headerLayout.setPadding((int) (10 * density), 0, (int) (10 * density), (int) (5 * density));
            StandardTextView t = new StandardTextView(".Header", this.styleId, this.context);
            t.setDefaultText(header);
            t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT));
            t.setGravity(Gravity.CENTER);
            t.setPadding((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
            headerLayout.addView(t);
            view = headerLayout;
        } else {
            String footer = row.getFooter();
            // A non-empty footer occupies the last child as a standalone styled footer view.
            if (isLastChild && !ValidationUtils.isNullOrEmpty(footer)) {
                StandardLinearLayout footerLayout;
                footerLayout = new StandardLinearLayout("StatsScreen.Row", this.styleId, this.context);
                footerLayout.setPadding((int) (10 * density), 0, (int) (10 * density), (int) (5 * density));
                StandardTextView t = new StandardTextView(".Footer", this.styleId, this.context);
                t.setDefaultText(footer);
                t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                        .LayoutParams.WRAP_CONTENT));
                t.setGravity(Gravity.CENTER);
                t.setPadding((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
                footerLayout.addView(t);
                return footerLayout;
            }

            // Maps the list position to a field index. With 3 fields plus a header and a footer
            // there are 5 children: child 0 is the header, children 1 to 3 become fields 0 to 2,
            // and child 4 is the footer.
            if (!ValidationUtils.isNullOrEmpty(header)) {
                childPosition--;
            }

            // Header and footer layouts can come back as convertView, so only a StatsChildView is
            // reused; anything else is replaced.
            if (convertView == null || !(convertView instanceof StatsChildView)) {
                view = new StatsChildView(this.styleId, this.context);
            } else {
                view = convertView;
            }

            StatsChildView childView = (StatsChildView) view;
            childView.bind(row, childPosition);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Row row = this.rows.get(groupPosition);
        // Must match getChildView's layout. For example, 3 fields plus a header gives 4, and
        // adding a footer gives 5.
        int count = row.getFields().size();

        String header = row.getHeader();
        if (!ValidationUtils.isNullOrEmpty(header)) {
            count++;
        }

        String footer = row.getFooter();
        if (!ValidationUtils.isNullOrEmpty(footer)) {
            count++;
        }

        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.rows.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.rows.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // A new group view is made only when there is nothing to recycle; either way it is
            // bound to the row and its expanded state.
            view = new StatsGroupView(this.styleId, this.context);
        } else {
            view = convertView;
        }

        StatsGroupView groupView = (StatsGroupView) view;
        groupView.bind(this.rows.get(groupPosition), isExpanded);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected.
        return false;
    }
}
