/*
 * Shows 3, 2 and 1 in a TextView, one per second, each shrinking from 1.5x to 0.5x about its
 * centre, then hides the view and calls timerDone. tick reschedules itself through a static
 * main-looper Handler, so every later step runs on the UI thread until the count reaches 0.
 */
package cn.ixtelix.lrapplication.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * 开播前 3、2、1 倒计时动画，结束后隐藏 TextView 并回调
 */
public class CountTimerUtil {
    private static final int COUNT = 3;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void start(TextView textView, CountTimerCallback callback) {
        textView.setVisibility(View.VISIBLE);
        tick(textView, COUNT, callback);
    }

    private static void tick(final TextView textView, final int number, final CountTimerCallback callback) {
        // Reached one second after the 1 was shown, about three seconds after start.
        if (number <= 0) {
            textView.clearAnimation();
            textView.setVisibility(View.GONE);
            callback.timerDone();
            return;
        }
        textView.setText(String.valueOf(number));
        ScaleAnimation animation = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        textView.startAnimation(animation);
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(textView, number - 1, callback);
            }
        }, 1000);
    }
}
