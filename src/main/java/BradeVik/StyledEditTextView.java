/*
 * Makes the styled text view editable: it takes the platform edit text style and answers
 * TextView's hooks for editability and cursor movement, while style id and drawing come from
 * StyledTextView.
 */
package BradeVik;

import android.content.Context;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;

/**
 * Editable text field styled from its style.
 */
public class StyledEditTextView extends StyledTextView
{
	public StyledEditTextView(String styleId, Context context)
	{
		super(styleId, context, null, android.R.attr.editTextStyle);
	}

	public StyledEditTextView(Context context, AttributeSet attrs)
	{
		// With no style id given, the parent constructor reads the style id from the layout's tag.
		super(null, context, attrs, android.R.attr.editTextStyle);
	}

	public void setID(String styleId)
	{
		// Goes through StyledTextView's override, which also drops the text the former style gave.
		setStyleId(styleId);
	}

	@Override
	protected boolean getDefaultEditable()
	{
		return true;
	}

	@Override
	protected MovementMethod getDefaultMovementMethod()
	{
		return ArrowKeyMovementMethod.getInstance();
	}
}
