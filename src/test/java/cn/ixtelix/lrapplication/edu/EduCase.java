package cn.ixtelix.lrapplication.edu;

import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.StandInCase;
import cn.ixtelix.lrapplication.service.DownloadService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pupil's parent (user 10) logged in, for each test of the education area. */
abstract class EduCase extends StandInCase {

    @Before
    public void logIn() {
        ApiStandIn.loginAs(server, 10);
    }

    /** Lets bindService reach a real DownloadService. */
    void serveDownloads() {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, DownloadService.class), service.onBind(null));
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
}
