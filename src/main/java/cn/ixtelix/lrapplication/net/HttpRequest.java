/*
 * Turns every server endpoint into a static method that passes a route string, the caller's params
 * and a callback to one private post routine. post turns the params into a form body and sends it
 * asynchronously through one shared OkHttp client. It reads the JSON envelope on OkHttp's worker
 * thread and hands the outcome to the callback through a Handler on the main looper. Only the two
 * login routes ask for a bean; every other route delivers the raw body string, so callers parse
 * data themselves. Local failures use OkHttpException.NETWORK_ERROR or JSON_ERROR, while server
 * rejections carry the server's own code.
 */
package cn.ixtelix.lrapplication.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.bean.UserInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 所有接口请求：POST 表单到 Constant.URL + 路径，回复 {"code":…,"msg":…,"data":…}。
 * code 为 1 时 onSuccess（原始 body 字符串，或解析好的 bean），否则 onFailure（服务器的 msg）；
 * 回调总在主线程。
 */
public class HttpRequest {
    /**
     * All calls share this one client, so connections and threads are pooled across requests. A
     * connect over 15 seconds or a read stalled over 30 seconds ends in onFailure, reported as
     * NETWORK_ERROR.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Because it is bound to the main looper explicitly, this Handler can be created on whatever
     * thread loads the class, and every Runnable it runs lands on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The User routes start here; getIsExist passes no bean, so onSuccess receives the whole
     * response body as a String, and the caller reads code, msg and data itself.
     */
    public static void getIsExist(RequestParams params, ResponseCallback callback) {
        post("User/getIsExist", params, callback);
    }

    /**
     * This is one of only two routes that pass UserInfo.class. Gson maps the entire envelope, not
     * just data, onto UserInfo, so only top-level keys that match its fields are filled.
     */
    public static void postNameLogin(RequestParams params, ResponseCallback callback) {
        post("User/postNameLogin", params, callback, UserInfo.class);
    }

    /**
     * Like postNameLogin, the success value is a UserInfo, so callers cast responseObj to UserInfo
     * rather than to String.
     */
    public static void postMobileLogin(RequestParams params, ResponseCallback callback) {
        post("User/postMobileLogin", params, callback, UserInfo.class);
    }

    public static void postChangePassword(RequestParams params, ResponseCallback callback) {
        post("User/postChangePassword", params, callback);
    }

    public static void postResetpwd(RequestParams params, ResponseCallback callback) {
        post("User/postResetpwd", params, callback);
    }

    public static void postSmsCheck(RequestParams params, ResponseCallback callback) {
        post("User/postSmsCheck", params, callback);
    }

    public static void logoff(RequestParams params, ResponseCallback callback) {
        post("User/logoff", params, callback);
    }

    public static void getLogOut(RequestParams params, ResponseCallback callback) {
        post("User/getLogOut", params, callback);
    }

    public static void getDeviceNote(RequestParams params, ResponseCallback callback) {
        post("User/getDeviceNote", params, callback);
    }

    public static void postUserInfo(RequestParams params, ResponseCallback callback) {
        post("User/postUserInfo", params, callback);
    }

    public static void getUserInfo(RequestParams params, ResponseCallback callback) {
        post("User/getUserInfo", params, callback);
    }

    public static void activition(RequestParams params, ResponseCallback callback) {
        post("User/activition", params, callback);
    }

    public static void feedback(RequestParams params, ResponseCallback callback) {
        post("User/feedback", params, callback);
    }

    /**
     * The image still goes as an ordinary URL-encoded form, since post only builds a FormBody from
     * string fields, so the image must already be encoded into a string value in params.
     */
    public static void uploadImage(RequestParams params, ResponseCallback callback) {
        post("User/uploadImage", params, callback);
    }

    public static void getLoginStudentInfo(RequestParams params, ResponseCallback callback) {
        post("User/getLoginStudentInfo", params, callback);
    }

    /**
     * This is the only Sms route; the request is a form POST like the others, and the result comes
     * back as the raw body string.
     */
    public static void getMobileCode(RequestParams params, ResponseCallback callback) {
        post("Sms/getMobileCode", params, callback);
    }

