/*
 * A view that strokes one circular arc centered in itself, with sweep, stroke width and color set
 * from outside and applied on the next onDraw; ArcAnimation drives the sweep through setAngle.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcDrawable extends View {

    /**
     * In Canvas.drawArc, 0 degrees is the 3 o'clock position and angles grow clockwise, so 270
     * starts the arc at 12 o'clock.
     */
    private static final int AngleTarget = 270; // 弧の描画開始角度

    private float angle = 0; // 弧の角度
    private int strokeWidthByPx = 0; // 弧の太さ
    private int strokeColor = 0; // 弧の色
    private final Paint paint = new Paint(); // 弧を装飾するペイント
    private final RectF rect; // 弧を描画する範囲

    public ArcDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStrokeWidth(strokeWidthByPx);
        paint.setColor(strokeColor);
        canvas.drawColor(Color.TRANSPARENT);

        // 中心点となるx,y座標を取得する
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // 半径を取得する
        float radius = Math.min(getWidth(), getHeight()) / 4.0f;
        // The radius is a quarter of the shorter side, so the circle spans half of it: a 400 by
        // 600 view gets radius 100 around (200, 300).
        rect.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius);
        // useCenter is false, so only the stroke along the arc is drawn, with no lines to the
        // center; a positive angle sweeps clockwise.
        canvas.drawArc(rect, AngleTarget, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        // Only stores the value; the view is not invalidated here.
        this.angle = angle;
    }

    public void setStrokeWidthByDp(Context context, float strokeWidthByDp) {
        // The int cast truncates: 3 dp at density 2.625 gives 7.875, stored as 7 px.
        this.strokeWidthByPx = (int) convertDp2Px(context, strokeWidthByDp);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    private float convertDp2Px(Context context, float valueDp) {
        return valueDp * context.getResources().getDisplayMetrics().density;
    }
}
