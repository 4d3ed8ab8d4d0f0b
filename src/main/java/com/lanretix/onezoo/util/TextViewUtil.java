package com.lanretix.onezoo.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * TextViewUtil is a util class with TextView's related interactions jobs
 */
public class TextViewUtil {
    private TextViewUtil() {

    }

    /**
     * Tint text color and the icons in TextView
     *
     * @param textView  target textView to apply the tint color
     * @param tintColor color list that apply to textView
     */
    public static void updateTint(TextView textView, ColorStateList tintColor) {
        textView.setTextColor(tintColor);

        // The array always holds four entries, left, top, right and bottom, and any of them can be
        // null.
        Drawable[] drawables = textView.getCompoundDrawables();

        for (Drawable drawable : drawables) {
            if (drawable != null) {
                DrawableCompat.setTintList(drawable, tintColor);
            }
        }

        // Setting the drawables again makes the view show the tinted ones. The existing bounds are
        // kept.
        textView.setCompoundDrawables(drawables[0],
                drawables[1],
                drawables[2],
                drawables[3]);
    }
}
