package com.solbetor.finder.objects.models.events;

/**
 * Posted when the favourite stations change; the source is the object that changed them.
 */
public class FavoritesChangedEvent {
    /**
     * Lets the object that changed the favourites recognise its own event.
     */
    private final Object source;

    public FavoritesChangedEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
