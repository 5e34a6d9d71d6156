/*
 * Callback contract run once a countdown finishes.
 */
package cn.ixtelix.lrapplication.utils;

/**
 * 倒计时结束回调
 */
public interface CountTimerCallback {
    void timerDone();
}