    /**
     * The Common routes, from getConfig through district, differ only in the path appended to
     * Constant.URL, e.g. Constant.URL + "Common/getConfig".
     */
    public static void getConfig(RequestParams params, ResponseCallback callback) {
        post("Common/getConfig", params, callback);
    }

    public static void getAd(RequestParams params, ResponseCallback callback) {
        post("Common/getAd", params, callback);
    }

    public static void getUpgrade(RequestParams params, ResponseCallback callback) {
        post("Common/getUpgrade", params, callback);
    }

    public static void getGlinauth(RequestParams params, ResponseCallback callback) {
        post("Common/getGlinauth", params, callback);
    }

    public static void getChoosingGrade(RequestParams params, ResponseCallback callback) {
        post("Common/getChoosingGrade", params, callback);
    }

    public static void getEventPic(RequestParams params, ResponseCallback callback) {
        post("Common/getEventPic", params, callback);
    }

    public static void courselist(RequestParams params, ResponseCallback callback) {
        post("Common/courselist", params, callback);
    }

    public static void provincelist(RequestParams params, ResponseCallback callback) {
        post("Common/provincelist", params, callback);
    }

    public static void citylist(RequestParams params, ResponseCallback callback) {
        post("Common/citylist", params, callback);
    }

    public static void zonelist(RequestParams params, ResponseCallback callback) {
        post("Common/zonelist", params, callback);
    }

    public static void schoollist(RequestParams params, ResponseCallback callback) {
        post("Common/schoollist", params, callback);
    }

    public static void district(RequestParams params, ResponseCallback callback) {
        post("Common/district", params, callback);
    }

    /**
     * The Teacher routes use the Teacher/ prefix and otherwise behave like every other no-bean
     * route.
     */
    public static void tobeteacher(RequestParams params, ResponseCallback callback) {
        post("Teacher/tobeteacher", params, callback);
    }

    public static void teacherinfo(RequestParams params, ResponseCallback callback) {
        post("Teacher/teacherinfo", params, callback);
    }

    /**
     * In the Student routes the path string is sent verbatim, so renaming a method is harmless,
     * but editing a string changes the URL called.
     */
    public static void getRelativeStudentList(RequestParams params, ResponseCallback callback) {
        post("Student/getRelativeStudentList", params, callback);
    }

    public static void relativeStudentNo(RequestParams params, ResponseCallback callback) {
        post("Student/relativeStudentNo", params, callback);
    }

    public static void modityStudentInfo(RequestParams params, ResponseCallback callback) {
        post("Student/modityStudentInfo", params, callback);
    }

    /**
     * The Study routes return the raw body string; callers decode each route's data shape
     * themselves.
     */
    public static void getCourse(RequestParams params, ResponseCallback callback) {
        post("Study/getCourse", params, callback);
    }

    public static void getCourseSource(RequestParams params, ResponseCallback callback) {
        post("Study/getCourseSource", params, callback);
    }

    public static void getCourseSourceFx(RequestParams params, ResponseCallback callback) {
        post("Study/getCourseSourceFx", params, callback);
    }

    public static void getClasses(RequestParams params, ResponseCallback callback) {
        post("Study/getClasses", params, callback);
    }

    public static void getLastClass(RequestParams params, ResponseCallback callback) {
        post("Study/getLastClass", params, callback);
    }

    public static void getHistory(RequestParams params, ResponseCallback callback) {
        post("Study/getHistory", params, callback);
    }

    /**
     * The Zhindex routes, from getPreviewList to postRectifyError, share the Zhindex/ prefix and
     * deliver raw body strings.
     */
    public static void getPreviewList(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getPreviewList", params, callback);
    }

    public static void getPreviewResult(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getPreviewResult", params, callback);
    }

    public static void getWisdomWorkubject(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getWisdomWorkubject", params, callback);
    }

    public static void getWisdomWorkList(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getWisdomWorkList", params, callback);
    }

    public static void getWisdomWorkDetail(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getWisdomWorkDetail", params, callback);
    }

    public static void getHomeworkResult(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getHomeworkResult", params, callback);
    }

    public static void getReport(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getReport", params, callback);
    }

    public static void getLearningAnalysis(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getLearningAnalysis", params, callback);
    }

    public static void getMessageHomework(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getMessageHomework", params, callback);
    }

    public static void getMessageHomeworkDetail(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getMessageHomeworkDetail", params, callback);
    }

