/*
 * Checks HttpRequest.getIsExist end to end against the test server. A shared ResponseCallback
 * records which of its two methods ran, its argument and the Looper it ran on. Each test waits
 * with ApiStandIn.until for one of them before asserting. Together they show that the callback
 * never runs inside the call, that it arrives on the main thread, and that it is routed by the
 * reply's code field or by a transport failure.
 */
package cn.ixtelix.lrapplication.net;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.StandInCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest extends StandInCase {
    /**
     * Filled only by the callback. A test reads them after until has seen success or failure set,
     * and the Looper is kept so the delivery thread can be checked.
     */
    private final AtomicReference<Object> success = new AtomicReference<>();
    private final AtomicReference<OkHttpException> failure = new AtomicReference<>();
    private final AtomicReference<Looper> looper = new AtomicReference<>();

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(Object responseObj) {
            looper.set(Looper.myLooper());
            success.set(responseObj);
        }

        @Override
        public void onFailure(OkHttpException failuer) {
            looper.set(Looper.myLooper());
            failure.set(failuer);
        }
    };

    private RequestParams mobile(String mobile) {
        RequestParams params = new RequestParams();
        params.put("key_code", "YOUR_KEY_CODE");
        params.put("mobile", mobile);
        // Carries a null value, and the tests below still expect a normal answer, so the request
        // path has to cope with a parameter that has no value.
        params.put("unused", null);
        return params;
    }

    @Test
    public void codeOneReachesOnSuccessWithTheBodyLaterOnTheMainThread() throws Exception {
        HttpRequest.getIsExist(mobile("13800000001"), callback);
        // Read straight after the call: a non-null value here would mean the callback ran
        // synchronously.
        assertNull("never inside the call", success.get());
        ApiStandIn.until(() -> success.get() != null || failure.get() != null);
        assertSame(Looper.getMainLooper(), looper.get());
        assertNull(failure.get());
        assertEquals(1, new JSONObject((String) success.get()).getInt("code"));
    }

    @Test
    public void otherCodeReachesOnFailureWithTheServersMsg() {
        HttpRequest.getIsExist(mobile("13900000000"), callback);
        ApiStandIn.until(() -> success.get() != null || failure.get() != null);
        assertSame(Looper.getMainLooper(), looper.get());
        assertNull(success.get());
        assertEquals("账号不存在", failure.get().getEmsg());
    }

    @Test
    public void serverDownReachesOnFailure() {
        // With the server stopped, the request fails before any reply arrives. onFailure then gets
        // a non-empty message of its own rather than a msg from the server.
        server.stop();
        HttpRequest.getIsExist(mobile("13800000001"), callback);
        ApiStandIn.until(() -> success.get() != null || failure.get() != null);
        assertNull(success.get());
        assertFalse(failure.get().getEmsg().isEmpty());
    }
}
