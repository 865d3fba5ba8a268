/*
 * Expandable list that keeps its style in a StyleState made from the given id and draws that
 * style's border behind its rows.
 */
package BradeVik;

import BradeVik.Stylers.StyleState;
import BradeVik.interfaces.StateStyledView;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ExpandableListView;

/**
 * Expandable list view styled from its style.
 */
public class StyledExpandableListView extends ExpandableListView implements StateStyledView
{
	private final StyleState styleState;

	public StyledExpandableListView(String styleId, Context context)
	{
		super(context);
		styleState = new StyleState(styleId, context);
	}

	@Override
	public StyleState getStyleState()
	{
		return styleState;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The border is drawn before the children, so rows that reach the edges cover it.
		styleState.drawBorder(this, canvas);
		super.dispatchDraw(canvas);
	}
}
