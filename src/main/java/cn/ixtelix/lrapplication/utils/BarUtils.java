/*
 * Reads the framework's status_bar_height dimension in pixels from the system resources, and
 * returns 0 when that identifier is missing.
 */
package cn.ixtelix.lrapplication.utils;

import android.content.res.Resources;

public class BarUtils {

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
