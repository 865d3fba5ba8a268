/*
 * A type with no members; the button deserializer reads Alignment into it.
 */
package com.solbetor.finder.entities.styledviewdata;

public class StyleAlignment
{
}
