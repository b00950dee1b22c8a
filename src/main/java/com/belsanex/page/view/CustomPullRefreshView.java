/*
 * Extends ListView with a pull-down header that starts a refresh and a footer that loads more,
 * both reported through OnRefreshListener. The header is hidden by a top padding of minus its
 * measured height. Touch moves made while the first visible item is 0 (tracked by onScroll) raise
 * that padding, and switchHeadViewState drives mViewState through NORMAL, PULL_REFRESH,
 * RELEASE_REFRESH and REFRESHING. Releasing in RELEASE_REFRESH calls onLoadNew; the caller must
 * then call onRefreshComplete, whose delayed message hides the header and returns to NORMAL.
 * Load-more fires from a footer click or from idle scroll stops at the last row, but only after
 * onMoreComplete has set hasMore to true.
 */
package com.belsanex.page.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsanex.page.R;

/**
 * ListView with pull-to-refresh header and load-more footer
 * 
 */
public class CustomPullRefreshView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
    //pull-to-refresh header layout
    private View mHeadView;
    //load-more footer layout
    private View mTailView;
    //header tip text
    private TextView mHeadText;
    //footer tip text
    private TextView mTailText;
    //header arrow image
    private ImageView mHeadImage;
    //header progress bar
    private ProgressBar mHeadProgress;
    //footer progress bar
    private ProgressBar mTailProgress;
    //arrow flip animation
    private RotateAnimation mFlipAnimation;
    //arrow reverse flip animation
    private RotateAnimation mReverseFlipAnimation;
    //measured header height
    private int mHeadViewHeight;
    //header hidden
    private static final int HEAD_STATE_NORMAL = 0;
    //header being pulled
    private static final int HEAD_STATE_PULL_REFRESH = 1;
    //pulled far enough to refresh on release
    private static final int HEAD_STATE_RELEASE_REFRESH = 2;
    //refreshing
    private static final int HEAD_STATE_REFRESHING = 3;
    //current header state
    private int mViewState = HEAD_STATE_NORMAL;
    //pulled back from release state
    private boolean mBack = false;
    //first visible item
    private int mFirstItemIndex = -1;
    //y where the pull started
    private int mStartY = 0;
    //whether the start y is recorded
    private boolean mIsRecord = false;
    //current move y
    private int mMoveY = 0;
    /**
     * Receives onLoadNew and onLoadMore; while it is null, onTouchEvent skips pull tracking
     * entirely and the list behaves as a plain ListView.
     */
    private OnRefreshListener onRefreshListener;
    //whether more data can be loaded
    private boolean hasMore = false;
    //last visible position seen when idle
    private int lastVisiblePosition = 0;
    //screen y of the last visible child seen when idle
    private int lastVisiblePositionY = 0;

    public CustomPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }
    /**
     * @param context
     */
    private void init(Context context) {
        // Runs from the constructor, so the header and footer are added before any adapter can be
        // set.
        initHeadView(context);
        initMoreView(context);
        setOnScrollListener(this);
    }
    /**
     * Builds the header and hides it with negative top padding
     * 
     * @param context
     */
    private void initHeadView(Context context) {
        // Both animations rotate the arrow about its centre over 250 ms; setFillAfter keeps the
        // final angle, so the arrow stays flipped until the reverse flip or clearAnimation.
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);
        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);
        mHeadView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_head, null);
        mHeadText = (TextView) mHeadView.findViewById(R.id.tv_head_tip);
        mHeadImage = (ImageView) mHeadView.findViewById(R.id.iv_arrow);
        mHeadImage.setMinimumHeight(60);
        mHeadProgress = (ProgressBar) mHeadView.findViewById(R.id.pb_head_refresh);
        // The header is not laid out yet, so it is measured by hand; without this,
        // getMeasuredHeight would give 0 and the negative padding below would not hide the header.
        measureView(mHeadView);
        mHeadViewHeight = mHeadView.getMeasuredHeight();
        // With an 80 px header this sets the padding to -80, which pushes the content above the
        // list's top edge; doActionMove raises it toward 0 as the finger drags.
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        mHeadView.invalidate();
        // Added as a non-selectable header with no data object.
        addHeaderView(mHeadView, null, false);
    }
    /**
     * Measures a view before it is laid out
     * 
     * @param child
     */
    private void measureView(View child) {
        int childWidthSpec, childHeightSpec, lpHeight;
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // A view inflated with a null parent has no layout params, so a fill-width, wrap-height
        // default is used.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The parent spec of 0 is UNSPECIFIED with size 0, so a fill or wrap width lets the header
        // take its natural width, and only a fixed width is applied exactly.
        childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        lpHeight = p.height;
        // A fixed positive height is enforced exactly; fill, wrap or 0 fall back to UNSPECIFIED,
        // so the header reports its content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    /**
     * Builds the load-more footer
     * 
     * @param context
     */
    private void initMoreView(Context context) {
        mTailView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_more, null);
        mTailText = (TextView) mTailView.findViewById(R.id.tv_more_tip);
        mTailProgress = (ProgressBar) mTailView.findViewById(R.id.pb_more_refresh);
        // Only the tip text is clickable, not the whole footer.
        mTailText.setOnClickListener(this);
        addFooterView(mTailView);
    }
    /**
     * Clicking the footer tip loads more
     */
    @Override
    public void onClick(View v) {
        // Load-more is refused while a pull or refresh is in progress, and before onMoreComplete
        // has reported more data.
        if(v.getId() == R.id.tv_more_tip && mViewState == HEAD_STATE_NORMAL && hasMore){
            onLoadMore();
        }
    }
    /**
     * When scrolling stops at the bottom twice in the same place, loads more
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more by scrolling needs two idle stops in a row at the last row with the same
        // position and screen y. The first stop only records them and returns, and the second
        // matching stop loads. Any other outcome clears the record, as does a completed load.
        if(scrollState ==  OnScrollListener.SCROLL_STATE_IDLE){
            // getCount includes the header and footer rows, so this holds when the footer row is
            // visible.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                View v = view.getChildAt(view.getChildCount() - 1);
                int[] location = new int[2];
                // The screen y of the last child tells whether the list came to rest at the same
                // place as the recorded stop.
                v.getLocationOnScreen(location);
                int y = location[1];
                if(view.getLastVisiblePosition() != lastVisiblePosition && lastVisiblePositionY != y ){
                    lastVisiblePosition = view.getLastVisiblePosition();
                    lastVisiblePositionY = y;
                    return;
                }else if(view.getLastVisiblePosition() == lastVisiblePosition && lastVisiblePositionY == y){
                    // The footer shows progress and the loading text before the listener is
                    // called.
                    if(hasMore){
                        mTailProgress.setVisibility(View.VISIBLE);
                        mTailText.setText(R.string.custompullrefreshview_obtain_more);
                        onLoadMore();
                    }
                }
            }
            lastVisiblePosition = 0;
            lastVisiblePositionY = 0;
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull tracking only checks for index 0, so it starts only while the header row is the
        // first visible item.
        mFirstItemIndex = firstVisibleItem;
    }
    /**
     * Tracks the pull gesture when a listener is set
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onRefreshListener != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                doActionMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doActionUp(ev);
                break;
            default:
                break;
            }
        }
        // Events always reach ListView as well, so normal scrolling and clicks keep working
        // alongside the pull.
        return super.onTouchEvent(ev);
    }
    /**
     * Records the start y when the list is at its top
     * @param ev
     */
    private void doActionDown(MotionEvent ev) {
        // mIsRecord keeps the first start y for the whole gesture, and recording only at index 0
        // stops a pull from starting mid-list.
        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) ev.getY();
            mIsRecord = true;
        }
    }
    /**
     * Moves the header and switches its state
     * @param ev
     */
    private void doActionMove(MotionEvent ev) {
        mMoveY = (int) ev.getY();
        // Covers a gesture that starts mid-list and reaches the top while moving: the start y is
        // taken at the first move seen at index 0.
        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) ev.getY();
            mIsRecord = true;
        }
        // Moves are ignored while refreshing, so the header stays at padding 0 until
        // onRefreshComplete resets the state.
        if (mIsRecord && mViewState != HEAD_STATE_REFRESHING) {
            // Halving the drag adds resistance. With an 80 px header, a 200 px drag gives offset
            // 100 and padding 100-80=20, and since 100 > 80 the state becomes RELEASE_REFRESH.
            int offset = (mMoveY - mStartY) / 2;
            switch (mViewState) {
            case HEAD_STATE_NORMAL:
                if (offset > 0) {
                    // In NORMAL only a downward drag shows the header; an upward one leaves it
                    // hidden and the list scrolls normally.
                    mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0);
                    switchHeadViewState(HEAD_STATE_PULL_REFRESH);
                }
                break;
            case HEAD_STATE_PULL_REFRESH:
                // Holds the list at its top while the header is pulled, so the drag moves the
                // header instead of scrolling rows.
                setSelection(0);
                mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0);
                if (offset < 0) {
                    switchHeadViewState(HEAD_STATE_NORMAL);
                } else if (offset > mHeadViewHeight) {
                    switchHeadViewState(HEAD_STATE_RELEASE_REFRESH);
                }
                break;
            case HEAD_STATE_RELEASE_REFRESH:
                setSelection(0);
                mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0);
                // Dragging back into 0..height sets mBack, so switchHeadViewState plays the
                // reverse flip on the arrow.
                if (offset >= 0 && offset <= mHeadViewHeight) {
                    mBack = true;
                    switchHeadViewState(HEAD_STATE_PULL_REFRESH);
                } else if (offset < 0) {
                    switchHeadViewState(HEAD_STATE_NORMAL);
                }
                break;
            default:
                break;
            }
        }
    }
    /**
     * On release: hide the header or start refreshing
     * @param ev
     */
    private void doActionUp(MotionEvent ev) {
        // Reset on every release or cancel so the next gesture records a new start y.
        mIsRecord = false;
        mBack = false;
        if (mViewState != HEAD_STATE_REFRESHING) {
            switch (mViewState) {
            case HEAD_STATE_NORMAL:
                break;
            case HEAD_STATE_PULL_REFRESH:
                // Released short of the threshold, the header snaps back to hidden without a
                // refresh.
                mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
                switchHeadViewState(HEAD_STATE_NORMAL);
                break;
            case HEAD_STATE_RELEASE_REFRESH:
                // Padding 0 keeps the whole header visible during the refresh; only refreshHandler
                // hides it again.
                mHeadView.setPadding(0, 0, 0, 0);
                switchHeadViewState(HEAD_STATE_REFRESHING);
                onLoadNew();
                break;
            default:
                break;
            }
        }
    }
    /**
     * Pull down: load new data
     */
    private void onLoadNew(){
        if(onRefreshListener!= null){
            onRefreshListener.onLoadNew();
        }
    }
    /**
     * Load more data
     */
    private void onLoadMore(){
        if(onRefreshListener!= null){
            onRefreshListener.onLoadMore();
        }
    }
    /**
     * Updates the header views for a state
     * @param state
     */
    private void switchHeadViewState(int state) {
        // Updates the views for the new state and then stores it in mViewState; calling
        // clearAnimation before each start stops a fill-after rotation from the previous state
        // from sticking.
        switch (state) {
        case HEAD_STATE_NORMAL:
            mHeadImage.clearAnimation();
            mHeadImage.setImageResource(R.drawable.xlistview_arrow);
            break;
        case HEAD_STATE_PULL_REFRESH:
            mHeadProgress.setVisibility(View.GONE);
            mHeadImage.setVisibility(View.VISIBLE);
            mHeadText.setText(R.string.custompullrefreshview_pull_refresh);
            mHeadImage.clearAnimation();
            // mBack is consumed here, so only a release-to-pull transition plays the reverse flip.
            if (mBack) {
                mBack = false;
                mHeadImage.clearAnimation();
                mHeadImage.startAnimation(mReverseFlipAnimation);
            }
            break;
        case HEAD_STATE_RELEASE_REFRESH:
            mHeadProgress.setVisibility(View.GONE);
            mHeadImage.setVisibility(View.VISIBLE);
            mHeadText.setText(R.string.custompullrefreshview_loosen_refresh);
            mHeadImage.clearAnimation();
            mHeadImage.startAnimation(mFlipAnimation);
            break;
        case HEAD_STATE_REFRESHING:
            mHeadProgress.setVisibility(View.VISIBLE);
            mHeadImage.clearAnimation();
            mHeadImage.setVisibility(View.GONE);
            mHeadText.setText(R.string.custompullrefreshview_now_refresh);
            break;
        default:
            break;
        }
        mViewState = state;
    }
    /**
     * Hides the header after a refresh
     */
    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Going back to NORMAL lets doActionMove track pulls again.
            mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
            switchHeadViewState(CustomPullRefreshView.HEAD_STATE_NORMAL);
        };
    };
    /**
     * Called when the pull refresh is done
     */
    public void onRefreshComplete() {
        mHeadImage.setVisibility(View.GONE);
        mHeadProgress.setVisibility(View.GONE);
        mHeadText.setText(R.string.custompullrefreshview_refreshed);
        // The 500 ms delay keeps the refreshed text on screen before the header is hidden; the
        // message carries no data.
        refreshHandler.sendEmptyMessageDelayed(0, 500);
    }
    /**
     * Called when loading more is done
     * 
     * @param muchMore
     */
    public void onMoreComplete(boolean muchMore,String mText) {
        // hasMore starts false, so neither a footer click nor the bottom scroll loads more until
        // this is called with true; mText replaces the footer tip as given.
        hasMore = muchMore;
        mTailProgress.setVisibility(View.GONE);
        mTailText.setText(mText);
    }
}
