package cn.ixtelix.lrapplication.bean;

/**
 * A reply with only code and msg: the same shape as StudentInfoModel.
 */
public class BlankModel extends StudentInfoModel {
}
