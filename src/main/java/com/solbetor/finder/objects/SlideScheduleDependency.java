package com.solbetor.finder.objects;

/**
 * What a scheduled slide's content depends on, so that a change to it refreshes those slides.
 */
public class SlideScheduleDependency {
    public enum Type {
        /**
         * Games is the only dependency type declared.
         */
        Games
    }
}
