package com.solbetor.finder.utils;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.common.base.Preconditions;

/**
 * View based utils
 *
 */
public abstract class ViewUtils {

	/**
	 * Measure height.
	 *
	 * @param view the view
	 * @return the int
	 */
	public static int measureHeight(View view) {
		// Both specs are UNSPECIFIED, so the view reports its natural size, not one limited by a
		// parent.
		int unspecifiedHeight = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
		int unspecifiedWidth = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecifiedWidth, unspecifiedHeight);
		int h = view.getMeasuredHeight();
		// Heights above 10000 are treated as still carrying packed bits and shifted down 16; for
		// example 0x00050000 (327680) becomes 5.
		if (h > 10000)
			return h >> 16;
		return h;
	}

	/**
	 * Measure width.
	 *
	 * @param view the view
	 * @return the int
	 */
	public static int measureWidth(View view) {
		int unspecifiedHeight = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
		int unspecifiedWidth = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecifiedWidth, unspecifiedHeight);
		int w = view.getMeasuredWidth();
		// Same rule as measureHeight: widths above 10000 are shifted right 16 bits.
		if (w > 10000)
			return w >> 16;
		return w;
	}

	/**
	 * Sum widths.
	 *
	 * @param views the views
	 * @return the int
	 */
	public static int sumWidths(View... views) {
		int totalWidth = 0;
		// A null or empty array yields 0, and null entries are skipped rather than failing.
		if (views != null && views.length >= 1) {
			for (View view : views) {
				if (view != null)
					totalWidth += measureWidth(view);
			}
		}
		return totalWidth;
	}

	/**
	 * Gets the selectable item background.
	 *
	 * @param context the context
	 * @return the selectable item background
	 */
	@SuppressLint("InlinedApi")
	public static Drawable getSelectableItemBackground(final Context context) {
		// The TypedArray must be recycled after reading, so the drawable is taken out before
		// recycle is called.
		TypedArray typedArray = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
		Drawable bg = typedArray.getDrawable(0);
		typedArray.recycle();
		return bg;
	}

	/**
	 * Show the given view.
	 *
	 * @param view the view
	 */
	public static void show(View view) {
		// The call is skipped when visibility already matches, so there is no redundant
		// setVisibility.
		if (view != null && view.getVisibility() != View.VISIBLE)
			view.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide the given view.
	 *
	 * @param view the view
	 */
	public static void hide(View view) {
		if (view != null && view.getVisibility() != View.INVISIBLE)
			view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Set the given view to be gone.
	 *
	 * @param view the view
	 */
	public static void setGone(View view) {
		if (view != null && view.getVisibility() != View.GONE)
			view.setVisibility(View.GONE);
	}

	/**
	 * Checks if the given view is visible.
	 *
	 * @param view the view
	 * @return true, if is visible
	 */
	public static boolean isVisible(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * Removes all children.
	 *
	 * @param viewGroup the view group
	 */
	public static void removeAllChildren(ViewGroup viewGroup) {
		if (viewGroup != null)
			viewGroup.removeAllViews();
	}

	/**
	 * Removes specified view from its parent
	 *
	 * @param view the view
	 */
	public static void removeFromParent(View view) {
		if (view != null) {
			final ViewParent parent = view.getParent();
			// Only a ViewGroup parent can remove the child; other ViewParent kinds leave the view
			// attached.
			if (parent != null && parent instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) parent;
				vg.removeView(view);
			}
		}
	}

	/**
	 * Convenience for Slide out the given view.
	 *
	 * @param view the view.
	 * @param duration the duration
	 * @param anchor the anchor
	 */
	public static void slideOut(final View view, final int duration, final int anchor) {
		// Views slide off by their measured size, so they must have been measured already. Anchors
		// other than the four edges do nothing. The view becomes GONE only once the animation
		// ends.
		switch (anchor) {
			case Gravity.LEFT: 		view.animate().setDuration(duration).x(0 -(view.getMeasuredWidth())).setListener(createVisibilityListener(view, -1, View.GONE)); 		break;
			case Gravity.TOP: 		view.animate().setDuration(duration).y(0 -(view.getMeasuredHeight())).setListener(createVisibilityListener(view, -1, View.GONE));	break;
			case Gravity.RIGHT: 	view.animate().setDuration(duration).x(view.getMeasuredWidth()).setListener(createVisibilityListener(view, -1, View.GONE));		break;
			case Gravity.BOTTOM: 	view.animate().setDuration(duration).y(view.getMeasuredHeight()).setListener(createVisibilityListener(view, -1, View.GONE));	break;
			default: break;
		}
	}

	/**
	 * Convenience for Slide in the given view.
	 *
	 * @param view the view
	 * @param duration the duration
	 * @param anchor the anchor
	 */
	public static void slideIn(final View view, int duration, int anchor) {
		// LEFT and RIGHT both return x to 0, and TOP and BOTTOM both return y to 0. The view is
		// made VISIBLE when the animation starts.
		switch (anchor) {
			case Gravity.LEFT:
			case Gravity.RIGHT: 	view.animate().setDuration(duration).x(0).setListener(createVisibilityListener(view, View.VISIBLE, -1)); 	break;
			case Gravity.TOP: 		//$FALL-THROUGH$
			case Gravity.BOTTOM: 	view.animate().setDuration(duration).y(0).setListener(createVisibilityListener(view, View.VISIBLE, -1));	break;
			default: break;
		}
	}

	/**
	 * Builds a new Listener to manage common configuration of listeners.
	 *
	 * @param view the view
	 * @param onStart the on start
	 * @param onEnd the on end
	 * @return the animator listener
	 */
	private static Animator.AnimatorListener createVisibilityListener(final View view, final int onStart, final int onEnd) {
		// A value of -1 for onStart or onEnd means "leave visibility unchanged". A cancelled
		// animation does not apply onEnd.
		return new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (view != null && onStart != -1)
					view.setVisibility(onStart);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// Do nothing
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (view != null && onEnd != -1)
					view.setVisibility(onEnd);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// Do nothing
			}
		};
	}

	/**
	 * Request layout recursive.
	 *
	 * @param child the child
	 */
	public static void requestLayoutRecursive(View child) {
		// Children are handled before their parent, depth first. The isInLayout check skips views
		// that are in a layout pass right now.
		if(child != null) {
			if (child instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) child;
				if(vg.getChildCount() > 0) {
					for(int each = 0; each < vg.getChildCount(); each++) {
						View ch = vg.getChildAt(each);
						if(ch != null)
							requestLayoutRecursive(ch);
					}
				}
			}
			if(!child.isInLayout()) {
				child.requestLayout();
			}
		}
	}

	/**
	 * Climbs up through the view hierarchy looking for the first
	 * instance of the provided class.
	 *
	 * @param v   Starting view, searches ancestors for a type match.
	 * @param t   Class type to match.
	 * @param <T> Type of view that is supplied and returned.
	 * @return A view that matches the supplied class type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T findAncestor(View v, Class<T> t) {
		// The starting view is tested too, so a view that already matches is returned itself. The
		// result is null when no ancestor matches; the search ends at a parent that is not a View,
		// as with the root's ViewRootImpl.
		T result = null;
		if (v != null) {
			if (t.isInstance(v)) {
				result = (T) v;
			} else if (v.getParent() instanceof View) {
				result = findAncestor((View)v.getParent(), t);
			}
		}
		return result;
	}

	/**
	 * Make view non interactive pass through.
	 *
	 * @param view the view
	 */
	public static void makeNonInteractive(View view) {
		if(view != null) {
			view.setClickable(false);
			view.setFocusable(false);
		}
	}

	/**
	 * Sets the focusability of the parent view to true so
	 * that all other objects within the parent lose focus.
	 *
	 * @param view the view
	 */
	public static void requestTouchFocus(View view) {
		if (view != null) {
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
	}

	/**
	 * Each row is inflated with no recycled view and measured unbounded, and the heights are
	 * summed. Dividers and padding are not counted, and an empty adapter gives 0.
	 */
	public static int measureListViewHeight(final ListView listView, final ListAdapter adapter) {
		// Assert adapter exists.
		Preconditions.checkNotNull(adapter);

		int totalHeight = 0;
		for (int position = 0; position < adapter.getCount(); position++) {
			View listItem = adapter.getView(position, null, listView);
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}

		return totalHeight;
	}
}
