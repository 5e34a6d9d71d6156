package cn.ixtelix.lrapplication.bean;

/**
 * One slice of the report chart: its value and label.
 */
public class Times {

    private double hour;
    private String text;

    public double getHour() {
        return hour;
    }

    public void setHour(double hour) {
        this.hour = hour;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
