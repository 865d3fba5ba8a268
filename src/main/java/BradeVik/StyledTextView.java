package BradeVik;

import BradeVik.Stylers.StyleState;
import BradeVik.interfaces.StateStyledView;
import BradeVik.interfaces.StyledTextViewInterface;
import BradeVik.interfaces.StyledViewInterface.ViewConstHolder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solbetor.finder.entities.styledviewdata.Stroke;

/**
 * Text view styled from its label style. A view from a layout names its style id in its tag.
 */
public class StyledTextView extends TextView implements StyledTextViewInterface, StateStyledView
{
	/**
	 * 1 while a styled parent is pressed or focused: the text then draws as pressed.
	 */
	public int textState;
	/**
	 * The text state the drawable state was last refreshed for, so onDraw refreshes only when the
	 * state changes.
	 */
	private int drawnTextState;
	private final StyleState styleState;
	/**
	 * The default text, kept so that it can be read back with getUnstyledText.
	 */
	private CharSequence unstyledText;
	/**
	 * Null while the style gives no text; setDefaultText only shows its text then.
	 */
	private CharSequence styledText;
	private Stroke stroke;
	private final Paint paint;

	public StyledTextView(String styleId, Context context)
	{
		this(styleId, context, null, android.R.attr.textViewStyle);
	}

	public StyledTextView(Context context, AttributeSet attrs)
	{
		this(null, context, attrs, android.R.attr.textViewStyle);
	}

	protected StyledTextView(String styleId, Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// A style id passed in wins; the layout tag is read only when none is given.
		styleState = new StyleState((styleId == null && getTag() != null) ? getTag().toString() : styleId, context);
		paint = new Paint();
	}

	@Override
	public StyleState getStyleState()
	{
		return styleState;
	}

	/**
	 * The text of the former style is dropped with it.
	 */
	@Override
	public void setStyleId(String styleId)
	{
		styleState.styleId = styleId;
		// The text shown stays until a new style text or setDefaultText replaces it.
		styledText = null;
	}

	@Override
	public void setDefaultText(CharSequence defaultText)
	{
		unstyledText = defaultText;
		if(styledText == null)
		{
			setText(defaultText);
		}
	}

	@Override
	public CharSequence getUnstyledText()
	{
		return unstyledText;
	}

	@Override
	public void setTextSetFromSettings(CharSequence text)
	{
		styledText = text;
		setText(text);
	}

	@Override
	public String[] getArgs()
	{
		return new String[0];
	}

	@Override
	public void setTextSizeFromSettings(float textSize)
	{
		setTextSize(textSize);
	}

	@Override
	public void setStroke(Stroke stroke)
	{
		this.stroke = stroke;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// One extra slot is reserved for the pressed state; without it mergeDrawableStates has no
		// room to add it.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		return (textState == 1) ? mergeDrawableStates(state, ViewConstHolder.STATE_PRESSED) : state;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The text state is set by the parent while it draws, so the colours follow it here.
		if(textState != drawnTextState)
		{
			drawnTextState = textState;
			refreshDrawableState();
		}
		super.onDraw(canvas);
		// The stroke and border draw after the text, so they lie over it.
		drawStroke(canvas);
		styleState.drawBorder(this, canvas);
	}

	/**
	 * The stroke goes round the view, its width and colour following the pressed state.
	 */
	private void drawStroke(Canvas canvas)
	{
		// No stroke, or a stroke without a colour, gives width 0 and draws nothing.
		int width = (stroke != null && stroke.getColor() != null) ? stroke.getDensityWidthForState(this) : 0;
		if(width > 0)
		{
			boolean pressed = isPressed() || isFocused() || textState == 1;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(width);
			paint.setColor(pressed ? stroke.getColor().getPressed() : stroke.getColor().getNormal());
			// The rect is inset by half the width because a stroke is centred on its edge. For
			// example, width 4 on a 100x40 view gives 2..98 by 2..38. The scroll offsets keep the
			// rect on the visible area.
			float left = getScrollX() + width / 2f;
			float top = getScrollY() + width / 2f;
			canvas.drawRect(left, top, left + getWidth() - width, top + getHeight() - width, paint);
		}
	}
}
