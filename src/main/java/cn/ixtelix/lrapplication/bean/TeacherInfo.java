package cn.ixtelix.lrapplication.bean;

public class TeacherInfo {

    private int id;
    private int userid;
    private int province_id;
    private int city_id;
    private int county_id;
    private int school_id;
    private String school_name;
    private String area_name;
    private String mobile;
    private int stage;
    private int grade;
    private int class_index;
    private String real_name;
    private int status;
    private int createtime;
    private int statustime;
    private String grade_class;
    private String course_name;
    private String status_text;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCounty_id(int county_id) {
        this.county_id = county_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setClass_index(int class_index) {
        this.class_index = class_index;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public void setStatustime(int statustime) {
        this.statustime = statustime;
    }

    public String getGrade_class() {
        return grade_class;
    }

    public void setGrade_class(String grade_class) {
        this.grade_class = grade_class;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }
}
