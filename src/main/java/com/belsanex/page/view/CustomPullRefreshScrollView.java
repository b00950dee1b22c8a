package com.belsanex.page.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.belsanex.page.R;

/**
 * Pull-to-refresh container for a ListView or ScrollView child
 * 
 */
public class CustomPullRefreshScrollView extends LinearLayout{
    /**
     * Notified with onLoadNew only, from refresh(); null means a release still animates but
     * nothing loads.
     */
    private OnRefreshListener onRefreshListener;
    //pull-to-refresh header layout
    private View mHeadView;
    //header tip text
    private TextView mHeadText;
    //header arrow image
    private ImageView mHeadImage;
    //header progress bar
    private ProgressBar mHeadProgress;
    //top margin that keeps the header hidden
    private int refreshTopMargin = -60;
    //last raw y of the touch
    private int lastY;
    //never set, so every move is applied
    private boolean isDragging = false;
    //animates the header back
    private Scroller scroller;

    /**
     * Only the XML constructor exists, so this view is meant to be declared in a layout.
     */
    public CustomPullRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * Inflates the header and hides it above the content
     * @param context
     */
    private void init(Context context){
        // Drives the header margin through computeScroll after release.
        scroller = new Scroller(context);
        mHeadView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_head, null);
        mHeadText = (TextView) mHeadView.findViewById(R.id.tv_head_tip);
        mHeadImage = (ImageView) mHeadView.findViewById(R.id.iv_arrow);
        mHeadProgress = (ProgressBar) mHeadView.findViewById(R.id.pb_head_refresh);
        
        //negative top margin hides the header until it is pulled down
        android.widget.LinearLayout.LayoutParams lp =
            new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, -refreshTopMargin);
        lp.topMargin = refreshTopMargin;
        lp.gravity = Gravity.CENTER;
        addView(mHeadView, lp);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw y is used because the header margin change moves this view's content, which would
        // shift view-relative coordinates.
        int y = (int)event.getRawY();
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // Per-event delta, not total drag, since lastY is updated on every move.
            int distance = y - lastY;
            if ((distance < 6 && distance > -1) || !isDragging) {
                doMovement(distance);
            }
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            fling();
            break;
        default:
            break;
        }
        return true;
    }
    /**
     * lastY is shared with onTouchEvent, so the delta here continues into the first intercepted
     * move.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // intercept a downward drag when the child is at its top
        int action = e.getAction();
        int y = (int) e.getRawY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            int deltaY = y - lastY;
            lastY = y;
            // A move must exceed 6 px in a single event and be downward; upward or slow moves stay
            // with the child.
            if (deltaY > 6 && canScroll()) {
                return true;
            }
            break;
        }
        return false;
    }
    /**
     * Moves the header by part of the drag distance
     * @param moveY
     */
    private void doMovement(int moveY) {
        LayoutParams lp = (LayoutParams) mHeadView.getLayoutParams();
        float topMargin = lp.topMargin;
        // Only 30% of the finger travel is applied, e.g. a 100 px drag lowers the header 30 px;
        // the int cast truncates each step.
        topMargin += moveY * 0.3f;
        lp.topMargin = (int) topMargin;
        mHeadView.setLayoutParams(lp);
        mHeadView.invalidate();
        invalidate();
        mHeadText.setVisibility(View.VISIBLE);
        mHeadImage.setVisibility(View.VISIBLE);
        mHeadProgress.setVisibility(View.GONE);
        // A margin above 0 means the header is fully shown, which is also the refresh threshold
        // fling() uses.
        if (lp.topMargin > 0) {
            mHeadText.setText(R.string.custompullrefreshview_loosen_refresh);
            mHeadImage.setImageResource(R.drawable.xlistview_arrow_up);
        } else {
            mHeadText.setText(R.string.custompullrefreshview_pull_refresh);
            mHeadImage.setImageResource(R.drawable.xlistview_arrow);
        }
    }
    /**
     * On release: refresh or slide back
     */
    private void fling() {
        LayoutParams lp = (LayoutParams) mHeadView.getLayoutParams();
        if (lp.topMargin > 0) {
            refresh();
        } else {
            returnInitState();
        }
    }
    /**
     * Shows the progress, scrolls the header to margin 0 and notifies the listener
     */
    private void refresh() {
        LayoutParams lp = (LayoutParams) mHeadView.getLayoutParams();
        int topMargin = lp.topMargin;
        mHeadImage.setVisibility(View.GONE);
        mHeadProgress.setVisibility(View.VISIBLE);
        mHeadText.setVisibility(View.VISIBLE);
        mHeadText.setText(R.string.custompullrefreshview_now_refresh);
        // Animates from the current margin to 0, keeping the header fully visible while loading.
        scroller.startScroll(0, topMargin, 0, 0-topMargin);
        invalidate();
        if (onRefreshListener != null) {
            onRefreshListener.onLoadNew();
        }
    }
    /**
     * Scrolls the header back to hidden
     */
    private void returnInitState() {
        LayoutParams lp = (LayoutParams) mHeadView.getLayoutParams();
        int topMargin = lp.topMargin;
        // The dy is -60 from wherever the header is; computeScroll clamps the result so it never
        // goes above -60.
        scroller.startScroll(0, topMargin, 0, refreshTopMargin);
        mHeadView.invalidate();
        postInvalidate();
        invalidate();
    }
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            LayoutParams lp = (LayoutParams) mHeadView.getLayoutParams();
            // Keeps the header from being pushed above its hidden position.
            currY = Math.max(currY, refreshTopMargin);
            lp.topMargin = currY;
            mHeadView.setLayoutParams(lp);
            mHeadView.invalidate();
            invalidate();
        }
    }
    /**
     * Called when refreshing is done; hides the header after a short delay
     */
    public void onRefreshComplete() {
        // The start margin is captured now, when it is 0 after refresh(), so the delayed scroll
        // starts from there.
        final LayoutParams lp = (LayoutParams) mHeadView.getLayoutParams();
        final int topMargin = lp.topMargin;
        mHeadImage.setVisibility(View.GONE);
        mHeadText.setVisibility(View.VISIBLE);
        mHeadText.setText(R.string.custompullrefreshview_refreshed);
        mHeadProgress.setVisibility(View.GONE);
        Handler handler = new Handler();
        // The 200 ms delay lets the "refreshed" text be seen before the header slides away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHeadText.setVisibility(View.GONE);
                scroller.startScroll(0, topMargin, 0, refreshTopMargin);
                invalidate();
                postInvalidate();
            };
        }, 200);
    }
    /**
     * Whether the content child is scrolled to its top
     */
    private boolean canScroll() {
        // Index 1 is the content child; with only the header present nothing can be pulled.
        if (getChildCount() > 1) {
            View childView = getChildAt(1);
            if (childView instanceof ListView) {
                // A list without rows is at its top.
                if (((ListView) childView).getChildCount() == 0) {
                    return true;
                }
                int top = ((ListView) childView).getChildAt(0).getTop();
                int pad = ((ListView) childView).getListPaddingTop();
                // A 3 px tolerance treats the first row as at the top even if it sits slightly off
                // the list padding.
                if ((Math.abs(top - pad)) < 3
                        && ((ListView) childView).getFirstVisiblePosition() == 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (childView instanceof ScrollView) {
                if (((ScrollView) childView).getScrollY() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
    /**
     * Sets the listener called when a refresh starts
     * @param onRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }
}
