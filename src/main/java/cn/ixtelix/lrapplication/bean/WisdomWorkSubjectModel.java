package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class WisdomWorkSubjectModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private int add_time;
        private int phase;
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAdd_time(int add_time) {
            this.add_time = add_time;
        }

        public void setPhase(int phase) {
            this.phase = phase;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
