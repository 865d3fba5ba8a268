package BradeVik.interfaces;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledView;

import java.util.List;

/**
 * A view that ViewStyler styles from the style stored in the settings database under its style
 * id: background colours, border and rounded corner.
 */
public interface StyledViewInterface
{
	/**
	 * Null or empty makes ViewStyler fall back to getDefaultStyleId.
	 */
	String getStyleId();

	/**
	 * The background colours of the style, normal and pressed.
	 */
	void setColours(List<Integer> normalColours, List<Integer> pressColours);

	DrawableHolder getDrawableHolder();

	void setDrawableHolder(DrawableHolder holder);

	/**
	 * The view this styles; the StateStyledView default casts this object.
	 */
	View getView();

	List<Integer> getNormalColours();

	List<Integer> getPressColours();

	List<Drawable> getStackedDrawables();

	List<int[]> getDrawableStateSetList();

	/**
	 * The background that ViewStyler made from the style.
	 */
	void setCreatedBackground(Drawable drawable);

	/**
	 * The style id used when nothing is stored under the view's own style id.
	 */
	String getDefaultStyleId();

	/**
	 * A transparent view keeps its own background.
	 */
	boolean isTransparent();

	void setFixedPadding(int left, int top, int right, int bottom);

	/**
	 * ViewStyler calls this before setColours and before creating the background.
	 */
	void setBackgroundColor(StateColor color);

	StateColor getBackgroundColour();

	void setBorder(Border border);

	void setRoundedCorner(RoundedCorner roundedCorner);

	/**
	 * The background made for a view and the style it was made from, so that the same style is not
	 * drawn again.
	 */
	class DrawableHolder
	{
		/**
		 * Compared with equals to decide whether a new background is needed.
		 */
		private final StyledView style;
		private final Drawable drawable;

		public DrawableHolder(StyledView style, Drawable drawable)
		{
			this.style = style;
			this.drawable = drawable;
		}

		public StyledView getStyle()
		{
			return style;
		}

		public Drawable getDrawable()
		{
			return drawable;
		}
	}

	/**
	 * Drawable state sets of the styled views.
	 */
	class ViewConstHolder
	{
		/**
		 * Single-state arrays, used as ColorStateList rows and merged into the drawable state.
		 */
		public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
		public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
		public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
	}
}
