/*
 * Describes one goods item: price data, stock and counts, a favourite flag, a list of spec
 * variants and an optional group-buy block. The fields id through type have getters and setters.
 * sid, number, stock, isfav, specs and group are read-only here and keep their defaults unless
 * filled from outside the class. Each SpecsBean carries its own tag, score, prices and thumbnail,
 * separate from the item's top-level price fields.
 */
package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class Good {

    private int id;
    private String title;
    private String thumbnail;
    /**
     * A float, so decimal amounts are held only approximately; comparing two prices with == can
     * fail for values that print alike.
     */
    private float price;
    private float old_price;
    private int integral;
    private int type;
    /**
     * sid, number, stock and isfav have no setters, so they stay 0 unless something other than
     * this class's methods fills them.
     */
    private int sid;
    private int number;
    private int stock;
    private int isfav;
    /**
     * getSpecs and getGroup return null when these were never filled, so a caller must check
     * before looping or reading the group.
     */
    private List<SpecsBean> specs;
    private GroupBean group;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getOld_price() {
        return old_price;
    }

    public void setOld_price(float old_price) {
        this.old_price = old_price;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSid() {
        return sid;
    }

    public int getNumber() {
        return number;
    }

    public int getStock() {
        return stock;
    }

    public int getIsfav() {
        return isfav;
    }

    public List<SpecsBean> getSpecs() {
        return specs;
    }

    public GroupBean getGroup() {
        return group;
    }

    public static class SpecsBean {

        private String tag;
        private int score;
        private float price;
        /**
         * This field is named oldPrice, unlike old_price in the outer class; the two are different
         * fields of different types.
         */
        private float oldPrice;
        private String thumb;

        public String getTag() {
            return tag;
        }

        public int getScore() {
            return score;
        }

        public float getPrice() {
            return price;
        }

        public float getOldPrice() {
            return oldPrice;
        }

        public String getThumb() {
            return thumb;
        }
    }

    public static class GroupBean {

        private int id;
        private int isbegin;
        /**
         * begintime and endtime are ints, so the largest value they hold is 2147483647. A time in
         * milliseconds since the Unix epoch is far larger than that and would not fit.
         */
        private int begintime;
        private int endtime;
        /**
         * The elements are typed Object, so callers must cast or inspect each one; nothing here
         * states their shape.
         */
        private List<Object> buy_user;

        public int getId() {
            return id;
        }

        public int getIsbegin() {
            return isbegin;
        }

        public int getBegintime() {
            return begintime;
        }

        public int getEndtime() {
            return endtime;
        }

        public List<Object> getBuy_user() {
            return buy_user;
        }
    }
}
