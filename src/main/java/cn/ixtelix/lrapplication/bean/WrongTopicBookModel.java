package cn.ixtelix.lrapplication.bean;

import java.util.List;

/**
 * A page of wrong questions. The JSON key item_errror is spelled with three r's.
 */
public class WrongTopicBookModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemErrrorBean> item_errror;

        public List<ItemErrrorBean> getItem_errror() {
            return item_errror;
        }

        public static class ItemErrrorBean {

            private int id;
            private int resource_type;
            private String course_name;
            private int is_rectify;
            private int is_objective_item;
            private String tit_url;
            private ContentTextBean content_text;
            private JieDaBean jie_da;

            public int getId() {
                return id;
            }

            public int getResource_type() {
                return resource_type;
            }

            public String getCourse_name() {
                return course_name;
            }

            public int getIs_rectify() {
                return is_rectify;
            }

            public int getIs_objective_item() {
                return is_objective_item;
            }

            public String getTit_url() {
                return tit_url;
            }

            public void setTit_url(String tit_url) {
                this.tit_url = tit_url;
            }

            public ContentTextBean getContent_text() {
                return content_text;
            }

            public JieDaBean getJie_da() {
                return jie_da;
            }

            public static class ContentTextBean {

                private String stem_name;
                private String answer;
                private String url;

                public String getStem_name() {
                    return stem_name;
                }

                public String getAnswer() {
                    return answer;
                }

                public String getUrl() {
                    return url;
                }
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
