/*
 * Slides this layout's content sideways to reveal a drawer by scrolling itself between 0 (closed)
 * and drawerWidth (open). Once setDrawerCanOpen(true) is called, onInterceptTouchEvent takes
 * mostly horizontal drags away from children while closed. onTouchEvent then scrolls by finger
 * movement within the bounds checked by isCanMove. On release, fling snaps to closed or open;
 * computeScroll animates what fling and operateDrawer start with the Scroller. isDrawerOpen
 * changes when a snap begins, not when its animation ends.
 */
package com.belsanex.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * TabHostLayout(主页的主Layout，负责对抽屉布局进行管理与切换)
 */
public class TabHostLayout extends LinearLayout {
	private boolean hasDrawer = false;
	private Scroller mScroller;
	private boolean isDrawerOpen = false;

	// 用于滑动计算
	private int lastY;
	private int lastX;
	private long downTime;
	private int screenWidth;
	private int drawerWidth;

	public TabHostLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		mScroller = new Scroller(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		// The default drawer is three quarters of the screen; on a 1080-pixel screen that is 810,
		// leaving a 270-pixel handle.
		drawerWidth = screenWidth * 3 / 4;
	}

	/**
	 * 设置是否能滑动
	 * 
	 * @param canOpen
	 *            true滑动，false反之
	 */
	public void setDrawerCanOpen(boolean canOpen) {
		hasDrawer = canOpen;
	}

	/**
	 * 抽屉的宽度
	 * 
	 * @param width
	 *            抽屉的宽度
	 */
	public void setDrawerWidth(int width) {
		drawerWidth = width;
	}

	/**
	 * 获取滑动手柄的宽度
	 * 
	 * @return 宽度
	 */
	public int getHandlerWidth() {
		return screenWidth - drawerWidth;
	}

	/**
	 * 获得抽屉的开关状态
	 * 
	 * @return true表示打开，false表示关闭
	 */
	public boolean getDrawerState() {
		return isDrawerOpen;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent me) {
		if (!hasDrawer)
			return super.onInterceptTouchEvent(me);

		// While open, children always get their touches through the interceptor; the handle strip
		// is dealt with in onTouchEvent.
		if (isDrawerOpen)
			return false;

		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			lastX = (int) me.getRawX();
			lastY = (int) me.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = me.getRawY() - lastY;
			final float deltaX = me.getRawX() - lastX;
			// The drag is claimed only when strictly more horizontal than vertical, e.g. dx 30 and
			// dy 10; equal movement is left to the children.
			if (Math.abs(deltaY) < Math.abs(deltaX)) {
				return true;
			}
			break;
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (!hasDrawer)
			return super.onTouchEvent(me);

		int x = (int) me.getRawX();
		// With the screen at 1080 and scroll at 810, any touch right of x 270 returns false, so
		// only the exposed handle strip is handled while open.
		if (isDrawerOpen && x > screenWidth - getScrollX())
			return false;

		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta, which increases the scroll and opens
			// the drawer.
			int deltaX = lastX - x;
			if (isCanMove(deltaX)) {
				scrollBy(deltaX, 0);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
			// 如果是打开状态，快速点击手柄区域则关闭抽屉
			if (isDrawerOpen && (System.currentTimeMillis() - downTime < 200) && x < screenWidth - drawerWidth) {
				operateDrawer();
				return true;
			}
			fling(getScrollX());
			break;
		}

		return true;
	}

	/**
	 * 驱动Scroller的平滑滚动
	 */
	@Override
	public void computeScroll() {
		// 先判断mScroller滚动是否完成
		if (mScroller.computeScrollOffset()) {
			// 这里调用View的scrollTo()完成实际的滚动
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// 必须调用该方法，否则不一定能看到滚动效果
			invalidate();
		}
	}

	/**
	 * 是否可以滚动
	 */
	private boolean isCanMove(int deltaX) {
		// A move is refused only when already at or past a bound and pushing further, so a single
		// large delta can overshoot; e.g. scroll 800, width 810, delta 30 reaches 830, and fling
		// then snaps it to 810.
		return (getScrollX() > 0 || deltaX >= 0) && (getScrollX() < drawerWidth || deltaX <= 0);
	}

	/**
	 * 根据当前的滚动值判断应该执行那种操作
	 * 
	 * @param upX
	 */
	private void fling(int upX) {
		// With width 810 the midpoint is 405: 200 animates back by -200, 600 animates forward by
		// 210, and exactly 405 falls to the last branch and jumps open without animation.
		if (upX <= 0) { // size == 0
			isDrawerOpen = false;
			scrollTo(0, 0);
		} else if (upX > 0 && upX < drawerWidth / 2) { // 0.0 - 0.5
			isDrawerOpen = false;
			mScroller.startScroll(getScrollX(), 0, -upX, 0);
		} else if (upX > drawerWidth / 2 && upX < drawerWidth) { // 0.5 - 1.0
			isDrawerOpen = true;
			mScroller.startScroll(getScrollX(), 0, Math.abs(drawerWidth - upX), 0);
		} else {// size == 1
			isDrawerOpen = true;
			scrollTo(drawerWidth, 0);
		}
		invalidate();// 重绘
	}

	/**
	 * 切换抽屉的开关状态
	 */
	public void operateDrawer() {
		// A toggle is ignored while a scroll is still running, so a new animation never starts
		// from a mid-scroll offset.
		if (!hasDrawer || mScroller == null || !mScroller.isFinished())
			return;

		if (isDrawerOpen) {
			// Scrolling back by the whole current offset always ends at 0, wherever the drag left
			// it.
			mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0); // 关闭
			isDrawerOpen = false;
		} else {
			// The scroll covers the rest of the drawer width, so from a closed position at 0 it
			// covers all of it.
			int distance = drawerWidth - getScrollX();
			mScroller.startScroll(getScrollX(), 0, distance, 0);
			isDrawerOpen = true;
		}
		invalidate();// 重绘
	}

}
