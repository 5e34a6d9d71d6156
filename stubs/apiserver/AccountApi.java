// Part of the API server stand-in: accounts, logins, SMS codes and passwords.
package apiserver;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
            s.user(req).addProperty("token", "");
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
