/*
 * Callbacks LiveFloat raises for a click, a double-click and the countdown reaching zero.
 */
package cn.ixtelix.lrapplication.utils;

public interface LiveFloatListener {
    void OnClick();
    void OnDoubleClick();
    void OnTimeout();
}
