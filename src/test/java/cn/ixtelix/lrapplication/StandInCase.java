package cn.ixtelix.lrapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the API stand-in for each test and stops it after; helpers to drive screens and read the server. */
public abstract class StandInCase {
    protected static final String GELIN = "com.wyt.classxiaoyou";
    protected ApiServer server;
    protected final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startStandIn() throws Exception {
        server = ApiStandIn.start();
    }

    /** Destroys the screens the test opened, newest first, so no timer or event of theirs outlives it. */
    @After
    public void stopStandIn() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
        server.stop();
    }

    /** Builds and sets up the screen; it is destroyed after the test. */
    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** Installs a fake Gelin app, as a user would have it installed. */
    protected static void installGelin() {
        PackageInfo info = new PackageInfo();
        info.packageName = GELIN;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GELIN;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The next activity started, or null. */
    protected static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity started, checked to be of this class. */
    protected static Intent next(Class<?> type) {
        Intent intent = nextActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Runs the action and waits for a new toast; gives its text. */
    protected static String toastAfter(Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        ApiStandIn.until(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view under root showing this text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text in the dialog shown last. */
    protected static void tapInDialog(String text) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** The number wheels of the dialog shown last, in order. */
    protected static List<NumberPicker> wheels() {
        return wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static List<NumberPicker> wheels(View root) {
        List<NumberPicker> wheels = new ArrayList<>();
        if (root instanceof NumberPicker) {
            wheels.add((NumberPicker) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            wheels.addAll(wheels(((ViewGroup) root).getChildAt(i)));
        }
        return wheels;
    }

    /** Row pos of the list as bound for display. */
    protected static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** The server's rows of this list whose key holds this value. */
    protected List<JsonObject> rows(String list, String key, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(String.valueOf(value))) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The server's row of this list with this id, or null. */
    protected JsonObject find(String list, int id) {
        List<JsonObject> rows = rows(list, "id", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Makes the server's user with this id a member holding this study card, as their paid order would. */
    protected void member(int id, int combo) {
        JsonObject user = find("users", id);
        user.addProperty("isvip", 1);
        user.addProperty("combo", combo);
    }

    /** Pulls the screen's refresh layout down (refresh) or up (load more). */
    protected static void pull(Activity activity, boolean down) {
        pull(activity.findViewById(R.id.refreshLayout), down);
    }

    /** Scrolls the refresh layout's content to its top (down) or end (up), then a finger drags on the layout. */
    protected static void pull(View refreshLayout, boolean down) {
        View content = ((ViewGroup) refreshLayout).getChildAt(0);
        int direction = down ? -1 : 1;
        for (int i = 0; i < 100 && content.canScrollVertically(direction); i++) {
            if (content instanceof AbsListView) {
                ((AbsListView) content).scrollListBy(direction * 1000);
            } else {
                content.scrollBy(0, direction * 1000);
            }
        }
        float dy = down ? 150 : -150;
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy},
                {MotionEvent.ACTION_MOVE, 4 * dy}, {MotionEvent.ACTION_UP, 4 * dy}}) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, 400 + e[1], 0));
        }
    }
}
