/*
 * Holds one address entry: a numeric id, a contact name, a mobile number, the address text and an
 * int default flag, each with a plain getter and setter that store the value with no checks.
 */
package cn.ixtelix.lrapplication.bean;

public class Address {

    private int id;
    private String name;
    private String mobile;
    private String address;
    /**
     * Stored as an int rather than a boolean, and no method limits it, so any int a caller sets is
     * kept.
     */
    private int isdefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
