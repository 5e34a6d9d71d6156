/*
 * Drives the cart screens against the test server's shop data. Goods are put into CarBean the way
 * the goods pages do, then CarActivity, CarEditActivity and CarConfirmActivity are opened and
 * clicked. Each test asserts the totals shown and the CarBean and server state left behind.
 * CarBean is the state these screens share: check marks and counts set on one screen must show on
 * the next one opened, and a submitted order must empty it. In the cart, good 1 costs 29.9 and
 * good 2 costs 59.0.
 */
package cn.ixtelix.lrapplication.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.AddressListActivity;
import cn.ixtelix.lrapplication.activity.CarActivity;
import cn.ixtelix.lrapplication.activity.CarConfirmActivity;
import cn.ixtelix.lrapplication.activity.CarEditActivity;
import cn.ixtelix.lrapplication.activity.CouponListActivity;
import cn.ixtelix.lrapplication.activity.PayActivity;
import cn.ixtelix.lrapplication.bean.Good;
import cn.ixtelix.lrapplication.car.CarBean;
import cn.ixtelix.lrapplication.car.CarGoods;

import static cn.ixtelix.lrapplication.ApiStandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartOrderTest extends ShopCase {

    /** Puts this many of the server's good into the cart, as the goods screens do. */
    private void putCar(int goodId, int count, String tag) {
        // Reads the good from the server's shopGoods data, so its prices match what the server
        // later charges; tag is the spec text stored with the cart row.
        CarBean.putCar(new Gson().fromJson(find("shopGoods", goodId), Good.class), count, tag);
    }

    /**
     * Returns the laid-out child at that position; cart rows follow the order the goods were put
     * in, so row 0 is good 1 and row 1 is good 2.
     */
    private static View row(CarActivity cart, int position) {
        return ((RecyclerView) cart.findViewById(R.id.mRvBottom)).getChildAt(position);
    }

    @Test
    public void cartChecksAndCountsChangeTheTotalAndAreKeptAndEditDeletesTheCheckedRows() {
        putCar(1, 1, "一年级");
        putCar(2, 2, "");
        CarActivity cart = open(CarActivity.class, null);
        // Both rows start checked: 29.9 for good 1 plus 2 × 59.0 for good 2 gives 147.9.
        assertEquals("￥147.9", text(cart, R.id.mTextTotal));
        // Unchecking good 2 leaves 29.9. The plus button (third child of num_control) then takes
        // good 1 to 2 × 29.9 = 59.8.
        row(cart, 1).performClick();
        assertEquals("￥29.9", text(cart, R.id.mTextTotal));
        ((ViewGroup) row(cart, 0).findViewById(R.id.num_control)).getChildAt(2).performClick();
        assertEquals("￥59.8", text(cart, R.id.mTextTotal));
        // Reopening shows that checks and counts live in CarBean, not in the activity: only good 1
        // is to be bought, with count 2.
        cart = open(CarActivity.class, null);
        assertEquals("￥59.8", text(cart, R.id.mTextTotal));
        assertEquals(1, CarBean.getAllBuy().size());
        assertEquals(2, CarBean.getAllBuy().get(0).getCount());
        cart.findViewById(R.id.btn_order).performClick();
        next(CarConfirmActivity.class);

        // Check all brings good 2 back: 59.8 + 2 × 59.0 = 177.8.
        cart.checkAll(null);
        assertEquals("￥177.8", text(cart, R.id.mTextTotal));
        assertEquals(2, CarBean.getAllBuy().size());
        cart.editCar(null);
        // Edit rows open with the cart's checks. Clicking row 0 unchecks good 1, so the confirmed
        // delete removes only good 2.
        CarEditActivity edit = open(CarEditActivity.class, next(CarEditActivity.class));
        ((RecyclerView) edit.findViewById(R.id.mRvBottom)).getChildAt(0).performClick();
        edit.btnConfirm(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        List<CarGoods> left = CarBean.getList();
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).getGood_id());

        // Deleting the last row shows the empty view. A cart with nothing left totals ￥0.0, and
        // check all on an empty edit screen has to run without throwing.
        edit.checkAll(null);
        edit.btnConfirm(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.mLlEmpty).getVisibility());
        cart = open(CarActivity.class, null);
        cart.checkAll(null);
        assertEquals("￥0.0", text(cart, R.id.mTextTotal));
        open(CarEditActivity.class, null).checkAll(null);
    }

    @Test
    public void editSelectAllFollowsTheRowsAfterAnUncheckAndADelete() {
        putCar(1, 1, "一年级");
        putCar(2, 1, "");
        CarEditActivity edit = open(CarEditActivity.class, null);
        RecyclerView rows = edit.findViewById(R.id.mRvBottom);
        CheckBox all = edit.findViewById(R.id.checkbox_all);
        // Check all, then uncheck row 1, then check all again: the select-all box must end ticked
        // once every row is checked again.
        edit.checkAll(null);
        row(rows, 1).performClick();
        edit.checkAll(null);
        assertTrue(all.isChecked());
        row(rows, 1).performClick();
        edit.btnConfirm(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        row(rows, 0).performClick();
        assertFalse(all.isChecked());
    }

    @Test
    public void confirmShowsTheOrderTakesAnotherAddressAndACouponAndSubmitsTheRightAmount() {
        putCar(1, 1, "一年级");
        putCar(2, 1, "");
        CarConfirmActivity confirm = open(CarConfirmActivity.class, null);
        // Total, name and address are filled in after the screen opens, so the test waits for all
        // three before reading any.
        until(() -> text(confirm, R.id.txt_total).length() > 0 && text(confirm, R.id.ivName).length() > 0
                && text(confirm, R.id.ivAddress).length() > 0);
        // Goods 29.9 + 59.0 = 88.9, plus freight 10.0, gives a total of 98.9 before any coupon.
        assertEquals("￥88.9", text(confirm, R.id.goodMoney));
        assertEquals("￥10.0", text(confirm, R.id.tvFreight));
        assertEquals("共100", text(confirm, R.id.tvBean));
        assertEquals("1张可用", text(confirm, R.id.couponCount));
        assertEquals("98.9", text(confirm, R.id.txt_total));
        assertEquals("广东省深圳市南山区科技园1号", text(confirm, R.id.ivAddress));

        confirm.chooseAddress(null);
        // Each pick is first answered with RESULT_CANCELED, which the screen must get through
        // unchanged. The real pick is then made in the opened list and its result intent handed
        // back.
        Intent pick = next(AddressListActivity.class);
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_CANCELED, null);
        AddressListActivity addresses = open(AddressListActivity.class, pick);
        RecyclerView rows = addresses.findViewById(R.id.ivRecyclerView);
        until(() -> rows.getChildCount() == 2);
        // Row 1 is the second address; clicking its llItem sets the list's result intent.
        rows.getChildAt(1).findViewById(R.id.llItem).performClick();
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        until(() -> text(confirm, R.id.ivAddress).equals("广东省广州市天河区体育西路2号"));

        confirm.selectCoupon(null);
        Intent coupons = next(CouponListActivity.class);
        shadowOf(confirm).receiveResult(coupons, Activity.RESULT_CANCELED, null);
        CouponListActivity couponList = open(CouponListActivity.class, coupons);
        ListView couponRows = couponList.findViewById(R.id.lvCoupon);
        until(() -> couponRows.getAdapter() != null);
        assertEquals(1, couponRows.getAdapter().getCount());
        // A pull refresh between loading and picking; position 0 is still the single usable
        // coupon.
        pull(couponList, true);
        couponRows.performItemClick(null, 0, 0);
        shadowOf(confirm).receiveResult(coupons, Activity.RESULT_OK, shadowOf(couponList).getResultIntent());
        // The coupon of 10 takes the total from 98.9 to 88.9.
        assertEquals("(满减券)10", text(confirm, R.id.couponCount));
        assertEquals("88.9", text(confirm, R.id.txt_total));

        CheckBox agree = confirm.findViewById(R.id.checkbox0);
        // The submit button follows the agreement box, so the box has to be ticked again before
        // submitting.
        agree.setChecked(false);
        assertFalse(confirm.findViewById(R.id.button).isEnabled());
        agree.setChecked(true);
        confirm.findViewById(R.id.button).performClick();
        until(confirm::isFinishing);
        // The order id reaches PayActivity as a string extra and names the order the server
        // stored.
        int orderId = Integer.parseInt(next(PayActivity.class).getStringExtra("orderId"));
        JsonObject order = find("orders", orderId);
        assertEquals("88.9", order.get("price").getAsString());
        assertEquals(0, order.get("status").getAsInt());
        assertEquals(2, order.getAsJsonArray("items").size());
        assertEquals("广东省广州市天河区体育西路2号", order.get("address").getAsString());
        // Submitting marks coupon 1 used on the server and leaves the cart empty.
        assertEquals(1, find("shopCoupons", 1).get("used").getAsInt());
        assertEquals(0, CarBean.getCount());
    }

    @Test
    public void confirmChargesTheOldPricesWhenBeansFallShortAndNoFreightAboveTheThreshold() {
        // Dropping user 20's score to 10 makes the beans fall short, so the old prices apply:
        // 118.9 in all. That is above the freight threshold, so freight shows as ￥0.
        rows("beans", "user_id", 20).get(0).addProperty("score", 10);
        putCar(1, 1, "一年级");
        putCar(2, 1, "");
        CarConfirmActivity confirm = open(CarConfirmActivity.class, null);
        until(() -> text(confirm, R.id.txt_total).length() > 0);
        assertEquals("￥118.9", text(confirm, R.id.goodMoney));
        assertEquals("￥0", text(confirm, R.id.tvFreight));
        assertEquals("还差10.0学豆，赶紧去学习吧~", text(confirm, R.id.calBean));
        assertEquals("118.9", text(confirm, R.id.txt_total));
        confirm.selectCoupon(null);
        // A coupon result built by hand with id, name and money as the list would send them; money
        // 10 takes 118.9 to 108.9.
        shadowOf(confirm).receiveResult(next(CouponListActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("id", 1).putExtra("name", "满减券").putExtra("money", "10"));
        assertEquals("108.9", text(confirm, R.id.txt_total));
    }
}
