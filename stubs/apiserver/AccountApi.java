// Part of the API server stand-in: accounts, logins, SMS codes, passwords, profiles, teachers and config.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

class AccountApi {
    private static final String DEVICE_SALT = "YOUR_DEVICE_KEY_SALT";
    private static final Random RANDOM = new Random();

    static void register(ApiServer s) {
        s.route("User/getIsExist", req -> s.find("users", "mobile", req.get("mobile")) != null
                ? ok("账号已存在", null) : fail("账号不存在"));
        s.route("Sms/getMobileCode", req -> {
            String mobile = req.get("mobile");
            String event = req.get("event");
            if (!mobile.matches("1\\d{10}")) {
                return fail("手机号格式不正确");
            }
            if (!event.equals("mobilelogin") && s.find("users", "mobile", mobile) == null) {
                return fail("该手机号未注册");
            }
            s.sendSms(mobile, event, String.format("%04d", RANDOM.nextInt(10000)));
            return ok("发送成功", null);
        });
        s.route("User/postNameLogin", req -> {
            JsonObject user = s.find("users", "mobile", req.get("account"));
            if (user == null) {
                user = s.find("users", "username", req.get("account"));
            }
            if (user == null || user.get("password").getAsString().isEmpty()
                    || !user.get("password").getAsString().equals(req.get("password"))) {
                return fail("账号或密码不正确");
            }
            return login(s, user);
        });
        s.route("User/postMobileLogin", req -> {
            String mobile = req.get("mobile");
            if (!s.checkSms(mobile, "mobilelogin", req.get("captcha"))) {
                return fail("验证码不正确");
            }
            s.table("sms").remove(mobile + "|mobilelogin");
            JsonObject user = s.find("users", "mobile", mobile);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", s.nextId("users"));
                user.addProperty("username", "u" + mobile);
                user.addProperty("nickname", mobile.substring(0, 3) + "****" + mobile.substring(7));
                user.addProperty("mobile", mobile);
                user.addProperty("password", "");
                user.addProperty("invite_mobile", req.get("invite_mobile"));
                user.addProperty("avatar", "");
                user.addProperty("group_id", 0);
                user.addProperty("gender", 0);
                user.addProperty("isvip", 0);
                user.addProperty("combo", 0);
                s.list("users").add(user);
            }
            return login(s, user);
        });
        s.route("User/postChangePassword", req -> {
            JsonObject user = s.user(req);
            String password = req.get("password");
            if (password.length() < 6) {
                return fail("密码不得小于6个字符");
            }
            if (!password.equals(req.get("repassword"))) {
                return fail("两次密码不一致");
            }
            user.addProperty("password", password);
            return ok("修改密码成功", null);
        });
        s.route("User/getLogOut", req -> {
            JsonObject user = s.find("users", "token", req.get("token"));
            if (user != null) {
                user.addProperty("token", "");
            }
            return ok("退出成功", null);
        });
        s.route("User/getDeviceNote", req -> {
            String deviceid = req.get("deviceid");
            if (deviceid.isEmpty() || !md5Upper(DEVICE_SALT + deviceid).equals(req.get("base_key"))) {
                return fail("设备校验失败");
            }
            s.table("devices").addProperty(deviceid, System.currentTimeMillis());
            return ok("ok", null);
        });
        s.route("User/postResetpwd", req -> {
            String mobile = req.get("mobile");
            JsonObject user = s.find("users", "mobile", mobile);
            if (user == null || !s.checkSms(mobile, "resetpwd", req.get("captcha"))) {
                return fail("验证码不正确");
            }
            if (req.get("newpassword").length() < 6) {
                return fail("密码不得小于6个字符");
            }
            s.table("sms").remove(mobile + "|resetpwd");
            user.addProperty("password", req.get("newpassword"));
            return ok("重置密码成功", null);
        });
        s.route("User/postSmsCheck", req -> s.checkSms(req.get("mobile"), req.get("event"), req.get("captcha"))
                ? ok("验证码正确", null) : fail("验证码不正确"));
        s.route("User/logoff", req -> {
            JsonObject user = s.user(req);
            String mobile = user.get("mobile").getAsString();
            if (!mobile.equals(req.get("mobile")) || !s.checkSms(mobile, "mobilelogoff", req.get("captcha"))) {
                return fail("验证码不正确");
            }
            s.table("sms").remove(mobile + "|mobilelogoff");
            s.list("users").remove(user);
            return ok("账号已注销", null);
        });
        s.route("User/postUserInfo", req -> {
            JsonObject user = s.user(req);
            String key = req.get("key");
            String value = req.get("value");
            switch (key) {
                case "nickname":
                case "birthday":
                    user.addProperty(key, value);
                    return ok("修改成功", value);
                case "gender":
                    user.addProperty(key, req.getInt("value"));
                    return ok("修改成功", req.getInt("value"));
                case "level":
                    user.addProperty("level", req.get("value1"));
                    user.addProperty("grade", req.get("value2"));
                    return ok("修改成功", req.get("value1"));
                case "avatar":
                    String path = "/uploads/avatar/" + user.get("id").getAsString() + "-" + s.newToken() + ".jpg";
                    s.putFile(path, Base64.getMimeDecoder().decode(value));
                    user.addProperty("avatar", s.domain() + path.substring(1));
                    return ok("修改成功", user.get("avatar"));
                default:
                    return fail("参数错误");
            }
        });
        s.route("User/getUserInfo", req -> {
            JsonObject user = s.user(req);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"id", "username", "nickname", "mobile", "avatar", "group_id", "gender",
                    "isvip", "combo"}) {
                data.add(key, user.get(key));
            }
            for (String key : new String[]{"birthday", "level", "grade"}) {
                data.addProperty(key, user.has(key) ? user.get(key).getAsString() : "");
            }
            String id = user.get("id").getAsString();
            data.addProperty("address", "");
            for (JsonObject address : rows(s, "shopAddresses", id)) {
                if (address.get("isdefault").getAsInt() == 1) {
                    data.addProperty("address", address.get("address").getAsString().replace("\n", "")
                            + address.get("detail").getAsString());
                }
            }
            data.addProperty("sex", user.get("gender").getAsInt() == 1 ? "男" : "女");
            int score = 0;
            for (JsonObject bean : rows(s, "beans", id)) {
                score += bean.get("score").getAsInt();
            }
            data.addProperty("score", String.valueOf(score));
            data.addProperty("profit", String.format(Locale.ROOT, "%.2f", VipApi.balance(s, id)));
            int coupons = 0;
            for (JsonObject coupon : rows(s, "shopCoupons", id)) {
                coupons += coupon.get("used").getAsInt() == 0 ? 1 : 0;
            }
            data.addProperty("coupon", String.valueOf(coupons));
            JsonObject teacher = s.find("teachers", "userid", id);
            data.addProperty("teacher_status", teacher == null ? "2" : teacher.get("status").getAsString());
            return ok("ok", data);
        });
        s.route("User/activition", req -> {
            JsonObject user = s.user(req);
            JsonObject card = s.find("activationCodes", "code", req.get("code").trim());
            if (card == null) {
                return fail("激活码不存在");
            }
            if (card.get("used_by").getAsInt() != 0) {
                return fail("激活码已被使用");
            }
            card.add("used_by", user.get("id"));
            user.addProperty("isvip", 1);
            user.add("combo", card.get("combo"));
            return ok("激活成功", null);
        });
        s.route("User/feedback", req -> {
            JsonObject user = s.user(req);
            if (req.get("feedback").trim().isEmpty()) {
                return fail("请填写反馈内容");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", s.nextId("feedbacks"));
            feedback.add("user_id", user.get("id"));
            feedback.addProperty("feedback", req.get("feedback"));
            s.list("feedbacks").add(feedback);
            return ok("反馈成功", null);
        });
        s.route("Common/getConfig", req -> {
            String[] keys = req.get("key").split("\\|\\|");
            JsonObject data = new JsonObject();
            for (String key : keys) {
                JsonObject item = s.table("config").getAsJsonObject(key);
                if (item == null) {
                    return fail("配置不存在");
                }
                if (keys.length == 1) {
                    return ok(item.get("title").getAsString(), item.get("value"));
                }
                data.add(key, item.get("value"));
            }
            return ok("ok", data);
        });
        s.route("Common/getChoosingGrade", req -> ok("ok", s.list("grades")));
        s.route("Common/courselist", req -> ok("ok", s.list("courses")));
        s.route("Common/provincelist", req -> ok("ok", children(s, "0")));
        s.route("Common/citylist", req -> ok("ok", children(s, req.get("pid"))));
        s.route("Common/zonelist", req -> ok("ok", children(s, req.get("pid"))));
        s.route("Common/schoollist", req -> {
            JsonArray schools = new JsonArray();
            for (JsonElement e : s.list("schools")) {
                if (e.getAsJsonObject().get("county_id").getAsString().equals(req.get("county_id"))) {
                    schools.add(e);
                }
            }
            return ok("ok", schools);
        });
        s.route("Teacher/tobeteacher", req -> {
            JsonObject user = s.user(req);
            JsonObject school = s.find("schools", "id", req.get("school_id"));
            if (req.get("realname").trim().isEmpty() || req.get("mobile").trim().isEmpty() || school == null) {
                return fail("请完整填写申请信息");
            }
            JsonObject old = s.find("teachers", "userid", user.get("id").getAsString());
            if (old != null && old.get("status").getAsInt() != 2) {
                return fail("您已提交过申请");
            }
            s.list("teachers").remove(old);
            JsonObject teacher = new JsonObject();
            teacher.addProperty("id", s.nextId("teachers"));
            teacher.add("userid", user.get("id"));
            teacher.add("province_id", school.get("province_id"));
            teacher.add("city_id", school.get("city_id"));
            teacher.add("county_id", school.get("county_id"));
            teacher.add("school_id", school.get("id"));
            teacher.addProperty("stage", req.getInt("stage_id"));
            teacher.addProperty("grade", req.getInt("grade_id"));
            teacher.addProperty("class_index", req.getInt("classindex_id"));
            teacher.addProperty("course_id", req.getInt("course_id"));
            teacher.addProperty("real_name", req.get("realname"));
            teacher.addProperty("mobile", req.get("mobile"));
            teacher.addProperty("status", 0);
            teacher.addProperty("createtime", System.currentTimeMillis() / 1000);
            teacher.addProperty("statustime", 0);
            s.list("teachers").add(teacher);
            return ok("申请已提交，请等待审核", null);
        });
        s.route("Teacher/teacherinfo", req -> {
            JsonObject teacher = s.find("teachers", "userid", s.user(req).get("id").getAsString());
            if (teacher == null) {
                return fail("您还没有申请成为老师");
            }
            JsonObject data = teacher.deepCopy();
            JsonObject stage = s.list("teacherStages").get(teacher.get("stage").getAsInt()).getAsJsonObject();
            data.addProperty("school_name", name(s, "schools", teacher.get("school_id"), "schoolname"));
            data.addProperty("area_name", name(s, "regions", teacher.get("province_id"), "name")
                    + name(s, "regions", teacher.get("city_id"), "name") + name(s, "regions", teacher.get("county_id"), "name"));
            data.addProperty("grade_class", stage.get("name").getAsString()
                    + stage.getAsJsonArray("grades").get(teacher.get("grade").getAsInt()).getAsString()
                    + "(" + (teacher.get("class_index").getAsInt() + 1) + ")班");
            data.addProperty("course_name", name(s, "courses", teacher.get("course_id"), "name"));
            data.addProperty("status_text", new String[]{"审核中", "已通过", "未通过"}[teacher.get("status").getAsInt()]);
            return ok("ok", data);
        });
    }

    /** The regions whose parent is this id, as {id, name}. */
    private static JsonArray children(ApiServer s, String pid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("regions")) {
            if (e.getAsJsonObject().get("pid").getAsString().equals(pid)) {
                list.add(e);
            }
        }
        return list;
    }

    private static List<JsonObject> rows(ApiServer s, String listName, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.list(listName)) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private static String name(ApiServer s, String listName, JsonElement id, String field) {
        JsonObject o = s.find(listName, "id", id.getAsString());
        return o == null ? "" : o.get(field).getAsString();
    }

    private static JsonObject login(ApiServer s, JsonObject user) {
        user.addProperty("token", s.newToken());
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "username", "nickname", "mobile", "avatar", "token",
                "group_id", "gender", "isvip", "combo"}) {
            data.add(key, user.get(key));
        }
        return ok("登录成功", data);
    }

    static String md5Upper(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
