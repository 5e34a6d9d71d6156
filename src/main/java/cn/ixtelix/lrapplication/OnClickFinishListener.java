/*
 * Callback that hands a finished list of Trace items back to its caller.
 */
package cn.ixtelix.lrapplication;

import java.util.List;

import cn.ixtelix.lrapplication.bean.Trace;

public interface OnClickFinishListener {
    void returnData(List<Trace> listdata);
}
