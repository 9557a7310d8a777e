/*
 * While the first row is visible, onTouchEvent reveals half the finger travel as top padding on
 * the header row; releasing past the header's height starts a refresh. When scrolling stops with
 * the last row visible, onScrollStateChanged adds the footer and asks for more. mRefreshing and
 * mLoading keep the two apart, and after either starts, neither can start again until the owner
 * calls onComplete(). Both stay off until setCanRefresh or setCanLoadMore enable them.
 */
package com.k12.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header and a load-more footer shown while the next page
 * loads. The header is a list row of its own, so click positions count it.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Vertical padding in pixels above and below each row's text.
     */
    private static final int PAD = 30;
    private final TextView mHead;
    private final TextView mFoot;
    private final int mHeadHeight;
    private PullRefreshListener mListener;
    private boolean mCanRefresh, mCanLoadMore, mRefreshing, mLoading;
    /**
     * -1 means no pull has started; it is set by the first touch event that finds row 0 visible.
     */
    private float mStartY = -1;
    /**
     * Current pull in pixels, which is half the finger travel since mStartY.
     */
    private int mPull;

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHead = newRow(context);
        mHead.setText("下拉刷新");
        // measure(0, 0) uses UNSPECIFIED specs, giving the natural height before layout with both
        // paddings included.
        mHead.measure(0, 0);
        mHeadHeight = mHead.getMeasuredHeight();
        // The header starts fully hidden.
        setHeadTop(-mHeadHeight);
        addHeaderView(mHead, null, false);
        mFoot = newRow(context);
        // The footer is not attached here; it is added only while a load-more runs.
        mFoot.setText("正在加载...");
        setOnScrollListener(this);
    }

    private TextView newRow(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setPadding(0, PAD, 0, PAD);
        return v;
    }

    /**
     * Shows the header's lower part: 0 shows all of it, -mHeadHeight hides it.
     */
    private void setHeadTop(int top) {
        // With a 20px text line, mHeadHeight is 80. setHeadTop(-80) sets the top padding to -50,
        // so the row is -50+20+30 = 0px tall, while setHeadTop(0) gives the full 80px.
        mHead.setPadding(0, top + PAD, 0, PAD);
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh and a load-more alike.
     */
    public void onComplete() {
        // Clears the refresh state and hides the header even when no refresh was running; the
        // footer is removed only if a load-more added it.
        mRefreshing = false;
        setHeadTop(-mHeadHeight);
        if (mLoading) {
            mLoading = false;
            removeFooterView(mFoot);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCanRefresh && !mRefreshing && !mLoading) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Once the header row scrolls off, the start point is forgotten, so a pull
                    // only counts travel made while row 0 is visible.
                    if (getFirstVisiblePosition() != 0) {
                        mStartY = -1;
                        break;
                    }
                    // ACTION_DOWN, or the first MOVE at the top, records the start point.
                    if (mStartY < 0)
                        mStartY = ev.getY();
                    // A 300px drag gives mPull 150. With mHeadHeight 80, setHeadTop(70) shows the
                    // whole header plus 70px, and the text reads "松开刷新".
                    mPull = (int) (ev.getY() - mStartY) / 2;
                    // An upward move gives a negative mPull and leaves the header as it was.
                    if (mPull > 0) {
                        setHeadTop(mPull - mHeadHeight);
                        mHead.setText(mPull > mHeadHeight ? "松开刷新" : "下拉刷新");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mStartY = -1;
                    // A refresh needs a pull beyond the header height and a listener; otherwise
                    // the header is hidden again.
                    if (mPull > mHeadHeight && mListener != null) {
                        mRefreshing = true;
                        setHeadTop(0);
                        mHead.setText("正在刷新...");
                        mListener.onRefresh();
                    } else {
                        setHeadTop(-mHeadHeight);
                    }
                    // Reset so the next gesture starts from zero.
                    mPull = 0;
                    break;
            }
        }
        // The list still scrolls as usual; the pull logic only reads the events.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore && !mLoading && !mRefreshing && mListener != null
                && getLastVisiblePosition() == getCount() - 1) {
            mLoading = true;
            // The footer is removed again in onComplete().
            addFooterView(mFoot, null, false);
            mListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