    public static void getMessageNum(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getMessageNum", params, callback);
    }

    public static void getErrorsList(RequestParams params, ResponseCallback callback) {
        post("Zhindex/getErrorsList", params, callback);
    }

    public static void postRectifyError(RequestParams params, ResponseCallback callback) {
        post("Zhindex/postRectifyError", params, callback);
    }

    /**
     * The Good routes, like the rest, decide success only from the envelope code, not from the
     * HTTP status.
     */
    public static void getGoods(RequestParams params, ResponseCallback callback) {
        post("Good/getGoods", params, callback);
    }

    public static void getGoodDetial(RequestParams params, ResponseCallback callback) {
        post("Good/getGoodDetial", params, callback);
    }

    public static void getPositionGood(RequestParams params, ResponseCallback callback) {
        post("Good/getPositionGood", params, callback);
    }

    public static void getComment(RequestParams params, ResponseCallback callback) {
        post("Good/getComment", params, callback);
    }

    public static void addFavorite(RequestParams params, ResponseCallback callback) {
        post("Good/addFavorite", params, callback);
    }

    public static void favList(RequestParams params, ResponseCallback callback) {
        post("Good/favList", params, callback);
    }

    /**
     * None of the Order routes passes a bean class, so each success value is the raw body String.
     */
    public static void postOrder(RequestParams params, ResponseCallback callback) {
        post("Order/postOrder", params, callback);
    }

    public static void postOrderData(RequestParams params, ResponseCallback callback) {
        post("Order/postOrderData", params, callback);
    }

    public static void getOrderList(RequestParams params, ResponseCallback callback) {
        post("Order/getOrderList", params, callback);
    }

    public static void getOrderPayInfo(RequestParams params, ResponseCallback callback) {
        post("Order/getOrderPayInfo", params, callback);
    }

    public static void postOrderResultInfo(RequestParams params, ResponseCallback callback) {
        post("Order/postOrderResultInfo", params, callback);
    }

    public static void getOrderUser(RequestParams params, ResponseCallback callback) {
        post("Order/getOrderUser", params, callback);
    }

    public static void getOrderExchange(RequestParams params, ResponseCallback callback) {
        post("Order/getOrderExchange", params, callback);
    }

    public static void postExchange(RequestParams params, ResponseCallback callback) {
        post("Order/postExchange", params, callback);
    }

    /**
     * The Address routes follow the same pattern: the form fields come from params and the reply
     * arrives as a String.
     */
    public static void addressList(RequestParams params, ResponseCallback callback) {
        post("Address/addressList", params, callback);
    }

    public static void postAddress(RequestParams params, ResponseCallback callback) {
        post("Address/postAddress", params, callback);
    }

    public static void getDefAddress(RequestParams params, ResponseCallback callback) {
        post("Address/getDefAddress", params, callback);
    }

    public static void getIdAddress(RequestParams params, ResponseCallback callback) {
        post("Address/getIdAddress", params, callback);
    }

    /**
     * The Vip routes add no parameters of their own; everything the server needs must be put into
     * params by the caller.
     */
    public static void getVipGood(RequestParams params, ResponseCallback callback) {
        post("Vip/getVipGood", params, callback);
    }

    public static void getVipId(RequestParams params, ResponseCallback callback) {
        post("Vip/getVipId", params, callback);
    }

    public static void getVipParam(RequestParams params, ResponseCallback callback) {
        post("Vip/getVipParam", params, callback);
    }

    public static void postVipOrder(RequestParams params, ResponseCallback callback) {
        post("Vip/postVipOrder", params, callback);
    }

    public static void getCardId(RequestParams params, ResponseCallback callback) {
        post("Vip/getCardId", params, callback);
    }

    public static void getUserCardInfo(RequestParams params, ResponseCallback callback) {
        post("Vip/getUserCardInfo", params, callback);
    }

    public static void postCardOrder(RequestParams params, ResponseCallback callback) {
        post("Vip/postCardOrder", params, callback);
    }

    /**
     * The Wallet routes return the raw body, so any numbers in data must be parsed by the caller.
     */
    public static void getProfit(RequestParams params, ResponseCallback callback) {
        post("Wallet/getProfit", params, callback);
    }

    public static void postCash(RequestParams params, ResponseCallback callback) {
        post("Wallet/postCash", params, callback);
    }

