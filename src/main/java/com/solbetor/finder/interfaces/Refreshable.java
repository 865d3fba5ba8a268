package com.solbetor.finder.interfaces;

/**
 * A view that reloads its content on request.
 */
public interface Refreshable {
    void refresh(boolean force);
}
