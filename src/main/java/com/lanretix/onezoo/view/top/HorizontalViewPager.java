/*
 * A ViewPager that stops claiming touches in a band along its bottom edge, as tall as the
 * DefaultTimeBar found under childId, so that bar can be dragged without flipping pages. The
 * pager's height is cached in onSizeChanged and onWindowFocusChanged and combined with the time
 * bar's height in onInterceptTouchEvent. childId comes from a constructor or setChildId; while it
 * is zero or negative, or no view with it is found, the pager intercepts as usual.
 */
package com.lanretix.onezoo.view.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

/**
 * ビューページャ（DefaultTimeBar の領域のタッチはページャで横取りしない）
 */

public class HorizontalViewPager extends ViewPager{

    private Context context;

    // Viewページャの縦サイズ
    private int viewPagerHeight;

    // 除外するコントロールID
    private int childId;

    public HorizontalViewPager(@NonNull Context context, int childId) {
        super(context);
        this.childId = childId;
        this.context = context;
    }

    public HorizontalViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int childId) {
        super(context, attrs);
        this.childId = childId;
        this.context = context;
    }

    /**
     * Layout-inflation constructor; childId stays 0 here, so the time bar band is ignored until
     * setChildId is called.
     */
    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Cached here and in onSizeChanged, so the band follows the current layout height.
        viewPagerHeight = (int)(this.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPagerHeight = h;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // TimeBar の領域内のタッチはページャで横取りせず、子ビューへ渡す
        if (childId > 0) {
            // findViewById searches this pager and its descendants, so the bar has to sit inside
            // one of the pages.
            DefaultTimeBar timeBar = findViewById(childId);
            if (timeBar != null) {
                // The band is measured up from the pager's bottom rather than from the bar's real
                // position: with a 1000px pager and a 48px bar, touches with y from 952 to 1000
                // are left to the children.
                boolean inTrackRect = event.getY() >= (float) viewPagerHeight - (float) timeBar.getHeight()
                        && event.getY() <= (float) viewPagerHeight;
                if (inTrackRect) {
                    // TimeBarの領域内の場合
                    return false;
                }
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Takes effect on the next intercepted touch, so it can be set after inflation.
     */
    public void setChildId(final int childId) {
        this.childId = childId;
    }
}
