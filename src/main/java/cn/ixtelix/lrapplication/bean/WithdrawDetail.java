package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class WithdrawDetail {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String type;
        private String createtime;
        private String money;
        private String paymoney;

        public String getType() {
            return type;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getMoney() {
            return money;
        }

        public String getPaymoney() {
            return paymoney;
        }
    }
}
