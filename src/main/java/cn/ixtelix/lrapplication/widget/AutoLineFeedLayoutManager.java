/*
 * Places adapter items left to right from the left padding, moving to a new row below the tallest
 * item of the current row when the next item would pass the right padding edge. onLayoutChildren
 * rebuilds every child on each pass and records the full content height. scrollVerticallyBy then
 * moves the children by a clamped amount. mOffset is shared by both methods, so a relayout keeps
 * the current scroll position.
 */
package cn.ixtelix.lrapplication.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out left to right and starts a new line when the next item does not fit; scrolls
 * vertically. With autoMeasure a wrap_content RecyclerView takes the height of all lines.
 */
public class AutoLineFeedLayoutManager extends RecyclerView.LayoutManager {
    private final boolean mAutoMeasure;
    /**
     * mOffset is the distance scrolled down from the content top, kept within 0..max(0,
     * mTotalHeight - getHeight()); mTotalHeight is the full content height, both paddings
     * included, from the last layout.
     */
    private int mOffset, mTotalHeight;

    public AutoLineFeedLayoutManager(Context context, boolean autoMeasure) {
        mAutoMeasure = autoMeasure;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return mAutoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every attached view is scrapped and each item is re-added, so a layout binds and
        // measures all items, not only the visible ones.
        detachAndScrapAttachedViews(recycler);
        int right = getWidth() - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // The x > left-padding test keeps an item wider than the row on a row of its own
            // instead of wrapping onto an empty row; e.g. right 300, x 250, w 80: 330 > 300, so
            // the item starts a new row at the left padding.
            if (x + w > right && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Children are placed in content coordinates shifted up by mOffset, so the scroll
            // position survives the rebuild.
            layoutDecoratedWithMargins(child, x, y - mOffset, x + w, y + h - mOffset);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        mTotalHeight = y + lineHeight + getPaddingBottom();
        // Clamps the offset when the content got shorter; e.g. mOffset 500, total 900, height 600
        // gives 300, and the children move down by 200.
        int offset = Math.min(mOffset, Math.max(0, mTotalHeight - getHeight()));
        offsetChildrenVertical(mOffset - offset);
        mOffset = offset;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Limits dy so the offset stays in range; e.g. total 1000, height 600, mOffset 350, dy 100
        // gives min(100, 400 - 350) = 50. Returning less than dy tells RecyclerView the edge was
        // reached.
        int delta = Math.max(-mOffset, Math.min(dy, Math.max(0, mTotalHeight - getHeight()) - mOffset));
        mOffset += delta;
        // Content moves opposite to the scroll, so the children shift by -delta.
        offsetChildrenVertical(-delta);
        return delta;
    }
}
