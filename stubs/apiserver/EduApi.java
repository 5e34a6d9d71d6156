// Part of the API server stand-in: ads, catalogues, courses, sign-ins, the Gelin app's upgrade and auth, the open-class page.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

/**
 * Serves JSON routes and one HTML page from the server's seed tables, after first turning each
 * course's days_ago into a creation date and placing a dummy Gelin APK; the sign-in routes write
 * to the shared edu_signins and beans lists.
 */
class EduApi {
    private static final int PAGE = 10;
    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private static JsonObject coursePage(ApiServer s, ApiServer.Req req, List<JsonObject> found) {
        int from = Math.max(0, req.getInt("page") - 1) * PAGE;
        JsonArray data = new JsonArray();
        for (JsonObject c : found.subList(Math.min(from, found.size()), Math.min(from + PAGE, found.size()))) {
            JsonObject o = c.deepCopy();
            o.addProperty("thumb", s.domain() + "img/course/" + c.get("id").getAsString() + ".png");
            data.add(o);
        }
        return ok("ok", data);
    }

    static void register(ApiServer s) {
        for (JsonElement e : s.list("edu_courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("days_ago")) {
                c.addProperty("createtime", LocalDate.now().minusDays(c.remove("days_ago").getAsInt()).toString());
            }
        }
        JsonObject gelin = s.table("edu_gelin");
        // The APK is just the configured number of 'G' bytes, so unlike a real Android package,
        // which is a ZIP archive, it cannot be installed.
        byte[] apk = new byte[gelin.get("size").getAsInt()];
        Arrays.fill(apk, (byte) 'G');
        s.putFile("/" + gelin.get("file").getAsString(), apk);

        s.route("Common/getAd", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject ad : where(s, "edu_ads", o -> o.get("pid").getAsString().equals(req.get("pid")))) {
                JsonObject o = ad.deepCopy();
                o.addProperty("remark", s.domain() + "img/ad/" + ad.get("id").getAsString() + ".png");
                data.add(o);
            }
            return ok("ok", data);
        });
        s.route("Common/getUpgrade", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("gelin_app", s.domain() + gelin.get("file").getAsString());
            data.addProperty("gelin_version", gelin.get("version").getAsString());
            return ok("ok", data);
        });
        s.route("Common/getGlinauth", req -> {
            String token = req.get("auth_token");
            JsonObject user = token.isEmpty() ? null : s.find("users", "token", token);
            if (user == null || !user.get("id").getAsString().equals(req.get("auth_userid"))) {
                return fail(ApiServer.LOGIN_EXPIRED);
            }
            s.table("edu_glinauth").add(req.get("sid"), user.get("id"));
            return ok("授权成功", null);
        });
        s.route("Common/getEventPic", req -> {
            JsonObject event = s.state().getAsJsonObject("edu_event");
            if (event == null) {
                return fail("暂无活动");
            }
            JsonObject data = new JsonObject();
            data.add("name", event.get("name"));
            data.addProperty("remark", s.domain() + event.get("image").getAsString());
            return ok("ok", data);
        });
        s.route("Study/getClasses", req -> {
            List<JsonObject> found = where(s, "edu_classes", o -> o.get("cid").getAsString().equals(req.get("cid")));
            JsonArray data = new JsonArray();
            for (JsonObject c : found.subList(0, Math.min(found.size(), req.getInt("limit")))) {
                JsonObject o = c.deepCopy();
                o.addProperty("thumbnail", s.domain() + "img/class/" + c.get("id").getAsString() + ".png");
                data.add(o);
            }
            return ok("ok", data);
        });
        s.route("Study/getCourse", req -> {
            String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
            boolean old = req.getInt("flag") == 1;
            return coursePage(s, req, courses(s, s.user(req),
                    c -> c.get("createtime").getAsString().compareTo(monday) < 0 == old));
        });
        // the history: every course the user has studied, newest first
        s.route("Study/getHistory", req -> coursePage(s, req, courses(s, s.user(req), c -> true)));
        s.route("Study/getLastClass", req -> {
            List<JsonObject> found = courses(s, s.user(req), c -> true);
            return found.isEmpty() ? fail("暂无课程") : ok(found.get(0).get("tag").getAsString(), null);
        });
        s.route("Wallet/getSigninCheck", req -> {
            JsonObject user = s.user(req);
            LocalDate today = LocalDate.now();
            JsonArray week = new JsonArray();
            for (int i = 0; i < 7; i++) {
                JsonObject day = new JsonObject();
                day.addProperty("dt", DAYS[i]);
                day.addProperty("on", signed(s, user, today.with(DayOfWeek.MONDAY).plusDays(i)) ? 1 : 0);
                week.add(day);
            }
            JsonObject data = new JsonObject();
            data.addProperty("today", signed(s, user, today) ? 1 : 0);
            int score = 0;
            for (JsonObject bean : where(s, "beans", b -> b.get("user_id").equals(user.get("id")))) {
                score += bean.get("score").getAsInt();
            }
            data.addProperty("score", score);
            data.add("week", week);
            return ok("ok", data);
        });
        s.route("Wallet/postSignin", req -> {
            JsonObject user = s.user(req);
            if (signed(s, user, LocalDate.now())) {
                return fail("今日已签到");
            }
            int beans = s.table("edu_signin").get("beans").getAsInt();
            JsonObject signin = new JsonObject();
            signin.add("user_id", user.get("id"));
            signin.addProperty("date", LocalDate.now().toString());
            s.list("edu_signins").add(signin);
            JsonObject bean = new JsonObject();
            bean.add("user_id", user.get("id"));
            bean.addProperty("score", beans);
            bean.addProperty("memo", "每日签到");
            bean.addProperty("createtime",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            s.list("beans").add(bean);
            return ok("签到成功，获得" + beans + "学豆", null);
        });
        s.page("home/index/openclass", req -> page(s, "公开课", "edu_openclasses"));
    }

    private static List<JsonObject> where(ApiServer s, String list, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The user's courses that pass the test, newest first. */
    private static List<JsonObject> courses(ApiServer s, JsonObject user, Predicate<JsonObject> test) {
        List<JsonObject> found = where(s, "edu_courses", c -> c.get("user_id").equals(user.get("id")) && test.test(c));
        found.sort(Comparator.comparing((JsonObject c) -> c.get("createtime").getAsString())
                .thenComparing(c -> c.get("id").getAsInt()).reversed());
        return found;
    }

    private static boolean signed(ApiServer s, JsonObject user, LocalDate day) {
        return !where(s, "edu_signins", o -> o.get("user_id").equals(user.get("id"))
                && o.get("date").getAsString().equals(day.toString())).isEmpty();
    }

    private static String page(ApiServer s, String title, String list) {
        StringBuilder html = new StringBuilder("<html><head><title>" + title + "</title></head><body>");
        for (JsonObject o : where(s, list, o -> true)) {
            html.append("<h3>").append(o.get("title").getAsString()).append("</h3><p>")
                    .append(o.get("text").getAsString()).append("</p>");
        }
        return html.append("</body></html>").toString();
    }
}
