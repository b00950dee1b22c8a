package com.belsanex.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager for the first-run guide: its children are the pages, side by side, each as
 * large as the view; a swipe snaps to a page
 * 
 */
public class PosterScrollView extends ViewGroup {
	//a fling faster than this (px/s) turns the page even if it moved less than half
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	//index of the page shown, or being snapped to
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastX;
	private float mLastY;
	private OnViewChangeListener mOnViewChangeListener;

	public PosterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets this view's own size from the specs; every page then copies that size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every page gets the whole view.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Pages sit one view width apart, so page i starts at scroll x i * width. A GONE child
		// takes no slot.
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + width, b - t);
				left += width;
			}
		}
		// Keeps the current page in place when the size changes.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			// A touch during a snap catches the page.
			return !mScroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mLastX);
			// Horizontal drags move the pages; taps and vertical moves stay with the children.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastY)) {
				// Moves the reference here so the first drag step in onTouchEvent does not jump by
				// the slop.
				mLastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// One tracker per gesture, recycled on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastX - x);
			mLastX = x;
			// Stops at the first and the last page.
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Nearest page by position: on a 480 px view, scroll 250 gives page 1 and scroll 200
			// gives page 0. The max(..., 1) avoids dividing by zero before layout.
			int page = (getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1);
			// A rightward fling (positive velocity) goes back one page from mCurScreen and a
			// leftward one forward, never more than one page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				page = mCurScreen - 1;
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				page = mCurScreen + 1;
			}
			snapToScreen(page);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
	/**
	 * Slides to a page and reports it
	 * @param whichScreen
	 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels: 480 px takes 480 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mCurScreen = whichScreen;
		invalidate();
		// The listener hears the target page as the slide starts, not when it ends.
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.onViewChange(mCurScreen);
		}
	}
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Told the index of the page a swipe snaps to
	 */
	public static interface OnViewChangeListener {
		public void onViewChange(int index);
	}
}
