/*
 * Scroll view built from a layout file; its StyleState takes the tag's text as style id, and the
 * style's border is drawn before the scrolled content.
 */
package BradeVik;

import BradeVik.Stylers.StyleState;
import BradeVik.interfaces.StateStyledView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view from a layout file, styled from its style. Its tag names its style id.
 */
public class StyledScrollView extends ScrollView implements StateStyledView
{
	private final StyleState styleState;

	public StyledScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The tag is there already, since the View constructor reads android:tag from attrs; a
		// layout without a tag leaves the style id null.
		styleState = new StyleState((getTag() != null) ? getTag().toString() : null, context);
	}

	@Override
	public StyleState getStyleState()
	{
		return styleState;
	}

	public void setID(String styleId)
	{
		// Only changes the id; the view takes the new style the next time ViewStyler styles it.
		setStyleId(styleId);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		styleState.drawBorder(this, canvas);
		super.dispatchDraw(canvas);
	}
}
