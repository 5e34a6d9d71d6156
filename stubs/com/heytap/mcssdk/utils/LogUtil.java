// Stand-in for the HeyTap push SDK's LogUtil: logs through android.util.Log.
package com.heytap.mcssdk.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
