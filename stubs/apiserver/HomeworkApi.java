// Part of the API server stand-in: previews, homework, message homework, answers and their results, reports,
// learning analysis, the wrong-question book, and the COS upload credentials.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import static apiserver.ApiServer.Req;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;

/**
 * Answers the homework routes from the server's seed tables. submit stores answers in hwAnswers
 * and marks objective questions by a case-insensitive match with the key; the status, report,
 * analysis and wrong-question routes then read those stored answers.
 */
class HomeworkApi {
    static void register(ApiServer s) {
        for (JsonElement e : s.list("hwWorks")) {
            String url = e.getAsJsonObject().has("url") ? e.getAsJsonObject().get("url").getAsString() : "";
            if (!url.isEmpty()) {
                s.putFile("/" + url, ApiServer.png(64, 48));
            }
        }
        s.route("User/getLoginStudentInfo", req -> {
            s.user(req);
            return ok("ok", student(s, req.get("student_number")));
        });
        s.route("Zhindex/getMessageNum", req -> {
            String number = req.get("student_number");
            JsonObject st = student(s, number), data = new JsonObject();
            String[] keys = {"zuoye_message", "daoxue_message", "xiaoxizuoye_message"};
            String[] kinds = {"homework", "preview", "message"};
            for (int i = 0; i < 3; i++) {
                int n = 0;
                for (JsonObject w : works(s, st, kinds[i])) {
                    n += i == 2 ? (s.table("hwRead").has(w.get("id") + "|" + number) ? 0 : 1)
                            : status(s, w, number).equals("未提交") ? 1 : 0;
                }
                data.addProperty(keys[i], n);
            }
            return ok("ok", data);
        });
        s.route("Zhindex/getWisdomWorkubject", req -> {
            JsonObject st = student(s, req.get("student_number"));
            JsonArray data = new JsonArray();
            for (JsonElement c : s.list("hwCourses")) {
                for (JsonObject w : works(s, st, null)) {
                    if (w.get("course_id").equals(c.getAsJsonObject().get("id"))) {
                        data.add(c);
                        break;
                    }
                }
            }
            return ok("ok", data);
        });
        s.route("Zhindex/getPreviewList", req -> list(s, req, "preview"));
        s.route("Zhindex/getWisdomWorkList", req -> list(s, req, "homework"));
        s.route("Zhindex/getMessageHomework", req -> {
            s.user(req);
            return list(s, req, "message");
        });
        s.route("Zhindex/getMessageHomeworkDetail", req -> {
            s.user(req);
            String number = req.get("student_number");
            JsonObject st = student(s, number), w = work(s, req.get("learning_id")), topic = new JsonObject();
            s.table("hwRead").addProperty(w.get("id") + "|" + number, 1);
            JsonObject data = row(s, w, st, number);
            data.addProperty("end_time", time(w.get("end_time").getAsLong()));
            topic.addProperty("url", w.get("url").getAsString().isEmpty() ? null : s.domain() + w.get("url").getAsString());
            topic.add("content_word", w.get("content_word"));
            data.add("learning_topic", topic);
            return ok("ok", data);
        });
        s.route("Zhindex/getWisdomWorkDetail", req -> {
            s.user(req);
            JsonArray data = new JsonArray();
            for (JsonElement e : work(s, req.get("learning_id")).getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject(), item = new JsonObject();
                item.add("id", q.get("id"));
                item.add("stem_name", q.get("stem_name"));
                item.add("type", wrap("name", q.get("type")));
                item.add("url", JsonNull.INSTANCE);
                item.addProperty("answer", "");
                data.add(item);
            }
            return ok("ok", data);
        });
        Function<Req, JsonObject> result = req -> {
            s.user(req);
            String number = req.get("student_number");
            student(s, number);
            JsonArray items = new JsonArray();
            for (JsonElement e : work(s, req.get("learning_id")).getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject(), a = answer(s, q, number), item = new JsonObject();
                item.addProperty("title_check_status", a != null && a.get("checked").getAsInt() == 1 ? "1" : "0");
                item.addProperty("answer", a == null ? "" : a.get("answer").getAsString());
                item.add("url", a == null ? JsonNull.INSTANCE : a.get("url"));
                item.add("jie_da", jieDa(q));
                items.add(item);
            }
            return ok("ok", wrap("learning_data", wrap("data", items)));
        };
        s.route("Zhindex/getPreviewResult", result);
        s.route("Zhindex/getHomeworkResult", result);
        s.route("Zhindex/postGuidanceOnLearningItemDx", req -> submit(s, req, "preview"));
        s.route("Zhindex/postGuidanceOnLearningItem", req -> submit(s, req, "homework"));
        s.route("Zhindex/getReport", req -> {
            s.user(req);
            String number = req.get("student_number");
            student(s, number);
            JsonObject w = work(s, req.get("learning_id"));
            int error = 0, success = 0, marked = 0, score = 0, full = 0;
            for (JsonElement e : w.getAsJsonArray("questions")) {
                JsonObject a = answer(s, e.getAsJsonObject(), number);
                full += e.getAsJsonObject().get("score").getAsInt();
                if (a == null || a.get("checked").getAsInt() == 0) {
                    marked++;
                } else {
                    success += a.get("right").getAsInt();
                    error += 1 - a.get("right").getAsInt();
                    score += a.get("score").getAsInt();
                }
            }
            if (error + success == 0) {
                return fail("Undefined index: score_num");
            }
            JsonObject data = new JsonObject(), text = new JsonObject();
            data.addProperty("tit_error", error);
            data.addProperty("tit_success", success);
            data.addProperty("tit_marked", marked);
            data.addProperty("level", score * 100 >= full * 90 ? "A" : score * 100 >= full * 75 ? "B"
                    : score * 100 >= full * 60 ? "C" : "D");
            data.addProperty("total_num", String.valueOf(score));
            JsonElement comment = s.table("hwComments").get(w.get("id") + "|" + number);
            JsonArray texts = new JsonArray();
            if (comment != null) {
                text.addProperty("text", comment.getAsString());
                texts.add(text);
            }
            data.add("learning_info", wrap("learning_data", wrap("data", texts)));
            return ok("ok", data);
        });
        s.route("Study/getCourseSourceFx", req -> {
            s.user(req);
            student(s, req.get("student_number"));
            JsonObject data = s.table("hwAnalysisOptions").deepCopy();
            data.getAsJsonArray("course_select").addAll(s.list("hwCourses"));
            return ok("ok", data);
        });
        s.route("Zhindex/getLearningAnalysis", req -> {
            s.user(req);
            String number = req.get("student_number");
            JsonObject st = student(s, number);
            long since = req.getInt("time") == 0 ? 0 : now() - req.getInt("time") * 86400L;
            Map<Integer, double[]> tally = new TreeMap<>();
            Map<Integer, JsonObject> rows = new TreeMap<>();
            for (JsonElement e : s.list("hwAnswers")) {
                JsonObject a = e.getAsJsonObject(), w = work(s, a.get("work_id").getAsString()), q = question(w, a);
                JsonObject other = s.table("hwStudents").getAsJsonObject(a.get("student_number").getAsString());
                if (a.get("checked").getAsInt() == 0 || a.get("time").getAsLong() < since || other == null
                        || !other.get("grade").equals(st.get("grade"))
                        || req.getInt("course_id") != 0 && req.getInt("course_id") != w.get("course_id").getAsInt()) {
                    continue;
                }
                int k = q.get("knowledge_id").getAsInt(), right = a.get("right").getAsInt();
                double[] t = tally.computeIfAbsent(k, x -> new double[6]);
                int who = a.get("student_number").getAsString().equals(number) ? 0 : other.get("class").equals(st.get("class")) ? 2 : 4;
                for (int i = who; i < 6; i += 2) {
                    t[i] += right;
                    t[i + 1]++;
                }
                JsonObject row = new JsonObject();
                row.add("course_name", course(s, w).get("name"));
                row.add("grade_name", st.get("grade"));
                row.addProperty("knowledge_id", k);
                row.add("knowledge_name", q.get("knowledge_name"));
                rows.put(k, row);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<Integer, double[]> entry : tally.entrySet()) {
                double[] t = entry.getValue();
                double self = 100 * t[0] / t[1], cls = 100 * t[2] / t[3], grade = 100 * t[4] / t[5];
                int grasp = req.getInt("grasp");
                if (t[1] == 0 || grasp == 1 && self < 60 || grasp == 2 && self >= 60) {
                    continue;
                }
                JsonObject row = rows.get(entry.getKey());
                row.addProperty("rate_self", self);
                row.addProperty("rate_self_class", cls);
                row.addProperty("rate_self_grade", grade);
                row.addProperty("rate_self_class_gap", self - cls);
                row.addProperty("rate_self_grade_gap", self - grade);
                data.add(row);
            }
            return ok("ok", data);
        });
        s.route("Study/getCourseSource", req -> {
            student(s, req.get("student_number"));
            JsonObject data = new JsonObject();
            data.add("course_select", s.list("hwCourses"));
            data.add("source_select", s.list("hwSources"));
            return ok("ok", data);
        });
        s.route("Zhindex/getErrorsList", req -> {
            String number = req.get("student_number");
            student(s, number);
            JsonArray items = new JsonArray();
            JsonArray answers = s.list("hwAnswers");
            for (int i = answers.size() - 1; i >= 0; i--) {
                JsonObject a = answers.get(i).getAsJsonObject(), w = work(s, a.get("work_id").getAsString()), q = question(w, a);
                int source = source(s, w);
                if (!a.get("student_number").getAsString().equals(number) || a.get("checked").getAsInt() == 0
                        || a.get("right").getAsInt() == 1 || !match(req.get("course_id"), w.get("course_id"))
                        || !match(req.get("is_source"), source) || !match(req.get("is_rectify"), a.get("rectified"))
                        || req.getInt("day_time") > 0 && a.get("time").getAsLong() < now() - req.getInt("day_time") * 86400L) {
                    continue;
                }
                JsonObject item = new JsonObject(), content = new JsonObject();
                item.add("id", a.get("id"));
                item.addProperty("resource_type", source);
                item.add("course_name", course(s, w).get("name"));
                item.add("is_rectify", a.get("rectified"));
                item.addProperty("is_objective_item", objective(q) ? 1 : 0);
                item.add("tit_url", a.has("rectify_url") ? a.get("rectify_url") : JsonNull.INSTANCE);
                content.add("stem_name", q.get("stem_name"));
                content.add("answer", a.get("answer"));
                content.add("url", a.get("url"));
                item.add("content_text", content);
                item.add("jie_da", jieDa(q));
                items.add(item);
            }
            return ok("ok", wrap("item_errror", page(items, req)));
        });
        s.route("Zhindex/postRectifyError", req -> {
            JsonObject a = s.find("hwAnswers", "id", req.get("id"));
            if (a == null || !a.get("student_number").getAsString().equals(req.get("student_number"))
                    || a.get("checked").getAsInt() == 0 || a.get("right").getAsInt() == 1) {
                return fail("错题不存在");
            }
            if (req.get("answer").trim().isEmpty() && req.get("url").isEmpty()) {
                return fail("请先作答");
            }
            a.addProperty("rectified", 1);
            a.addProperty("rectify_answer", req.get("answer").trim());
            a.addProperty("rectify_url", req.get("url").isEmpty() ? null : req.get("url"));
            return ok("订正成功", null);
        });
        s.route("QCloud/sign", req -> {
            long now = now();
            String token = s.newToken();
            s.table("cosTokens").addProperty(token, now + 1800);
            JsonObject credentials = new JsonObject(), data = new JsonObject();
            // These credentials are random tokens made by this server, not keys issued by Tencent
            // Cloud, so the real COS service would reject uploads signed with them.
            credentials.addProperty("tmpSecretId", "AKID" + s.newToken());
            credentials.addProperty("tmpSecretKey", s.newToken());
            credentials.addProperty("sessionToken", token);
            data.add("credentials", credentials);
            data.addProperty("startTime", now);
            data.addProperty("expiredTime", now + 1800);
            return ok("ok", data);
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject student(ApiServer s, String number) {
        JsonObject st = s.table("hwStudents").getAsJsonObject(number);
        if (number.isEmpty() || st == null) {
            throw new ApiServer.Fail("学生信息不存在");
        }
        return st;
    }

    private static JsonObject work(ApiServer s, String id) {
        JsonObject w = s.find("hwWorks", "id", id);
        if (w == null) {
            throw new ApiServer.Fail("作业不存在");
        }
        return w;
    }

    private static JsonObject course(ApiServer s, JsonObject w) {
        return s.find("hwCourses", "id", w.get("course_id").getAsString());
    }

    private static int source(ApiServer s, JsonObject w) {
        for (JsonElement e : s.list("hwSources")) {
            if (e.getAsJsonObject().get("kind").equals(w.get("kind"))) {
                return e.getAsJsonObject().get("id").getAsInt();
            }
        }
        return 0;
    }

    private static JsonObject question(JsonObject w, JsonObject a) {
        for (JsonElement e : w.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("id").equals(a.get("question_id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiServer.Fail("题目不存在");
    }

    private static boolean objective(JsonObject q) {
        return q.get("type").getAsString().matches("选择题|单选题|多选题");
    }

    private static boolean match(String filter, Object value) {
        return filter.isEmpty() || filter.equals("all") || filter.equals(String.valueOf(value));
    }

    private static JsonObject jieDa(JsonObject q) {
        JsonObject jieDa = new JsonObject();
        jieDa.add("answer", q.get("answer"));
        jieDa.add("analysis", q.get("analysis"));
        return jieDa;
    }

    /** The student's works of this kind (null: previews and homework), newest first. */
    private static List<JsonObject> works(ApiServer s, JsonObject st, String kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("hwWorks")) {
            JsonObject w = e.getAsJsonObject();
            String k = w.get("kind").getAsString();
            if (w.getAsJsonArray("classes").contains(st.get("class"))
                    && (kind == null ? !k.equals("message") : k.equals(kind))) {
                found.add(w);
            }
        }
        found.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        return found;
    }

    private static JsonObject answer(ApiServer s, JsonObject q, String number) {
        for (JsonElement e : s.list("hwAnswers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("question_id").equals(q.get("id")) && a.get("student_number").getAsString().equals(number)) {
                return a;
            }
        }
        return null;
    }

    private static String status(ApiServer s, JsonObject w, String number) {
        boolean submitted = false;
        for (JsonElement e : w.getAsJsonArray("questions")) {
            JsonObject a = answer(s, e.getAsJsonObject(), number);
            if (a != null && a.get("checked").getAsInt() == 0) {
                return "待批改";
            }
            submitted |= a != null;
        }
        return submitted ? "已批改" : w.get("end_time").getAsLong() > now() ? "未提交"
                : w.has("makeup") ? "超时补做" : "超时";
    }

    private static JsonObject row(ApiServer s, JsonObject w, JsonObject st, String number) {
        JsonObject row = new JsonObject();
        row.add("add_id", w.get("id"));
        row.add("name", w.get("name"));
        row.addProperty("grade_name", st.get("grade").getAsString() + "/" + course(s, w).get("name").getAsString()
                + "/" + st.get("class").getAsString());
        row.addProperty("add_time", time(w.get("add_time").getAsLong()));
        row.add("end_time", w.get("end_time"));
        if (w.get("kind").getAsString().equals("message")) {
            row.addProperty("is_read", s.table("hwRead").has(w.get("id") + "|" + number) ? 1 : 0);
        } else {
            int score = 0;
            for (JsonElement e : w.getAsJsonArray("questions")) {
                JsonObject a = answer(s, e.getAsJsonObject(), number);
                score += a == null ? 0 : a.get("score").getAsInt();
            }
            row.addProperty("status_name", status(s, w, number));
            row.addProperty("total_num", String.valueOf(score));
        }
        return row;
    }

    private static JsonObject list(ApiServer s, Req req, String kind) {
        String number = req.get("student_number");
        JsonObject st = student(s, number);
        JsonArray rows = new JsonArray();
        for (JsonObject w : works(s, st, kind)) {
            if (req.getInt("course_id") == 0 || req.getInt("course_id") == w.get("course_id").getAsInt()) {
                rows.add(row(s, w, st, number));
            }
        }
        return ok("ok", page(rows, req));
    }

    private static JsonArray page(JsonArray rows, Req req) {
        int limit = Math.max(1, req.getInt("limit")), from = Math.max(0, req.getInt("page") - 1) * limit;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + limit); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** Stores the student's answers to a preview or homework and marks the objective ones. */
    private static JsonObject submit(ApiServer s, Req req, String kind) {
        JsonObject body = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
        String number = body.get("student_number").getAsString();
        JsonObject st = student(s, number), w = work(s, body.get("learning_id").getAsString());
        if (!w.get("kind").getAsString().equals(kind) || !w.getAsJsonArray("classes").contains(st.get("class"))) {
            return fail("作业不存在");
        }
        String status = status(s, w, number);
        if (!status.matches("未提交|超时补做")) {
            return fail(status.equals("超时") ? "已超过截止时间" : "已经提交过了");
        }
        for (JsonElement e : w.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject(), a = new JsonObject();
            JsonObject given = new JsonObject();
            for (JsonElement d : body.getAsJsonArray("data")) {
                given = d.getAsJsonObject().get("id").equals(q.get("id")) ? d.getAsJsonObject() : given;
            }
            String answer = given.has("answer") ? given.get("answer").getAsString().trim() : "";
            boolean right = objective(q) && answer.equalsIgnoreCase(q.get("answer").getAsString());
            a.addProperty("id", s.nextId("hwAnswers"));
            a.add("work_id", w.get("id"));
            a.add("question_id", q.get("id"));
            a.addProperty("student_number", number);
            a.addProperty("answer", answer);
            a.add("url", given.has("url") ? given.get("url") : JsonNull.INSTANCE);
            a.addProperty("checked", objective(q) ? 1 : 0);
            a.addProperty("right", right ? 1 : 0);
            a.addProperty("score", right ? q.get("score").getAsInt() : 0);
            a.addProperty("time", now());
            a.addProperty("rectified", 0);
            s.list("hwAnswers").add(a);
        }
        return ok("提交成功", null);
    }
}
