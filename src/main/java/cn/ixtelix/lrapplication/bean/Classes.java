/*
 * Holds one item with a numeric id, a title and a thumbnail string, each readable and writable
 * with a getter and setter and no checks on the values.
 */
package cn.ixtelix.lrapplication.bean;

public class Classes {

    private int id;
    private String title;
    private String thumbnail;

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
}
