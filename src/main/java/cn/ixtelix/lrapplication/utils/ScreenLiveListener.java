/*
 * Single callback that receives an integer event id from its source.
 */
package cn.ixtelix.lrapplication.utils;

public interface ScreenLiveListener {
    void onEvent(int eid);
}
