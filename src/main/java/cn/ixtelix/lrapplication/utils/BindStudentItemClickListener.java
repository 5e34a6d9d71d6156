/*
 * Callback contract for a click on a bound-student item, giving its position and model.
 */
package cn.ixtelix.lrapplication.utils;

import cn.ixtelix.lrapplication.bean.BindStudentModel;

public interface BindStudentItemClickListener {
    void OnClick(int position, BindStudentModel model);
}
