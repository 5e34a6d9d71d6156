/*
 * Callback that passes a single int id back to whoever registered it.
 */
package cn.ixtelix.lrapplication;

public interface OnItemClickListener {
    void returnData(int id);
}
