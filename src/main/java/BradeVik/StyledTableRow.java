/*
 * Lays out one table row whose children are styled with one theme as they are added, and draws a
 * border beneath them. A themeId of -1 given to the constructor becomes the application's current
 * theme, which both addView overrides pass to ViewStyler after attaching the child. Colour lists,
 * background colour, border and rounded corner are stored for the styling interface, and a
 * non-zero colour list blocks setBackgroundDrawable. setCreatedBackground bypasses that block and
 * enables drawing, and setFixedPadding makes later setPadding calls no-ops.
 */
package BradeVik;

import BradeVik.interfaces.StyledViewInterface.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;
import BradeVik.interfaces.StyledViewInterface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;

import java.util.List;

public class StyledTableRow extends TableRow implements StyledViewInterface
{
	private List<Integer> normalColours;
	private List<Integer> pressColours;
	private List<Drawable> stackedDrawables;
	private List<int[]> drawableStateSetList;
	private DrawableHolder drawableHolder;
	private boolean paddingLocked;
	private StateColor backgroundColour;
	private Border border;
	private RoundedCorner roundedCorner;
	private String styleId;
	/**
	 * Fixed at construction and used to style each child that addView attaches.
	 */
	private int themeId;
	protected Paint paint;
	protected float density;

	public StyledTableRow(String styleId, Context context)
	{
		// Passes -1 so the other constructor substitutes the current theme.
		this(styleId, -1, context);
	}

	public StyledTableRow(String styleId, Integer themeId, Context context)
	{
		super(context);

		// The Integer is unboxed for this comparison, so a null themeId cannot be passed.
		if(themeId == -1)
		{
			themeId = GBApplication.getInstance().getThemeProvider().getCurrentThemeId();
		}

		this.styleId = styleId;
		this.themeId = themeId;
		setVariables(context);
	}

	private void setVariables(Context context)
	{
		this.paint = new Paint();
		// Used by dispatchDraw to scale the border to the screen.
		this.density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public String getStyleId()
	{
		return styleId;
	}

	public void setStyleId(String styleId)
	{
		this.styleId = styleId;
	}

	@Override
	public void addView(View child)
	{
		// Styling follows attachment, with this row's theme.
		super.addView(child);
		ViewStyler.styleView(child, themeId);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params)
	{
		super.addView(child, params);
		ViewStyler.styleView(child, themeId);
	}

	@Override
	public void setBackgroundDrawable(Drawable drawable)
	{
		// Accepted only while no usable normal colours are held: null, empty, or what
		// ListUtils.allZero accepts. For example, [0] passes while [0xFF000000] blocks it.
		if (normalColours == null ||
				normalColours.size() == 0 ||
				ListUtils.allZero(normalColours))
		{
			super.setBackgroundDrawable(drawable);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// 1 means pressed or focused, 0 means neither.
		int state = 0;
		if (isPressed() || isFocused())
		{
			state = 1;
		}

		// Children get the state before drawing; the override runs once setCreatedBackground has
		// enabled drawing.
		setTextState(state);
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Drawn before super.dispatchDraw so the cells appear on top of the border.
		BorderViewStyler.drawBorder(border, this, canvas, paint, density, roundedCorner);
		super.dispatchDraw(canvas);
	}

	public void setTextState(int state)
	{
		// Covers only direct children; StyledTextView takes the state directly, styled linear and
		// relative layouts forward it, and any other view is left alone.
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);

			if (child instanceof StyledTextView)
			{
				StyledTextView tv = (StyledTextView) getChildAt(i);
				if (isPressed())
				{
					tv.textState = (state);
				}
				else if (isFocused())
				{
					tv.textState = (state);
				}
				else
				{
					tv.textState = (state);
				}
			}
			else if (child instanceof StyledLinearLayout)
			{
				((StyledLinearLayout) child).setTextState(state);
			}
			else if (child instanceof StyledRelativeLayout)
			{
				((StyledRelativeLayout) child).setTextState(state);
			}
		}
	}

	@Override
	public void setCreatedBackground(Drawable drawable)
	{
		// Goes straight to the superclass to skip the colour check, then turns drawing on so
		// onDraw runs.
		super.setBackgroundDrawable(drawable);
		setWillNotDraw(false);
	}

	@Override
	public void setBackgroundColor(int color)
	{
		// Skipped whenever a background is already set, which protects a created background.
		if (this.getBackground() == null)
		{
			super.setBackgroundColor(color);
		}
	}

	@Override
	public void setColours(List<Integer> colours, List<Integer> pressColours)
	{
		// Kept by reference; later setBackgroundDrawable calls consult the normal list.
		this.normalColours = colours;
		this.pressColours = pressColours;
	}

	@Override
	public DrawableHolder getDrawableHolder()
	{
		return drawableHolder;
	}

	@Override
	public void setDrawableHolder(DrawableHolder drawableHolder)
	{
		this.drawableHolder = drawableHolder;
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	public List<Integer> getNormalColours()
	{
		return normalColours;
	}

	@Override
	public List<Integer> getPressColours()
	{
		return pressColours;
	}

	@Override
	public List<Drawable> getStackedDrawables()
	{
		return stackedDrawables;
	}

	@Override
	public List<int[]> getDrawableStateSetList()
	{
		return drawableStateSetList;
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
		// Locks before applying, so this call takes effect and every later setPadding is dropped.
		paddingLocked = true;
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom)
	{
		if (!paddingLocked)
		{
			super.setPadding(left, top, right, bottom);
		}
	}

	@Override
	public void setBackgroundColor(StateColor colour)
	{
		// Only remembered for getBackgroundColour; nothing is drawn from it here.
		backgroundColour = colour;
	}

	public StateColor getBackgroundColour()
	{
		return backgroundColour;
	}

	@Override
	public void setBorder(Border border)
	{
		this.border = border;
	}

	@Override
	public void setRoundedCorner(RoundedCorner roundedCorner)
	{
		this.roundedCorner = roundedCorner;
	}
}
