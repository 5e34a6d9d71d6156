package cn.ixtelix.lrapplication.bean;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 魅族推送的广播接收器
 */
public class MeizuTestReceiver extends MeizuPushReceiver {
}
