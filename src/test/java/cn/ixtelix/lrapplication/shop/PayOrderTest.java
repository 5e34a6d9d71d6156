/*
 * Tests payment and the order list against the test server, using order 22 as the order to pay.
 * PayActivity records the chosen channel on the server before paying. The Alipay path runs once as
 * it is and once with PaidAlipay shadowing PayTask. The WeChat path is checked through the order
 * id left in SharedHelper, the confirm dialog on resume, and WXPayEntryActivity.onResp. The order
 * list tests add copies of order 22 to the server's orders to fill the tabs and pages.
 */
package cn.ixtelix.lrapplication.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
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

import java.util.HashMap;
import java.util.Map;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.OrderListActivity;
import cn.ixtelix.lrapplication.activity.PayActivity;
import cn.ixtelix.lrapplication.activity.PayResultActivity;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.wxapi.WXPayEntryActivity;

import static cn.ixtelix.lrapplication.ApiStandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest extends ShopCase {

    /**
     * Set by a test before paying and run by PaidAlipay.payV2. It is static because Robolectric,
     * not the test, creates the shadow.
     */
    static Runnable notice;

    /** Alipay taking the payment: the provider's notice marks the order paid, then the SDK answers paid. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            // Marks the order paid before the SDK result comes back, so when the page asks the
            // server afterwards the order already shows paid.
            notice.run();
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    private static Intent payIntent(int orderId) {
        // orderId travels as a string extra, the same way the confirm screen's submit sends it.
        return new Intent().setClassName("cn.ixtelix.lrapplication", PayActivity.class.getName())
                .putExtra("orderId", "" + orderId);
    }

    private static int mark(PayActivity pay, int id) {
        // Gives the resource id of the background of the option row's third child, which is the
        // mark showing whether that channel is chosen.
        return shadowOf(((ViewGroup) pay.findViewById(id)).getChildAt(2).getBackground()).getCreatedFromResId();
    }

    @Test
    public void payPicksTheChannelAlipayAnswersUnpaidWechatSendsItsRequestAndComingBackAsksToConfirm() {
        // Built with a controller rather than open, so the test can pause and resume the page
        // later.
        ActivityController<PayActivity> controller =
                Robolectric.buildActivity(PayActivity.class, payIntent(22)).setup();
        PayActivity pay = controller.get();
        // Without PaidAlipay the payment does not come back paid: the page toasts a failure, the
        // channel is already stored as alipay, and the order stays unpaid.
        pay.ivBtnPay(null);
        until(() -> toast() != null);
        assertEquals("支付失败，请重新支付！", toast());
        assertEquals("alipay", find("orders", 22).get("paychannel").getAsString());
        assertEquals(0, find("orders", 22).get("status").getAsInt());

        // Choosing WeChat swaps the two marks.
        pay.wechat(null);
        assertEquals(R.mipmap.xuzhong, mark(pay, R.id.rl_wechat));
        assertEquals(R.mipmap.not, mark(pay, R.id.rl_alipay));
        pay.ivBtnPay(null);
        // The WeChat path stores the order id in SharedHelper; the test waits for it before
        // checking the channel.
        until(() -> SharedHelper.getString(context, "orderId", "").equals("22"));
        assertEquals("wx", find("orders", 22).get("paychannel").getAsString());
        // Coming back to the page after it was paused asks the user to confirm, and the neutral
        // button closes the page.
        controller.pause().resume();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请确认支付是否已经成功！", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        until(pay::isFinishing);
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay")
    public void aPaidOrderOpensItsResultWithPriceAndChannelAndTheResultOpensTheOrders() {
        // Changes the server's state under its monitor, the same lock the last goods test uses to
        // hold answers back.
        notice = () -> {
            synchronized (server) {
                find("orders", 22).addProperty("status", 1);
            }
        };
        PayActivity pay = open(PayActivity.class, payIntent(22));
        pay.ivBtnPay(null);
        until(pay::isFinishing);
        assertEquals("支付成功!", toast());
        PayResultActivity result = open(PayResultActivity.class, next(PayResultActivity.class));
        // 98.9 is order 22's price, and the channel shown follows the stored paychannel.
        assertEquals("￥98.9", text(result, R.id.ivPrice));
        assertEquals("支付宝", text(result, R.id.ivPayType));
        result.openOrder(null);
        next(OrderListActivity.class);
        assertTrue(result.isFinishing());
    }

    private static BaseResp answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void wechatsAnswerAsksForTheResultAndOpensTheScreenTheReplyNames() {
        // Seeds the order id in SharedHelper, as the WeChat pay step leaves it, before the reply
        // screen opens.
        SharedHelper.putString(context, "orderId", "22");
        PayActivity pay = open(PayActivity.class, payIntent(22));
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, null);
        // Code 0 with the order still unpaid, -1 and -2 each give their own toast, and after them
        // the reply screen is finishing.
        entry.onResp(answer(0));
        toast("订单未支付");
        entry.onResp(answer(-1));
        toast("发生错误了!请重新购买");
        entry.onResp(answer(-2));
        toast("支付被取消了!请重新购买");
        assertTrue(entry.isFinishing());

        // Once the server has the order paid, code 0 closes the pay page and opens the result
        // screen.
        find("orders", 22).addProperty("status", 1);
        entry.onResp(answer(0));
        until(pay::isFinishing);
        assertEquals("商品购买成功!", toast());
        PayResultActivity result = open(PayResultActivity.class, next(PayResultActivity.class));
        assertEquals("￥98.9", text(result, R.id.ivPrice));
        assertEquals("微信", text(result, R.id.ivPayType));
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void ordersListByTabPageByPullAndPayOrCancelAnOrder() {
        // Adds twelve copies of order 22 as ids 38 to 49. Id 38 gets status 1 and 39 gets status 2
        // (id - 37), while 40 to 49 get status 0.
        for (int id = 38; id < 50; id++) {
            JsonObject copy = find("orders", 22).deepCopy();
            copy.addProperty("id", id);
            copy.addProperty("status", id < 40 ? id - 37 : 0);
            server.state().getAsJsonArray("orders").add(copy);
        }
        OrderListActivity orders = open(OrderListActivity.class, null);
        ListView list = orders.findViewById(R.id.orderList);
        until(() -> list.getAdapter() != null);
        // Pages hold 10: one load-more gives 13, a second finds nothing more, and a refresh drops
        // back to 10.
        assertEquals(10, list.getAdapter().getCount());
        pull(orders, false);
        until(() -> list.getAdapter().getCount() == 13);
        pull(orders, false);
        toast("已经没有更多数据了...");
        pull(orders, true);
        until(() -> list.getAdapter().getCount() == 10);

        TabLayout tabs = orders.findViewById(R.id.tabs);
        // Tab 3 holds one completed order. Its pay button is hidden, and the review, buy-again and
        // logistics buttons each only toast.
        tabs.getTabAt(3).select();
        until(() -> list.getAdapter().getCount() == 1);
        View done = row(list, 0);
        assertEquals("已完成", text(done, R.id.ivStatusTxt));
        assertEquals("98.9元", text(done, R.id.ivTotalPrice));
        assertEquals(View.GONE, done.findViewById(R.id.ivPay).getVisibility());
        done.findViewById(R.id.ivReview).performClick();
        assertEquals("待评价!", toast());
        done.findViewById(R.id.ivAgainBuy).performClick();
        assertEquals("再次购买!", toast());
        done.findViewById(R.id.ivView).performClick();
        assertEquals("查看物流!", toast());
        tabs.getTabAt(2).select();
        until(() -> "待收货".equals(text(row(list, 0), R.id.ivStatusTxt)));
        row(list, 0).findViewById(R.id.ivRemind).performClick();
        assertEquals("提醒发货!", toast());

        // Rows come newest first, so cancelling row 0 sets order 49 to -1, and row 1's pay opens
        // order 48 and finishes the list.
        tabs.getTabAt(1).select();
        until(() -> list.getAdapter().getCount() == 10);
        View unpaid = row(list, 0);
        assertEquals("共1件", text(unpaid, R.id.ivTotalNum));
        unpaid.findViewById(R.id.ivCance).performClick();
        toast("订单已取消!");
        assertEquals("已取消", text(row(list, 0), R.id.ivStatusTxt));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ivPay).getVisibility());
        assertEquals(-1, find("orders", 49).get("status").getAsInt());
        row(list, 1).findViewById(R.id.ivPay).performClick();
        assertEquals("48", next(PayActivity.class).getStringExtra("orderId"));
        assertTrue(orders.isFinishing());
    }

    @Test
    public void aPageAnsweredAfterATabChangeLeavesTheNewTabsOrders() {
        for (int id = 38; id < 50; id++) {
            JsonObject copy = find("orders", 22).deepCopy();
            copy.addProperty("id", id);
            copy.addProperty("status", 1);
            server.state().getAsJsonArray("orders").add(copy);
        }
        OrderListActivity orders = open(OrderListActivity.class, null);
        ListView list = orders.findViewById(R.id.orderList);
        until(() -> list.getAdapter() != null);
        pull(orders, false);
        ApiStandIn.answered();
        // Holding the server's monitor keeps the new tab's request unanswered, so after idling the
        // list still shows the old 10. Once released, the list must settle on the new tab's single
        // order and not gain the earlier load-more page.
        synchronized (server) {
            ((TabLayout) orders.findViewById(R.id.tabs)).getTabAt(1).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(10, list.getAdapter().getCount());
        }
        until(() -> list.getAdapter().getCount() == 1);
    }
}
