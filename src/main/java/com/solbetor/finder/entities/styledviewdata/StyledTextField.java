/*
 * A StyledView subclass that declares nothing beyond the shared style.
 */
package com.solbetor.finder.entities.styledviewdata;

public class StyledTextField extends StyledView
{
}
