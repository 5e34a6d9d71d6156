/*
 * Holds one coupon entry. All seven fields are Strings, including id, min and money, and each has
 * a plain getter and setter that store the value unchanged.
 */
package cn.ixtelix.lrapplication.bean;

public class Coupon {

    private String id;
    private String catetip;
    private String data;
    private String doc;
    /**
     * min and money are text, not numbers. Comparing them, such as checking a total against min,
     * needs parsing first. A compare of the raw strings would order "10" before "9".
     */
    private String min;
    private String money;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatetip() {
        return catetip;
    }

    public void setCatetip(String catetip) {
        this.catetip = catetip;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
