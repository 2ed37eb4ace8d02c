/*
 * Draws the dots for whatever ViewPager2 is attached. attachToPager hooks a page callback that
 * only redraws, and an adapter observer that both remeasures and redraws, because the page count
 * sets the view's length. detachFromPager removes both hooks. onMeasure turns the dot count into a
 * size. onDraw picks the window of up to MAX_DOTS pages around the current item and paints each
 * dot at a fixed step along the pager's axis.
 */
package app.brilevia.scrollingpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * One dot per page of the attached ViewPager2, the current page's dot filled, at most MAX_DOTS at a
 * time: the row scrolls to keep the current dot in view. The dots run the way the pager swipes.
 */
public class ScrollingPagerIndicator extends View {

    private static final int MAX_DOTS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 8dp in pixels, so 16 px at density 2. Each dot is one dotSize across, and dots sit two
     * dotSizes apart, centre to centre.
     */
    private final float dotSize = 8 * getResources().getDisplayMetrics().density;

    private ViewPager2 pager;

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    /**
     * A change in the data can change the count, and so the measured length, which is why this
     * relayouts as well as redraws.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any pager attached before. The pager's adapter must be set first.
     */
    public void attachToPager(ViewPager2 pager) {
        // Unhooks the old pager first, so its page changes no longer redraw this view.
        detachFromPager();
        this.pager = pager;
        pager.registerOnPageChangeCallback(pageCallback);
        // With no adapter yet, no observer is registered and getCount reads 0, so nothing is drawn
        // until a relayout after the adapter exists.
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerAdapterDataObserver(dataObserver);
        }
        requestLayout();
        invalidate();
    }

    public void detachFromPager() {
        if (pager != null) {
            pager.unregisterOnPageChangeCallback(pageCallback);
            if (pager.getAdapter() != null) {
                pager.getAdapter().unregisterAdapterDataObserver(dataObserver);
            }
            pager = null;
        }
        invalidate();
    }

    private int getCount() {
        // 0 with no pager or adapter: onMeasure then gives a zero length and onDraw returns at
        // once.
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
    }

    private boolean isVertical() {
        // Horizontal whenever no pager is attached.
        return pager != null && pager.getOrientation() == ViewPager2.ORIENTATION_VERTICAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots and gaps alternate, each one dotSize long, so n dots take 2n−1 sizes. With 10 pages
        // at 16 px: 7 dots give 13 × 16 = 208 px. With 3 pages: 5 × 16 = 80 px. With 0 pages,
        // max(−1, 0) gives 0.
        int along = (int) (Math.max(2 * Math.min(getCount(), MAX_DOTS) - 1, 0) * dotSize);
        int across = (int) dotSize;
        // The orientation decides which axis gets the row length. resolveSize then fits each wish
        // to the parent's spec.
        setMeasuredDimension(resolveSize(isVertical() ? across : along, widthMeasureSpec),
                resolveSize(isVertical() ? along : across, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        int shown = Math.min(count, MAX_DOTS);
        if (shown == 0) {
            return;
        }
        // shown > 0 means count > 0, which needs a pager with an adapter, so pager is not null
        // here.
        int current = pager.getCurrentItem();
        // Clamps current − shown/2 into 0..count−shown. With 10 pages and 7 shown: current 5 gives
        // first 2 (pages 2–8, current in the middle). Current 9 gives min(6, 3) = 3 (pages 3–9,
        // current last). Current 1 gives max(0, −2) = 0.
        int first = Math.max(0, Math.min(current - shown / 2, count - shown));
        boolean vertical = isVertical();
        float across = (vertical ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < shown; i++) {
            // Dot i spans 2i to 2i+1 dotSizes along the row. For 7 dots the last one ends at 13,
            // matching the measured length.
            float along = (2 * i + 0.5f) * dotSize;
            paint.setColor(first + i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(vertical ? across : along, vertical ? along : across, dotSize / 2, paint);
        }
    }
}
