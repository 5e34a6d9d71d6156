/*
 * Wraps shipping and balance data under data: free-shipping text, freight text and two ints.
 */
package cn.ixtelix.lrapplication.bean;

public class OrderUser {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * free_shipping and freight are Strings, so comparing a total against free_shipping needs
         * parsing first.
         */
        private String free_shipping;
        private String freight;
        private int bean;
        private int cnum;

        public String getFree_shipping() {
            return free_shipping;
        }

        public String getFreight() {
            return freight;
        }

        public int getBean() {
            return bean;
        }

        public int getCnum() {
            return cnum;
        }
    }
}
