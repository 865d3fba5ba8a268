/*
 * Wraps a TextInputLayout so it can pass as a styled text view that carries a style id. Children
 * added through the one-argument addView are styled with a theme id of -1. Nearly all interface
 * setters do nothing and most getters return null, while getView returns this layout and getArgs
 * returns an empty array.
 */
package BradeVik;

import BradeVik.interfaces.StyledViewInterface.DrawableHolder;

import BradeVik.interfaces.StyledTextViewInterface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.Stroke;

import java.util.List;

public class StyledTextInputLayout extends TextInputLayout implements StyledTextViewInterface
{
	/**
	 * Set only by the (Context, String) constructor; the attribute-based constructors leave it
	 * null.
	 */
	private String styleId;

	public StyledTextInputLayout(Context context, String styleId)
	{
		super(context);
		this.styleId = styleId;
	}

	public StyledTextInputLayout(Context context, AttributeSet attrs)
	{
		// No style id is set here, so getStyleId returns null.
		super(context, attrs);
	}

	public StyledTextInputLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setColours(List<Integer> colours, List<Integer> pressColours)
	{

	}

	@Override
	public void setStroke(Stroke stroke)
	{

	}

	@Override
	public void setDefaultText(CharSequence defaultText)
	{

	}

	@Override
	public CharSequence getUnstyledText()
	{
		return null;
	}

	@Override
	public String[] getArgs() {
		// Gives an empty array rather than null, so callers can iterate it safely.
		return new String[0];
	}

	@Override
	public void setBackgroundColor(StateColor colour) {

	}

	public StateColor getBackgroundColour()
	{
		return null;
	}

	@Override
	public void setTextSizeFromSettings(float textSize)
	{

	}

	public void setTextSetFromSettings(CharSequence text)
	{

	}

	public void setTextColor(ColorStateList color)
	{

	}

	@Override
	public CharSequence getText()
	{
		return null;
	}

	public void setText(CharSequence text)
	{

	}

	@Override
	public DrawableHolder getDrawableHolder()
	{
		return null;
	}

	@Override
	public View getView()
	{
		// Returns this layout itself, unlike the other getters that return null.
		return this;
	}

	@Override
	public List<Integer> getNormalColours()
	{
		return null;
	}

	@Override
	public List<Integer> getPressColours()
	{
		return null;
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
		return "";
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

	}

	@Override
	public void setRoundedCorner(RoundedCorner roundedCorner)
	{

	}

	@Override
	public void addView(View child)
	{
		super.addView(child);
		// The raw -1 is passed straight to ViewStyler, with no theme resolved first; only this
		// single-argument addView styles children.
		ViewStyler.styleView(child, -1);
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
}
