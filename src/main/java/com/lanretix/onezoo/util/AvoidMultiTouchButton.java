package com.lanretix.onezoo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that takes one touch at a time: a second finger is ignored, and while one of these
 * buttons is held, the others ignore their touches, so two screens cannot be opened at once.
 */
public class AvoidMultiTouchButton extends AppCompatButton {

    private static AvoidMultiTouchButton touchedButton;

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
                if (touchedButton != null && touchedButton != this && touchedButton.isAttachedToWindow()) {
                    return false;
                }
                touchedButton = this;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedButton != this) {
                    return false;
                }
                touchedButton = null;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
