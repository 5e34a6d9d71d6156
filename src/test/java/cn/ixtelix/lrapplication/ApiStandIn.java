package cn.ixtelix.lrapplication;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/** Starts the API stand-in in the test JVM and points the app at it; waits for replies on the main looper. */
public final class ApiStandIn {
    private ApiStandIn() {
    }

    public static ApiServer start() throws IOException, ReflectiveOperationException {
        // FileProvider keeps its roots in a static map, and each test has its own files folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // every test's stand-in is on 127.0.0.1: a call left hanging by an earlier test must not hold up this one
        client().dispatcher().setMaxRequestsPerHost(64);
        ApiServer server = ApiServer.start(0);
        Constant.DOMAIN = server.domain();
        Constant.URL = Constant.DOMAIN + "api/";
        return server;
    }

    /** Logs the app in as the server's user with this id, as a password login would leave it; gives the user. */
    public static JsonObject loginAs(ApiServer server, int id) {
        JsonObject user = null;
        for (int i = 0; i < server.state().getAsJsonArray("users").size(); i++) {
            JsonObject u = server.state().getAsJsonArray("users").get(i).getAsJsonObject();
            if (u.get("id").getAsInt() == id) {
                user = u;
            }
        }
        user.addProperty("token", "token-" + id);
        Context context = RuntimeEnvironment.getApplication();
        SharedHelper.putString(context, "token", "token-" + id);
        for (String key : new String[]{"nickname", "avatar", "username", "mobile"}) {
            SharedHelper.putString(context, key, user.get(key).getAsString());
        }
        for (String key : new String[]{"id", "group_id", "gender", "combo"}) {
            SharedHelper.putInt(context, key, user.get(key).getAsInt());
        }
        SharedHelper.putInt(context, "isVip", user.get("isvip").getAsInt());
        return user;
    }

    /**
     * Runs the main looper until the condition holds, as the app waits for a reply; then lets the other replies
     * still on their way land (for two seconds at most), as a user waits for the screen to settle.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the reply");
            }
            idle();
        }
        long settle = System.currentTimeMillis() + 2000;
        while ((inFlight() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < settle) {
            idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, without running the main looper, until every request's reply is posted to it. */
    public static void answered() {
        long end = System.currentTimeMillis() + 10000;
        while (inFlight() > 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the reply");
            }
            Thread.yield();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's requests not yet answered. */
    private static int inFlight() {
        Dispatcher dispatcher = client().dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
    }

    private static OkHttpClient client() {
        try {
            Field client = HttpRequest.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            return (OkHttpClient) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
