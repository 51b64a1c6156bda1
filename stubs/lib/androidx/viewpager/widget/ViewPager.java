// Stand-in for androidx viewpager's ViewPager, which is only published as an AAR: it shows the
// adapter's current page filling it, and a horizontal swipe moves to the next or previous page.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

    private final int touchSlop;
    private PagerAdapter adapter;
    private int currentItem;
    private Object currentPage;
    private float downX;
    private float downY;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (currentPage != null)
            this.adapter.destroyItem(this, currentItem, currentPage);
        currentPage = null;
        currentItem = 0;
        this.adapter = adapter;
        if (adapter != null && adapter.getCount() > 0)
            currentPage = adapter.instantiateItem(this, 0);
    }

    public void setCurrentItem(int item) {
        if (currentPage == null)
            return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem)
            return;
        adapter.destroyItem(this, currentItem, currentPage);
        currentItem = item;
        // Only the current page is instantiated and it replaces the old one at once, while
        // androidx ViewPager also keeps one neighbouring page on each side by default and scrolls
        // smoothly to the new page.
        currentPage = adapter.instantiateItem(this, item);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + getChildAt(i).getMeasuredWidth(),
                    getPaddingTop() + getChildAt(i).getMeasuredHeight());
    }

    /** Takes the touch from the page's views once the finger moves sideways more than a tap. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        if (!isSwipe(event))
            return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
            turnPage(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && isSwipe(event)) {
            turnPage(event);
        }
        return true;
    }

    private boolean isSwipe(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        return dx > touchSlop && dx > Math.abs(event.getY() - downY);
    }

    /** A swipe to the left shows the next page, to the right the previous one. */
    private void turnPage(MotionEvent event) {
        // A page turns only when the finger lifts, and by exactly one page, unlike androidx, where
        // the page follows the finger while dragging and a fling's speed can decide the turn.
        setCurrentItem(currentItem + (event.getX() < downX ? 1 : -1));
    }
}
