/*
 * Wraps a list of message entries with an id, a name, a grade, an add time, an end time and a read
 * flag; only is_read can be changed here.
 */
package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class MessageListModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int add_id;
        private String name;
        private String grade_name;
        /**
         * add_time is text while end_time is a long, so the two times cannot be compared without
         * converting add_time first.
         */
        private String add_time;
        private long end_time;
        private int is_read;

        public int getAdd_id() {
            return add_id;
        }

        public String getName() {
            return name;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public String getAdd_time() {
            return add_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public int getIs_read() {
            return is_read;
        }

        /**
         * Lets a caller mark an entry as read on the object itself; nothing here sends the change
         * anywhere.
         */
        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }
    }
}
