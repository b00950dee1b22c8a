package com.belsanex.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.belsanex.page.R;

/**
 * ScrollView around one content view, with XListView's pull-down refresh header above it and
 * its footer below it; the callers hide the footer, so nothing loads more here
 * 
 */
public class XScrollView extends ScrollView {
	//holds the content view set by setContentView
	private LinearLayout mContentLayout;
	private XListView.XListViewHeader mHeaderView;
	private XListView.XListViewFooter mFooterView;
	private IXScrollViewListener mScrollViewListener;
	private Scroller mScroller;
	private int mTouchSlop;
	//last raw y of the touch, -1 when no gesture is tracked
	private float mLastY = -1;
	private boolean mPullRefreshing = false;

	/**
	 * The layout tag must have no children: the constructor adds the only one.
	 */
	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// With false, inflate only builds layout params from the ScrollView; addView then attaches
		// the view as the only child.
		View layout = LayoutInflater.from(context).inflate(R.layout.xscrollview_layout, this, false);
		addView(layout);
		// A short content view is stretched to the screen, so a full-size cover fills it.
		setFillViewport(true);
		// Content from setContentView goes here, between the header holder and the footer holder.
		mContentLayout = (LinearLayout) layout.findViewById(R.id.sc_layout);
		mHeaderView = new XListView.XListViewHeader(context);
		((LinearLayout) layout.findViewById(R.id.sc_head)).addView(mHeaderView);
		mFooterView = new XListView.XListViewFooter(context);
		((LinearLayout) layout.findViewById(R.id.sc_foot)).addView(mFooterView);
	}
	/**
	 * Replaces the scrolled content
	 * @param view
	 */
	public void setContentView(View view) {
		// The old content is removed first, so the holder keeps one view.
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
	}
	public void setIXScrollViewListener(IXScrollViewListener l) {
		mScrollViewListener = l;
	}
	/**
	 * Hides the footer
	 */
	public void goneFooterView() {
		mFooterView.setVisibility(View.GONE);
	}
	public void setPullLoadEnable(boolean enable) {
		// Only changes the footer hint; nothing here loads more.
		mFooterView.setHintViewMsg(enable);
	}
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListView.XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}
	public void stopLoadMore() {
	}
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}
	/**
	 * Takes over a downward drag at the top, which a ScrollView whose content fits would leave to
	 * its children
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only downward travel past the touch slop at the top is taken here; every other move
		// follows ScrollView's own rules.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getScrollY() == 0
				&& ev.getRawY() - mLastY > mTouchSlop) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only at the top; a drag up shrinks a header that is already shown.
			if (getScrollY() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / XListView.OFFSET_RADIO);
			}
			break;
		default:
			// Resets tracking so the first event of the next gesture sets a new start.
			mLastY = -1;
			if (getScrollY() == 0) {
				// Same threshold as XListView: more than the header's full content height.
				if (!mPullRefreshing && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(XListView.XListViewHeader.STATE_REFRESHING);
					if (mScrollViewListener != null) {
						mScrollViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		// super still gets every event, so the content keeps scrolling as usual.
		return super.onTouchEvent(ev);
	}
	private void updateHeaderHeight(float delta) {
		mHeaderView.pull(delta, mPullRefreshing);
	}
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		// While refreshing, the header is left as it is unless it is taller than its content.
		if (height == 0 || (mPullRefreshing && height <= mHeaderView.getContentHeight())) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
		mScroller.startScroll(0, height, 0, finalHeight - height, XListView.SCROLL_DURATION);
		invalidate();
	}
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mHeaderView.setVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * onRefresh is called when the header is released past its height
	 */
	public static interface IXScrollViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
