/*
 * A TextView that counts down in whole seconds after startCountDown, showing the prefix, the
 * remaining time and the suffix. When the count ends it restores the normal text, re-enables
 * itself and calls the finish listener. With close-keep on, the end time is stored in a private
 * SharedPreferences file under a key built from the hosting context's class and this view's id, so
 * a later instance with the same key resumes the remaining time. setCloseKeepCountDown must come
 * before startCountDown for the end time to be saved.
 */
package cn.ixtelix.lrapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 验证码倒计时按钮：倒计时中显示 前缀+剩余时间+后缀，结束恢复普通文字
 */
public class CountDownTextView extends TextView {
    private static final String SP_NAME = "CountDownTextView";

    private String mNormalText = "";
    private String mCountDownPrefix = "";
    private String mCountDownSuffix = "";
    private boolean mCloseKeepCountDown;
    private boolean mCountDownClickable;
    private boolean mShowFormatTime;
    private OnCountDownFinishListener mOnCountDownFinishListener;
    private CountDownTimer mTimer;

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView setNormalText(String normalText) {
        mNormalText = normalText;
        // While a countdown runs, the new text is only stored, and onFinish shows it.
        if (mTimer == null) {
            setText(normalText);
        }
        return this;
    }

    public CountDownTextView setCountDownText(String prefix, String suffix) {
        mCountDownPrefix = prefix;
        mCountDownSuffix = suffix;
        return this;
    }

    /**
     * 为 true 时结束时刻存入 SharedPreferences，页面重开后继续剩余的倒计时
     */
    public CountDownTextView setCloseKeepCountDown(boolean closeKeepCountDown) {
        mCloseKeepCountDown = closeKeepCountDown;
        // Resumes only when no timer is running and the stored end time is still in the future. A
        // missing key reads as 0, which gives a negative remainder and no countdown.
        if (closeKeepCountDown && mTimer == null) {
            long left = sp().getLong(spKey(), 0) - System.currentTimeMillis();
            if (left > 0) {
                run(left);
            }
        }
        return this;
    }

    public CountDownTextView setCountDownClickable(boolean countDownClickable) {
        mCountDownClickable = countDownClickable;
        return this;
    }

    public CountDownTextView setShowFormatTime(boolean showFormatTime) {
        mShowFormatTime = showFormatTime;
        return this;
    }

    public CountDownTextView setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        mOnCountDownFinishListener = listener;
        return this;
    }

    public void startCountDown(long seconds) {
        if (mCloseKeepCountDown) {
            sp().edit().putLong(spKey(), System.currentTimeMillis() + seconds * 1000).apply();
        }
        run(seconds * 1000);
    }

    private void run(long millis) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // During the countdown the view is enabled only if countdown clicks were allowed, and
        // onFinish re-enables it.
        setEnabled(mCountDownClickable);
        mTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up, so 59,400 ms shows as 60 and a positive remainder never
                // shows as 0.
                setText(mCountDownPrefix + formatTime((millisUntilFinished + 999) / 1000) + mCountDownSuffix);
            }

            @Override
            public void onFinish() {
                mTimer = null;
                // The stored end time is cleared on finish so that a reopened screen does not
                // resume a countdown that has already ended.
                sp().edit().remove(spKey()).apply();
                setEnabled(true);
                setText(mNormalText);
                if (mOnCountDownFinishListener != null) {
                    mOnCountDownFinishListener.onFinish();
                }
            }
        }.start();
    }

    private String formatTime(long seconds) {
        if (!mShowFormatTime) {
            return String.valueOf(seconds);
        }
        // For example, 3725 s formats as 1:02:05 and 125 s as 02:05.
        if (seconds >= 3600) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private SharedPreferences sp() {
        return getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private String spKey() {
        // Views with the same id in screens of the same class share one stored end time.
        return getContext().getClass().getName() + "_" + getId();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here skips onFinish, so a kept end time stays stored for the next instance to
        // resume.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
