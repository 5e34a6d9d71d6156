package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class LearningSituationListModel {

    private int code;
    private String msg;
    private int time;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Rates are stored as doubles but returned as shortened strings. The two gap fields are
     * returned raw.
     */
    public static class DataBean {

        private String add_time;
        private String course_name;
        private String grade_name;
        private int knowledge_id;
        private String knowledge_name;
        private double rate_self;
        private double rate_self_class;
        private double rate_self_grade;
        private double rate_self_grade_gap;
        private double rate_self_class_gap;

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        /**
         * Keeps the first four characters of the double's string form and does not round. For
         * example, 85.678 gives "85.6", 0.12345 gives "0.12", and 100.0 gives "100.".
         */
        public String getRate_self_grade() {
            return String.valueOf(rate_self_grade).length() <= 4 ? String.valueOf(rate_self_grade) : String.valueOf(rate_self_grade).substring(0,4);
        }

        public void setRate_self_grade(double rate_self_grade) {
            this.rate_self_grade = rate_self_grade;
        }

        /**
         * Same four-character cut as getRate_self_grade. A value printed in exponent form, such as
         * 1.0E-5, becomes "1.0E".
         */
        public String getRate_self_class() {
            return String.valueOf(rate_self_class).length() <= 4 ? String.valueOf(rate_self_class) : String.valueOf(rate_self_class).substring(0,4);
        }

        public void setRate_self_class(double rate_self_class) {
            this.rate_self_class = rate_self_class;
        }

        public String getCourse_name() {
            return course_name;
        }

        public void setCourse_name(String course_name) {
            this.course_name = course_name;
        }

        public int getKnowledge_id() {
            return knowledge_id;
        }

        public void setKnowledge_id(int knowledge_id) {
            this.knowledge_id = knowledge_id;
        }

        public String getKnowledge_name() {
            return knowledge_name;
        }

        public void setKnowledge_name(String knowledge_name) {
            this.knowledge_name = knowledge_name;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public void setGrade_name(String grade_name) {
            this.grade_name = grade_name;
        }


        /**
         * Same four-character cut without rounding. For example, 9.99 stays "9.99" and 66.666
         * gives "66.6".
         */
        public String getRate_self() {
            return String.valueOf(rate_self).length() <= 4 ? String.valueOf(rate_self) : String.valueOf(rate_self).substring(0,4);
        }

        public void setRate_self(double rate_self) {
            this.rate_self = rate_self;
        }

        public double getRate_self_grade_gap() {
            return rate_self_grade_gap;
        }

        public void setRate_self_grade_gap(double rate_self_grade_gap) {
            this.rate_self_grade_gap = rate_self_grade_gap;
        }

        public double getRate_self_class_gap() {
            return rate_self_class_gap;
        }

        public void setRate_self_class_gap(double rate_self_class_gap) {
            this.rate_self_class_gap = rate_self_class_gap;
        }
    }
}
