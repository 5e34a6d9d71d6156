/*
 * Touch listener that tells a tap from a long press in a single-finger gesture. ACTION_DOWN
 * schedules a Timer that clears isCick and calls onLongPress after 300 ms. ACTION_UP calls onClick
 * only if that flag is still set. UP, CANCEL or a move into another grid cell cancels the timer.
 * onLongPress runs on the Timer thread, not the UI thread.
 */
package cn.ixtelix.lrapplication.utils;

import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public abstract class OnLongPressListener implements View.OnTouchListener {
    private static final int LONGPRESSTIME = 300;// 执行longclick时长
    private static final int MOHUFANWEI = 10;// 模糊范围格子数

    Timer timer;
    TimerTask timerTask;
    boolean isCick = true;

    int lastRow = 0, lastColumn = 0;


    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        // view的宽度(正方形)
        int viewWidth = view.getWidth();
        // 当前位置
        float touchX = event.getX();
        float touchY = event.getY();
        // The view is split into a 10 by 10 grid: a width of 500 gives 50 px cells, so a touch at
        // (120, 260) is row 5, column 2.
        int row = (int) (touchY / (viewWidth / MOHUFANWEI)), column = (int) (touchX / (viewWidth / MOHUFANWEI));
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    isCick = false;
                    onLongPress(view);
                }
            };
            isCick = true;
            // The period is one day, so within a normal gesture the task fires once before UP or
            // CANCEL cancels it.
            timer.schedule(timerTask, LONGPRESSTIME, 1000 * 60 * 60 * 24);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
            if (isCick) {
                onClick(view);
            }
            timerTask.cancel();
            timer.cancel();
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            timerTask.cancel();
            timer.cancel();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A move that stays in the same cell returns early, so small finger jitter cancels
            // neither the tap nor the long press.
            if (lastRow == row && lastColumn == column) {
                return true;
            }
            isCick = false;
            timerTask.cancel();
            timer.cancel();
        }
        // Stored for every event, including DOWN, so each move is compared with the cell of the
        // previous event.
        lastRow = row;
        lastColumn = column;


        return true;
    }

    public abstract void onLongPress(View view);

    public abstract void onClick(View view);
}
