/*
 * Holds a result code and three message counts under data.
 */
package cn.ixtelix.lrapplication.bean;

public class MessageNumberModel {

    private int code;
    /**
     * getData returns null when never filled, so reading a count through getData() throws
     * NullPointerException in that case.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int zuoye_message;
        private int daoxue_message;
        private int xiaoxizuoye_message;

        public int getZuoye_message() {
            return zuoye_message;
        }

        public int getDaoxue_message() {
            return daoxue_message;
        }

        public int getXiaoxizuoye_message() {
            return xiaoxizuoye_message;
        }
    }
}
