// Stand-in for SmartRefreshLayout 1.x: wraps one content view; pulling it down fires refresh, pulling it up fires load-more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private float mDownY;
    private final int mTouchSlop;
    /** Pull distance (content offset) that fires on release. */
    private final float mTrigger;

    /**
     * Only the inflation constructor exists in this stub; the library also has Context-only and
     * style constructors.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = 60 * getResources().getDisplayMetrics().density;
    }

    private View content() {
        return getChildAt(0);
    }

    private boolean canRefresh() {
        return mRefreshListener != null && !mRefreshing && !mLoading && !content().canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        return mLoadMoreListener != null && !mNoMoreData && !mRefreshing && !mLoading
                && !content().canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            return dy > mTouchSlop && canRefresh() || dy < -mTouchSlop && canLoadMore();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No header or footer is drawn in this stub, unlike the library, which does draw
                // them; here the content view moves by half the finger distance, and a release
                // past 60 dp fires the listener.
                content().setTranslationY(dy > 0 && canRefresh() || dy < 0 && canLoadMore() ? dy / 2 : 0);
                break;
            case MotionEvent.ACTION_UP:
                float offset = content().getTranslationY();
                if (offset >= mTrigger) {
                    mRefreshing = true;
                    mRefreshListener.onRefresh(this);
                } else if (offset <= -mTrigger) {
                    mLoading = true;
                    mLoadMoreListener.onLoadMore(this);
                } else {
                    settle();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    private void settle() {
        content().animate().translationY(0);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        mRefreshing = false;
        settle();
    }

    @Override
    public void finishLoadMore() {
        mLoading = false;
        settle();
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        finishLoadMore();
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }
}
