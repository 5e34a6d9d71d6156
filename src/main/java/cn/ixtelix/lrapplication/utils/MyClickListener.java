/*
 * Counts finger lifts and checks the count 400 ms after each lift. The first runnable to fire
 * decides between a single and a double click, then clears the other pending runnables and resets
 * the count.
 */
package cn.ixtelix.lrapplication.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * 区分单击与双击的触摸监听：间隔内第二次抬起为双击，否则为单击
 */
public class MyClickListener implements View.OnTouchListener {
    private static final int TIMEOUT = 400;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MyClickCallBack myClickCallBack;
    private int clickCount = 0;

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }

    public MyClickListener(MyClickCallBack myClickCallBack) {
        this.myClickCallBack = myClickCallBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For example, with lifts at 0 and 250 ms, the runnable posted at 0 fires at
                    // 400 ms with a count of 2. It calls doubleClick and removes the runnable
                    // posted at 250 ms.
                    if (clickCount == 1) {
                        myClickCallBack.oneClick();
                    } else if (clickCount >= 2) {
                        myClickCallBack.doubleClick();
                    }
                    handler.removeCallbacksAndMessages(null);
                    clickCount = 0;
                }
            }, TIMEOUT);
        }
        // Returning true consumes every touch event, so the view's own click handling does not
        // receive it.
        return true;
    }
}
