/*
 * Checks MainActivity2 and its nested pagers. page and subPage find fragments by the tag that
 * FragmentPagerAdapter gives them, "android:switcher:" plus the pager id and the position. They
 * look first in the activity's fragment manager, then in the child manager of the page at position
 * 0. The tests cover the startup PictureDialog, tab switching and tab colours, leaving with two
 * back presses, each sub-tab's banner and VIP notice, rebuilding that page's view, and the path
 * from a tile through ApkService to Gelin, including a login the server refuses.
 */
package cn.ixtelix.lrapplication.edu;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.MainActivity;
import cn.ixtelix.lrapplication.activity.CardActivity;
import cn.ixtelix.lrapplication.activity.EduActivity;
import cn.ixtelix.lrapplication.activity.MainActivity2;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.fragment.HomeworkFragment;
import cn.ixtelix.lrapplication.fragment.MineFragment;
import cn.ixtelix.lrapplication.fragment.StudyFragment;
import cn.ixtelix.lrapplication.fragment.ViewPageFragment;
import cn.ixtelix.lrapplication.helper.PictureDialog;
import cn.ixtelix.lrapplication.service.ApkService;
import cn.ixtelix.lrapplication.utils.DeviceId;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity2: its tabs, the 教育 sub-tabs and their Gelin tiles. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends EduCase {

    /**
     * Depends on FragmentPagerAdapter's tag format; gives null for a position the pager has not
     * created.
     */
    static Fragment page(MainActivity2 main, int i) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
    }

    /**
     * Sub-pages are children of page 0's fragment, so only its child fragment manager finds them.
     */
    static Fragment subPage(MainActivity2 main, int i) {
        return page(main, 0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_viewpage + ":" + i);
    }

    @Test
    public void tabsSwitchPagesAndBackTwiceLeaves() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // A PictureDialog appears after startup loading, and clicking its image must open
        // CardActivity.
        ApiStandIn.until(() -> ShadowDialog.getLatestDialog() instanceof PictureDialog);
        PictureDialog event = (PictureDialog) ShadowDialog.getLatestDialog();
        assertTrue(event.isShowing());
        event.getImageView().performClick();
        next(CardActivity.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The TabLayout is taken as the second child of the pager's parent, so this depends on
        // that layout order.
        TabLayout tabs = (TabLayout) ((ViewGroup) pager.getParent()).getChildAt(1);
        Class<?>[] pages = {ViewPageFragment.class, StudyFragment.class, HomeworkFragment.class, MineFragment.class};
        // Starts away from the default page 0 and visits every page, so each click really changes
        // the current item.
        for (int i : new int[]{3, 1, 2, 0}) {
            clickTab(tabs, i);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], page(main, i).getClass());
            // The selected tab's text colour must differ from its neighbour's, which is unselected
            // at that moment.
            assertNotEquals(tabColor(tabs, i), tabColor(tabs, (i + 1) % 4));
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the toast and keeps the activity; the second one
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theBottomMenusMineEntryOpensTheMinePage() {
        EduActivity edu = Robolectric.buildActivity(EduActivity.class).setup().get();
        edu.findViewById(R.id.myClick).performClick();
        // The mine entry goes through the launcher MainActivity, and the intent it starts is given
        // to MainActivity2, which must open on page 3.
        Robolectric.buildActivity(MainActivity.class, nextActivity()).setup();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, nextActivity()).setup().get();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    private void assertBanner(MainActivity2 main, int i, int ads) {
        Fragment sub = subPage(main, i);
        // The sub-page's view must sit in the current inner pager, which catches a sub-page left
        // in a pager from an earlier view.
        assertSame(page(main, 0).getView().findViewById(R.id.fragment_viewpage), sub.getView().getParent());
        Banner banner = sub.getView().findViewById(R.id.banner);
        ApiStandIn.until(() -> banner.getAdapter() != null);
        assertEquals(ads, banner.getAdapter().getCount());
    }

    @Test
    public void educationSubTabsShowTheirBannersAndTheVipNotice() {
        // With this extra set to 2, the inner pager starts on sub-tab 1.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class,
                new Intent().putExtra("MainActivity2", 2)).setup().get();
        View edu = page(main, 0).getView();
        ViewPager inner = edu.findViewById(R.id.fragment_viewpage);
        TabLayout tabs = edu.findViewById(R.id.tabs);
        assertEquals(1, inner.getCurrentItem());
        // Ad counts by sub-tab index: 3 for sub-tab 0, and 2 for sub-tabs 1 and 2.
        int[] ads = {3, 2, 2};
        for (int i : new int[]{0, 2, 1}) {
            clickTab(tabs, i);
            assertEquals(i, inner.getCurrentItem());
            assertNotEquals(tabColor(tabs, i), tabColor(tabs, (i + 1) % 3));
            assertBanner(main, i, ads[i]);
            // Sub-tab 0 has no VIP notice to check; for user 10, sub-tabs 1 and 2 show it.
            if (i > 0) {
                assertEquals(View.VISIBLE, subPage(main, i).getView().findViewById(R.id.isVipView).getVisibility());
            }
        }
        // The 教育 page's view made again: the sub-pages come back into its new pager, each banner once.
        FragmentManager fm = main.getSupportFragmentManager();
        // Detach and attach destroy and recreate page 0's view while the fragment stays; commitNow
        // applies each step at once.
        fm.beginTransaction().detach(page(main, 0)).commitNow();
        fm.beginTransaction().attach(page(main, 0)).commitNow();
        for (int i = 0; i < 3; i++) {
            assertBanner(main, i, ads[i]);
        }

        // After member(11, 4) and a login as user 11, a new main screen must hide the notice on
        // sub-tabs 1 and 2.
        member(11, 4);
        ApiStandIn.loginAs(server, 11);
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        for (int i = 1; i < 3; i++) {
            assertEquals(View.GONE, subPage(main, i).getView().findViewById(R.id.isVipView).getVisibility());
        }
    }

    /**
     * Takes started-service intents until one names the given class and returns it, or null when
     * none are left; every intent passed over is consumed.
     */
    static Intent startedService(Class<?> service) {
        Intent next;
        // The loop body is empty because the condition itself takes each intent in turn.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !next.getComponent().getClassName().equals(service.getName())) {
        }
        return next;
    }

    @Test
    public void anInstalledGelinOpensOnATileForALoggedInUser() {
        installGelin();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View tile = subPage(main, 0).getView().findViewById(R.id.ivOne);
        // The first tile of the first sub-page sits beside its title text, which is found in the
        // tile's parent.
        assertNotNull(withText((View) tile.getParent(), "故事小屋"));

        // A stored id of 0 makes the click show the login toast and open NewLoginActivity.
        SharedHelper.putInt(context, "id", 0);
        tile.performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        next(NewLoginActivity.class);

        ApiStandIn.loginAs(server, 10);
        tile.performClick();
        Intent[] apk = new Intent[1];
        // The start happens asynchronously; the one-element array lets the lambda pass the found
        // intent out, because a lambda cannot assign a local variable.
        ApiStandIn.until(() -> (apk[0] = startedService(ApkService.class)) != null);
        assertEquals("学前_故事小屋", apk[0].getStringExtra("tag"));
        String sid = DeviceId.getInstance(context).getUniqueID();
        // The server recorded user 10 against this device's unique ID in edu_glinauth.
        assertEquals(10, server.state().getAsJsonObject("edu_glinauth").get(sid).getAsInt());
        // Robolectric does not run started services by itself, so ApkService is started by hand
        // from the captured intent, and that start opens Gelin.
        Robolectric.buildService(ApkService.class, apk[0]).create().startCommand(0, 1);
        Intent gelin = nextActivity();
        assertGelinOpened(gelin, "学前_故事小屋");
        // combo and sid are extras beyond the ones assertGelinOpened checks; sid must be the
        // device's unique ID.
        assertEquals("0", gelin.getStringExtra("combo"));
        assertEquals(sid, gelin.getStringExtra("sid"));

        // A login that has expired on the server is refused.
        ApiStandIn.loginAs(server, 10).addProperty("token", "renewed");
        tile.performClick();
        ApiStandIn.until(() -> "出错了".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no ApkService.
        assertEquals(null, startedService(ApkService.class));
    }
}
