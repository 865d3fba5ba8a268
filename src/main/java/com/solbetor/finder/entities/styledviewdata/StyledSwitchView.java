/*
 * A StyledView subclass with no members beyond the shared style.
 */
package com.solbetor.finder.entities.styledviewdata;

public class StyledSwitchView extends StyledView
{
}
