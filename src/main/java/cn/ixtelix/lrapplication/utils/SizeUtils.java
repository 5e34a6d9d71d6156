package cn.ixtelix.lrapplication.utils;

import android.view.View;

public class SizeUtils {

    /**
     * 未布局的 View 先按内容测量
     */
    public static int getMeasuredHeight(View view) {
        // Unspecified specs let the view take its content size with no parent limit. This
        // overwrites the view's measured size until the next layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
