/*
 * Wraps a list of entries that each carry only a title; getData returns null when the list was
 * never filled.
 */
package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class CardInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
