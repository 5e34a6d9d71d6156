package cn.ixtelix.lrapplication.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in started, the parent (user 30) logged in with child 20230001 bound, for each homework test. */
abstract class HwCase {
    ApiServer server;
    final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        ApiStandIn.loginAs(server, 30);
        SharedHelper.putString(context, "student_number", "20230001");
        SharedHelper.putBoolean(context, "is_relative_student", true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
        server.stop();
    }

    /** Starts the screen; it is destroyed after the test, so it hears no later test's events. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    Intent intent(Class<?> type) {
        return new Intent(context, type);
    }

    /** The next activity started, checked to be of this class. */
    Intent next(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row pos of the list as bound for display. */
    static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A finger scrolls the refresh layout's content to its end and pulls on (dy > 0: refresh, < 0: load more). */
    static void pull(View refreshLayout, float dy) {
        ((ViewGroup) refreshLayout).getChildAt(0).scrollBy(0, dy > 0 ? -100000 : 100000);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float y = action == MotionEvent.ACTION_DOWN ? 400 : 400 + dy;
            refreshLayout.onTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
    }

    /** Taps entry pos of the drop-down list shown last. */
    static void pick(int pos) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The page last put in this web view. */
    static String page(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Writes a picture the stand-in serves to this file, as a camera or gallery would. */
    File photo(File file) throws IOException {
        Files.write(file.toPath(), read(server.domain() + "files/hw/301.png"));
        return file;
    }

    /** Taps this item of the action sheet shown last. */
    static void sheetItem(String text) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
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

    /** Adds a copy of work from under a new id and name. */
    JsonObject copyWork(int from, int id) {
        JsonObject copy = find("hwWorks", from).deepCopy();
        copy.addProperty("id", id);
        copy.addProperty("name", copy.get("name").getAsString() + id);
        server.state().getAsJsonArray("hwWorks").add(copy);
        return copy;
    }

    JsonObject find(String list, int id) {
        for (JsonElement e : server.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
