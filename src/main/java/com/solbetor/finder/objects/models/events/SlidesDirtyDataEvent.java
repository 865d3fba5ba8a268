/*
 * A marker event with no data; its class alone is the signal.
 */
package com.solbetor.finder.objects.models.events;

public class SlidesDirtyDataEvent {
}
