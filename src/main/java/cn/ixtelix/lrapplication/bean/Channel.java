package cn.ixtelix.lrapplication.bean;

public class Channel {

    private int id;
    private String title;
    private String tips;
    /**
     * JSON array text of {thumbnail, title, price, integral, id}.
     */
    private String goods;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public String getGoods() {
        return goods;
    }
}
