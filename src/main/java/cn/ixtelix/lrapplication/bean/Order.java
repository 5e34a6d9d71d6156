/*
 * Holds one order: an id, a creation time, totals as text, a status label, six int flags and a
 * list of goods lines. Each field has a getter and setter that store values as given, and goodBean
 * repeats the same pattern for number, title, thumbnail and price. No method checks that totalNum
 * or totalPrice matches the goods lines; any such link is left to callers.
 */
package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class Order {

    private int id;
    private String createtime;
    /**
     * totalPrice and totalNum are Strings, so summing or comparing them needs parsing first. For
     * example, "12" and "3" joined with + give "123", not 15.
     */
    private String totalPrice;
    private String totalNum;
    private String statusTxt;
    /**
     * The six iv fields are plain ints with no range check; the class stores whatever value a
     * setter receives.
     */
    private int ivAgainBuy;
    private int ivCance;
    private int ivRemind;
    private int ivPay;
    private int ivView;
    private int ivReview;
    /**
     * The list is kept by reference: setGood stores the caller's list and getGood hands back the
     * same object, so a change made through either side shows in both.
     */
    private List<goodBean> good;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getStatusTxt() {
        return statusTxt;
    }

    public void setStatusTxt(String statusTxt) {
        this.statusTxt = statusTxt;
    }

    public int getIvAgainBuy() {
        return ivAgainBuy;
    }

    public void setIvAgainBuy(int ivAgainBuy) {
        this.ivAgainBuy = ivAgainBuy;
    }

    public int getIvCance() {
        return ivCance;
    }

    public void setIvCance(int ivCance) {
        this.ivCance = ivCance;
    }

    public int getIvRemind() {
        return ivRemind;
    }

    public void setIvRemind(int ivRemind) {
        this.ivRemind = ivRemind;
    }

    public int getIvPay() {
        return ivPay;
    }

    public void setIvPay(int ivPay) {
        this.ivPay = ivPay;
    }

    public int getIvView() {
        return ivView;
    }

    public void setIvView(int ivView) {
        this.ivView = ivView;
    }

    public int getIvReview() {
        return ivReview;
    }

    public void setIvReview(int ivReview) {
        this.ivReview = ivReview;
    }

    public List<goodBean> getGood() {
        return good;
    }

    public void setGood(List<goodBean> good) {
        this.good = good;
    }

    /**
     * All four fields of goodBean are Strings, including number and price, and each is stored as
     * given.
     */
    public static class goodBean {

        private String number;
        private String title;
        private String thumb;
        /**
         * Text, so a line total such as price times number needs both values parsed first.
         */
        private String price;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
