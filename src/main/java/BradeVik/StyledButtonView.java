package BradeVik;

import android.content.Context;

/**
 * Button styled from its button style; it shows its default text while the style gives none.
 */
public class StyledButtonView extends StyledTextView
{
	/**
	 * Passes no attribute set, so the theme's button style supplies the look.
	 */
	public StyledButtonView(String styleId, Context context)
	{
		super(styleId, context, null, android.R.attr.buttonStyle);
	}
}
