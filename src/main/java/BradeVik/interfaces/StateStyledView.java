/*
 * Default methods that make any view holding a StyleState a StyledViewInterface: every getter and
 * setter reads or writes that one object, so the colours, background colour, border, rounded
 * corner and drawable holder that ViewStyler writes are what drawBorder later draws from. An
 * implementer supplies only getStyleState and must be a View, since getView casts this.
 */
package BradeVik.interfaces;

import BradeVik.Stylers.StyleState;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;

import java.util.List;

/**
 * A styled view that keeps its style in a StyleState: the members of a styled view read and
 * write it.
 */
public interface StateStyledView extends StyledViewInterface
{
	StyleState getStyleState();

	@Override
	default String getStyleId()
	{
		return getStyleState().styleId;
	}

	default void setStyleId(String styleId)
	{
		getStyleState().styleId = styleId;
	}

	@Override
	default void setColours(List<Integer> normalColours, List<Integer> pressColours)
	{
		getStyleState().normalColours = normalColours;
		getStyleState().pressColours = pressColours;
	}

	@Override
	default List<Integer> getNormalColours()
	{
		return getStyleState().normalColours;
	}

	@Override
	default List<Integer> getPressColours()
	{
		return getStyleState().pressColours;
	}

	@Override
	default DrawableHolder getDrawableHolder()
	{
		return getStyleState().drawableHolder;
	}

	@Override
	default void setDrawableHolder(DrawableHolder holder)
	{
		getStyleState().drawableHolder = holder;
	}

	@Override
	default View getView()
	{
		// Throws ClassCastException for an implementer that is not a View.
		return (View) this;
	}

	@Override
	default List<Drawable> getStackedDrawables()
	{
		return null;
	}

	@Override
	default List<int[]> getDrawableStateSetList()
	{
		return null;
	}

	@Override
	default void setCreatedBackground(Drawable drawable)
	{
		// StyledLinearLayout and StyledRelativeLayout override this to also turn drawing on.
		getView().setBackground(drawable);
	}

	@Override
	default String getDefaultStyleId()
	{
		// findStyle gives null for an empty id, so a view with nothing stored under its own id
		// stays as it is.
		return "";
	}

	@Override
	default boolean isTransparent()
	{
		// Not transparent, so applyViewStyle builds a background unless the drawable holder
		// already holds the same style.
		return false;
	}

	@Override
	default void setFixedPadding(int left, int top, int right, int bottom)
	{
		getView().setPadding(left, top, right, bottom);
	}

	@Override
	default void setBackgroundColor(StateColor color)
	{
		getStyleState().backgroundColour = color;
	}

	@Override
	default StateColor getBackgroundColour()
	{
		return getStyleState().backgroundColour;
	}

	@Override
	default void setBorder(Border border)
	{
		// A null border makes drawBorder draw nothing.
		getStyleState().border = border;
	}

	@Override
	default void setRoundedCorner(RoundedCorner roundedCorner)
	{
		getStyleState().roundedCorner = roundedCorner;
	}
}
