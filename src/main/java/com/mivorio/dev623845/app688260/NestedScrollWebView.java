/*
 * A WebView that acts as a nested scrolling child, so a parent such as a collapsing toolbar can
 * share its vertical drags. Every NestedScrollingChild method is forwarded to a
 * NestedScrollingChildHelper made in initScrolling, which both constructors call. onTouchEvent
 * first offers each move to the parent, then works out how much the page itself can scroll, and
 * passes any remainder back to the parent. It keeps the last finger Y and a running window offset,
 * so events stay aligned as the parent moves the view.
 */
package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

	public static final String TAG = NestedScrollWebView.class.getSimpleName();
	private NestedScrollingChildHelper childHelper;
	/**
	 * Finger Y from the previous event, corrected by any window shift the parent applied. Each
	 * move's delta is measured from it.
	 */
	private int lastMotionY;
	/**
	 * Reused output arrays filled by the helper. Index 1 holds the vertical window offset or
	 * consumed distance.
	 */
	private final int[] scrollOffset = new int[2];
	private final int[] scrollConsumed = new int[2];
	/**
	 * Total window offset reported by the parent since the last ACTION_DOWN. Every incoming event
	 * is shifted by it.
	 */
	private int nestedOffsetY;

	public NestedScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrolling();
	}

	public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrolling();
	}

	private void initScrolling() {
		childHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return childHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean hasNestedScrollingParent() {
		// Only touch-type nested scrolling is used: start, stop and this check all pass
		// TYPE_TOUCH.
		return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return childHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		// A copy is taken so that, in the move branch, it can be shifted by the parent's offsets
		// before the WebView sees it.
		MotionEvent trackedEvent = MotionEvent.obtain(event);

		int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_DOWN) {
			nestedOffsetY = 0;
		}

		int y = (int) event.getY();
		event.offsetLocation(0, nestedOffsetY);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = y;
			startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
			ret = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger from y=500 to y=480 gives deltaY=20, a scroll down. If the parent
			// consumes 8 in pre-scroll, 12 remain for the page.
			int deltaY = lastMotionY - y;
			if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
				deltaY -= scrollConsumed[1];
				trackedEvent.offsetLocation(0, scrollOffset[1]);
				nestedOffsetY += scrollOffset[1];
			}
			int oldY = getScrollY();
			// Subtracting the parent's shift keeps the next delta relative to where the view now
			// sits on screen.
			lastMotionY = y - scrollOffset[1];
			// The page cannot go above zero. At scrollY 0 with deltaY -30, newScrollY is 0,
			// dyConsumed is 0, and all -30 is offered to the parent as unconsumed.
			int newScrollY = Math.max(0, oldY + deltaY);
			int dyConsumed = newScrollY - oldY;
			int dyUnconsumed = deltaY - dyConsumed;
			if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
				lastMotionY -= scrollOffset[1];
				trackedEvent.offsetLocation(0, scrollOffset[1]);
				nestedOffsetY += scrollOffset[1];
			}
			ret = super.onTouchEvent(trackedEvent);
			trackedEvent.recycle();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The nested scroll ends on lift, on cancel, or when any extra pointer goes down or
			// up.
			stopNestedScroll();
			ret = super.onTouchEvent(event);
			break;
		}

		return ret;
	}

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		childHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
	}

	@Override
	public void stopNestedScroll() {
		childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
	}

}
