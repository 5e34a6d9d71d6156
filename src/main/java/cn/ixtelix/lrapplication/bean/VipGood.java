package cn.ixtelix.lrapplication.bean;

public class VipGood {

    private int id;
    private String title;
    private String price;
    private String thumb;
    private int invented;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setInvented(int invented) {
        this.invented = invented;
    }
}
