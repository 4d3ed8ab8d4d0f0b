/*
 * Animates an ArcDrawable's sweep angle linearly between two values, writing the interpolated
 * angle into the view and requesting layout on every frame; setDurationWrap returns the instance
 * so setup calls can be chained.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ArcAnimation extends Animation {

    private final ArcDrawable arc;
    private final float oldAngle;
    private final float newAngle;

    ArcAnimation(ArcDrawable arc, int newAngle) {
        // The start angle is captured here, at construction, not when the animation starts.
        this.oldAngle = arc.getAngle();
        this.newAngle = newAngle;
        this.arc = arc;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // With oldAngle 0 and newAngle 270, an interpolatedTime of 0.5 gives 135 degrees.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);

        arc.setAngle(angle);
        arc.requestLayout();
    }

    // setDurationをチェーン呼び出しできるようにthisを返す
    ArcAnimation setDurationWrap(long durationMillis) {
        super.setDuration(durationMillis);
        return this;
    }
}
