package com.solbetor.finder.interfaces;

/**
 * A set of images to load into the image cache ahead of use.
 */
public interface IPreloadCache {
    /**
     * Starts loading the set's images into the image cache before they are shown.
     */
    void preload();
}
