package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.controllers.TranslationsController;
import com.solbetor.finder.utils.UIUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Specific information for a StyledLabel data object
 * 
 */
public class StyledLabel extends StyledView
{	
	/**
	 * JSON keys for shadow and font carry an Android prefix and do not match the field names.
	 */
	@SerializedName(value = "AndroidShadow")
	private StateShadow shadow;	
	@SerializedName(value = "AndroidFont")	
	private StyleFont font;
	private StateColor textColor;
	private String text;
	private boolean html;
	@SerializedName(value = "BackgroundColor")
	private StateColor backgroundColor;
	private StyleAlignment alignment;
	private int numberOfLines;
	private Stroke stroke;
	
	public StateShadow getShadow()
	{
		return shadow;
	}
	
	public void setShadow(StateShadow shadow)
	{
		this.shadow = shadow;
	}
	
	public StyleFont getFont()
	{
		return font;
	}
	
	public void setFont(StyleFont font)
	{
		this.font = font;
	}
	
	public StateColor getTextColor()
	{
		return textColor;
	}
	
	public void setTextColor(StateColor textColor)
	{
		this.textColor = textColor;
	}

	/**
	 * Get the label's translated text
	 * 
	 * @return String
	 */
	public String getText()
	{
		// Translates on every read; the stored text stays untranslated.
		return TranslationsController.translate(text);
	}

	/**
	 * Set the label's text
	 * 
	 * @param text
	 *            - String
	 */
	public void setText(String text)
	{
		this.text = text;
	}
	
	/**
	 * Whether or not the label has html content
	 * 
	 * @return boolean
	 */
	public boolean isHtml()
	{
		return html;
	}
	
	/**
	 * Set whether or not that label has html content
	 * @param html - boolean
	 */
	public void setHtml(boolean html)
	{
		this.html = html;
	}
	
	/**
	 * Background color
	 * 
	 * @return StateColor, containing hex values
	 */
	@Override
	public StateColor getBackgroundColor()
	{
		return backgroundColor;
	}
	
	/**
	 * Sets background color
	 * 
	 * @param backgroundColor - StateColor, containing hex values
	 */
	@Override
	public void setBackgroundColor(StateColor backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}
	
	/**
	 * Get the label's alignment
	 * 
	 * @return StyleAlignment
	 */
	public StyleAlignment getAlignment()
	{		
		return alignment;
	}

	/**
	 * Set the label's alignment
	 * 
	 * @param alignment - StyleAlignment
	 */
	public void setAlignment(StyleAlignment alignment)
	{
		this.alignment = alignment;
	}

	/**
	 * Gets the number of lines that a label is supposed to support.
	 * @return - int
	 */
	public int getNumberOfLines()
	{
		return numberOfLines;
	}

	/**
	 * Set the number of lines this label will support
	 * @param numberOfLines - int
	 */
	public void setNumberOfLines(int numberOfLines)
	{
		this.numberOfLines = numberOfLines;
	}
	
	/**
	 * Returns a Stroke object to use in creating a variety of border
	 * and corner styles.
	 * 
	 * @return Stroke
	 */
	public Stroke getStroke() 
	{
		return stroke;
	}

	/**
	 * Set a Stroke object to use in creating a variety of border
	 * and corner styles.
 	 * @param stroke - Stroke
	 */
	public void setStroke(Stroke stroke) 
	{
		this.stroke = stroke;
	}

	@Override
	protected StyledView mergeLabels(StyledView label)
	{
		if(label instanceof StyledLabel)
		{
			StyledLabel styledLabel = (StyledLabel) label;
			
			  if (styledLabel.getText() != null) 
			  {
				  // Takes the other label's text as already translated by its getter. The html
				  // flag is copied only together with the text.
				  this.text = styledLabel.getText(); 			
				  this.html = styledLabel.isHtml(); 
			  }
			  // Only non-null values from the other label override this one, so missing values
			  // keep the current style.
			  if (styledLabel.getFont() != null) 
			  { 
				  this.font = styledLabel.getFont(); 
			  }
			  if (styledLabel.getShadow() != null) 
			  {
				  this.shadow = styledLabel.getShadow(); 
			  }
			  if (styledLabel.getTextColor() != null) 
			  {
				  this.textColor = styledLabel.getTextColor(); 
			  }
			  if (styledLabel.getBackgroundColor() != null) 
			  {
				  this.backgroundColor = styledLabel.getBackgroundColor(); 
			  }
			  if(styledLabel.getAlignment() != null)
			  {
				  this.alignment = styledLabel.getAlignment();
			  }
			  if(styledLabel.getStroke() != null)
			  {
				  this.stroke = styledLabel.getStroke();
			  }
			  if(styledLabel.getAlignment() != null)
			  {
				  this.alignment = styledLabel.getAlignment();
			  }
			  // Set the number of lines.
			  this.numberOfLines = styledLabel.getNumberOfLines();
		}
		// When the other label is a button, the button merges this label into itself and its
		// result is returned, so the parent merge is not run here.
		if (label instanceof StyledButton)
			return label.merge(this);
		return super.mergeLabels(label);
	}

	
	@Override
	public boolean equals(Object o)
	{
		boolean equal = true;
		
		if(!(o instanceof StyledLabel))
		{
			equal = false;
		}
		else
		{
			// Each field is compared in turn; the parent's equality check runs last.
			StyledLabel styledView = (StyledLabel) o;
			if(!UIUtils.areEqual(styledView.getShadow(), shadow))
			{
				equal = false;
			}
			else if(!UIUtils.areEqual(styledView.getFont(), font))
			{
				equal = false;
			}
			else if(!UIUtils.areEqual(styledView.getTextColor(), textColor))
			{
				equal = false;
			}
			else if(!UIUtils.areEqual(styledView.getBackgroundColor(), backgroundColor))
			{
				equal = false;
			}
			else if(!UIUtils.areEqual(styledView.getAlignment(), alignment))
			{
				equal = false;
			}
			else if(styledView.getNumberOfLines() != numberOfLines)
			{
				equal = false;
			}
			else if(!UIUtils.areEqual(styledView.getStroke(), stroke))
			{
				equal = false;
			}
			else if (!UIUtils.areEqual(styledView.getText(), getText()))
			{
				equal = false;
			}
			else if(styledView.isHtml() != html)
			{
				equal = false;
			}
			else if(!super.equals(o))
			{
				equal = false;
			}
		}
		
		return equal;
	}
}
