package cn.ixtelix.lrapplication.edu;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import cn.ixtelix.lrapplication.service.DownloadService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the education area's tests. */
final class Edu {
    static final String GELIN = "com.wyt.classxiaoyou";

    private Edu() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a fake Gelin app, as a user would have it installed. */
    static void installGelin() {
        PackageInfo info = new PackageInfo();
        info.packageName = GELIN;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GELIN;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Lets bindService reach a real DownloadService. */
    static void serveDownloads() {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DownloadService.class),
                service.onBind(null));
    }

    /** Makes the server's user with this id a member holding this study card, as their paid order would. */
    static void member(ApiServer server, int id, int combo) {
        for (JsonElement e : server.state().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                e.getAsJsonObject().addProperty("isvip", 1);
                e.getAsJsonObject().addProperty("combo", combo);
            }
        }
    }

    static Intent nextActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static String nextActivityClass() {
        Intent next = nextActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Checks the next started activity is the Gelin app's, opened on this tag for the stored user. */
    static void assertGelinOpened(Intent intent, String tag) {
        assertEquals(new ComponentName(GELIN, GELIN + ".activity.MainActivity"), intent.getComponent());
        assertEquals(tag, intent.getStringExtra("tag"));
        assertEquals("10", intent.getStringExtra("mid"));
        assertEquals("10", intent.getStringExtra("auth_userid"));
        assertEquals("token-10", intent.getStringExtra("auth_token"));
    }

    static void clickTab(TabLayout tabs, int i) {
        ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
    }

    static int tabColor(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView()).getCurrentTextColor();
    }

    /** Drags a finger down (dy > 0) or up over the view, as a pull-to-refresh or load-more. */
    static void pull(View v, float dy) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    /** The first view under root showing this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
