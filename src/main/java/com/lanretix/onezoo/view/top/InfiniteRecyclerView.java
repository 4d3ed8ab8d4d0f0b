/*
 * A horizontal tab strip on a RecyclerView that mirrors a ViewPager backed by
 * InfiniteViewPagerAdapter, centring the current tab and drawing an underline beneath it plus thin
 * lines at both edges. setupWithViewPager wraps the pager in an inner adapter listing the pager's
 * tab names and registers a page change listener, so each pager scroll calls scrollToTab with the
 * page position and offset. scrollToTab works out the strip's scroll, the underline's shift and
 * widening and the highlighted tab, and onDraw paints from those fields. When the target tab has
 * no view yet, requestScrollToTab makes onDraw repeat the scroll.
 */
package com.lanretix.onezoo.view.top;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanretix.onezoo.R;

/**
 * 左右無限にループするFloatTAbのクラス
 */

public class InfiniteRecyclerView extends RecyclerView implements ViewPager.OnPageChangeListener{

    private static final String TAG = InfiniteRecyclerView.class.getSimpleName();

    /**
     * Duration in milliseconds of the tab animation run by startAnimation.
     */
    protected static final long DEFAULT_SCROLL_DURATION = 200;
    /**
     * Fraction of a page swipe after which the highlight moves to the next tab;
     * POSITION_THRESHOLD_ALLOWABLE widens the test slightly to absorb float rounding.
     */
    protected static final float DEFAULT_POSITION_THRESHOLD = 0.6f;
    protected static final float POSITION_THRESHOLD_ALLOWABLE = 0.001f;
    protected static final int DEFAULT_STROKE_WIDTH = 2;
    protected static final int DEFAULT_STROKE_INDICATOR_HEIGHT = 6;

    protected LinearLayoutManager linearLayoutManager;
    protected InfiniteRecyclerViewAdapter infiniteRecyclerAdapter;
    protected ViewPager viewPager;
    protected Paint leftVerticalLine;
    protected Paint rightVerticalLine;
    protected Paint indicatorPaint;

    /**
     * Adapter position the strip is aligned to; onDraw underlines the view at this position.
     */
    protected int indicatorPosition;
    /**
     * oldPosition and oldScrollOffset hold the last arguments given to scrollToPositionWithOffset,
     * so identical repeated scrolls are skipped.
     */
    private int oldPosition;
    private int oldScrollOffset;
    /**
     * indicatorScroll shifts the underline and indicatorGap widens it on each side during a swipe,
     * in pixels; both go back to 0 when no next tab is laid out or during a tab selection.
     */
    protected int indicatorScroll;
    protected int indicatorGap;
    protected int indicatorHeight;
    protected float positionThreshold;
    /**
     * Set when scrollToTab ran before the target tab had a view; onDraw then repeats the scroll.
     */
    protected boolean requestScrollToTab;
    /**
     * Offset from the previous scrollToTab call; the difference from the new offset gives the
     * swipe direction.
     */
    protected float oldPositionOffset;

    /**
     * When both are positive and equal, scrollToTab can centre a tab even if its view is not laid
     * out yet.
     */
    protected int tabMaxWidth;
    protected int tabMinWidth;

    /**
     * Read by the layout manager's canScrollHorizontally, so false stops the user from dragging
     * the strip.
     */
    protected boolean scrollEnabled = true;

    public InfiniteRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public InfiniteRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfiniteRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return scrollEnabled;
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(linearLayoutManager);

        setHasFixedSize(true);
        // No item animations, since each highlight change calls notifyDataSetChanged and rebinds
        // all items.
        setItemAnimator(null);
        setupWhiteLineInRecyclerView();

