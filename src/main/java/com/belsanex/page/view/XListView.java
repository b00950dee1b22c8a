package com.belsanex.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.belsanex.page.R;

/**
 * ListView with a pull-down refresh header and a pull-up (or tap) load-more footer
 * 
 */
public class XListView extends ListView {
	//finger travel is divided by this, so the header moves slower than the finger
	static final float OFFSET_RADIO = 1.8f;
	//footer margin past which a release loads more
	static final int PULL_LOAD_MORE_DELTA = 50;
	//duration of the slide back, in ms
	static final int SCROLL_DURATION = 400;
	//which view the scroller is sliding back
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	//last raw y of the touch, -1 when no gesture is tracked
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;
	private XListViewHeader mHeaderView;
	//true from the release that starts a refresh until stopRefresh()
	private boolean mPullRefreshing = false;
	/**
	 * Load-more footer; callers hide it or set its hint text directly.
	 */
	public XListViewFooter mFooterView;
	/**
	 * Off until setPullLoadEnable(true); while off, neither a pull nor a tap on the footer loads.
	 */
	private boolean mEnablePullLoad = false;
	//true from the pull or tap that starts loading until stopLoadMore()
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * Builds the list in code with the given style resource
	 * @param context
	 * @param defStyle a style resource, e.g. R.style.customListView
	 */
	public XListView(Context context, int defStyle) {
		// The style goes in as defStyleRes; with defStyleAttr 0 the theme's list style does not
		// override it.
		super(context, null, 0, defStyle);
		init(context);
	}
	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderView = new XListViewHeader(context);
		// false keeps the header and footer out of item clicks and selection.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		// A tap loads more under the same rule as a pull: enabled and not already loading.
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
		addFooterView(mFooterView, null, false);
	}
	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}
	/**
	 * Enables or disables loading more; the footer stays where it is
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling drops a running load without telling the listener; a later stopLoadMore then
		// does nothing.
		if (!enable) {
			mPullLoading = false;
		}
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
	}
	/**
	 * Ends a refresh and slides the header away
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so repeated calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}
	/**
	 * Ends a load-more and resets the footer
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}
	/**
	 * Sets the text after the header's "last refreshed" label
	 * @param time
	 */
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move can arrive without its down when a row took the down first.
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
			// The header is checked first: when the whole list fits, both ends are visible, and
			// the header wins while it is shown or the finger moves down.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// At the top: a pull down shows the header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// At the end: a pull up lifts the footer.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Up or cancel: refresh or load if pulled far enough, then slide back.
			mLastY = -1;
			// Both ends are checked on release, so a short list settles the header and the footer
			// in one gesture.
			if (getFirstVisiblePosition() == 0) {
				// Refresh needs the header pulled beyond its full content height, e.g. 61 px for a
				// 60 px header; exactly 60 does not refresh.
				if (!mPullRefreshing && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// Loading needs a footer margin over 50, which is about 90 px of finger travel at
				// OFFSET_RADIO 1.8.
				if (mEnablePullLoad && !mPullLoading
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event always goes on to ListView, so the list still scrolls and flings during a
		// pull.
		return super.onTouchEvent(ev);
	}
	private void updateHeaderHeight(float delta) {
		mHeaderView.pull(delta, mPullRefreshing);
		// Keeps the list at its top while the header grows.
		setSelection(0);
	}
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		// While refreshing the header stays fully shown, unless it is already smaller.
		if (height == 0 || (mPullRefreshing && height <= mHeaderView.getContentHeight())) {
			return;
		}
		// Slides to the full header height while refreshing, and to 0 otherwise.
		int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// The scroller's y carries the header height, not a scroll position; computeScroll applies
		// it.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}
	private void updateFooterHeight(float delta) {
		mFooterView.pull(delta, mPullLoading);
	}
	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// A footer at rest has margin 0 and needs no slide.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}
	private void startRefresh() {
		// Set before onRefresh, so a stopRefresh called from inside the listener ends this
		// refresh.
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}
	private void startLoadMore() {
		// Set before onLoadMore for the same reason; it also keeps a second tap from starting
		// another load.
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}
	@Override
	public void computeScroll() {
		// Runs every frame while a slide lasts; postInvalidate asks for the next frame.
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
	public static interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Pull-down header: hint, arrow, progress and last refresh time; its visible height follows
	 * the pull
	 */
	public static class XListViewHeader extends LinearLayout {
		public static final int STATE_NORMAL = 0;
		public static final int STATE_READY = 1;
		public static final int STATE_REFRESHING = 2;
		//inflated layout; its height is the visible height
		private View mContainer;
		private ImageView mArrow;
		private ProgressBar mProgressBar;
		private TextView mHint;
		private TextView mTime;
		//full height of the header content
		private int mContentHeight;
		/**
		 * -1 matches no state, so the constructor's setState(STATE_NORMAL) sets up the views.
		 */
		private int mState = -1;

		public XListViewHeader(Context context) {
			super(context);
			mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
			// Height 0 hides the header until it is pulled.
			addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			// Read from the layout file, so xlistview_header_content needs a fixed height; a wrap
			// or match value reads as negative here.
			mContentHeight = mContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
			mArrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
			mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
			mHint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
			mTime = (TextView) findViewById(R.id.xlistview_header_time);
			setState(STATE_NORMAL);
		}
		public void setState(int state) {
			// Repeated states are skipped, so a pull does not reset the arrow and hint on every
			// move.
			if (state == mState) {
				return;
			}
			if (state == STATE_REFRESHING) {
				mArrow.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mHint.setText(R.string.xlistview_header_hint_loading);
			} else {
				mArrow.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				// The arrow points up once releasing would refresh.
				mArrow.setImageResource(state == STATE_READY ? R.drawable.xlistview_arrow_up : R.drawable.xlistview_arrow);
				mHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			}
			mState = state;
		}
		public void setRefreshTime(String time) {
			mTime.setText(time);
		}
		/** Follows a pull; past the full height (and not refreshing) releasing will refresh. */
		void pull(float delta, boolean refreshing) {
			// delta is negative for an upward move; setVisibleHeight clamps the result at 0.
			setVisibleHeight((int) delta + getVisibleHeight());
			// While refreshing, the header keeps its refreshing look however far it is pulled.
			if (!refreshing) {
				setState(getVisibleHeight() > mContentHeight ? STATE_READY : STATE_NORMAL);
			}
		}

		public void setVisibleHeight(int height) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
			// A negative height becomes 0, which hides the header.
			lp.height = Math.max(height, 0);
			mContainer.setLayoutParams(lp);
		}
		public int getVisibleHeight() {
			return mContainer.getLayoutParams().height;
		}
		public int getContentHeight() {
			return mContentHeight;
		}
	}

	/**
	 * Load-more footer: hint text or progress; its bottom margin follows a pull up
	 */
	public static class XListViewFooter extends LinearLayout {
		public static final int STATE_NORMAL = 0;
		public static final int STATE_READY = 1;
		public static final int STATE_LOADING = 2;
		private View mContent;
		private ProgressBar mProgressBar;
		private TextView mHint;
		private int mState = STATE_NORMAL;
		//whether the normal hint offers more data
		private boolean mHasMore = false;

		public XListViewFooter(Context context) {
			super(context);
			mContent = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
			addView(mContent);
			mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
			mHint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
			setState(STATE_NORMAL);
		}
		/**
		 * Sets the normal hint: more data to load, or none left
		 * @param hasMore
		 */
		public void setHintViewMsg(boolean hasMore) {
			mHasMore = hasMore;
			// During loading or ready, only the stored flag changes; the next
			// setState(STATE_NORMAL) shows the matching hint.
			if (mState == STATE_NORMAL) {
				mHint.setText(hasMore ? R.string.xlistview_footer_hint_normal : R.string.xlistview_footer_hint_normal_no);
			}
		}
		public void setState(int state) {
			mState = state;
			if (state == STATE_LOADING) {
				mHint.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mHint.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				if (state == STATE_READY) {
					mHint.setText(R.string.xlistview_footer_hint_ready);
				} else {
					// Going back to normal shows the more or no-more hint that was last set.
					setHintViewMsg(mHasMore);
				}
			}
		}
		/** Follows a pull up; past PULL_LOAD_MORE_DELTA (and not loading) releasing will load more. */
		void pull(float delta, boolean loading) {
			int height = getBottomMargin() + (int) delta;
			if (!loading) {
				// Strictly over 50: a margin of exactly 50 stays normal.
				setState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
			}
			setBottomMargin(height);
		}

		public void setBottomMargin(int margin) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			lp.bottomMargin = Math.max(margin, 0);
			mContent.setLayoutParams(lp);
		}
		public int getBottomMargin() {
			return ((LinearLayout.LayoutParams) mContent.getLayoutParams()).bottomMargin;
		}
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// A list measures its footer even when it is gone; this keeps a hidden footer from
			// leaving an empty row.
			if (getVisibility() == View.GONE) {
				setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
				return;
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
