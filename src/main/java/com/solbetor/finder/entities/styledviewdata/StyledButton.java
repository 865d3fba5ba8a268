/*
 * A StyledLabel subclass that adds nothing; its style is a label's.
 */
package com.solbetor.finder.entities.styledviewdata;

public class StyledButton extends StyledLabel
{
}
