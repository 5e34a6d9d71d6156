package cn.ixtelix.lrapplication.bean;

/**
 * One picked region level of an address.
 */
public class Trace {

    private int id;
    private String name;

    public Trace(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
