/*
 * Reads the page count from the bound pager's adapter each time it measures or draws, and tracks
 * the selected page through the pager's page-change callbacks. Dot radius and gap are fixed in dp
 * and turned into pixels once. With no pager or no adapter the count is 0, so the view is one dot
 * high and draws nothing. setViewPager has to come before setCurrentItem, which throws otherwise.
 */
package ch.mitaza.android.presentation.customviews.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the attached ViewPager, with the current page's dot filled dark.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by screen density; at density 2 the radius is 6 px and the gap 12
        // px.
        radius = 3 * density;
        gap = 6 * density;
        pagePaint.setColor(Color.LTGRAY);
        currentPaint.setColor(Color.DKGRAY);
    }

    /**
     * Follows the pager's page changes from now on. The pager must already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager again returns early, so the listener is never registered twice.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            // The old pager is unhooked so its page changes no longer move the dots.
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // A new pager may have a different page count, which changes the measured width, so a new
        // layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Moves the attached pager to the item and marks its dot.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    private int getCount() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getCount();
        // Width is count dots of diameter 2r plus count-1 gaps plus padding, and the +1 makes up
        // for the int truncation. Three dots with r 6 and gap 12 give 36 + 24 + 1 = 61 px.
        // Math.max keeps a count of 0 from subtracting a gap.
        final int width = (int) (getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        final int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // resolveSize keeps the desired size unless the parent's spec fixes or caps it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        final int count = getCount();
        if (count == 0) {
            return;
        }
        // The row is centred in the view.
        final float rowWidth = count * 2 * radius + (count - 1) * gap;
        // The row starts half of the spare content width in from the left padding; with 100 px of
        // content and a 61 px row it starts 19.5 px in.
        final float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        final float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Successive centres are one diameter plus one gap apart.
            final float centerX = left + radius + i * (2 * radius + gap);
            canvas.drawCircle(centerX, centerY, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach the dots through this callback; setCurrentItem sets currentPage directly.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
