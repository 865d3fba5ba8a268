/*
 * Frame layout whose StyleState starts with no style id, to be given one through setStyleId; its
 * border is drawn before its children, which cover it where they overlap.
 */
package BradeVik;

import BradeVik.Stylers.StyleState;
import BradeVik.interfaces.StateStyledView;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/**
 * Frame layout styled from its style.
 */
public class StyledFrameLayout extends FrameLayout implements StateStyledView
{
	private final StyleState styleState;

	public StyledFrameLayout(Context context)
	{
		super(context);
		styleState = new StyleState(null, context);
	}

	@Override
	public StyleState getStyleState()
	{
		return styleState;
	}

	public void setStylePadding(int left, int top, int right, int bottom)
	{
		// Same effect as setFixedPadding from StateStyledView: both set the view's padding
		// directly.
		setPadding(left, top, right, bottom);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		styleState.drawBorder(this, canvas);
		super.dispatchDraw(canvas);
	}
}
