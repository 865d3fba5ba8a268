/*
 * Shows a list of text choices as a spinner-style box and reports what the user picks from a
 * dialog. The outer horizontal layout holds one inner LinearLayout built with the spinnerStyle
 * theme attribute, and that inner layout holds a text view showing the current item. A tap on the
 * inner layout opens a single-choice MaterialDialog over the same items list, and the choice or a
 * cancel goes back through StyledSpinnerListener. The border is drawn in dispatchDraw, and most
 * styling getters return null or empty lists.
 */
package BradeVik;

import BradeVik.interfaces.StyledViewInterface.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;
import BradeVik.interfaces.StyledViewInterface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.design.R;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

public class StyledSpinnerContainer extends StyledLinearLayout implements StyledViewInterface
{
	/**
	 * Stored by setBorder and read on every dispatchDraw; setting it does not invalidate, so it
	 * shows on the next redraw.
	 */
	private Border border;
	private Paint paint;
	/**
	 * Display density, read once in initPaint and passed to the border drawer to scale the border.
	 */
	private float density;
	/**
	 * Held by reference from the constructor, so setItems clearing and refilling it also changes
	 * the caller's list.
	 */
	private List<String> items;
	private StyledTextView defaultItemTextView;
	private StyledSpinnerListener listener;
	private String styleId;
	/**
	 * Preselects the dialog row and picks the initial text; the dialog callback never writes it,
	 * so callers must use setSelectedIndex.
	 */
	private int selectedIndex;
	/**
	 * Absent until setDialogTitle, so by default the dialog has no title.
	 */
	private Optional<String> dialogTitle;
	private LinearLayout spinnerLayout;

	public StyledSpinnerContainer(StyledSpinnerListener listener, String styleId, List<String> items, int selectedIndex)
	{
		// The listener supplies the context, so it must be non-null before the view can exist.
		super(listener.getContext());
		this.listener = listener;
		this.styleId = styleId;
		this.items = items;
		this.selectedIndex = selectedIndex;
		dialogTitle = Optional.absent();
		spinnerLayout = new LinearLayout(listener.getContext(), null, R.attr.spinnerStyle);
		setOrientation(HORIZONTAL);
		// Order matters: spinnerLayout must exist before these three calls use it, and
		// initTextView reads items and selectedIndex, which are assigned above.
		initPaint();
		setupClickListener();
		initTextView();
		initLayout();
	}

