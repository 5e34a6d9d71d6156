/*
 * Holds one item with an id, a title, a thumbnail, a price, an old price, an integral and a type,
 * each with a plain getter and setter.
 */
package cn.ixtelix.lrapplication.bean;

public class Fav {

    private int id;
    private String title;
    private String thumb;
    /**
     * price and old_price are floats, so a value such as 0.1 is held only approximately, and sums
     * of prices can drift in their last digits.
     */
    private float price;
    private int integral;
    private float old_price;
    /**
     * An int with no range check; the class does not say which values are valid, and it stores
     * whatever it is given.
     */
    private int type;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public float getOld_price() {
        return old_price;
    }

    public void setOld_price(float old_price) {
        this.old_price = old_price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
