/*
 * Callback that receives a tapped list position together with its ClassBroadcast item.
 */
package cn.ixtelix.lrapplication.utils;

import cn.ixtelix.lrapplication.bean.ClassBroadcast;

public interface OnBroadcastItemListener {
    void OnClick(int position, ClassBroadcast item);
}
