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
 * One dot per page of the attached ViewPager2, the current page's dot filled. The dots run along
 * the view's longer side, so a tall indicator serves a vertical pager.
 */
public class ScrollingPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize = 8 * getResources().getDisplayMetrics().density;

    private ViewPager2 pager;

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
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
        detachFromPager();
        this.pager = pager;
        pager.registerOnPageChangeCallback(pageCallback);
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerAdapterDataObserver(dataObserver);
        }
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

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getItemCount();
        boolean vertical = getHeight() > getWidth();
        float start = ((vertical ? getHeight() : getWidth()) - (2 * count - 1) * dotSize) / 2;
        for (int i = 0; i < count; i++) {
            float along = start + 2 * i * dotSize + dotSize / 2;
            float across = (vertical ? getWidth() : getHeight()) / 2f;
            paint.setColor(i == pager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(vertical ? across : along, vertical ? along : across, dotSize / 2, paint);
        }
    }
}
