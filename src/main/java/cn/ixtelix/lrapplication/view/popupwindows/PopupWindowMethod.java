/*
 * Contract a popup window implements so callers can set it up, show it at a location or as a
 * dropdown, refresh and dismiss it, and adjust screen brightness by an alpha value.
 */
package cn.ixtelix.lrapplication.view.popupwindows;

public interface PopupWindowMethod {

    void popupWindowDismiss();

    void showAtLocation();

    void showAsDropDown();

    void init();

    void update();

    /**
     * 调整屏幕亮度
     *
     * @param alpha
     */
    void setAdjustScreenBrightness(float alpha);
}
