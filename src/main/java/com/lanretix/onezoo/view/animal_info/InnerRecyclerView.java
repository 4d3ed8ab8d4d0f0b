/*
 * A RecyclerView meant to sit inside another scrolling parent. While it can still scroll it stops
 * the parent from taking touch events, and under an unbounded height from the parent it caps its
 * own height at maxHeight when one is set.
 */
package com.lanretix.onezoo.view.animal_info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 内部スクロール設定
 */
public class InnerRecyclerView extends RecyclerView {
    public InnerRecyclerView(@NonNull Context context) {
        super(context);
    }

    public InnerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The parent is blocked only while this list can scroll up or down, so a list that cannot
        // scroll leaves the gesture to the parent.
        if (this.canScrollVertically(1) || this.canScrollVertically(-1)) {
            ViewParent parent = this.getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Zero means no cap; set it with setMaxHeight before measuring.
     */
    private int maxHeight;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Only an UNSPECIFIED height, as a scrolling parent gives, becomes AT_MOST maxHeight;
        // EXACTLY and AT_MOST specs pass through unchanged.
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED && maxHeight != 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, heightSpec);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
