/*
 * WebView whose four constructors only pass through and whose touch handler returns false for
 * every event. The view therefore neither scrolls nor follows links from touch, and touches fall
 * to its parent.
 */
package cn.ixtelix.lrapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 拦截触摸事件
 */

public class MyWebView extends WebView {
    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context) {
        super(context);
    }

    /**
     * Because the down event is not consumed either, the rest of that gesture is not sent to this
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不处理触摸事件
        return false;
    }
}
