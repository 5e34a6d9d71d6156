/*
 * Holds a creation time, a memo, an integer score and a data string, each stored as given.
 */
package cn.ixtelix.lrapplication.bean;

public class Beans {

    /**
     * Has a setter but no getter, so code outside the class can write this value but never read it
     * back through a method.
     */
    private String createtime;
    private String memo;
    private int score;
    private String data;

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
