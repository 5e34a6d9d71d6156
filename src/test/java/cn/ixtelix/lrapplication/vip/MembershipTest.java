/*
 * Drives the membership screens as user 40 (41 in some tests): the Mine tab's entries, the
 * membership plans with their agreement checkbox and share dialog, the paged VIP goods list, the
 * VIP order and study-card confirm screens, and the WeChat pay answer. Payment is tested in two
 * stages: a first press stores an order with status 0 and shows the pay-failed toast, then
 * payByWechat marks that order paid in the server's state before calling onResp. The user object
 * returned by loginAs is read again after payment, where isvip or combo has changed. Local results
 * are checked through SharedHelper keys such as orderId, isVip and combo.
 */
package cn.ixtelix.lrapplication.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import apiserver.ApiServer;
import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.AddressListActivity;
import cn.ixtelix.lrapplication.activity.CardActivity;
import cn.ixtelix.lrapplication.activity.CardConfirmActivity;
import cn.ixtelix.lrapplication.activity.MainActivity2;
import cn.ixtelix.lrapplication.activity.NewProtocolActivity;
import cn.ixtelix.lrapplication.activity.PayResultActivity;
import cn.ixtelix.lrapplication.activity.QrcodeActivity;
import cn.ixtelix.lrapplication.activity.ScoreActivity;
import cn.ixtelix.lrapplication.activity.VipActivity;
import cn.ixtelix.lrapplication.activity.VipConfirmActivity;
import cn.ixtelix.lrapplication.activity.VipItemActivity;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4: becoming a member, the VIP goods, a VIP order and the study cards. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest extends VipTestBase {

    /** Buys through WeChat, then marks the order paid as its notice would; gives WeChat's answer screen. */
    private WXPayEntryActivity payByWechat(Activity confirm) {
        // Choosing the WeChat row first makes the confirm button create the order with paychannel
        // wx instead of alipay.
        confirm.findViewById(R.id.rl_wechat).performClick();
        confirm.findViewById(R.id.button).performClick();
        // orderId is saved only once the order reply has arrived, so the later match against
        // lastOrder would fail without this wait.
        ApiStandIn.until(() -> !SharedHelper.getString(context, "orderId", "").isEmpty());
        assertEquals(lastOrder().get("id").getAsString(), SharedHelper.getString(context, "orderId", ""));
        // Status 1 is set directly on the stored order, so the server reports it paid when onResp
        // makes the app check.
        lastOrder().addProperty("status", 1);
        // Only create is run on the answer screen, so the test calls onResp itself with the answer
        // it wants.
        return Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
    }

    /**
     * errCode 0 is the success code in WeChat's pay SDK, so onResp takes its paid branch.
     */
    private static PayResp success() {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        return resp;
    }

    @Test
    public void mineOpensTheMembershipScreens() {
        ApiStandIn.loginAs(server, 40);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        // ViewPager fragments get the tag android:switcher:<pager id>:<position>, so position 3
        // finds the Mine fragment once setCurrentItem has created it.
        View mine = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":3").getView();
        // The upgrade entry becomes visible only after the Mine data for user 40 has loaded, so
        // clicks made before this wait could hit hidden views.
        ApiStandIn.until(() -> mine.findViewById(R.id.id_ll_vip_upgrade).isShown());
        int[] entries = {R.id.isVipDis, R.id.id_ll_vip_upgrade, R.id.score, R.id.qrcode};
        Class<?>[] screens = {VipItemActivity.class, VipActivity.class, ScoreActivity.class, QrcodeActivity.class};
        // entries and screens are parallel arrays: each click must start the screen at the same
        // index, and next fails otherwise.
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            next(screens[i]);
        }
    }

    @Test
    public void becomeAMember() {
        ApiStandIn.loginAs(server, 40);
        VipItemActivity vip = open(VipItemActivity.class);
        GridView grid = vip.findViewById(R.id.ivGridView);
        // The grid and the bottom benefits text come from separate replies, so both are awaited
        // before either is read.
        ApiStandIn.until(() -> grid.getAdapter() != null && !text(vip, R.id.bootomTxt).isEmpty());
        assertEquals("会员权益：全部课程免费学，商城购物享会员价，每月赠送100学豆。", text(vip, R.id.bootomTxt));
        assertEquals(5, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("年度会员", text(cell, R.id.tvTitle));
        assertEquals("298.00", text(cell, R.id.tvPrice));

        CheckBox agree = vip.findViewById(R.id.checkbox0);
        // Starting with the agreement unticked checks the guard: the buy button shows the toast
        // and starts nothing, so nextActivity is null.
        agree.setChecked(false);
        cell.findViewById(R.id.ivBtn).performClick();
        assertEquals("请先阅读并同意会员协议", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());
        agree.setChecked(true);
        cell.findViewById(R.id.ivBtn).performClick();
        Intent confirm = next(VipConfirmActivity.class);
        // The third plan (position 2) passes its id as the String "3", one more than the position,
        // to VipConfirmActivity.
        assertEquals("3", confirm.getStringExtra("id"));

        vip.findViewById(R.id.protocol0).performClick();
        Intent protocol = next(NewProtocolActivity.class);
        // The agreement link opens the protocol screen with int TYPE 4.
        assertEquals(4, protocol.getIntExtra("TYPE", 0));

        vip.onShare(null);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.quan).performClick();
        // Tapping the quan entry in the share dialog dismisses it once its work is done, so the
        // test waits instead of asserting at once.
        ApiStandIn.until(() -> !share.isShowing());
    }

    @Test
    public void vipGoodsPageWithRefreshAndLoadMore() {
        ApiStandIn.loginAs(server, 40);
        VipActivity vip = open(VipActivity.class);
        ListView list = vip.findViewById(R.id.ivListView);
        // The first page holds 4 goods; a load-more pull adds the fifth, a further pull finds
        // nothing more and shows the no-more toast, and a refresh pull resets the list to 4.
        ApiStandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        pull(vip, false);
        ApiStandIn.until(() -> list.getAdapter().getCount() == 5);
        assertEquals("终身会员", text(list.getAdapter().getView(4, null, list), R.id.tvTitle));
        // The count stays at 5 after this pull, so an empty page appends nothing.
        assertEquals("已经没有更多商品了", toastAfter(() -> pull(vip, false)));
        assertEquals(5, list.getAdapter().getCount());
        pull(vip, true);
        ApiStandIn.until(() -> list.getAdapter().getCount() == 4);

        list.getAdapter().getView(1, null, list).findViewById(R.id.ivBtn).performClick();
        Intent confirm = next(VipConfirmActivity.class);
        // Row 1's buy button sends id "2", again one more than its position.
        assertEquals("2", confirm.getStringExtra("id"));
    }

    @Test
    public void vipOrderWithAddressPaysOnlyWhenPaid() {
        JsonObject user = ApiStandIn.loginAs(server, 40);
        // setup runs create, start and resume, and keeping the controller lets the test pause and
        // resume this screen later.
        ActivityController<VipConfirmActivity> c = Robolectric.buildActivity(VipConfirmActivity.class,
                new Intent(context, VipConfirmActivity.class).putExtra("id", "4")).setup();
        VipConfirmActivity confirm = c.get();
        // The address text is filled by the default-address reply, which is awaited before the
        // title, price, name and address are checked.
        ApiStandIn.until(() -> text(confirm, R.id.ivAddress).length() > 0);
        assertEquals("年度会员+教辅礼包", text(confirm, R.id.tvTitle));
        assertEquals("398.00", text(confirm, R.id.tvPrice));
        assertEquals("李乐", text(confirm, R.id.ivName));
        assertEquals("广东省广州市天河区天河路40号", text(confirm, R.id.ivAddress));

        confirm.findViewById(R.id.rl_addr).performClick();
        Intent pick = next(AddressListActivity.class);
        // A result code of -1 (Activity.RESULT_OK) with aid 41 makes the screen load address 41,
        // whose text starts with a different city.
        shadowOf(confirm).receiveResult(pick, -1, new Intent().putExtra("aid", 41));
        ApiStandIn.until(() -> text(confirm, R.id.ivAddress).startsWith("广东省深圳市"));

        CheckBox agree = confirm.findViewById(R.id.checkbox0);
        agree.setChecked(false);
        // The pay button is enabled only while the agreement box is ticked.
        assertFalse(confirm.findViewById(R.id.button).isEnabled());
        agree.setChecked(true);
        assertTrue(confirm.findViewById(R.id.button).isEnabled());

        // Without WeChat chosen the order goes through Alipay, which does not report success here,
        // so the press shows the pay-failed toast but still stores an unpaid order with the chosen
        // goods and address.
        assertEquals("支付失败，请重新支付！", toastAfter(() -> confirm.findViewById(R.id.button).performClick()));
        JsonObject order = lastOrder();
        assertEquals("vip", order.get("kind").getAsString());
        assertEquals(0, order.get("status").getAsInt());
        assertEquals(40, order.get("user_id").getAsInt());
        assertEquals(4, order.get("vip_id").getAsInt());
        assertEquals(41, order.get("address_id").getAsInt());
        assertEquals("alipay", order.get("paychannel").getAsString());
        // isvip stays 0 because the order has status 0.
        assertEquals(0, user.get("isvip").getAsInt());

        // Coming back to the screen after a pay attempt asks the user to confirm whether payment
        // succeeded; the neutral button then closes the screen.
        c.pause().resume();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请确认支付是否已经成功！", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ApiStandIn.until(confirm::isFinishing);
    }

    @Test
    public void paidVipOrderMakesAMember() {
        JsonObject user = ApiStandIn.loginAs(server, 40);
        VipConfirmActivity confirm = open(VipConfirmActivity.class, "id", "1");
        ApiStandIn.until(() -> text(confirm, R.id.tvTitle).length() > 0);
        // Goods 1 needs no delivery, so the address row is hidden.
        assertEquals(View.GONE, confirm.findViewById(R.id.rl_addr).getVisibility());
        WXPayEntryActivity wechat = payByWechat(confirm);
        assertEquals("wx", lastOrder().get("paychannel").getAsString());
        assertEquals("您已成功购买Vip商品!", toastAfter(() -> wechat.onResp(success())));
        assertEquals(1, user.get("isvip").getAsInt());
        assertEquals(1, SharedHelper.getInt(context, "isVip", 0));
        Intent result = next(PayResultActivity.class);
        // PayResultActivity gets the order price as a formatted String and the pay channel as the
        // WeChat label.
        assertEquals("30.00", result.getStringExtra("price"));
        assertEquals("微信", result.getStringExtra("payType"));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void vipOrderNeedsAGoodAndALogin() throws Exception {
        ApiStandIn.loginAs(server, 40);
        VipConfirmActivity confirm = open(VipConfirmActivity.class);
        // Opening the confirm screen without an id shows the choose-goods toast and finishes at
        // once.
        assertEquals("请选择需要购买的VIP商品！", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        settle();
        // After settle the count is still 1, so the finishing screen's late replies show no
        // further toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // With a stale token, loading the goods details still works and shows no toast; only the
        // pay button gets the server's LOGIN_EXPIRED text.
        SharedHelper.putString(context, "token", "stale");
        VipConfirmActivity stale = open(VipConfirmActivity.class, "id", "4");
        ApiStandIn.until(() -> text(stale, R.id.tvTitle).length() > 0);
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(ApiServer.LOGIN_EXPIRED, toastAfter(() -> stale.findViewById(R.id.button).performClick()));
    }

    @Test
    public void buyAStudyCard() {
        JsonObject user = ApiStandIn.loginAs(server, 40);
        CardActivity cards = open(CardActivity.class);
        ListView list = cards.findViewById(R.id.lvCard);
        ApiStandIn.until(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        assertEquals(4, rows.getCount());
        assertEquals("初中学习卡", text(rows.getView(1, null, list), R.id.tvTitle));
        assertEquals("￥299.00", text(rows.getView(1, null, list), R.id.tvPrice));
        // Row 1 is the card with id 2, as the Intent it starts leads to an order with card_id 2.
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        Intent buy = next(CardConfirmActivity.class);

        CardConfirmActivity confirm = Robolectric.buildActivity(CardConfirmActivity.class, buy).setup().get();
        ApiStandIn.until(() -> text(confirm, R.id.ivDescription).length() > 0);
        assertEquals("初中学习卡", text(confirm, R.id.ivTitle));
        assertEquals("有效期365天", text(confirm, R.id.ivTip));
        assertEquals("299.00", text(confirm, R.id.ivPrice));
        assertEquals("初中全科同步课程", text(confirm, R.id.ivSketch));
        assertEquals("支付失败，请重新支付！", toastAfter(() -> confirm.findViewById(R.id.button).performClick()));
        // Neither of these two texts may be shown on the failed pay path.
        assertFalse(ShadowToast.showedToast("222222") || ShadowToast.showedToast("11111"));
        JsonObject order = lastOrder();
        assertEquals("card", order.get("kind").getAsString());
        assertEquals(2, order.get("card_id").getAsInt());
        assertEquals(0, order.get("status").getAsInt());

        WXPayEntryActivity wechat = payByWechat(confirm);
        assertEquals("您已成功购买学习卡!", toastAfter(() -> wechat.onResp(success())));
        // After payment combo is set to the card's id, 2, both in the server's user and in
        // SharedHelper.
        assertEquals(2, user.get("combo").getAsInt());
        assertEquals(2, SharedHelper.getInt(context, "combo", 0));
        // The next screen started by the WeChat answer gets the card's price.
        assertEquals("299.00", shadowOf(wechat).getNextStartedActivity().getStringExtra("price"));
    }

    @Test
    public void cardRules() {
        // For user 41 after member(41, 1), card 2 is refused with the already-own toast and the
        // screen finishes, while cards 1 and 4 open normally.
        member(41, 1);
        ApiStandIn.loginAs(server, 41);
        CardConfirmActivity second = open(CardConfirmActivity.class, "id", "2");
        assertEquals("您已经拥有学习卡!无法重复购买", ShadowToast.getTextOfLatestToast());
        assertTrue(second.isFinishing());
        CardConfirmActivity renew = open(CardConfirmActivity.class, "id", "1");
        assertFalse(renew.isFinishing());
        CardConfirmActivity upgrade = open(CardConfirmActivity.class, "id", "4");
        assertFalse(upgrade.isFinishing());
        // Without an id the screen shows the choose-card toast and finishes, as the VIP screen
        // does.
        CardConfirmActivity none = open(CardConfirmActivity.class);
        assertEquals("请选择需要购买的学习卡！", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    /** Alipay answering paid before the server has heard of the payment. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        /**
         * The shadow returns resultStatus 9000 without contacting Alipay, so the app acts as if
         * Alipay said paid.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay")
    public void aCardPaidThroughAlipayThatTheServerHasNotConfirmedSaysSo() {
        ApiStandIn.loginAs(server, 40);
        CardConfirmActivity confirm = open(CardConfirmActivity.class, "id", "2");
        ApiStandIn.until(() -> text(confirm, R.id.ivDescription).length() > 0);
        // Alipay said paid but the stored order still has status 0, so the app's check shows the
        // order-unpaid toast.
        assertEquals("订单未支付", toastAfter(() -> confirm.findViewById(R.id.button).performClick()));
    }

    @Test
    public void sharingWaitsForTheMembershipDetails() {
        ApiStandIn.loginAs(server, 40);
        // Both open and onShare run while this thread holds server's monitor, so onShare is called
        // before the membership details have been handled.
        synchronized (server) {
            open(VipItemActivity.class).onShare(null);
        }
        // As in settle, this lets pending replies run; no dialog exists even then, so the share
        // asked for early shows nothing.
        ApiStandIn.until(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
