/*
 * Wraps three option lists under data: course, grasp and time choices, each entry an id and a
 * name.
 */
package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class LearningSituationselectModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Each list stays null unless filled from outside the class. A caller building several pickers
     * must check each list on its own, since one may be null while the others are not.
     */
    public static class DataBean {

        private List<CourseSelectBean> course_select;
        private List<GraspSelectBean> grasp_select;
        private List<TimeSelectBean> time_select;

        public List<CourseSelectBean> getCourse_select() {
            return course_select;
        }

        public List<GraspSelectBean> getGrasp_select() {
            return grasp_select;
        }

        public List<TimeSelectBean> getTime_select() {
            return time_select;
        }

        /**
         * The three entry types share one shape, id and name, but are separate classes. Entries
         * cannot move from one list type to another without copying their values.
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

        public static class GraspSelectBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class TimeSelectBean {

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
