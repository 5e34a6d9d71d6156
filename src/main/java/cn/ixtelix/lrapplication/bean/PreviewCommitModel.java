/*
 * Carries an id and a student number with a list of questions, each holding an id, a stem, a type
 * name, a URL and an answer.
 */
package cn.ixtelix.lrapplication.bean;

import java.util.List;

/**
 * Questions of one preview or homework. The whole model, answers filled in, is posted back as JSON.
 */
public class PreviewCommitModel {

    /**
     * learning_id and student_number have setters and no getters, so no method of this class
     * returns them.
     */
    private String learning_id;
    private String student_number;
    private List<DataBean> data;

    public void setLearning_id(String learning_id) {
        this.learning_id = learning_id;
    }

    public void setStudent_number(String student_number) {
        this.student_number = student_number;
    }

    /**
     * Returns the list itself, not a copy, so setting an answer on one element changes the model
     * that holds it.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String stem_name;
        /**
         * Null when never filled, so getType().getName() throws NullPointerException on a question
         * without a type.
         */
        private TypeBean type;
        private String url;
        /**
         * answer and url are the only per-question fields with setters, so they are the only parts
         * of a question that code using this class can change.
         */
        private String answer;

        public int getId() {
            return id;
        }

        public String getStem_name() {
            return stem_name;
        }

        public TypeBean getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public static class TypeBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
