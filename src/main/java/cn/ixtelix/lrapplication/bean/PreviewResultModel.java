/*
 * Nests checked answers three levels deep: data, then learning_data, then a list of items, each
 * with a check status, an answer, a URL and an explanation block. It has the same shape as
 * HomeworkResultModel, with ItemBean in place of DataBeanX. The two are unrelated types, though,
 * and cannot be assigned to each other.
 */
package cn.ixtelix.lrapplication.bean;

import java.util.List;

/**
 * Checked answers of a preview, one entry per question in question order.
 */
public class PreviewResultModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private LearningDataBean learning_data;

        public LearningDataBean getLearning_data() {
            return learning_data;
        }

        public static class LearningDataBean {

            /**
             * Null when not filled. Reading get(i) past the end throws IndexOutOfBoundsException,
             * so check the size before pairing items by index.
             */
            private List<ItemBean> data;

            public List<ItemBean> getData() {
                return data;
            }

            public static class ItemBean {

                /**
                 * Kept as text; no method here turns it into a pass or fail value.
                 */
                private String title_check_status;
                private String answer;
                private String url;
                /**
                 * jie_da carries its own answer and analysis, kept apart from the item's answer
                 * field.
                 */
                private JieDaBean jie_da;

                public String getTitle_check_status() {
                    return title_check_status;
                }

                public String getAnswer() {
                    return answer;
                }

                public String getUrl() {
                    return url;
                }

                public JieDaBean getJie_da() {
                    return jie_da;
                }

                public static class JieDaBean {

                    private String answer;
                    private String analysis;

                    public String getAnswer() {
                        return answer;
                    }

                    public String getAnalysis() {
                        return analysis;
                    }
                }
            }
        }
    }
}
