/*
 * Keeps a TabLayout and the scroll position in step in both directions. Selecting a tab scrolls to
 * its anchor's offset, found by summing getTop up the parent chain. Scrolling selects the tab of
 * the last anchor at or above the scroll position. mSelectingFromScroll stops a scroll-driven
 * selection from snapping back to that anchor's top. Syncing needs both setAnchorList and
 * setupWithTabLayout; the scroll callback works without them.
 */
package cn.ixtelix.lrapplication.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Scroll view tied to a TabLayout: tab i scrolls to anchor i, and scrolling selects the tab of the
 * last anchor scrolled past.
 */
public class TabWithScrollView extends NestedScrollView {
    private List<View> mAnchorList;
    private TabLayout mTabLayout;
    private OnScrollCallback mCallback;
    /**
     * True only while onScrollChanged calls tab.select(), so the tab listener can tell that
     * selection apart from a user tap.
     */
    private boolean mSelectingFromScroll;

    public TabWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnchorList(List<View> anchorList) {
        mAnchorList = anchorList;
    }

    public void setOnScrollCallback(OnScrollCallback callback) {
        mCallback = callback;
    }

    public void setupWithTabLayout(TabLayout tabLayout) {
        mTabLayout = tabLayout;
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!mSelectingFromScroll) {
                    // Delegates to the reselect handler, so a first tap and a repeated tap both
                    // scroll.
                    onTabReselected(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tabs with no matching anchor do nothing.
                if (mAnchorList != null && position < mAnchorList.size()) {
                    scrollTo(0, anchorTop(mAnchorList.get(position)));
                }
            }
        });
    }

    /**
     * The anchor must sit inside this view, because the loop stops only when it reaches this view.
     * Child tops are not affected by scrolling, so the sum is the content y that scrollTo expects.
     */
    private int anchorTop(View anchor) {
        int top = 0;
        for (View v = anchor; v != this; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The callback runs before the early return, so it fires even when no tabs are linked.
        if (mCallback != null) {
            mCallback.onScrollCallback(l, t, oldl, oldt);
        }
        if (mTabLayout == null || mAnchorList == null) {
            return;
        }
        int index = 0;
        // Keeps the last anchor whose top is at or above t, which assumes anchors are listed top
        // to bottom; e.g. tops 0, 800, 1500 with t 900 give index 1. If none qualifies, index
        // stays 0.
        for (int i = 0; i < mAnchorList.size(); i++) {
            if (anchorTop(mAnchorList.get(i)) <= t) {
                index = i;
            }
        }
        // At the bottom the last tab wins, even when a short last section can't scroll its top up
        // to t.
        if (!canScrollVertically(1)) {
            index = mAnchorList.size() - 1;
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        // Selecting only on a change avoids firing tab listeners on every scrolled pixel.
        if (tab != null && !tab.isSelected()) {
            mSelectingFromScroll = true;
            tab.select();
            mSelectingFromScroll = false;
        }
    }

    public interface OnScrollCallback {
        void onScrollCallback(int x, int y, int oldx, int oldy);
    }
}
