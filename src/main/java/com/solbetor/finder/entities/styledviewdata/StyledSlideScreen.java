/*
 * A StyledView subclass that adds no members, keeping only the shared style.
 */
package com.solbetor.finder.entities.styledviewdata;

public class StyledSlideScreen extends StyledView
{
}
