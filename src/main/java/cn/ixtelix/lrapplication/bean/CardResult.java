/*
 * Holds a message text and one data entry with a VIP flag, a combo number and a price kept as
 * text.
 */
package cn.ixtelix.lrapplication.bean;

public class CardResult {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int isVip;
        private int combo;
        private String price;

        public int getIsVip() {
            return isVip;
        }

        public int getCombo() {
            return combo;
        }

        /**
         * The price is a String, so a caller must parse it before any arithmetic.
         */
        public String getPrice() {
            return price;
        }
    }
}
