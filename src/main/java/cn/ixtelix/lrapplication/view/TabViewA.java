package cn.ixtelix.lrapplication.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The middle bottom menu tab, with a larger icon.
 */
public class TabViewA extends TabView {
    public TabViewA(Context context, AttributeSet attrs) {
        super(context, attrs, 36);
    }
}
