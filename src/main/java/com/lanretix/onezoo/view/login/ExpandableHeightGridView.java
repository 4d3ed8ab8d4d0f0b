/*
 * Makes a grid view size itself to the full height of its items, so every row is laid out at once
 * instead of scrolling inside a fixed-height region.
 */
package com.lanretix.onezoo.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridViewを中身に合わせて拡張するためのクラス
 */
public class ExpandableHeightGridView extends GridView {

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * GridViewの歪みを防ぐための処理
     * 基本実装をSUPERしてGridView自体の高さ固定を解除する
     */
    @Override
    public void onMeasure(int width, int height) {
        // Replacing the incoming height spec with an AT_MOST bound lets all rows be measured, and
        // the resulting height is then copied into the layout params.
        super.onMeasure(width, View.MeasureSpec.makeMeasureSpec(
                16777215, View.MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }
}
