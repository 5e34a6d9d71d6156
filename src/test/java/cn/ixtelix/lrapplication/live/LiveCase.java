package cn.ixtelix.lrapplication.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.BroadcastActivity;
import cn.ixtelix.lrapplication.activity.MainActivity2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in started and the main screen open for a user of the live area: 50 the teacher, 51 the parent. */
abstract class LiveCase {
    ApiServer server;
    final Context context = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity2> main;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    /** Destroys what the test opened, so no screen's timer outlives it. */
    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
        server.stop();
    }

    void openMain(int user) {
        ApiStandIn.loginAs(server, user);
        main = start(MainActivity2.class, null);
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** The teacher's broadcast list, opened from the panel on 我的. */
    BroadcastActivity openList() {
        openMain(50);
        View mine = mine();
        ApiStandIn.until(() -> "预约直播".equals(text(mine, R.id.application))
                && mine.findViewById(R.id.idBroadcastLayout).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.idBroadcastLayout).performClick();
        BroadcastActivity list = open(BroadcastActivity.class, next(BroadcastActivity.class));
        RecyclerView rows = list.findViewById(R.id.lvData);
        ApiStandIn.until(() -> rows.getAdapter().getItemCount() > 0);
        return list;
    }

    View mine() {
        Fragment mine = main.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
        return mine.getView();
    }

    /** The next activity started, checked to be of this class. */
    Intent next(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    Intent nextAction(String action) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action, intent == null ? null : intent.getAction());
        return intent;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Row pos of the list as bound for display. */
    static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** Taps the view showing this text in the latest dialog. */
    static void tapInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = find(dialog.getWindow().getDecorView(), label);
        found.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    JsonObject find(String list, int id) {
        for (JsonElement e : server.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Pulls the list of the refresh layout down (refresh) or up (load more). */
    static void pull(Activity activity, boolean down) {
        ViewGroup layout = activity.findViewById(R.id.refreshLayout);
        layout.getChildAt(0).scrollBy(0, down ? -100000 : 100000);
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1},
                {MotionEvent.ACTION_MOVE, 4}, {MotionEvent.ACTION_UP, 4}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], 100, 800 + e[1] * (down ? 150 : -150), 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
