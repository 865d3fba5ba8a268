package BradeVik;

import BradeVik.Stylers.StyleState;
import BradeVik.interfaces.StateStyledView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.solbetor.finder.application.AppSettings;

/**
 * Linear layout styled from its style; while pressed or focused it draws its styled text children
 * as pressed.
 */
public class StyledLinearLayout extends LinearLayout implements StateStyledView
{
	/**
	 * The theme whose styles this layout and the views made for it take.
	 */
	protected int styles;
	private final StyleState styleState;

	public StyledLinearLayout(Context context)
	{
		// An empty style id finds no style, and neither does the default id, so this layout stays
		// unstyled unless an id is set later.
		this("", context);
	}

	public StyledLinearLayout(String styleId, Context context)
	{
		super(context);
		styleState = new StyleState(styleId, context);
		// The theme is taken when the layout is made and is not updated from AppSettings
		// afterwards.
		styles = AppSettings.currentStyle;
	}

	@Override
	public StyleState getStyleState()
	{
		return styleState;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// onDraw runs before dispatchDraw, so the children already hold the state when they draw.
		// This only runs once drawing is turned on.
		setTextState((isPressed() || isFocused()) ? 1 : 0);
		super.onDraw(canvas);
	}

	public void setTextState(int state)
	{
		ViewStyler.setTextState(this, state);
	}

	@Override
	public void setCreatedBackground(Drawable drawable)
	{
		// Drawing is turned on so that onDraw passes the text state on.
		setBackground(drawable);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The border goes under the children, which draw after it.
		styleState.drawBorder(this, canvas);
		super.dispatchDraw(canvas);
	}
}