        positionThreshold = DEFAULT_POSITION_THRESHOLD;
        indicatorHeight = DEFAULT_STROKE_INDICATOR_HEIGHT;
    }

    /**
     * The three paints share the infiniteRecyclerViewIndicator color and a 2px stroke.
     */
    private void setupWhiteLineInRecyclerView() {
        leftVerticalLine = new Paint();
        leftVerticalLine.setColor(getResources().getColor(R.color.infiniteRecyclerViewIndicator));
        leftVerticalLine.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        rightVerticalLine = new Paint();
        rightVerticalLine.setColor(getResources().getColor(R.color.infiniteRecyclerViewIndicator));
        rightVerticalLine.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        indicatorPaint = new Paint();
        indicatorPaint.setColor(getResources().getColor(R.color.infiniteRecyclerViewIndicator));
        indicatorPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        final InfiniteRecyclerViewAdapter adapter = new InfiniteRecyclerViewAdapter(viewPager);
        setupWithAdapter(adapter);
    }

    /**
     * The pager must already have an adapter, and it must be an InfiniteViewPagerAdapter because
     * the inner adapter casts it; the strip then jumps to the pager's current item.
     */
    public void setupWithAdapter(InfiniteRecyclerViewAdapter adapter) {
        infiniteRecyclerAdapter = adapter;
        viewPager = infiniteRecyclerAdapter.getViewPager();

        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException(TAG+" : ViewPagerにはAdapterをセットしてください。");
        }

        viewPager.addOnPageChangeListener(new ViewPagerOnPageChangeListener(this));
        setAdapter(adapter);
        scrollToTab(viewPager.getCurrentItem());
    }

    /**
     * With a pager, the pager is moved and the strip follows the pager's resulting current item.
     * Without one, a smooth move to another tab is animated and anything else jumps directly.
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        if(viewPager != null){
            viewPager.setCurrentItem(position, smoothScroll);
            scrollToTab(viewPager.getCurrentItem());
        }
        else {
            if (smoothScroll && position != indicatorPosition) {
                startAnimation(position);
            } else {
                scrollToTab(position);
            }
        }
    }

    /**
     * Animates the page offset from the tab's distance to centre, in tab widths, down to 0,
     * calling scrollToTab on each frame. Example: a 200px tab whose centre is 300px right of the
     * strip's centre starts at 1.5. A tab with no view starts at 1. The value is positive when
     * moving to an earlier tab and negative otherwise.
     */
    protected void startAnimation(int position) {
        View view = linearLayoutManager.findViewByPosition(position);

        float offset = 1;
        float unAccessOffset = 0;
        if (view != null) {
            unAccessOffset = view.getX() + view.getMeasuredWidth() / 2f - (getMeasuredWidth() / 2f);
            offset = Math.abs(unAccessOffset) / view.getMeasuredWidth();
        }

        final ValueAnimator valueAnimator;
        if (position < indicatorPosition) {
            valueAnimator = ValueAnimator.ofFloat(offset, 0f);
        } else {
            valueAnimator = ValueAnimator.ofFloat(-offset, 0f);
        }
        valueAnimator.setDuration(DEFAULT_SCROLL_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Passing true keeps the underline unshifted under its tab for the whole
                // animation.
                scrollToTab(position, (float)animation.getAnimatedValue(), true);
            }
        });
        valueAnimator.start();
    }

    /**
     * タブを中央に寄せる
     * @param position              現在は先頭になっているアイテム位置
     */
    protected void scrollToTab(int position) {
        // Unlike the three-argument form, this also stores position as the highlighted tab and
        // rebinds all items.
        scrollToTab(position, 0f, false); // タブを中央に合わせる
        if (infiniteRecyclerAdapter != null) {
            infiniteRecyclerAdapter.setCurrentIndicatorPosition(position);
            infiniteRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     *
     * @param pos                   現在は先頭になっているアイテム位置
     * @param positionOffset        スクロール位置
     * @param isScrollToTab         タブ位置を選択しているか
     */
    protected void scrollToTab(int pos, float positionOffset, boolean isScrollToTab) {
        // Interpolates between centring tab pos and centring tab pos+1 by positionOffset. Example:
        // strip 1000px, tab pos 200px, next 300px, pos above 0: currentItemScroll = 500 - 100 =
        // 400, its right edge 600, the next tab's centred start 500 - 150 = 350, so at offset 0.5
        // the scroll is 400 - (600 - 350) * 0.5 = 275.
        View view = linearLayoutManager.findViewByPosition(pos);   // 現在は先頭になっているアイテム取得
        View next = linearLayoutManager.findViewByPosition(pos + 1);   // 一つ後ろのアイテム取得

        int scroll = 0;
        int position = pos;
        if (view != null) {
            int measured = getMeasuredWidth();

            // 現在のアイテムのスクロール位置を取得
            float currentItemScroll;
            // Tab 0 is pinned to the left edge rather than centred.
            if (pos == 0) {
                currentItemScroll = 0;
            } else {
                currentItemScroll = measured / 2f - view.getMeasuredWidth() / 2f;
            }

            float currentItemRight = currentItemScroll + view.getMeasuredWidth();

            if (next != null) {
                float nextItemScroll = measured / 2f - next.getMeasuredWidth()/2f;
                float scrollOffset = (currentItemRight - nextItemScroll) * positionOffset;
                scroll = (int)(currentItemScroll - scrollOffset);

                // From tab 0 the underline travels from the left edge to the centred next tab, so
                // its shift adds the whole width of the first tab.
                if (pos == 0) {
                    float scrollGap = (next.getMeasuredWidth() - view.getMeasuredWidth())/2;
                    indicatorGap = (int)(positionOffset * (scrollGap));
                    indicatorScroll = (int)(positionOffset * (scrollGap + view.getMeasuredWidth()));
                } else {
                    // Widens both sides by half the width difference so the underline grows toward
                    // the next tab's width; from 200px to 300px at offset 0.5 that is 25px per
                    // side.
                    indicatorGap = (int)(positionOffset * ((next.getMeasuredWidth() - view.getMeasuredWidth())/2));
                    // Adding back the strip's scroll keeps the underline fixed at the centre while
                    // the tabs slide under it.
                    indicatorScroll = (int)scrollOffset;
                }

            } else {
                scroll = (int)currentItemScroll;
                indicatorScroll = 0;
                indicatorGap = 0;
            }

            if(isScrollToTab){
                indicatorScroll = 0;
                indicatorGap = 0;
            }
        } else {
            // Without a view, a centred offset can only be computed for fixed-width tabs;
            // otherwise scroll stays 0 and onDraw retries through requestScrollToTab.
            if (getMeasuredWidth() > 0 && tabMaxWidth > 0 && tabMinWidth == tabMaxWidth) {
                scroll = (int)((getMeasuredWidth() - tabMinWidth)/2f) + (int)(tabMinWidth * -positionOffset);
            }
            requestScrollToTab = true;
        }
        // Passes the change in offset since the last call so the highlight follows the swipe
        // direction.
        updateCurrentIndicatorPosition(pos, positionOffset - oldPositionOffset, positionOffset);
        indicatorPosition = position;
        // Cancels any fling in progress so it does not move the strip away from the position set
        // below.
        stopScroll();
        if (position != oldPosition || scroll != oldScrollOffset) {
            linearLayoutManager.scrollToPositionWithOffset(position, scroll);
        }
        invalidate();

        oldPosition = position;
        oldScrollOffset = scroll;
        oldPositionOffset = positionOffset;
    }

    /**
     * Moves the highlight to the next tab when swiping forward past positionThreshold, back to
     * position when swiping back below 1 - positionThreshold, and leaves it otherwise. With 0.6:
     * forward at 0.7 highlights position + 1, backward at 0.3 highlights position, and at 0.5 or
     * with no change in offset nothing changes.
     */
    protected void updateCurrentIndicatorPosition(int position, float deltaPositionOffset, float positionOffset) {
        if(infiniteRecyclerAdapter == null){
            return;
        }

        int currentIndicatorPosition = position;
        if (deltaPositionOffset > 0 && positionOffset >= (positionThreshold - POSITION_THRESHOLD_ALLOWABLE)) {
            currentIndicatorPosition = position + 1;
        } else if (deltaPositionOffset < 0 && positionOffset <= ((1 - positionThreshold) + POSITION_THRESHOLD_ALLOWABLE)){
            currentIndicatorPosition = position;
        } else {
            currentIndicatorPosition = -1;  // 更新しない
        }

        // Rebinding only on an actual change keeps notifyDataSetChanged from running on every
        // scroll frame.
        if (currentIndicatorPosition >= 0 && currentIndicatorPosition != infiniteRecyclerAdapter.getCurrentIndicatorPosition()) {
            infiniteRecyclerAdapter.setCurrentIndicatorPosition(currentIndicatorPosition);
            infiniteRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // indicatorPosition comes from the latest scrollToTab call.
        View view = linearLayoutManager.findViewByPosition(indicatorPosition);  // 次にSelectされるアイテム

        if (view == null) {
            // Cleared before the call, so scrollToTab can set it again and retry on the next draw
            // if the tab is still not laid out. Without a pager, the strip's own position is used.
            if (requestScrollToTab) {
                requestScrollToTab = false;
                scrollToTab(viewPager != null ? viewPager.getCurrentItem() : indicatorPosition);
            }

            return;
        }

        // A pending request is also served when the view exists, before the underline is placed.
        if (requestScrollToTab) {
            requestScrollToTab = false;
            scrollToTab(viewPager != null ? viewPager.getCurrentItem() : indicatorPosition);
        }

        // The underline spans the tab's bounds, shifted by indicatorScroll and widened by
        // indicatorGap on each side, over the bottom indicatorHeight pixels.
        int left = view.getLeft() + indicatorScroll - indicatorGap;
        int right = view.getRight() + indicatorScroll + indicatorGap;

        // 次にSelectされるアイテムに下線を入れる
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);

        float x = getX();
        float y = getY();
        int width = getWidth();
        float lineBottom = y + getHeight();

        // リスト両端に線を入れて左右のスクロールと分けている
        canvas.drawRect(0, 0, 2, lineBottom, leftVerticalLine);
        canvas.drawRect(width - 2, 0, width, lineBottom, rightVerticalLine);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Item count and titles come from the pager's InfiniteViewPagerAdapter, so the strip has one
     * item per pager page and item i shows the title of page i.
     */
    class InfiniteRecyclerViewAdapter extends RecyclerView.Adapter<InfiniteRecyclerViewAdapter.TabViewHolder> {

        /**
         * Position of the highlighted tab, written and read by the outer strip.
         */
        protected int indicatorPosition;
        private InfiniteViewPagerAdapter pagerAdapter;
        private ViewPager viewPager;

        public InfiniteRecyclerViewAdapter(ViewPager viewPager) {
            this.viewPager = viewPager;
            this.pagerAdapter = (InfiniteViewPagerAdapter) viewPager.getAdapter();
        }

        public void setCurrentIndicatorPosition(int position) {
            this.indicatorPosition = position;
        }

        public int getCurrentIndicatorPosition() {
            return this.indicatorPosition;
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_float_tab_text, parent, false);
            return new TabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            final CharSequence titleItem = pagerAdapter.getTabItem(position);
            holder.tabTextView.setText(titleItem);
        }

        @Override
        public int getItemCount() {
            return pagerAdapter.getCount();
        }

        class TabViewHolder extends RecyclerView.ViewHolder {
            public TextView tabTextView;

            public TabViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab smooth-scrolls the pager; the strip then follows through
                        // the page change listener.
                        int position = getAdapterPosition();
                        InfiniteRecyclerViewAdapter.this.viewPager.setCurrentItem(position, true);
                    }
                });
                tabTextView = itemView.findViewById(R.id.float_recycler_tab_text);
            }
        }

        public ViewPager getViewPager() {
            return viewPager;
        }
    }

    /**
     * Forwards pager scrolling to the strip. onPageSelected re-centres only while the pager is
     * idle, because during a drag or settle the onPageScrolled calls already move the strip.
     */
    protected static class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private final InfiniteRecyclerView infiniteRecyclerView;
        private int scrollState;

        public ViewPagerOnPageChangeListener(final InfiniteRecyclerView infiniteRecyclerView) {
            this.infiniteRecyclerView = infiniteRecyclerView;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            infiniteRecyclerView.scrollToTab(position, positionOffset, false);
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE && infiniteRecyclerView.indicatorPosition != position) {
                infiniteRecyclerView.scrollToTab(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;
        }
    }

    /**
     * Adds up horizontal scroll distance and, once the strip stops, selects the tab at its centre:
     * after a rightward content scroll (dx above 0), the first visible tab whose right edge
     * reaches the centre; otherwise the last visible tab whose left edge is at or left of it. The
     * selection goes through setCurrentItem without animation, which also moves the pager.
     */
    protected static class RecyclerOnScrollListener extends OnScrollListener {
        protected InfiniteRecyclerView infiniteRecyclerView;
        protected LinearLayoutManager linearLayoutManager;

        public RecyclerOnScrollListener(final InfiniteRecyclerView infiniteRecyclerView, LinearLayoutManager linearLayoutManager) {
            this.infiniteRecyclerView = infiniteRecyclerView;
            this.linearLayoutManager = linearLayoutManager;
        }

        public int dx;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            this.dx += dx;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (dx > 0) {
                    selectCenterTabForRightScroll();
                } else {
                    selectCenterTabForLeftScroll();
                }
                // Reset so the next gesture counts from zero.
                dx = 0;
            }
        }

        protected void selectCenterTabForRightScroll() {
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            int horizontalCenter = infiniteRecyclerView.getWidth() / 2;
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                View view = linearLayoutManager.findViewByPosition(i);
                // With a 1000px strip the centre is 500, so a tab spanning 420 to 620 is the one
                // chosen.
                if (view.getLeft() + view.getWidth() >= horizontalCenter) {
                    infiniteRecyclerView.setCurrentItem(i, false);
                    break;
                }
            }
        }

        protected void selectCenterTabForLeftScroll() {
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            int horizontalCenter = infiniteRecyclerView.getWidth() / 2;
            for (int i = lastVisibleItemPosition; i >= firstVisibleItemPosition; i--) {
                View view = linearLayoutManager.findViewByPosition(i);
                if (view.getLeft() <= horizontalCenter) {
                    infiniteRecyclerView.setCurrentItem(i, false);
                    break;
                }
            }
        }
    }
}
