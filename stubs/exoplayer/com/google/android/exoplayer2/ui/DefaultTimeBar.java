// Stand-in for ExoPlayer 2's DefaultTimeBar (the 2.x API the app calls is not served): a bar that draws the played part.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DefaultTimeBar extends View {
    private final Paint paint = new Paint();
    private long position;
    private long duration;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    /**
     * Draws only a gray track and the white played part, unlike ExoPlayer's bar, which also shows
     * buffering and seeks by touch.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (duration > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, getWidth() * Math.min(1f, (float) position / duration), getHeight(), paint);
        }
    }
}
