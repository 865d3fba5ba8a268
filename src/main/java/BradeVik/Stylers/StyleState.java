package BradeVik.Stylers;

import BradeVik.interfaces.StyledViewInterface.DrawableHolder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;

import java.util.List;

/**
 * What a styled view keeps of its style: its style id, the colours, background, border and
 * rounded corner that ViewStyler gave it.
 */
public class StyleState
{
	/**
	 * Written directly by the StateStyledView defaults and by StyledTextView.setStyleId.
	 */
	public String styleId;
	public List<Integer> normalColours;
	public List<Integer> pressColours;
	public DrawableHolder drawableHolder;
	public StateColor backgroundColour;
	public Border border;
	public RoundedCorner roundedCorner;
	/**
	 * One paint per view, reused for every border draw.
	 */
	private final Paint paint;
	private final float density;

	public StyleState(String styleId, Context context)
	{
		this.styleId = styleId;
		paint = new Paint();
		// Read once. A border width in dp times this gives pixels.
		density = context.getResources().getDisplayMetrics().density;
	}

	public void drawBorder(View view, Canvas canvas)
	{
		BorderViewStyler.drawBorder(border, view, canvas, paint, density, roundedCorner);
	}
}
