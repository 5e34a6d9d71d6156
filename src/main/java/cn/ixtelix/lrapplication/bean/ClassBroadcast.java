/*
 * Holds one live-class record whose fields mirror its keys one for one, and adds three read-only
 * text views of them. getBegin_timeText and getEnd_timeText read the stored int times as Unix
 * seconds and format them as "yyyy-MM-dd HH:mm" in the device's default time zone. getStatusText
 * maps the int status code to a Chinese label. Fields are changed only through the setters, and
 * the text getters compute their result fresh on every call.
 */
package cn.ixtelix.lrapplication.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassBroadcast {
    /**
     * 直播ID
     */
    private int id;
    /**
     * 用户ID
     */
    private int userid;
    /**
     * 直播名称
     */
    private String class_name;
    /**
     * 直播简介
     */
    private String class_desc;
    /**
     * 直播标签
     */
    private String class_tag;
    /**
     * 直播封面
     */
    private String class_cover;
    /**
     * 开始时间
     */
    private int begin_time;
    /**
     * 结束时间
     */
    private int end_time;
    /**
     * 流名称
     */
    private int stream_name;
    /**
     * 推流地址
     */
    private String push_url;
    /**
     * 拉流地址
     */
    private String pull_url;
    /**
     * 是否回放
     */
    private int save_file;
    /**
     * 回放视频资源地址
     */
    private String file_url;
    /**
     * 直播状态
     */
    private int status;
    /**
     * 添加时间
     */
    private String  createtime;
    /**
     * 状态变更时间
     */
    private int statustime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_desc() {
        return class_desc;
    }

    public void setClass_desc(String class_desc) {
        this.class_desc = class_desc;
    }

    public String getClass_tag() {
        return class_tag;
    }

    public void setClass_tag(String class_tag) {
        this.class_tag = class_tag;
    }

    public String getClass_cover() {
        return class_cover;
    }

    public void setClass_cover(String class_cover) {
        this.class_cover = class_cover;
    }

    public int getBegin_time() {
        return begin_time;
    }
    /**
     * A new SimpleDateFormat is built on each call, so no formatter is shared between threads.
     */
    public String getBegin_timeText() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // The cast to long comes before the multiply; 1500000000 seconds times 1000 is 1.5e12,
        // which would overflow an int whose maximum is 2147483647.
        long timeL = (long) begin_time *1000;
        return format.format(new Date(timeL));
    }
    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    public int getEnd_time() {
        return end_time;
    }
    /**
     * Works like getBegin_timeText, but on end_time; an end_time of 0 formats as the epoch in the
     * local zone, not as an empty string.
     */
    public String getEnd_timeText() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        long timeL = (long) end_time *1000;
        return format.format(new Date(timeL));
    }
    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getStream_name() {
        return stream_name;
    }

    public void setStream_name(int stream_name) {
        this.stream_name = stream_name;
    }

    public String getPush_url() {
        return push_url;
    }

    public void setPush_url(String push_url) {
        this.push_url = push_url;
    }

    public String getPull_url() {
        return pull_url;
    }

    public void setPull_url(String pull_url) {
        this.pull_url = pull_url;
    }

    public int getSave_file() {
        return save_file;
    }

    public void setSave_file(int save_file) {
        this.save_file = save_file;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public int getStatus() {
        return status;
    }
    /**
     * Codes 0 to 9 have labels and any other code, including negatives, gives 未知状态, so the result
     * is never empty.
     */
    public String getStatusText() {
        String str = "";
        switch (status) {
            case 0:
                str = "等待审核";
                break;
            case 1:
                str = "待直播";
                break;
            case 2:
                str = "审核不过";
                break;
            case 3:
                str = "正在直播";
                break;
            case 4:
                str = "直播完成";
                break;
            case 5:
                str = "断流停止";
                break;
            case 6:
                str = "意外停止";
                break;
            // Codes 7 and 8 both fall through to the same deleted label.
            case 7:
            case 8:
                str = "已删除";
                break;
            case 9:
                str = "暂停中";
                break;
            default:
                str = "未知状态";
                break;
        }
        return str;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getStatustime() {
        return statustime;
    }

    public void setStatustime(int statustime) {
        this.statustime = statustime;
    }
}
