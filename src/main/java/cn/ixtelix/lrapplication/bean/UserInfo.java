package cn.ixtelix.lrapplication.bean;

/**
 * The whole login reply; data is the signed-in user.
 */
public class UserInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private int group_id;
        private String token;
        private String username;
        private String nickname;
        private String mobile;
        private String avatar;
        private int gender;
        private int isvip;
        private int combo;

        public int getId() {
            return id;
        }

        public int getGroup_id() {
            return group_id;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public int getIsvip() {
            return isvip;
        }

        public int getCombo() {
            return combo;
        }
    }
}
