/*
 * Wraps a list of entries, each with a nickname, an avatar string, content and a creation time;
 * every class here offers only getters.
 */
package cn.ixtelix.lrapplication.bean;

import java.util.List;

public class Comment {

    /**
     * No method assigns this, so getData returns null unless the field is filled from outside;
     * nothing creates an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String nickname;
        private String avatar;
        private String content;
        private String createtime;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
