package cn.ixtelix.lrapplication.bean;

/**
 * Cart entry kept as JSON in preferences. A new entry starts checked.
 */
public class ShoppingCart {

    private int id;
    private int type;
    private int count;
    private boolean isChecked = true;
    private String thumbnail;
    private String title;
    private float price;
    private int integral;
    private int sid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
