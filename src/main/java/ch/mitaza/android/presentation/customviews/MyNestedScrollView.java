/*
 * A nested scroll view that stops claiming a touch gesture once it has moved further sideways than
 * up or down, so horizontally scrolling children keep the gesture.
 */
package ch.mitaza.android.presentation.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

// Lets horizontal scroll gestures pass through to child views
public class MyNestedScrollView extends NestedScrollView
{
	private float xDistance, yDistance, lastX, lastY;

	public MyNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyNestedScrollView(Context context) {
		super(context);
	}

	public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new gesture starts its totals from zero.
				xDistance = yDistance = 0f;
				lastX = ev.getX();
				lastY = ev.getY();
				computeScroll();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();
				// The totals add up absolute steps: moves of (+10, +2) then (-8, -3) give 18
				// across and 5 down, so the gesture is not intercepted.
				xDistance += Math.abs(curX - lastX);
				yDistance += Math.abs(curY - lastY);
				lastX = curX;
				lastY = curY;
				if (xDistance > yDistance)
					return false;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
