package cn.ixtelix.lrapplication.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;

import static org.robolectric.Shadows.shadowOf;

/** Starts the API stand-in for each test; helpers to drive the membership and wallet screens. */
public abstract class VipTestBase {
    protected ApiServer server;
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the screen with these String extras (key, value, ...). */
    protected static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The class of the next activity started from this context (an activity, or the application). */
    protected static String started(Context from) {
        Intent next = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Runs the action and waits for a new toast; gives its text. */
    protected static String toastAfter(Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        ApiStandIn.until(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Scrolls to the top and pulls down (refresh), or to the end and pulls up (load more), as a finger would. */
    protected static void pull(Activity activity, boolean down) {
        ViewGroup layout = activity.findViewById(R.id.refreshLayout);
        View content = layout.getChildAt(0);
        if (content instanceof AbsListView) {
            ((AbsListView) content).scrollListBy(down ? -100000 : 100000);
        } else {
            content.scrollTo(0, down ? 0 : 100000);
        }
        float y = 800, dy = down ? 150 : -150;
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy},
                {MotionEvent.ACTION_MOVE, 4 * dy}, {MotionEvent.ACTION_UP, 4 * dy}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], 100, y + e[1], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Lets replies that show nothing arrive. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(500);
        ApiStandIn.until(() -> true);
    }

    /** Makes the server's user with this id a member holding this study card, as their paid order would. */
    protected void member(int id, int combo) {
        for (JsonElement e : server.state().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                e.getAsJsonObject().addProperty("isvip", 1);
                e.getAsJsonObject().addProperty("combo", combo);
            }
        }
    }

    /** The server's order that was created last. */
    protected JsonObject lastOrder() {
        JsonElement last = null;
        for (JsonElement e : server.state().getAsJsonArray("orders")) {
            last = e;
        }
        return last.getAsJsonObject();
    }
}
