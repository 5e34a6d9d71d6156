/*
 * Checks the 我的 page, page 3 of MainActivity2, for user 10 and user 11. It covers the user details
 * and counters shown, which views are visible depending on VIP status and a bound child, the
 * screen each entry opens, and a pull to refresh that loads changes made to the server state. The
 * page fills in as replies arrive, so every check waits with ApiStandIn.until. The last test
 * points Constant.URL at a second ApiServer partway through loading and expects the user to be
 * sent to log in.
 */
package cn.ixtelix.lrapplication.edu;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.*;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 我的 page (MineFragment). */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends EduCase {

    /**
     * isShown is true only if the view and all its ancestors are visible and the view is attached
     * to a window.
     */
    private static boolean shown(View page, int id) {
        return page.findViewById(id).isShown();
    }

    /** A child bound to user 10, as the children list holds them. */
    static JsonObject child() {
        // The child is tied to user 10 by user_id and marked associated with is_associated 1.
        JsonObject child = new JsonObject();
        child.addProperty("id", 10);
        child.addProperty("user_id", 10);
        for (String[] kv : new String[][]{{"name", "小红"}, {"student_number", "20230001"}, {"grade_name", "三年级"},
                {"school_name", "实验小学"}, {"class_name", "三年级一班"}, {"class_code", "0301"}, {"head_url", ""},
                {"birthday_time", "2016-1-1"}}) {
            child.addProperty(kv[0], kv[1]);
        }
        child.addProperty("grade_id", 3);
        child.addProperty("gender", 2);
        child.addProperty("is_associated", 1);
        return child;
    }

    @Test
    public void thePageShowsTheUserAndReloadsOnPull() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View page = MainScreenTest.page(main, 3).getView();
        // Waits until the score text is non-empty and the bind-child row is shown.
        ApiStandIn.until(() -> text(page, R.id.tvScore).length() > 0 && shown(page, R.id.lyMyChildBind));
        assertEquals("小红爸爸", text(page, R.id.nickname));
        assertEquals("20", text(page, R.id.tvScore));
        assertEquals("0", text(page, R.id.tvCoupon));
        assertTrue(shown(page, R.id.id_ll_vip_upgrade) && shown(page, R.id.isVipDis) && shown(page, R.id.llCardImg)
                && shown(page, R.id.isProfit));
        assertFalse(shown(page, R.id.llCardImgB) || shown(page, R.id.lyMyChildInfo));
        assertEquals("立即申请", text(page, R.id.application));
        for (int ad : new int[]{R.id.user_tuijian, R.id.my_banner}) {
            ImageView image = page.findViewById(ad);
            ApiStandIn.until(() -> image.getDrawable() instanceof BitmapDrawable);
            // Each ad bitmap must be about three times as wide as it is tall, within a delta of 3.
            assertEquals(3f * image.getDrawable().getIntrinsicHeight(), image.getDrawable().getIntrinsicWidth(), 3f);
        }

        // A new bean of 10 for user 10 must raise the score from 20 to 30 after the refresh.
        JsonObject bean = new JsonObject();
        bean.addProperty("user_id", 10);
        bean.addProperty("score", 10);
        bean.addProperty("memo", "邀请奖励");
        bean.addProperty("createtime", "2024-03-02 09:00");
        server.state().getAsJsonArray("beans").add(bean);
        // After the refresh, VIP status and a bound child must hide the upgrade and bind rows and
        // show the child's details.
        find("users", 10).addProperty("isvip", 1);
        JsonObject child = child();
        server.state().getAsJsonArray("liveStudents").add(child);
        pull(page.findViewById(R.id.Main_SRLayout), true);
        // The toast is checked at once, while the reloaded data is waited for below.
        assertEquals("刷新完成！", ShadowToast.getTextOfLatestToast());
        ApiStandIn.until(() -> "30".equals(text(page, R.id.tvScore)) && shown(page, R.id.lyMyChildInfo));
        assertFalse(shown(page, R.id.id_ll_vip_upgrade) || shown(page, R.id.lyMyChildBind));
        assertEquals("小红 三年级", text(page, R.id.tvMyChildInfo));
        page.findViewById(R.id.lyMyChildInfo).performClick();
        // The child row passes the child's student number to the activity it starts.
        assertEquals("20230001", nextActivity().getStringExtra("student_number"));
    }

    @Test
    public void everyEntryOpensItsScreen() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View page = MainScreenTest.page(main, 3).getView();
        // Waiting for the application text ensures the page has loaded before any entry is
        // clicked.
        ApiStandIn.until(() -> "立即申请".equals(text(page, R.id.application)));
        Object[][] entries = {{R.id.llCardImg, CardActivity.class}, {R.id.my_banner, CardActivity.class},
                {R.id.isVipDis, VipItemActivity.class}, {R.id.fav, FavActivity.class},
                {R.id.history, HistoryActivity.class}, {R.id.order, OrderListActivity.class},
                {R.id.team, TeamActivity.class}, {R.id.exchange, ActivitionActivity.class},
                {R.id.coupon, CouponActivity.class}, {R.id.qrcode, QrcodeActivity.class},
                {R.id.score, ScoreActivity.class}, {R.id.customer, CustomerActivity.class},
                {R.id.llUserInfo, InfoActivity.class}, {R.id.setting, PersonalActivity.class},
                {R.id.btnBindMyChild, BindStudentActivity.class}, {R.id.application, RegisterTeacherActivity.class},
                {R.id.gongkaike, PictrueWebActivity.class}, {R.id.isProfit, ProfitActivity.class}};
        // Each entry view is clicked in turn, and the next started activity must be of the paired
        // class.
        for (Object[] entry : entries) {
            page.findViewById((Integer) entry[0]).performClick();
            next((Class<?>) entry[1]);
        }
        ViewPager pager = main.findViewById(R.id.view_pager);
        // From page 3, myStudy must switch the main pager back to page 0.
        pager.setCurrentItem(3);
        page.findViewById(R.id.myStudy).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aLoginExpiredWhileThePageLoadsSendsTheUserToLogIn() throws Exception {
        member(11, 4);
        ApiStandIn.loginAs(server, 11);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View page = MainScreenTest.page(main, 3).getView();
        ApiStandIn.until(() -> "升级学习卡".equals(text(page, R.id.cardTxt)));
        // For user 11 the llCardImgB row is shown.
        assertTrue(shown(page, R.id.llCardImgB));
        // Discards the activity this first load started, so that only the later login screens are
        // counted.
        nextActivity();

        // The user's info comes back; then the login has expired (another server has never seen it) when the
        // card info is asked for. Holding the server keeps its replies until the switch.
        ApiServer elsewhere = ApiServer.start(0);
        // Constant.URL changes before the lock is released, so the requests that come after the
        // held replies go to the second server.
        synchronized (server) {
            Robolectric.buildActivity(MainActivity2.class).setup();
            Constant.URL = elsewhere.domain() + "api/";
        }
        // The default "x" makes a missing token key fail the isEmpty check, so the token must have
        // been written as empty.
        ApiStandIn.until(() -> ShadowToast.showedToast("登陆已超时!请重新登录")
                && SharedHelper.getString(context, "token", "x").isEmpty());
        // the page asks twice on its first showing, so the login expires twice: one login screen each
        next(NewLoginActivity.class);
        next(NewLoginActivity.class);
        // No third screen was started.
        assertNull(nextActivity());
        // Stops the second server so that it does not outlive the test.
        elsewhere.stop();
    }
}
