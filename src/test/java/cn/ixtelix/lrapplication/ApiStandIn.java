package cn.ixtelix.lrapplication;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the API stand-in in the test JVM and points the app at it; waits for replies on the main looper. */
public final class ApiStandIn {
    private ApiStandIn() {
    }

    public static ApiServer start() throws IOException {
        ApiServer server = ApiServer.start(0);
        Constant.DOMAIN = server.domain();
        Constant.URL = Constant.DOMAIN + "api/";
        return server;
    }

    /** Runs the main looper until the condition holds, as the app waits for a reply. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the reply");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
