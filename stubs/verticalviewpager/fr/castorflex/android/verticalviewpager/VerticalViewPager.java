// Stand-in for castorflex's VerticalViewPager (19.0.1 extends the old support ViewPager; the app's adapters and listeners are AndroidX): an AndroidX ViewPager turned vertical.
package fr.castorflex.android.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages are laid out side by side as in ViewPager, and each page is moved so that they stack
 * top to bottom instead; touches have x and y swapped before ViewPager reads them, so a vertical
 * swipe turns the pages.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static final class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            // Undo the horizontal offset and move the page by the same fraction of its height.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }

    /** The event with x and y swapped, scaled to the other side's length. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        MotionEvent swapped = MotionEvent.obtain(event);
        if (width > 0 && height > 0) {
            swapped.setLocation(event.getY() / height * width, event.getX() / width * height);
        }
        return swapped;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        MotionEvent swapped = swapXY(event);
        boolean intercepted = super.onInterceptTouchEvent(swapped);
        swapped.recycle();
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MotionEvent swapped = swapXY(event);
        boolean handled = super.onTouchEvent(swapped);
        swapped.recycle();
        return handled;
    }
}
