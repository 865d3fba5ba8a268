package BradeVik.interfaces;

import android.content.res.ColorStateList;

import com.solbetor.finder.entities.styledviewdata.Stroke;

/**
 * A styled view that shows text: its label style may give the text, its colours and a stroke.
 */
public interface StyledTextViewInterface extends StyledViewInterface
{
	/**
	 * ViewStyler calls this only when the label has a stroke.
	 */
	void setStroke(Stroke stroke);

	/**
	 * The text shown while the style gives none.
	 */
	void setDefaultText(CharSequence defaultText);

	CharSequence getUnstyledText();

	/**
	 * The text that the style gives; it stands instead of the default text.
	 */
	void setTextSetFromSettings(CharSequence text);

	void setTextColor(ColorStateList colours);

	/**
	 * StyledTextView returns an empty array.
	 */
	String[] getArgs();

	void setTextSizeFromSettings(float textSize);

	/**
	 * The text shown now, whether from the style or the default.
	 */
	CharSequence getText();
}
