/*
 * Draws a row of ten dot images as a page indicator for a vertical pager, with the current page
 * shown as a ring. Pages are grouped in blocks of ten: setPageCount reads the adapter's count and
 * rebuilds the dots, and updateSelectedPage marks the position modulo ten. In the last block it
 * hides the dots past the remainder. Dots are hidden with INVISIBLE, so the row keeps its full
 * width.
 */
package com.lanretix.onezoo.view.common.view_movie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.ConvertUtils;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * ViewPagerIndicator
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final String TAG = "indicatorlog ";
    /**
     * Each dot is 10 dp square.
     */
    private static final int DP_TO_PX = 10;
    private int position = 0;
    private int dotsCount = 0;
    private int pageCount = 0;
    private Drawable selectedImage;
    private Drawable unSelectedImage;
    private static final int DEFAULT_MARGIN_TOP_END = 2;
    private static final int DEFAULT_MARGIN_LEFT_RIGHT = 0;
    /**
     * Ten dot views are always created, whatever the page count.
     */
    private static final int DEFAULT_DOTS = 10;

    Context context;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.selectedImage = getResources().getDrawable(R.drawable.shape_white_ring);
        this.unSelectedImage = getResources().getDrawable(R.drawable.shape_white_dot);
        this.context = context;
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.selectedImage = getResources().getDrawable(R.drawable.shape_white_ring);
        this.unSelectedImage = getResources().getDrawable(R.drawable.shape_white_dot);
        this.context = context;
    }


    public void setPageCount(VerticalViewPager viewPager) {

        // With no adapter, the existing dots and counts stay unchanged.
        if (viewPager.getAdapter() == null) {
            Log.d(TAG, "Adapterがnullです。");
            return;
        }

        pageCount = viewPager.getAdapter().getCount();
        limitSetDotsCount();
        setupDots(context);

        // Viewを再描画する
        invalidate();
    }


    /**
     * ドット表示数を制限して設定
     */
    public void limitSetDotsCount() {
        // Clamps the count to ten; for example, 23 pages give 10 dots and 4 pages give 4.
        if (pageCount > DEFAULT_DOTS) {
            dotsCount = DEFAULT_DOTS;
        } else {
            dotsCount = pageCount;
        }
    }


    public void setupDots(Context context) {

        if (this.getChildCount() != 0) {
            removeAllViews();
        }

        createDots(context);

        // For example, 4 pages hide dots 4 to 9 and leave dots 0 to 3 visible.
        if (dotsCount < DEFAULT_DOTS) {
            for (int i = 0; i < DEFAULT_DOTS; i++) {
                //ページ数を超えるドットは隠す
                if (i >= dotsCount) {
                    setDotsVisible(i, View.INVISIBLE);
                }
            }
        } else {
            //全ドットを表示
            for (int i = 0; i < DEFAULT_DOTS; i++) {
                setDotsVisible(i, View.VISIBLE);
            }
        }
        invalidate();
    }


    private void createDots(Context context) {
        for (int curDot = 0; curDot < DEFAULT_DOTS; ++curDot) {
            ImageView dot = new ImageView(context);

            // The dot whose index equals the position field starts with the ring drawable, and the
            // rest start with the plain dot.
            if (curDot == position) {
                dot.setImageDrawable(selectedImage);
            } else {
                dot.setImageDrawable(unSelectedImage);
            }

            int width = ConvertUtils.convertDpToPx(context, DP_TO_PX);
            int height = ConvertUtils.convertDpToPx(context, DP_TO_PX);
            int leftMargin = ConvertUtils.convertDpToPx(context, DEFAULT_MARGIN_LEFT_RIGHT);
            int rightMargin = ConvertUtils.convertDpToPx(context, DEFAULT_MARGIN_LEFT_RIGHT);

            LayoutParams params = new LayoutParams(width, height);
            //marginLeft, marginTop, marginRight, marginBottom
            params.setMargins(leftMargin,
                    ConvertUtils.convertDpToPx(context, DEFAULT_MARGIN_TOP_END), rightMargin,
                    ConvertUtils.convertDpToPx(context, DEFAULT_MARGIN_TOP_END));

            dot.setLayoutParams(params);
            dot.setScaleType(ImageView.ScaleType.CENTER);
            addView(dot, curDot);
        }
    }

    /**
     * 表示制御
     *
     * @param dotsNum    ドットのインデックス
     * @param visibility 表示状態
     */
    private void setDotsVisible(int dotsNum, int visibility) {
        // Assumes the ten dots from createDots exist once there are any children; an index of ten
        // or more would make getChildAt return null.
        if (this.getChildCount() != 0) {
            ((ImageView) getChildAt(dotsNum)).setVisibility(visibility);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public void updateSelectedPage(int position) {

        // For example, with 23 pages modDot is 3. Positions 20 to 22 give 3, 2 and 1, all at most
        // 3, so dots 3 to 9 are hidden. Position 19 gives 4, so all dots show. With 20 pages
        // modDot is 0, the difference is always at least 1, and all dots stay visible.
        int modDot = pageCount % DEFAULT_DOTS;

        if (pageCount - position <= modDot) {
            for (int i = 0; i < DEFAULT_DOTS; i++) {
                //最後のページ群では余りを超えるドットは隠す
                if (i >= modDot) {
                    setDotsVisible(i, View.INVISIBLE);
                }
            }
        } else {
            //全ドットを表示
            for (int i = 0; i < DEFAULT_DOTS; i++) {
                setDotsVisible(i, View.VISIBLE);
            }
        }
        // Position 22 selects dot 2, the third dot of the last block.
        int dotPosition = position % DEFAULT_DOTS;
        updateSelectedDodPosition(dotPosition);
    }


    private void updateSelectedDodPosition(int selectPostion) {

        // Every dot is reassigned on each call, so exactly one dot shows the ring and any earlier
        // selection is cleared.
        for (int i = 0; i < DEFAULT_DOTS; i++) {
            if (selectPostion == i) {
                ImageView imageView = (ImageView) getChildAt(i);
                if (imageView != null) {
                    imageView.setImageDrawable(selectedImage);
                }
            } else {
                ImageView imageView = (ImageView) getChildAt(i);
                if (imageView != null) {
                    imageView.setImageDrawable(unSelectedImage);
                }
            }
        }
    }
}
