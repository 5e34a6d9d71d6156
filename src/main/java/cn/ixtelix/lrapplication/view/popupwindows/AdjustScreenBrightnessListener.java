/*
 * Callback that takes an alpha value for adjusting screen brightness.
 */
package cn.ixtelix.lrapplication.view.popupwindows;

/**
 * Name:AdjustScreenBrightnessListener
 * Description:弹出框的接口
 */

public interface AdjustScreenBrightnessListener {
    public void setAdjustScreenBrightness(float alpha);
}
