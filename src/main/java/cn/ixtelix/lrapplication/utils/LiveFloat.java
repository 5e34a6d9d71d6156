/*
 * Shows a small floating overlay window in the top-right corner of the screen and runs a
 * once-per-second countdown in it. open adds the window, wires click callbacks to the
 * LiveFloatListener and starts a Timer whose task posts message 1001 to mHandler, so updateTime
 * runs on the handler's thread and not the timer thread. Each tick decrements totalSeconds and
 * shows it, or a paused label, and at zero the timer stops and OnTimeout fires. Callers use open,
 * then pause or resume, then close.
 */
package cn.ixtelix.lrapplication.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;

import java.util.Timer;
import java.util.TimerTask;

public class LiveFloat {
    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;
    LayoutInflater mInflater;
    LinearLayout mFloatLayout;
    TextView mFloatView;
    private Context mContext;
    LiveFloatListener mListener;
    Timer timer = null;
    long tickSec = 0;
    long totalSeconds = 0;
    /**
     * Starts true, so the view shows the paused label until resume is called; pausing only changes
     * the display, and the countdown keeps decreasing.
     */
    boolean bPause = true;
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1001;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created with no looper argument, so it is bound to the thread that constructs LiveFloat;
     * timer ticks are passed here before any view is touched.
     */
    private Handler mHandler = new Handler() {

        @Override

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    updateTime();
                    break;
            }
        }

    };

    public LiveFloat(Context context, LayoutInflater inflater) {
        mContext = context;
        mInflater = inflater;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    }

    public void open(long totalSec) {

        try {
            totalSeconds = totalSec;

            wmParams = new WindowManager.LayoutParams();
            // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlay windows;
            // older releases use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            wmParams.format = PixelFormat.RGBA_8888;
            /*
             * 设置 Window flag
             */
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // With right and top gravity, x and y are offsets from the right and top edges, so the
            // window sits 4 px in from that corner.
            wmParams.gravity = Gravity.RIGHT | Gravity.TOP;

            wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wmParams.x = 4;
            wmParams.y = 4;

            mFloatLayout = (LinearLayout) mInflater.inflate(R.layout.float_item, null);

            mFloatView = (TextView) mFloatLayout.findViewById(R.id.float_id);

            mWindowManager.addView(mFloatLayout, wmParams);

            mFloatView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onDoubleClick(View view) {

                    if (mListener != null)
                        mListener.OnDoubleClick();

                }
            });

            mFloatView.setOnTouchListener(new MyClickListener(new MyClickListener.MyClickCallBack() {
                @Override
                public void oneClick() {

                    if (mListener != null)
                        mListener.OnClick();

                }

                @Override
                public void doubleClick() {
                    if (mListener != null)
                        mListener.OnDoubleClick();
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even if the window setup above threw; updateTime then returns early while
        // mFloatView is null.
        timer = new Timer();

        // No initial delay and a 1000 ms period, so the first value appears at once.
        timer.schedule(task, 0, 1000);

        tickSec = 0;
    }

    /**
     * Removes the window only if it was added and cancels the timer only if it is running; any
     * exception is swallowed.
     */
    public void close() {
        try {
            if (mFloatLayout != null) {
                mWindowManager.removeView(mFloatLayout);
                mFloatLayout = null;
                mFloatView = null;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            tickSec = 0;
        } catch (Exception e) {
        }
    }

    public void pause() {
        bPause = true;
    }

    public void resume() {
        bPause = false;
    }

    public void setLiveFloatClickListener(LiveFloatListener listener) {
        mListener = listener;
    }

    private void updateTime() {

        if (mFloatView == null) {
            return;
        }

        // With totalSec 2, the first two ticks show 0:00:02 and 0:00:01, and the third tick lands
        // here, showing 00:00:00, stopping the timer and firing OnTimeout.
        if (totalSeconds <= 0) {
            totalSeconds = 0;
            mFloatView.setText("00:00:00");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (mListener != null) {
                mListener.OnTimeout();
            }
            return;
        }

        tickSec += 1;

        // The shown value is taken before the decrement: 3725 gives 1 hour, 2 minutes and 5
        // seconds, rendered as 1:02:05 with the hours unpadded.
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = (totalSeconds % 3600) % 60;

        totalSeconds -= 1;

        String text = String.valueOf(hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

        if (mFloatView != null) {
            if (bPause) {
                mFloatView.setText("暂停中");
            } else {
                mFloatView.setText(text);
            }
        }
    }
}
