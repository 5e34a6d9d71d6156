/*
 * Declares an empty nested DataBean type with no fields or methods.
 */
package cn.ixtelix.lrapplication.bean;

public class PreviwListModel {

    public static class DataBean {
    }
}
