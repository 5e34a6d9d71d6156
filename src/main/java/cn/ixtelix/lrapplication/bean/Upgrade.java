package cn.ixtelix.lrapplication.bean;

public class Upgrade {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String gelin_app;
        private String gelin_version;

        public String getGelin_app() {
            return gelin_app;
        }

        public String getGelin_version() {
            return gelin_version;
        }
    }
}
