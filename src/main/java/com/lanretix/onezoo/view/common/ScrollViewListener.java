package com.lanretix.onezoo.view.common;

/**
 * Listener when ScrollViewExt is scrolling.
 */
public interface ScrollViewListener {

    /**
     * Call back when ScrollViewExt is scrolling.
     *
     * @param scrollView The view being scrolled
     * @param x the current horizontal scroll position (represented in pixels)
     * @param y the current vertical scroll position (represented in pixels)
     * @param oldX the previous horizontal scroll position (represented in pixels)
     * @param oldY the previous vertical scroll position (represented in pixels)
     */
    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY);
}
