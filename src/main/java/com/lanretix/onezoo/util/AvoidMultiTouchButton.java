/*
 * All these buttons share one static weak reference to the button that took the last ACTION_DOWN.
 * That button's own UP or CANCEL clears the reference, and because it is weak it does not keep a
 * closed screen's button in memory.
 */
package com.lanretix.onezoo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import java.lang.ref.WeakReference;

/**
 * Button that takes one touch at a time: a second finger is ignored, and while one of these
 * buttons is held, the others ignore their touches, so two screens cannot be opened at once.
 */
public class AvoidMultiTouchButton extends AppCompatButton {

    private static WeakReference<AvoidMultiTouchButton> touchedButton = new WeakReference<>(null);

    public AvoidMultiTouchButton(Context context) {
        super(context);
    }

    public AvoidMultiTouchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvoidMultiTouchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                AvoidMultiTouchButton other = touchedButton.get();
                // A holder that is no longer attached to a window, for example because its screen
                // closed without an UP, is skipped, so a stale reference cannot lock every button.
                if (other != null && other != this && other.isAttachedToWindow()) {
                    return false;
                }
                touchedButton = new WeakReference<>(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Extra fingers are consumed before the base class sees them, so they neither
                // click nor cancel the press.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An UP or CANCEL reaching a button that is not the current holder returns false
                // before the base class sees it, so it neither clicks nor changes the holder.
                if (touchedButton.get() != this) {
                    return false;
                }
                touchedButton.clear();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
