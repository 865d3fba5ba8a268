package BradeVik;

import BradeVik.Stylers.StyleState;
import BradeVik.interfaces.StateStyledView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.entities.styledviewdata.StyledView;

/**
 * Relative layout from a layout file, styled from its style; while pressed or focused it draws its
 * styled text children as pressed. Its tag names its style id.
 */
public class StyledRelativeLayout extends RelativeLayout implements StateStyledView
{
	private int styles;
	private final StyleState styleState;

	public StyledRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The super constructor has already read the tag from the layout attributes, so it can be
		// used here as the style id.
		styleState = new StyleState((getTag() != null) ? getTag().toString() : null, context);
		// The theme is taken when the layout is made; setupStyle replaces it.
		styles = AppSettings.currentStyle;
	}

	@Override
	public StyleState getStyleState()
	{
		return styleState;
	}

	/**
	 * The theme and style id to style with, and the background shown until the style gives one.
	 */
	public void setupStyle(int styles, int drawable, Context context, String styleId)
	{
		this.styles = styles;
		// This only stores the id; the layout changes on the next ViewStyler pass.
		setStyleId(styleId);
		setBackground(context.getDrawable(drawable));
	}

	/**
	 * The style stored under the style id for the theme, or null.
	 */
	public StyledView getStyle()
	{
		// Looks up the style with this layout's own theme, which may differ from the theme a
		// ViewStyler pass was given.
		return ViewStyler.findStyle(getStyleId(), styles);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// onDraw runs before dispatchDraw, so the children hold the state when they draw. This
		// only runs once drawing is turned on.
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
