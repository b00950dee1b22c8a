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
 * load-more footer below it
 * 
 */
public class XScrollView extends ScrollView {
	//which view the scroller is sliding back
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	//holds the content view set by setContentView
	private LinearLayout mContentLayout;
	private XListView.XListViewHeader mHeaderView;
	private XListView.XListViewFooter mFooterView;
	private IXScrollViewListener mScrollViewListener;
	private Scroller mScroller;
	private int mScrollBack;
	private int mTouchSlop;
	//last raw y of the touch, -1 when no gesture is tracked
	private float mLastY = -1;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/**
	 * The layout tag must have no children: the constructor adds the only one.
	 */
	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View layout = LayoutInflater.from(context).inflate(R.layout.xscrollview_layout, this, false);
		addView(layout);
		// A short content view is stretched to the screen, so a full-size cover fills it.
		setFillViewport(true);
		mContentLayout = (LinearLayout) layout.findViewById(R.id.sc_layout);
		mHeaderView = new XListView.XListViewHeader(context);
		((LinearLayout) layout.findViewById(R.id.sc_head)).addView(mHeaderView);
		mFooterView = new XListView.XListViewFooter(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
		((LinearLayout) layout.findViewById(R.id.sc_foot)).addView(mFooterView);
	}
	/**
	 * Replaces the scrolled content
	 * @param view
	 */
	public void setContentView(View view) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
	}
	public void setIXScrollViewListener(IXScrollViewListener l) {
		mScrollViewListener = l;
	}
	/**
	 * Hides the load-more footer; pulling up then loads nothing
	 */
	public void goneFooterView() {
		mFooterView.setVisibility(View.GONE);
	}
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		mFooterView.setState(XListView.XListViewFooter.STATE_NORMAL);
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
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListView.XListViewFooter.STATE_NORMAL);
		}
	}
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}
	private boolean canLoadMore() {
		return mEnablePullLoad && mFooterView.getVisibility() == View.VISIBLE;
	}
	private boolean isAtBottom() {
		return getScrollY() + getHeight() >= getChildAt(0).getHeight();
	}
	/**
	 * Takes over a downward drag at the top, which a ScrollView whose content fits would leave to
	 * its children
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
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
			if (getScrollY() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / XListView.OFFSET_RADIO);
			} else if (canLoadMore() && isAtBottom()
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / XListView.OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getScrollY() == 0) {
				if (!mPullRefreshing && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(XListView.XListViewHeader.STATE_REFRESHING);
					if (mScrollViewListener != null) {
						mScrollViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (isAtBottom()) {
				if (canLoadMore() && !mPullLoading
						&& mFooterView.getBottomMargin() > XListView.PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
	private void updateHeaderHeight(float delta) {
		mHeaderView.pull(delta, mPullRefreshing);
	}
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0 || (mPullRefreshing && height <= mHeaderView.getContentHeight())) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, XListView.SCROLL_DURATION);
		invalidate();
	}
	private void updateFooterHeight(float delta) {
		mFooterView.pull(delta, mPullLoading);
		// The margin grows below the visible part, so the view follows it to the bottom.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, getChildAt(0).getHeight() - getHeight());
			}
		});
	}
	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, XListView.SCROLL_DURATION);
			invalidate();
		}
	}
	private void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(XListView.XListViewFooter.STATE_LOADING);
		if (mScrollViewListener != null) {
			mScrollViewListener.onLoadMore();
		}
	}
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * Called when the header is released past its height, and when the footer is pulled up or
	 * tapped while loading more is enabled
	 */
	public static interface IXScrollViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
