/*
 * Shows short toasts, moving the call onto the main thread when it comes from another thread.
 */
package cn.ixtelix.lrapplication.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * 可在任意线程调用，在主线程显示
     */
    public static void showSafeToast(final Context context, final String text) {
        // Comparing loopers identifies the main thread. Calls from other threads are posted
        // through a Handler on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, text, Toast.LENGTH_SHORT);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
