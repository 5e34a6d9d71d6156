/*
 * Holds a report: counts of wrong, correct and marked questions, a level label, a total as text,
 * and a learning info block that nests down to a list of text items. Reaching one text means
 * getData().getLearning_info().getLearning_data().getData().get(i).getText(), and each level can
 * be null when it was not filled.
 */
package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class ReportModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Three separate ints; no method sums them or checks them against total_num, which is text
         * and would need parsing first.
         */
        private int tit_error;
        private int tit_success;
        private int tit_marked;
        private String level;
        private String total_num;
        private LearningInfoBean learning_info;

        public int getTit_error() {
            return tit_error;
        }

        public int getTit_success() {
            return tit_success;
        }

        public int getTit_marked() {
            return tit_marked;
        }

        public String getLevel() {
            return level;
        }

        public String getTotal_num() {
            return total_num;
        }

        public LearningInfoBean getLearning_info() {
            return learning_info;
        }

        public static class LearningInfoBean {

            private LearningDataBean learning_data;

            public LearningDataBean getLearning_data() {
                return learning_data;
            }

            public static class LearningDataBean {

                private List<ItemBean> data;

                public List<ItemBean> getData() {
                    return data;
                }

                public static class ItemBean {

                    private String text;

                    public String getText() {
                        return text;
                    }
                }
            }
        }
    }
}
