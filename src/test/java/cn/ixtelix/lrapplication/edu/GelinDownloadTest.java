/*
 * Covers the download of the Gelin app through DownloadService when the app is not installed.
 * EduActivity and MainActivity2 bind to the service, which serveDownloads makes reachable. The
 * download reports progress through the "progress" preference and stores the saved file's path
 * under "lrGeLinApp". Once progress reaches "100%", the installer is started with a
 * package-installer intent. The tests vary the network type to check when a confirmation dialog
 * appears, and one checks that a second MainActivity2 can be destroyed without unbinding while the
 * application holds the binder.
 */
package cn.ixtelix.lrapplication.edu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.EduActivity;
import cn.ixtelix.lrapplication.activity.MainActivity2;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Without the Gelin app, DownloadService fetches it and a tile then opens its installer. */
@RunWith(RobolectricTestRunner.class)
public class GelinDownloadTest extends EduCase {

    /**
     * Waits for the progress text "100%", then compares the length of the file at the stored path
     * with the size in the server's edu_gelin record, so a file that is only partly written fails
     * even if the progress text says it is complete.
     */
    private void untilDownloaded() {
        ApiStandIn.until(() -> "100%".equals(SharedHelper.getString(context, "progress", "")));
        File apk = new File(SharedHelper.getString(context, "lrGeLinApp", ""));
        assertEquals(server.state().getAsJsonObject("edu_gelin").get("size").getAsLong(), apk.length());
    }

    private static void assertInstallerOpened() {
        // Polls with peekNextStartedActivity, which does not consume the intent, until some
        // activity has been started, and only then lets nextActivity take it.
        ApiStandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = nextActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through a FileProvider content URI, which is why the intent must
        // carry FLAG_GRANT_READ_URI_PERMISSION for the installer to read it.
        assertEquals("cn.ixtelix.lrapplication.fileprovider", install.getData().getAuthority());
        assertEquals("classxiaoyou.apk", install.getData().getLastPathSegment());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void offWifiTheScreenAsksFirstThenATileOpensTheInstaller() {
        serveDownloads();
        EduActivity edu = Robolectric.buildActivity(EduActivity.class).setup().get();
        View tile = edu.findViewById(R.id.ivOne);
        // Waits until the catalogue has loaded and the first tile carries a tag before clicking
        // it.
        ApiStandIn.until(() -> tile.getTag() != null);
        tile.performClick();
        // With no wifi network set up, the first click only reports 0%, and the download waits on
        // the dialog.
        assertEquals("星光学苑教育内容正在加载中......0%", ShadowToast.getTextOfLatestToast());

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前处于非wifi环境,继续下载将消耗流量,是否继续下载?",
                shadowOf(ask).getMessage().toString());
        // In this dialog the negative button is the one that continues the download, as the
        // completed download below shows.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        untilDownloaded();
        // showedToast searches every toast shown, so this second 0% message is found even if a
        // later toast replaced it.
        assertTrue(ShadowToast.showedToast("别急哟，课堂内容正在加载中......0%"));
        tile.performClick();
        assertInstallerOpened();
    }

    @Test
    public void onWifiTheDownloadStartsWithoutAsking() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A connected wifi network lets the download start as soon as EduActivity binds, without
        // the dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        serveDownloads();
        Robolectric.buildActivity(EduActivity.class).setup();
        untilDownloaded();
        // getLatestAlertDialog returns null only if no AlertDialog was shown during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offWifiTheTabsDownloadWithoutAskingThenTheStudyPagesAddClassAndATileOpenTheInstaller() {
        // This first screen is built before serveDownloads, so its add button gives only the 0%
        // loading toast.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.add_btn).performClick();
        ApiStandIn.until(() -> ShadowToast.showedToast("宏大课堂教育内容正在加载中......0%"));

        serveDownloads();
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        untilDownloaded();
        // Unlike EduActivity, the main screen starts the download off wifi without showing the
        // dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, SharedHelper.getInt(context, "GELINREMOTEVERSION", 0));
        // After the download, the installer opens without any click; each later click on the add
        // button or the first study sub-page's tile opens it again.
        assertInstallerOpened();
        for (View v : new View[]{main.findViewById(R.id.add_btn),
                MainScreenTest.subPage(main, 0).getView().findViewById(R.id.ivOne)}) {
            v.performClick();
            assertInstallerOpened();
        }
    }

    @Test
    public void aScreenMadeWhileTheAppHoldsTheDownloadClosesWithoutUnbinding() {
        // Gelin is installed, so nothing is downloaded and only the binding is exercised.
        installGelin();
        serveDownloads();
        Robolectric.buildActivity(MainActivity2.class).setup();
        ApiStandIn.until(() -> ((MyApplication) context).getmBinder() != null);
        ActivityController<MainActivity2> second = Robolectric.buildActivity(MainActivity2.class).setup();
        // As Android does for a connection it never bound.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        // If the second screen called unbindService for a connection it never bound, the shadow
        // would throw here and fail the test.
        second.destroy();
    }
}
