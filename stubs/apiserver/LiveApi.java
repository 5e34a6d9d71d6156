// Part of the API server stand-in: children and their bindings, image uploads, class broadcasts, the live page.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

class LiveApi {
    private static final int PAGE = 10;

    static void register(ApiServer s) {
        s.route("Student/getRelativeStudentList", req -> ok("ok", children(s, s.user(req))));
        s.route("Student/relativeStudentNo", req -> {
            JsonObject child = child(s, req);
            boolean bind = req.getInt("type") == 1;
            if (bind) {
                for (JsonElement e : children(s, s.user(req))) {
                    e.getAsJsonObject().addProperty("is_associated", 0);
                }
            }
            child.addProperty("is_associated", bind ? 1 : 0);
            return ok(bind ? "关联成功" : "取消关联成功", null);
        });
        s.route("Student/modityStudentInfo", req -> {
            JsonObject child = child(s, req);
            for (String key : new String[]{"birthday_time", "head_url"}) {
                if (!req.get(key).isEmpty()) {
                    child.addProperty(key, req.get(key));
                }
            }
            child.addProperty("gender", req.getInt("gender"));
            return ok("修改成功", child);
        });
        s.route("User/uploadImage", req -> {
            String path = "uploads/images/" + s.user(req).get("id").getAsString() + "-" + s.newToken() + ".jpg";
            s.putFile("/" + path, Base64.getMimeDecoder().decode(req.get("data")));
            return ok("上传成功", path);
        });

        s.route("Broadcast/broadcastSum", req -> {
            JsonObject user = s.user(req);
            JsonObject teacher = s.find("teachers", "userid", user.get("id").getAsString());
            if (teacher == null || teacher.get("status").getAsInt() != 1) {
                return fail("您还不是老师");
            }
            JsonObject counts = new JsonObject();
            for (JsonObject b : broadcasts(s, user)) {
                String status = b.get("status").getAsString();
                counts.addProperty(status, counts.has(status) ? counts.get(status).getAsInt() + 1 : 1);
            }
            JsonArray sum = new JsonArray();
            for (String status : counts.keySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("status", Integer.parseInt(status));
                o.add("cnt", counts.get(status));
                sum.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("teacher_status", teacher.get("status"));
            data.add("sum", sum);
            return ok("ok", data);
        });
        s.route("Broadcast/broadcastList", req -> {
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject b : broadcasts(s, teacher(s, req))) {
                int status = b.get("status").getAsInt();
                if (status != 7 && status != 8) {
                    shown.add(0, b);
                }
            }
            int from = Math.max(req.getInt("page") - 1, 0) * PAGE;
            return ok("ok", shown.subList(Math.min(from, shown.size()), Math.min(from + PAGE, shown.size())));
        });
        s.route("Broadcast/broadcastinfo", req -> ok("ok", own(s, req)));
        s.route("Broadcast/bookBroadcast", req -> {
            JsonObject user = teacher(s, req);
            JsonObject b = new JsonObject();
            int id = s.nextId("liveBroadcasts");
            b.addProperty("id", id);
            b.add("userid", user.get("id"));
            fill(s, b, req);
            b.addProperty("stream_name", 100000 + id);
            b.addProperty("push_url", "rtmp://127.0.0.1/live/" + (100000 + id));
            b.addProperty("pull_url", "rtmp://127.0.0.1/live/" + (100000 + id));
            b.addProperty("save_file", 0);
            b.addProperty("file_url", "");
            b.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            setStatus(b, 1);
            s.list("liveBroadcasts").add(b);
            return ok("预约成功", b);
        });
        s.route("Broadcast/editBroadcast", req -> {
            JsonObject b = own(s, req);
            fill(s, b, req);
            return ok("修改成功", b);
        });
        s.route("Broadcast/deleteBroadcast", req -> {
            setStatus(own(s, req), 7);
            return ok("删除成功", null);
        });
        s.route("Broadcast/checkbroadcast", req -> {
            check(own(s, req));
            return ok("可以开始直播", null);
        });
        s.route("Broadcast/startbroadcast", req -> {
            JsonObject b = own(s, req);
            check(b);
            setStatus(b, 3);
            return ok("直播已开始", null);
        });
        s.route("Broadcast/cancelbroadcast", req -> {
            JsonObject b = own(s, req);
            int status = b.get("status").getAsInt();
            if (status != 3 && status != 9) {
                return fail("直播未开始");
            }
            setStatus(b, b.get("end_time").getAsLong() <= now() ? 4 : 9);
            return ok("直播已停止", null);
        });
        s.page("home/index/live", req -> {
            JsonObject b = s.find("liveBroadcasts", "stream_name", req.get("stream_name"));
            return "<html><head><meta charset=\"utf-8\"><title>在线直播</title></head><body>" + (b == null ? "直播不存在"
                    : "<h3>" + b.get("class_name").getAsString() + "</h3><p>" + b.get("class_desc").getAsString()
                    + "</p><video src=\"" + b.get("pull_url").getAsString() + "\" controls></video>") + "</body></html>";
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonArray children(ApiServer s, JsonObject user) {
        JsonArray found = new JsonArray();
        for (JsonElement e : s.list("liveStudents")) {
            if (e.getAsJsonObject().get("user_id").equals(user.get("id"))) {
                found.add(e);
            }
        }
        return found;
    }

    /** The request's student number among the account's children. */
    private static JsonObject child(ApiServer s, ApiServer.Req req) {
        for (JsonElement e : children(s, s.user(req))) {
            if (e.getAsJsonObject().get("student_number").getAsString().equals(req.get("student_number"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiServer.Fail("该学号不在您的账号下");
    }

    /** The request's user, who must be an approved teacher. */
    private static JsonObject teacher(ApiServer s, ApiServer.Req req) {
        JsonObject user = s.user(req);
        JsonObject teacher = s.find("teachers", "userid", user.get("id").getAsString());
        if (teacher == null || teacher.get("status").getAsInt() != 1) {
            throw new ApiServer.Fail("您还不是认证老师");
        }
        return user;
    }

    private static List<JsonObject> broadcasts(ApiServer s, JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("liveBroadcasts")) {
            if (e.getAsJsonObject().get("userid").equals(user.get("id"))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The request's broadcast among the teacher's own. */
    private static JsonObject own(ApiServer s, ApiServer.Req req) {
        for (JsonObject b : broadcasts(s, teacher(s, req))) {
            if (b.get("id").getAsString().equals(req.get("id"))) {
                return b;
            }
        }
        throw new ApiServer.Fail("直播不存在");
    }

    private static void fill(ApiServer s, JsonObject b, ApiServer.Req req) {
        b.addProperty("class_name", req.get("title"));
        b.addProperty("class_desc", req.get("desc"));
        b.addProperty("class_tag", req.get("tag"));
        String cover = req.get("cover").isEmpty() && b.has("class_cover") ? b.get("class_cover").getAsString()
                : req.get("cover");
        b.addProperty("class_cover", cover.isEmpty() || cover.startsWith("http") ? cover : s.domain() + cover);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            b.addProperty("begin_time", format.parse(req.get("begintime")).getTime() / 1000);
            b.addProperty("end_time", format.parse(req.get("endtime")).getTime() / 1000);
        } catch (ParseException e) {
            throw new ApiServer.Fail("时间格式不正确");
        }
    }

    /** Refuses a broadcast that may not go live. */
    private static void check(JsonObject b) {
        int status = b.get("status").getAsInt();
        if (status == 0 || status == 2 || status == 7 || status == 8) {
            throw new ApiServer.Fail(status == 0 ? "直播还未审核" : status == 2 ? "直播审核未通过" : "直播已删除");
        }
        if (b.get("end_time").getAsLong() <= now()) {
            throw new ApiServer.Fail("直播时间已结束");
        }
    }

    private static void setStatus(JsonObject b, int status) {
        b.addProperty("status", status);
        b.addProperty("statustime", now());
    }
}
