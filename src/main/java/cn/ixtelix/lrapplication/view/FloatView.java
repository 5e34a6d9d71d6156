/*
 * Text view that turns touches into press and long-press calls on a ViewPressListener. A
 * single-pointer down starts a timer that, after three seconds, clears isCick and reports a long
 * press. A single-pointer up reports a press only while isCick is still set. Moves are mapped onto
 * square grid cells, and entering another cell cancels both outcomes. The timer fields are only
 * created on a down, so up, cancel and move handling relies on a down having come first.
 */
package cn.ixtelix.lrapplication.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends AppCompatTextView {
    private ViewPressListener mListener = null;
    /**
     * Cells across the view width; integer division gives a 505 px width 50 px cells.
     */
    private static final int MOHUFANWEI = 10;
    private static final int LONGPRESSTIME = 3000;

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setPressListener(ViewPressListener listener) {
        mListener = listener;
    }

    Timer timer;
    TimerTask timerTask;
    /**
     * Cleared by the long-press task or by a move into another cell.
     */
    boolean isCick = true;

    /**
     * Grid cell of the previous event; a down also records it, so the first move compares against
     * the down position.
     */
    int lastRow = 0;
    int lastColumn = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        // 按宽度的十分之一划分网格，同一格内的移动不算滑动
        float cellWidth = getWidth() / MOHUFANWEI;
        // Width 500 gives cellWidth 50, so a touch at (120, 75) lands in row 1, column 2.
        int row = (int) (touchY / cellWidth);
        int column = (int) (touchX / cellWidth);

        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so onLongPress is not called on the UI
                    // thread.
                    isCick = false;
                    if (mListener != null) {
                        mListener.onLongPress();
                    }
                }
            };
            isCick = true;
            // First fires after 3000 ms. It would repeat only once every 24 hours, and lifting the
            // finger, moving or a cancelled gesture cancels it before that.
            timer.schedule(timerTask, LONGPRESSTIME, 24 * 60 * 60 * 1000);
        }

        if (event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
            if (isCick) {
                if (mListener != null) {
                    mListener.onPress();
                }
            }
            timerTask.cancel();
            timer.cancel();
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            timerTask.cancel();
            timer.cancel();
        }

        if (event.getAction()==MotionEvent.ACTION_MOVE){
            // Jitter inside one cell keeps the gesture a press, and the stored cell is already
            // equal.
            if (lastRow==row&&lastColumn==column){
                return true;
            }
            isCick = false;
            timerTask.cancel();
            timer.cancel();
        }
        lastRow=row;
        lastColumn=column;
        return true;
    }
}
