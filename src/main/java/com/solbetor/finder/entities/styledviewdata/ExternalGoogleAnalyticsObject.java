/*
 * A type with no members; it carries no data of its own.
 */
package com.solbetor.finder.entities.styledviewdata;

public class ExternalGoogleAnalyticsObject
{
}
