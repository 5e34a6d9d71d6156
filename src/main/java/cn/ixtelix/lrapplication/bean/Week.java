/*
 * Holds a day label and an int flag isOn that starts at 0; both fields are public and also have
 * plain accessors.
 */
package cn.ixtelix.lrapplication.bean;

public class Week {
    public String day ;
    public int isOn = 0;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getIsOn() {
        return isOn;
    }

    public void setIsOn(int isOn) {
        this.isOn = isOn;
    }
}
