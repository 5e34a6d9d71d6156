package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class WisdomWorkListModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int add_id;
        private String name;
        private String status_name;
        private String grade_name;
        private long end_time;
        private String total_num;

        public int getAdd_id() {
            return add_id;
        }

        public String getName() {
            return name;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getTotal_num() {
            return total_num;
        }
    }
}
