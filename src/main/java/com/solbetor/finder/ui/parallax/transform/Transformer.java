package com.solbetor.finder.ui.parallax.transform;

/**
 * Moves a list's views as it scrolls (a parallax effect).
 */
public interface Transformer {
}
