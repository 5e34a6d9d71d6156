/*
 * Wraps a single address record in a data field; the class has only getters, so none of its
 * methods fill the values in.
 */
package cn.ixtelix.lrapplication.bean;

public class AddressBean {

    /**
     * No setter or constructor assigns this, so getData returns null unless the field is filled
     * from outside the class.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String mobile;
        private String address;
        /**
         * Kept apart from address; nothing here joins the two strings.
         */
        private String detail;
        private int isdefault;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getDetail() {
            return detail;
        }

        public int getIsdefault() {
            return isdefault;
        }
    }
}
