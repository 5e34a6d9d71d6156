/*
 * Callback pair that FloatView calls for a short tap and a three-second hold.
 */
package cn.ixtelix.lrapplication.view;

public interface ViewPressListener {
    void onPress();
    void onLongPress();
}
