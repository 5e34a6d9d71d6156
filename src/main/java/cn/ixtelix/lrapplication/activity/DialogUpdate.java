/*
 * Support-library DialogFragment subclass that adds no behaviour of its own.
 */
package cn.ixtelix.lrapplication.activity;

import android.support.v4.app.DialogFragment;

public class DialogUpdate extends DialogFragment {
}
