// Stand-in for the design library's Snackbar (com.android.support:design, which no registry serves): a
// bar with a message and an optional action button, laid over the bottom of the window's content until
// its time runs out or the action is pressed.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {

    public static final int LENGTH_LONG = 0;
    private static final long LONG_DURATION_MILLIS = 2750;

    private final ViewGroup parent;
    private final LinearLayout bar;
    private Button actionView;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        bar = new LinearLayout(parent.getContext());
        bar.setBackgroundColor(0xFF323232);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(parent.getContext());
        messageView.setTextColor(Color.WHITE);
        messageView.setText(text);
        bar.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** The bar goes into the window's content view that holds the given view. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        View root = view.getRootView();
        View content = root.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return new Snackbar((ViewGroup) content, text);
        }
        if (root instanceof ViewGroup) {
            return new Snackbar((ViewGroup) root, text);
        }
        throw new IllegalArgumentException("No view group holds the view for a snackbar");
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        actionView = new Button(parent.getContext(), null, android.R.attr.borderlessButtonStyle);
        actionView.setText(text);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dismiss();
            }
        });
        bar.addView(actionView);
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        if (actionView != null) {
            actionView.setTextColor(color);
        }
        return this;
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, LONG_DURATION_MILLIS);
    }

    private void dismiss() {
        parent.removeView(bar);
    }
}
