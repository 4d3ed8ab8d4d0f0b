package com.lanretix.onezoo.view.common.view_movie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * PlayerView that toggles its controller when the finger is lifted rather than when it touches
 * down, so a swipe that the movie pager takes over (it sends ACTION_CANCEL) toggles nothing.
 */
public class TouchUpPlayerView extends PlayerView {

    public TouchUpPlayerView(Context context) {
        super(context);
    }

    public TouchUpPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                return performClick();
            default:
                return false;
        }
    }
}
