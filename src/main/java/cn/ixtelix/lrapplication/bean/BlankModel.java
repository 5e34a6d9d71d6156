package cn.ixtelix.lrapplication.bean;

public class BlankModel {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
