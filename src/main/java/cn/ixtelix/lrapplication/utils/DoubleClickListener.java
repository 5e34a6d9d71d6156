/*
 * Fires onDoubleClick when a click follows the previous one within one second.
 */
package cn.ixtelix.lrapplication.utils;

import android.view.View;

/**
 * 两次点击间隔小于 DOUBLE_TIME 时回调 onDoubleClick
 */
public abstract class DoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_TIME = 1000;
    /**
     * Static, so the timestamp is shared by all instances and views.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < DOUBLE_TIME) {
            onDoubleClick(v);
        }
        // Updated on every click, so three quick clicks give two callbacks.
        lastClickTime = currentTimeMillis;
    }

    public abstract void onDoubleClick(View v);
}
