/*
 * TableLayout subclass whose two constructors only pass through to TableLayout; it adds no
 * behaviour of its own.
 */
package cn.ixtelix.lrapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

public class myTabLayout extends TableLayout {
    public myTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public myTabLayout(Context context) {
        super(context);
    }
}
