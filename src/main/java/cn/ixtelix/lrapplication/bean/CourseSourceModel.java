/*
 * Wraps two option lists, course choices and source choices; each entry is an id and a name.
 */
package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class CourseSourceModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Both lists stay null unless filled from outside the class, so a caller must check each one
     * for null before looping over it.
     */
    public static class DataBean {

        private List<CourseSelectBean> course_select;
        private List<SourceSelectBean> source_select;

        public List<CourseSelectBean> getCourse_select() {
            return course_select;
        }

        public List<SourceSelectBean> getSource_select() {
            return source_select;
        }

        /**
         * CourseSelectBean and SourceSelectBean have the same shape but are separate types, so a
         * list of one cannot hold entries of the other.
         */
        public static class CourseSelectBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class SourceSelectBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
