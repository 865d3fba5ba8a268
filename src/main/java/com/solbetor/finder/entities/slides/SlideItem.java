package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;

/**
 * A part of a slide. The JSON's EnumType picks the subclass (see SlidesHomeDeserializer), and the
 * style key names the style that its view takes.
 */
public abstract class SlideItem
{
	/**
	 * Set from the JSON's EnumType; this class gives no getter for it.
	 */
	private int enumType;
	/**
	 * Null unless set, in which case the item names no style to take.
	 */
	private String styleKey;

	public void setEnumType(int enumType)
	{
		this.enumType = enumType;
	}

	public String getStyleKey()
	{
		return styleKey;
	}

	public void setStyleKey(String styleKey)
	{
		this.styleKey = styleKey;
	}

	/**
	 * Whether this item holds other items rather than being drawn by itself.
	 */
	public abstract boolean isLayout();

	/**
	 * Builds this item's view into the parent.
	 */
	public abstract View addToLayout(LinearLayout parent, StandardActivity activity);
}
