/*
 * Callback contract that receives an integer status whenever a broadcast status changes.
 */
package cn.ixtelix.lrapplication.utils;

public interface BroadcastStatusListener {

    void OnStatusChanged(int status);
}
