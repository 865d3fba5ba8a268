package BradeVik.Stylers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;

/**
 * Draws a style's border along the sides that it names, in its normal colour, or its pressed
 * colour while the view is pressed or focused.
 */
public class BorderViewStyler
{
	/**
	 * The width is in dp. A border on all four sides follows the rounded corner, if there is one.
	 */
	public static void drawBorder(Border border, View view, Canvas canvas, Paint paint, float density, RoundedCorner roundedCorner)
	{
		// An invalid border, or one with no colour, draws nothing.
		if(border == null || !border.isValid() || border.getColor() == null)
		{
			return;
		}

		// Dp to pixels. For example, 2 dp at density 3 gives a 6 px stroke, inset 3 px so it stays
		// inside the view.
		float width = border.getWidth() * density;
		float half = width / 2;
		float right = view.getWidth() - half;
		float bottom = view.getHeight() - half;

		// The paint is shared by the view's border draws, so every setting is set again on each
		// call.
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor((view.isPressed() || view.isFocused()) ? border.getColor().getPressed() : border.getColor().getNormal());

		// Only a full border is rounded. Partial sides are straight lines that run the full edge
		// and overlap at the corners.
		if(border.isTopEnabled() && border.isBottomEnabled() && border.isLeftEnabled() && border.isRightEnabled())
		{
			// No rounded corner gives a radius of 0, which means square corners.
			float radius = (roundedCorner != null) ? roundedCorner.getRadius() * density : 0;
			canvas.drawRoundRect(new RectF(half, half, right, bottom), radius, radius, paint);
			return;
		}
		if(border.isTopEnabled())
		{
			canvas.drawLine(0, half, view.getWidth(), half, paint);
		}
		if(border.isBottomEnabled())
		{
			canvas.drawLine(0, bottom, view.getWidth(), bottom, paint);
		}
		if(border.isLeftEnabled())
		{
			canvas.drawLine(half, 0, half, view.getHeight(), paint);
		}
		if(border.isRightEnabled())
		{
			canvas.drawLine(right, 0, right, view.getHeight(), paint);
		}
	}
}
