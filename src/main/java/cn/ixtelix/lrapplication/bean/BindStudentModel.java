/*
 * Describes one student record: id, name, student number, grade, class, school, a link flag,
 * gender, a head image URL and birthday text. Values are stored exactly as the setters receive
 * them. grade_id, class_name and class_code have setters only, while the other fields can be both
 * written and read.
 */
package cn.ixtelix.lrapplication.bean;

public class BindStudentModel {

    private int id;
    private String name;
    private String student_number;
    /**
     * grade_id, class_name and class_code have setters but no getters, so callers can write them,
     * but no method of this class hands them back.
     */
    private int grade_id;
    private String grade_name;
    private String class_name;
    private String class_code;
    private String school_name;
    /**
     * A plain int flag; no method here limits its range, so any int a setter receives is kept.
     */
    private int is_associated;
    /**
     * Stored as a plain int with no check on which values are valid.
     */
    private int gender;
    /**
     * Kept as a string; nothing here checks its form before storing it.
     */
    private String head_url;
    /**
     * Kept as text; no parsing or format check happens here, so any string is accepted.
     */
    private String birthday_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudent_number() {
        return student_number;
    }

    public void setStudent_number(String student_number) {
        this.student_number = student_number;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setClass_code(String class_code) {
        this.class_code = class_code;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public int getIs_associated() {
        return is_associated;
    }

    public void setIs_associated(int is_associated) {
        this.is_associated = is_associated;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getBirthday_time() {
        return birthday_time;
    }

    public void setBirthday_time(String birthday_time) {
        this.birthday_time = birthday_time;
    }
}
