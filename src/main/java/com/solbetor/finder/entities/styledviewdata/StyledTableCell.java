/*
 * A StyledView subclass that adds nothing to the shared style properties.
 */
package com.solbetor.finder.entities.styledviewdata;

public class StyledTableCell extends StyledView
{
}
