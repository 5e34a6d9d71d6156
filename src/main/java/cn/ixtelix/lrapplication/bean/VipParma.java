package cn.ixtelix.lrapplication.bean;

public class VipParma {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String equity;
        private String thumb;
        private String title;
        private String body;

        public String getEquity() {
            return equity;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
