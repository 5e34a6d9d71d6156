package cn.ixtelix.lrapplication.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.car.MydbHelper;

import static cn.ixtelix.lrapplication.ApiStandIn.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in started, the shopper (user 20) logged in and an empty cart, for each shop test. */
abstract class ShopCase {
    ApiServer server;
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        ApiStandIn.loginAs(server, 20);
        MydbHelper.getInstance(context).getWritableDatabase().delete(MydbHelper.TABLE_NAME, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent with(Class<?> type, String key, int value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    /** The next activity started, checked to be of this class. */
    Intent next(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Pulls the refresh layout's content down (refresh) or up (load more) and lets it go. */
    static void pull(Activity activity, boolean down) {
        ViewGroup layout = activity.findViewById(R.id.refreshLayout);
        View content = layout.getChildAt(0);
        if (content instanceof AdapterView) {
            ((AdapterView<?>) content).setSelection(down ? 0 : ((AdapterView<?>) content).getCount() - 1);
        } else {
            content.scrollTo(0, down ? 0 : 100000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        float dy = down ? 150 : -150;
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy},
                {MotionEvent.ACTION_MOVE, 4 * dy}, {MotionEvent.ACTION_UP, 4 * dy}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, 400 + e[1], 0));
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for this toast. */
    static void toast(String text) {
        until(() -> text.equals(toast()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    JsonObject find(String list, int id) {
        return rows(list, "id", id).get(0);
    }

    /** The server's rows of this list whose key holds this value. */
    List<JsonObject> rows(String list, String key, int value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }
}
