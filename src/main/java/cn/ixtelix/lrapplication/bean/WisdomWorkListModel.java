package cn.ixtelix.lrapplication.bean;

/**
 * Homework records: the same shape as the preview list.
 */
public class WisdomWorkListModel extends PreviewListModel {
}
