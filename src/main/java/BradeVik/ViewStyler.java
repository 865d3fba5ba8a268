package BradeVik;

import BradeVik.interfaces.StyledTextViewInterface;
import BradeVik.interfaces.StyledViewInterface;
import BradeVik.interfaces.StyledViewInterface.DrawableHolder;
import BradeVik.interfaces.StyledViewInterface.ViewConstHolder;

import android.content.res.ColorStateList;
import android.text.Html;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.drawable.StateListDrawableUtils;

import java.util.Collections;

/**
 * Styles views from the styles that the settings database holds under their style ids, for a
 * theme (the brand whose styles are read; -1 is the current brand).
 */
public class ViewStyler
{
	public static void applyStyle(View view)
	{
		// Uses the theme current at the time of the call.
		styleView(view, AppSettings.currentStyle);
	}

	public static void applyStyle(View view, int themeId)
	{
		styleView(view, themeId);
	}

	/**
	 * The view, then each view inside it.
	 */
	public static void applyStyleRecursive(View view, int themeId)
	{
		// The parent is styled before its children.
		styleView(view, themeId);
		if(view instanceof ViewGroup)
		{
			styleChildren((ViewGroup) view, themeId);
		}
	}

	public static void styleChildren(ViewGroup group, int themeId)
	{
		for(int i = 0; i < group.getChildCount(); i++)
		{
			// Depth first: each child's whole subtree is styled before the next child.
			applyStyleRecursive(group.getChildAt(i), themeId);
		}
	}

	public static void style(View view)
	{
		applyStyleRecursive(view, AppSettings.currentStyle);
	}

	/**
	 * Passes a styled layout's text state (1 pressed or focused, 0 not) to its styled text
	 * children, and through its styled layouts to theirs.
	 */
	static void setTextState(ViewGroup group, int state)
	{
		for(int i = 0; i < group.getChildCount(); i++)
		{
			View child = group.getChildAt(i);
			// Only styled text views and styled linear or relative layouts take the state. Other
			// children, and anything inside them, are skipped.
			if(child instanceof StyledTextView)
			{
				((StyledTextView) child).textState = state;
			}
			else if(child instanceof StyledLinearLayout)
			{
				((StyledLinearLayout) child).setTextState(state);
			}
			else if(child instanceof StyledRelativeLayout)
			{
				((StyledRelativeLayout) child).setTextState(state);
			}
		}
	}

	/**
	 * A view that is not styled, or whose style id and default style id name no style, is left as
	 * it is.
	 */
	public static void styleView(View view, int themeId)
	{
		if(!(view instanceof StyledViewInterface))
		{
			return;
		}
		StyledViewInterface styledView = (StyledViewInterface) view;
		StyledView style = findStyle(styledView.getStyleId(), themeId);
		if(style == null)
		{
			// Tried only when the view's own id finds nothing.
			style = findStyle(styledView.getDefaultStyleId(), themeId);
		}
		if(style != null)
		{
			applyViewStyle(styledView, style);
			// Label parts apply only when the style is a label and the view shows text. Otherwise
			// only the view style applies.
			if(style instanceof StyledLabel && view instanceof StyledTextViewInterface)
			{
				applyLabelStyle((StyledTextViewInterface) view, (StyledLabel) style);
			}
		}
	}

	/**
	 * The style stored under the style id for the theme, or null.
	 */
	static StyledView findStyle(String styleId, int themeId)
	{
		// A null or empty id is not looked up.
		if(ValidationUtils.isNullOrEmpty(styleId))
		{
			return null;
		}
		Object style = UIUtils.getStyledObject(themeId, styleId);
		// Anything stored under the id that is not a StyledView counts as no style.
		return (style instanceof StyledView) ? (StyledView) style : null;
	}

	private static void applyViewStyle(StyledViewInterface view, StyledView style)
	{
		StateColor background = style.getBackgroundColor();
		// The border and corner are set even when null, which clears those of a former style.
		view.setBorder(style.getBorder());
		view.setRoundedCorner(style.getRoundedCorner());
		// Without a background colour, the former colours and background stay as they were.
		if(background == null)
		{
			return;
		}
		view.setBackgroundColor(background);
		// The colours go first: a view may refuse outside backgrounds once it has them.
		view.setColours(Collections.singletonList(background.getNormal()), Collections.singletonList(background.getPressed()));
		DrawableHolder holder = view.getDrawableHolder();
		// A view that already shows this style keeps its background.
		if(!view.isTransparent() && (holder == null || !style.equals(holder.getStyle())))
		{
			// The holder records the style, so a later pass with an equal style keeps this
			// background.
			DrawableHolder created = new DrawableHolder(style, StateListDrawableUtils.createButtonDrawable(style, style.getRoundedCorner()));
			view.setCreatedBackground(created.getDrawable());
			view.setDrawableHolder(created);
		}
	}

	/**
	 * The label's text colours (the pressed one also while focused or selected), stroke and text.
	 */
	private static void applyLabelStyle(StyledTextViewInterface view, StyledLabel label)
	{
		StateColor colour = label.getTextColor();
		if(colour != null)
		{
			// ColorStateList takes the first set that matches, so WILD_CARD must stay last as the
			// normal colour.
			int[][] states = {ViewConstHolder.STATE_PRESSED, ViewConstHolder.STATE_FOCUSED, ViewConstHolder.STATE_SELECTED, StateSet.WILD_CARD};
			view.setTextColor(new ColorStateList(states, new int[] {colour.getPressed(), colour.getPressed(), colour.getPressed(), colour.getNormal()}));
		}
		if(label.getStroke() != null)
		{
			// A null stroke leaves any former stroke in place.
			view.setStroke(label.getStroke());
		}
		String text = label.getText();
		// A null text keeps the text already shown.
		if(text != null)
		{
			// HTML text is parsed into styled spans.
			view.setTextSetFromSettings(label.isHtml() ? Html.fromHtml(text) : text);
		}
	}
}
