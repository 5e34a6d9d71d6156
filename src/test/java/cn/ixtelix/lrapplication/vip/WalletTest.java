/*
 * Runs the wallet screens (earnings, the withdrawal form, withdrawal records and the study-bean
 * ledger) under Robolectric against the server state that VipTestBase provides. Each test first
 * logs in with ApiStandIn.loginAs as user 40, whose earnings show a balance, or user 42, whose
 * show 0.00, and then opens an activity; beansNeedALogin shows what happens when the login is
 * skipped. Replies arrive asynchronously, so each check on loaded data follows an ApiStandIn.until
 * on a visible sign of that data. Besides on-screen text, the tests check the next activity
 * started, whether the current one finishes, toasts, dialogs and the rows in the server's
 * vipWithdrawals list.
 */
package cn.ixtelix.lrapplication.vip;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.CashActivity;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.activity.ProfitActivity;
import cn.ixtelix.lrapplication.activity.ScoreActivity;
import cn.ixtelix.lrapplication.activity.WithdrawDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5-8: earnings, withdrawing, the withdrawal records and the study-bean ledger. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends VipTestBase {

    /**
     * Overwrites all three fields on every call, so each refusal case starts from a fully typed
     * form with only the field under test changed, not from what the previous case left.
     */
    private static void type(CashActivity cash, String account, String money, String name) {
        ((EditText) cash.findViewById(R.id.account)).setText(account);
        ((EditText) cash.findViewById(R.id.money)).setText(money);
        ((EditText) cash.findViewById(R.id.name)).setText(name);
    }

    /**
     * Polls until the latest dialog exists and is showing before returning it, so a dialog that
     * appears later than the click is still caught instead of null.
     */
    private static Dialog shownDialog() {
        ApiStandIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the live list from the server state on each call, so a read made after a submit sees
     * what the server holds at that moment.
     */
    private JsonArray withdrawals() {
        return server.state().getAsJsonArray("vipWithdrawals");
    }

    @Test
    public void earnings() {
        ApiStandIn.loginAs(server, 40);
        ProfitActivity profit = open(ProfitActivity.class);
        // Waits for the 笔 unit on orderInNum before reading the other figures; for user 40 the
        // withdrawable 29.70 is what withdraw later expects to fall by 10.00.
        ApiStandIn.until(() -> text(profit, R.id.orderInNum).endsWith("笔"));
        assertEquals("49.70元", text(profit, R.id.allMoney));
        assertEquals("29.70元", text(profit, R.id.money));
        assertEquals("577.00元", text(profit, R.id.orderMoney));
        assertEquals("3笔", text(profit, R.id.orderNum));
        assertEquals("49.70元", text(profit, R.id.orderInMoney));
        assertEquals("2笔", text(profit, R.id.orderInNum));
        // Both handlers are called with a null View; only after openCash does the test require
        // ProfitActivity to finish.
        profit.openRule(null);
        next(WithdrawDetailActivity.class);
        profit.openCash(null);
        next(CashActivity.class);
        assertTrue(profit.isFinishing());
    }

    @Test
    public void noBalanceShowsTheRule() {
        ApiStandIn.loginAs(server, 42);
        ProfitActivity profit = open(ProfitActivity.class);
        ApiStandIn.until(() -> text(profit, R.id.money).endsWith("元"));
        assertEquals("0.00元", text(profit, R.id.money));
        // With a balance of 0.00, openCash is expected to show the rule dialog instead of starting
        // CashActivity, which is why nextActivity must be null.
        profit.openCash(null);
        Dialog rule = shownDialog();
        assertEquals("提现规则", text(rule.getWindow().getDecorView(), R.id.title));
        assertEquals("可提现金额大于0时方可提现，单次不得小于10元", text(rule.getWindow().getDecorView(), R.id.message));
        assertNull(nextActivity());
    }

    @Test
    public void withdraw() {
        JsonObject user = ApiStandIn.loginAs(server, 40);
        CashActivity cash = open(CashActivity.class);
        ApiStandIn.until(() -> text(cash, R.id.notice).length() > 0);
        assertEquals("提现金额不得小于10元，1-3个工作日到账", text(cash, R.id.notice));
        // Choosing the llAlipay option is what the stored type 支付宝 is checked against.
        cash.findViewById(R.id.llAlipay).performClick();
        type(cash, "13800000040", "10", "李乐");
        assertEquals("提现成功!", toastAfter(() -> cash.submit(null)));
        next(ProfitActivity.class);
        assertTrue(cash.isFinishing());
        // The newest withdrawal is taken as the last element of the list; the typed 10 must come
        // back with two decimals as 10.00.
        JsonObject stored = withdrawals().get(withdrawals().size() - 1).getAsJsonObject();
        assertEquals(user.get("id"), stored.get("user_id"));
        assertEquals("支付宝", stored.get("type").getAsString());
        assertEquals("13800000040", stored.get("account").getAsString());
        assertEquals("李乐", stored.get("name").getAsString());
        assertEquals("10.00", stored.get("money").getAsString());

        ProfitActivity profit = open(ProfitActivity.class);
        ApiStandIn.until(() -> text(profit, R.id.money).endsWith("元"));
        // 29.70 − 10.00 = 19.70, the balance after the withdrawal.
        assertEquals("19.70元", text(profit, R.id.money));
    }

    @Test
    public void withdrawRefusals() {
        ApiStandIn.loginAs(server, 40);
        CashActivity cash = open(CashActivity.class);
        type(cash, "", "10", "李乐");
        cash.submit(null);
        assertEquals("提示: 请填写账号!", ShadowToast.getTextOfLatestToast());
        type(cash, "6222000000000040", "", "李乐");
        cash.submit(null);
        assertEquals("提示: 请输入提现金额!", ShadowToast.getTextOfLatestToast());
        type(cash, "6222000000000040", "10", "");
        cash.submit(null);
        assertEquals("提示: 请填写您的真实姓名!", ShadowToast.getTextOfLatestToast());

        // 5 is below the 10 yuan minimum, so the rule dialog appears; 30 passes that check but
        // exceeds user 40's 29.70, which gives 可提现金额不足.
        type(cash, "6222000000000040", "5", "李乐");
        cash.submit(null);
        Dialog rule = shownDialog();
        assertEquals("提现规则", text(rule.getWindow().getDecorView(), R.id.title));
        type(cash, "6222000000000040", "30", "李乐");
        assertEquals("可提现金额不足", toastAfter(() -> cash.submit(null)));
        // The count covers every user's rows, and it must still be 1 after all the refusals.
        assertEquals(1, withdrawals().size());
        assertNull(nextActivity());
    }

    @Test
    public void withdrawalRecords() {
        ApiStandIn.loginAs(server, 40);
        WithdrawDetailActivity detail = open(WithdrawDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.rvWithdraw);
        // The empty case below relies on this same wait, so an adapter must be attached even when
        // no records come back.
        ApiStandIn.until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // Creates and binds row 0 through the adapter, so its text can be read without the
        // RecyclerView laying out any rows.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("支付宝", text(row.itemView, R.id.tv_withdrawtype));
        assertEquals("2024-04-01 10:00", text(row.itemView, R.id.tv_withdrawtime));
        assertEquals("20.00", text(row.itemView, R.id.tv_withdrawmoney));
        assertEquals("20.00", text(row.itemView, R.id.tv_withdrawmoney2));

        ApiStandIn.loginAs(server, 42);
        WithdrawDetailActivity none = open(WithdrawDetailActivity.class);
        RecyclerView empty = none.findViewById(R.id.rvWithdraw);
        ApiStandIn.until(() -> empty.getAdapter() != null);
        assertEquals(0, empty.getAdapter().getItemCount());
    }

    @Test
    public void beanLedger() {
        ApiStandIn.loginAs(server, 40);
        ScoreActivity score = open(ScoreActivity.class);
        ListView list = score.findViewById(R.id.lvData);
        ApiStandIn.until(() -> list.getAdapter() != null);
        assertEquals("60", text(score, R.id.tvScore));
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("-20", text(first, R.id.tvScore));
        assertEquals("兑换商品", text(first, R.id.tvMemo));
        assertEquals("2024-04-05 12:00", text(first, R.id.tvData));
        // pull(score, false) is expected to append, taking 4 rows to 5 with +100 at index 4; a
        // second such pull brings the 没有更多数据了 toast, while pull(score, true) below brings the list
        // back to 4.
        pull(score, false);
        ApiStandIn.until(() -> list.getAdapter().getCount() == 5);
        assertEquals("+100", text(list.getAdapter().getView(4, null, list), R.id.tvScore));
        assertEquals("没有更多数据了", toastAfter(() -> pull(score, false)));

        TabLayout tabs = score.findViewById(R.id.tabLayout);
        // counts follows the click order 1, 2, 0, not the tab index: tab 1 expects counts[0] = 3,
        // tab 2 counts[1] = 2, and tab 0 counts[2] = 5, which is 3 + 2.
        int[] counts = {3, 2, 5};
        for (int i : new int[]{1, 2, 0}) {
            tabs.getTabAt(i).getCustomView().performClick();
            assertEquals(counts[i == 0 ? 2 : i - 1], list.getAdapter().getCount());
            assertEquals(i, tabs.getSelectedTabPosition());
        }
        pull(score, true);
        ApiStandIn.until(() -> list.getAdapter().getCount() == 4);

        score.onClickRule(null);
        Dialog rule = shownDialog();
        assertEquals("学豆获取方式", text(rule.getWindow().getDecorView(), R.id.title));
        assertEquals("签到、购物、开通会员均可获得学豆", text(rule.getWindow().getDecorView(), R.id.message));
    }

    @Test
    public void beansNeedALogin() {
        // No loginAs here, so ScoreActivity is expected to send the user to NewLoginActivity and
        // finish itself.
        ScoreActivity score = open(ScoreActivity.class);
        next(NewLoginActivity.class);
        assertTrue(score.isFinishing());
    }
}
