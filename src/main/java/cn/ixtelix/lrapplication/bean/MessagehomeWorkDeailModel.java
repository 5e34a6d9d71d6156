/*
 * Wraps one item's details: a name, a grade, add and end times as text, and a topic block with a
 * URL and word content.
 */
package cn.ixtelix.lrapplication.bean;

public class MessagehomeWorkDeailModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String grade_name;
        private String add_time;
        /**
         * end_time is a String here, while MessageListModel keeps end_time as a long, so code
         * moving values between the two must convert them.
         */
        private String end_time;
        /**
         * Null when never filled, so getLearning_topic().getUrl() throws NullPointerException when
         * the block is absent.
         */
        private LearningTopicBean learning_topic;

        public String getName() {
            return name;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public LearningTopicBean getLearning_topic() {
            return learning_topic;
        }

        public static class LearningTopicBean {

            private String url;
            private String content_word;

            public String getUrl() {
                return url;
            }

            public String getContent_word() {
                return content_word;
            }
        }
    }
}