    public static void getUserBeans(RequestParams params, ResponseCallback callback) {
        post("Wallet/getUserBeans", params, callback);
    }

    public static void getSigninCheck(RequestParams params, ResponseCallback callback) {
        post("Wallet/getSigninCheck", params, callback);
    }

    public static void postSignin(RequestParams params, ResponseCallback callback) {
        post("Wallet/postSignin", params, callback);
    }

    public static void getTeam(RequestParams params, ResponseCallback callback) {
        post("Wallet/getTeam", params, callback);
    }

    /**
     * The Broadcast routes, from bookBroadcast to startbroadcast, end the list and also return raw
     * body strings.
     */
    public static void bookBroadcast(RequestParams params, ResponseCallback callback) {
        post("Broadcast/bookBroadcast", params, callback);
    }

    public static void broadcastList(RequestParams params, ResponseCallback callback) {
        post("Broadcast/broadcastList", params, callback);
    }

    public static void broadcastSum(RequestParams params, ResponseCallback callback) {
        post("Broadcast/broadcastSum", params, callback);
    }

    public static void broadcastinfo(RequestParams params, ResponseCallback callback) {
        post("Broadcast/broadcastinfo", params, callback);
    }

    public static void cancelbroadcast(RequestParams params, ResponseCallback callback) {
        post("Broadcast/cancelbroadcast", params, callback);
    }

    public static void checkbroadcast(RequestParams params, ResponseCallback callback) {
        post("Broadcast/checkbroadcast", params, callback);
    }

    public static void deleteBroadcast(RequestParams params, ResponseCallback callback) {
        post("Broadcast/deleteBroadcast", params, callback);
    }

    public static void editBroadcast(RequestParams params, ResponseCallback callback) {
        post("Broadcast/editBroadcast", params, callback);
    }

    public static void startbroadcast(RequestParams params, ResponseCallback callback) {
        post("Broadcast/startbroadcast", params, callback);
    }

    /**
     * A null bean is what makes onSuccess receive the body String rather than a parsed object.
     */
    private static void post(String path, RequestParams params, ResponseCallback callback) {
        post(path, params, callback, null);
    }

    /**
     * This builds and enqueues the request and returns at once; the callback runs later on the
     * main thread.
     */
    private static void post(String path, RequestParams params, final ResponseCallback callback, final Class<?> bean) {
        FormBody.Builder form = new FormBody.Builder();
        // Null params send an empty form. Entries go out in the order they were put, because
        // urlParams is a LinkedHashMap.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        // The path is appended with no separator, so Constant.URL must end with a slash, e.g.
        // Constant.URL + "User/getIsExist".
        Request request = new Request.Builder().url(Constant.URL + path).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This runs on an OkHttp thread for connection failures and timeouts;
                // String.valueOf turns a null exception message into the text "null".
                fail(callback, OkHttpException.NETWORK_ERROR, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into a String first, so the same text can be checked here
                // and handed back unchanged as the result.
                final String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    // Only the envelope's code decides the outcome. A missing code reads as 0, so
                    // {"msg":"x"} fails with code 0 and message x; a missing msg gives an empty
                    // string.
                    if (json.optInt("code") != 1) {
                        fail(callback, json.optInt("code"), json.optString("msg"));
                        return;
                    }
                    // With a bean class, Gson parses the whole body; a type mismatch throws
                    // JsonSyntaxException, a RuntimeException that the catch below reports as
                    // JSON_ERROR.
                    final Object result = bean == null ? body : new Gson().fromJson(body, bean);
                    // The result is computed here and only posted, so any exception from the
                    // caller's onSuccess happens later on the main thread, outside this try.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (JSONException | RuntimeException e) {
                    // A body that is not a JSON object, such as an HTML error page, lands here;
                    // the message ends with the HTTP status, e.g. 502.
                    fail(callback, OkHttpException.JSON_ERROR, "服务器返回错误：" + response.code());
                }
            }
        });
    }

    /**
     * Network, server and parse failures all meet here: the code and message are wrapped and
     * onFailure is posted to the main thread.
     */
    private static void fail(final ResponseCallback callback, int code, String msg) {
        final OkHttpException exception = new OkHttpException(code, msg);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(exception);
            }
        });
    }
}
