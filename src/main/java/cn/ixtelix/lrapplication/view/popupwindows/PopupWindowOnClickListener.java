/*
 * Single callback that hands the clicked View to the listener.
 */
package cn.ixtelix.lrapplication.view.popupwindows;

import android.view.View;

/**
 * Name:PopupWindowOnClickListener
 */

public interface PopupWindowOnClickListener {
    void popupWindowOnClick(View v);
}
