/*
 * Models a list response: an int code, a message, an int time and a list of per-knowledge-point
 * rows. Each DataBean row carries names, a knowledge id, an add time and five doubles: the
 * student's rate, the class and grade rates, and two gaps. The five double getters return
 * formatted Strings while their setters take doubles, so callers read text but write numbers.
 * Every other getter returns its field unchanged.
 */
package cn.ixtelix.lrapplication.bean;

import java.text.DecimalFormat;
import java.util.List;

public class LearningSituationListModel {

    private int code;
    private String msg;
    private int time;
    /**
     * Null until setData is called; getData hands back the same list object, not a copy.
     */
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
     * Rates and gaps are stored as doubles and returned rounded to one decimal place: 85.0 gives "85",
     * 66.666 gives "66.7".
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

        public String getRate_self_grade() {
            // A new DecimalFormat on each call uses the default locale, so in a locale with a
            // comma separator 66.666 gives "66,7".
            return new DecimalFormat("0.#").format(rate_self_grade);
        }

        public void setRate_self_grade(double rate_self_grade) {
            this.rate_self_grade = rate_self_grade;
        }

        public String getRate_self_class() {
            return new DecimalFormat("0.#").format(rate_self_class);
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
         * With the default HALF_EVEN rounding, an exact 0.25 gives "0.2", not "0.3".
         */
        public String getRate_self() {
            return new DecimalFormat("0.#").format(rate_self);
        }

        public void setRate_self(double rate_self) {
            this.rate_self = rate_self;
        }

        /**
         * The gap values are formatted with the same "0.#" pattern; a negative gap keeps its minus
         * sign, so -3.46 gives "-3.5".
         */
        public String getRate_self_grade_gap() {
            return new DecimalFormat("0.#").format(rate_self_grade_gap);
        }

        public void setRate_self_grade_gap(double rate_self_grade_gap) {
            this.rate_self_grade_gap = rate_self_grade_gap;
        }

        public String getRate_self_class_gap() {
            return new DecimalFormat("0.#").format(rate_self_class_gap);
        }

        public void setRate_self_class_gap(double rate_self_class_gap) {
            this.rate_self_class_gap = rate_self_class_gap;
        }
    }
}
