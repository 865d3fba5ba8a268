/*
 * List view whose StyleState starts with no style id and whose border is drawn before its rows.
 */
package BradeVik;

import BradeVik.Stylers.StyleState;
import BradeVik.interfaces.StateStyledView;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ListView;

/**
 * List view styled from its style.
 */
public class StyledListView extends ListView implements StateStyledView
{
	private final StyleState styleState;

	public StyledListView(Context context)
	{
		super(context);
		// With a null id and the empty default id, findStyle gives null, so styleView leaves the
		// list as it is until setStyleId gives it an id.
		styleState = new StyleState(null, context);
	}

	@Override
	public StyleState getStyleState()
	{
		return styleState;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		styleState.drawBorder(this, canvas);
		super.dispatchDraw(canvas);
	}
}