	@Override
	public void setColours(List<Integer> normalColours, List<Integer> pressColours)
	{
		// Only the first normal colour is used, and press colours are ignored; an empty list
		// leaves the tint as it was.
		if(!normalColours.isEmpty())
		{
			if(DeviceUtils.isLollipopOrHigher())
			{
				// From Lollipop on, the background is tinted through a tint list; older devices
				// use a SRC_ATOP colour filter on the background drawable instead.
				ViewCompat.setBackgroundTintList(spinnerLayout, ColorStateList.valueOf(normalColours.get(0)));
			}
			else if(spinnerLayout != null)
			{
				spinnerLayout.getBackground().setColorFilter(normalColours.get(0), PorterDuff.Mode.SRC_ATOP);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The border is drawn before the children so they paint over it; no rounded corner is
		// passed because setRoundedCorner keeps nothing.
		BorderViewStyler.drawBorder(border, this, canvas, paint, density, null);
		super.dispatchDraw(canvas);
	}

	@Override
	public void setBackgroundColor(StateColor color)
	{
		// Only the normal colour is applied, through the int overload; the pressed colour is
		// dropped.
		setBackgroundColor(color.getNormal());
	}

	@Override
	public StateColor getBackgroundColour()
	{
		return null;
	}

	@Override
	public DrawableHolder getDrawableHolder()
	{
		return null;
	}

	@Override
	public View getView()
	{
		return null;
	}

	@Override
	public List<Integer> getNormalColours()
	{
		return Lists.newArrayList();
	}

	@Override
	public List<Integer> getPressColours()
	{
		return Lists.newArrayList();
	}

	@Override
	public List<Drawable> getStackedDrawables()
	{
		return null;
	}

	@Override
	public List<int[]> getDrawableStateSetList()
	{
		return null;
	}

	@Override
	public void setCreatedBackground(Drawable drawable)
	{
	}

	@Override
	public String getDefaultStyleId()
	{
		return "DefaultDropdown";
	}

	@Override
	public boolean isTransparent()
	{
		return false;
	}

	@Override
	public void setFixedPadding(int left, int top, int right, int bottom)
	{

	}

	@Override
	public void setBorder(Border border)
	{
		// Read by dispatchDraw when the view next draws.
		this.border = border;
	}

	@Override
	public void setRoundedCorner(RoundedCorner roundedCorner)
	{

	}

	@Override
	public void setDrawableHolder(DrawableHolder holder)
	{
	}

	@Override
	public String getStyleId()
	{
		return styleId;
	}

	public void setViewEnabled(boolean enabled)
	{
		// Only the inner layout is disabled, and a disabled view gets no click, so the dialog
		// cannot open; setItems re-enables both this view and the container.
		spinnerLayout.setEnabled(enabled);
	}

	private void showSelectionDialog()
	{
		// The array is built each time the dialog opens, so it shows the items as they are now.
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
				.items(items.toArray(new CharSequence[items.size()]))
				.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice()
				{
					@Override
					public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence value)
					{
						// position indexes the same items list the dialog shows, so
						// items.get(position) is the tapped text.
						listener.onItemSelected(position, items.get(position));
						return true;
					}
				})
				.negativeText(android.R.string.cancel)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// Reports whatever index the dialog holds as selected when Cancel is
						// pressed.
						listener.onCancel(dialog.getSelectedIndex());
					}
				});
		if(getDialogTitle().isPresent())
		{
			builder.title(getDialogTitle().get());
		}
		MaterialDialog dialog = builder.build();
		// Preselection happens only for a non-empty list, and selectedIndex must then lie in
		// 0..size-1.
		if(items.size() > 0)
		{
			dialog.setSelectedIndex(getSelectedIndex());
		}
		dialog.show();
	}

	/**
	 * Replaces the contents of the existing list in place, so the dialog sees the new items; a
	 * spinner made without a list takes a new one. The first item becomes the displayed text.
	 */
	public void setItems(List<String> items, Optional<Boolean> hasDefaultItem)
	{
		if(this.items != null)
		{
			this.items.clear();
			this.items.addAll(items);
		}
		else
		{
			this.items = Lists.newArrayList(items);
		}
		// Checks the argument rather than this.items, which hold the same contents here; an empty
		// list leaves the text and enabled states unchanged.
		if(ListUtils.isNotEmpty(items))
		{
			getDefaultSpinnerItemTextView().setText(this.items.get(0));
			setEnabled(true);
			setViewEnabled(true);
		}
		// Only presence is tested, so Optional.of(false) also drops the first item. With
		// ["Choose","A","B"], the text shows "Choose" and the dialog lists "A","B" at positions 0
		// and 1.
		if(hasDefaultItem.isPresent() && ListUtils.isNotEmpty(items))
		{
			this.items.remove(0);
		}
	}

	public void setTextColorOfContainedSpinner(@ColorInt int color)
	{
		// Colours only the displayed item text, not the dialog rows.
		defaultItemTextView.setTextColor(color);
	}

	/**
	 * Supplies the context at construction and receives dialog results; positions refer to the
	 * items list as it stands when the dialog opened.
	 */
	public interface StyledSpinnerListener
	{
		void onItemSelected(int position, String text);
		void onCancel(int position);
		Context getContext();
	}

	private void initPaint()
	{
		paint = new Paint();
		density = getContext().getResources().getDisplayMetrics().density;
	}

	private void initTextView()
	{
		defaultItemTextView = new StyledTextView("DefaultTextView", getContext());
		// Left padding is 5dp and top padding is 10dp; right and bottom are 0.
		defaultItemTextView.setPadding(UIUtils.dpToPx(5.0), UIUtils.dpToPx(10.0), 0, 0);
		if(ListUtils.isNotEmpty(items))
		{
			// With a non-empty list, selectedIndex must be in range or List.get throws
			// IndexOutOfBoundsException.
			defaultItemTextView.setText(items.get(getSelectedIndex()));
		}
		DebugEspressoUtility.tagForTesting(defaultItemTextView, "FeedbackSpinnerText");
		spinnerLayout.addView(defaultItemTextView);
	}

	private void initLayout()
	{
		// The inner layout fills the width, wraps the text height, and gets 10dp of bottom
		// padding.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		spinnerLayout.setLayoutParams(params);
		spinnerLayout.setPadding(0, 0, 0, UIUtils.dpToPx(10.0));
		addView(spinnerLayout);
	}

	private void setupClickListener()
	{
		spinnerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// A tap on an empty item list opens nothing.
				if(ListUtils.isNotEmpty(items)) {
					showSelectionDialog();
				}
			}
		});
	}

	public StyledTextView getDefaultSpinnerItemTextView()
	{
		return defaultItemTextView;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		// Only stores the index; the shown text is not updated, and the dialog uses it the next
		// time it opens.
		this.selectedIndex = selectedIndex;
	}

	public Optional<String> getDialogTitle()
	{
		return dialogTitle;
	}

	public void setDialogTitle(Optional<String> dialogTitle)
	{
		this.dialogTitle = dialogTitle;
	}
}
