/*
 * Holds at most one listener: setting a new one replaces the old, and null removes it. Each scroll
 * change goes first to ScrollView, then to the listener with this view and the new and old
 * offsets.
 */
package com.lanretix.onezoo.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to its ScrollViewListener.
 */
public class ScrollViewExt extends ScrollView {

    /**
     * The same callback as {@link com.lanretix.onezoo.view.common.ScrollViewListener}.
     */
    public interface ScrollViewListener extends com.lanretix.onezoo.view.common.ScrollViewListener {
    }

    /**
     * Typed as the outer ScrollViewListener, so either that interface or the nested one can be
     * set.
     */
    private com.lanretix.onezoo.view.common.ScrollViewListener scrollViewListener;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(com.lanretix.onezoo.view.common.ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // With no listener set, a scroll does nothing beyond the base class.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
