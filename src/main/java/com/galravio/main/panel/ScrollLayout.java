/*
 * Lays its children side by side, one page per full width, and scrolls between them.
 * onInterceptTouchEvent takes the gesture once the finger moves further than the touch slop.
 * onTouchEvent then follows the finger and, on release, picks a page by fling speed or by nearest
 * position. snapToScreen animates there with a Scroller that computeScroll advances each frame.
 * curScreen holds the target page, and the listener hears of every snap.
 */
package com.galravio.main.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/* 横向分页: 每个子 View 占一页, 随手指滑动, 松手后停在一页上 */
public class ScrollLayout extends ViewGroup {
	private static final int SNAP_VELOCITY = 600;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int curScreen;
	private float lastX;
	private boolean dragging;
	private int touchSlop;
	private OnViewChangeListener pageListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(OnViewChangeListener listener) {
		pageListener = listener;
	}

	public int getCountPages() {
		return getChildCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each page gets the layout's own size.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Page i spans x from i*width: at 480 px wide, page 2 covers 960 to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// When no animation is running, the scroll is kept on the current page after a resize.
		if (scroller.isFinished()) {
			scrollTo(curScreen * width, 0);
		}
	}

	public void snapToScreen(int whichScreen) {
		// Clamped to a valid page; with no children this gives 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, so 240 px takes 240 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		curScreen = whichScreen;
		invalidate();
		if (pageListener != null) {
			// Called when the scroll starts, not when it ends.
			pageListener.OnViewChange(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// lastX is shared with onTouchEvent, which may first see a move when the drag was
		// intercepted, so the down position must be kept here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - lastX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Content moves with the finger, so the view scrolls opposite to the finger's motion.
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second; positive means the finger moved right, which goes
			// back a page.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			if (velocity > SNAP_VELOCITY) {
				snapToScreen(curScreen - 1);
			} else if (velocity < -SNAP_VELOCITY) {
				snapToScreen(curScreen + 1);
			} else {
				// Otherwise the position rounds to the nearest page: 480 wide at scrollX 300 gives
				// (300+240)/480 = 1; Math.max avoids dividing by zero.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}
}
