/*
 * Covers the user's own shop screens against the test server: addresses with the area picker,
 * coupons and redeeming codes, and favourites with their hot goods. Each test opens a screen and
 * waits with until for its lists to fill. It then acts through the screen's click handlers and
 * checks both the views and the server's rows for user 20. Screens started from a list hand their
 * result back through receiveResult, so the list reloads.
 */
package cn.ixtelix.lrapplication.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.AddressListActivity;
import cn.ixtelix.lrapplication.activity.CarActivity;
import cn.ixtelix.lrapplication.activity.CouponActivity;
import cn.ixtelix.lrapplication.activity.CreateAddressActivity;
import cn.ixtelix.lrapplication.activity.DetailActivity;
import cn.ixtelix.lrapplication.activity.ExchangeActivity;
import cn.ixtelix.lrapplication.activity.FavActivity;
import cn.ixtelix.lrapplication.car.CarBean;

import static cn.ixtelix.lrapplication.ApiStandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineShopTest extends ShopCase {

    /**
     * Waits until the list has more rows than the position, so the click cannot miss, then clicks
     * that row.
     */
    private static void pick(Dialog dialog, int list, int position) {
        RecyclerView rows = dialog.findViewById(list);
        until(() -> rows.getChildCount() > position);
        rows.getChildAt(position).performClick();
    }

    @Test
    public void addressesListAddWithTheAreaPickerAndEdit() {
        AddressListActivity list = open(AddressListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.ivRecyclerView);
        until(() -> rows.getChildCount() == 2);
        // Address 1 comes first and is the default; only it shows the default mark.
        assertEquals("广东省深圳市南山区科技园1号", text(rows.getChildAt(0), R.id.tvAddress));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tvDef).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.tvDef).getVisibility());

        list.createAddress(null);
        Intent create = next(CreateAddressActivity.class);
        CreateAddressActivity form = open(CreateAddressActivity.class, create);
        // Fields are checked in order: name, then phone, then area. Each empty one gives its own
        // toast and stops the save.
        form.createAddress(null);
        assertEquals("收件人为空,请检查", toast());
        type(form, R.id.ivUser, "李雷");
        form.createAddress(null);
        assertEquals("联系电话为空,请检查", toast());
        type(form, R.id.ivMobile, "13900000021");
        form.createAddress(null);
        assertEquals("请选择地区", toast());
        form.chooseDialog(null);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picks province 0, city 1 and area 0. The last pick closes the picker, and the three
        // names fill the field one per line.
        pick(picker, R.id.tvProvince, 0);
        pick(picker, R.id.tvCity, 1);
        pick(picker, R.id.tvArea, 0);
        assertFalse(picker.isShowing());
        assertEquals("广东省\n深圳市\n南山区", text(form, R.id.ivAddress));
        type(form, R.id.ivDetail, "学府路8号");
        ((Switch) form.findViewById(R.id.ivDefault)).setChecked(true);
        form.createAddress(null);
        until(form::isFinishing);
        assertEquals("添加成功!", toast());
        // The new address is user 20's third row. Saving it as default clears the default on
        // address 1.
        JsonObject added = rows("shopAddresses", "user_id", 20).get(2);
        assertEquals("李雷", added.get("name").getAsString());
        assertEquals(1, added.get("isdefault").getAsInt());
        assertEquals(0, find("shopAddresses", 1).get("isdefault").getAsInt());

        // Handing back the create result makes the list reload, now with 3 rows and the new
        // default last.
        shadowOf(list).receiveResult(create, Activity.RESULT_OK, null);
        until(() -> rows.getChildCount() == 3);
        assertEquals("广东省深圳市南山区学府路8号", text(rows.getChildAt(2), R.id.tvAddress));
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.tvDef).getVisibility());

        // Editing row 1 (address 2) fills its fields once the server answers. Changing only the
        // phone updates that row, keeps its area and adds no row.
        rows.getChildAt(1).findViewById(R.id.editAddress).performClick();
        CreateAddressActivity edit = open(CreateAddressActivity.class, next(CreateAddressActivity.class));
        until(() -> text(edit, R.id.ivUser).equals("张丽"));
        assertEquals("体育西路2号", text(edit, R.id.ivDetail));
        assertFalse(((Switch) edit.findViewById(R.id.ivDefault)).isChecked());
        type(edit, R.id.ivMobile, "13900000022");
        edit.createAddress(null);
        until(edit::isFinishing);
        assertEquals("13900000022", find("shopAddresses", 2).get("mobile").getAsString());
        assertEquals("广东省\n广州市\n天河区", find("shopAddresses", 2).get("address").getAsString());
        assertEquals(3, rows("shopAddresses", "user_id", 20).size());
    }

    @Test
    public void couponsListMineAndARedeemedCodeAddsOne() {
        CouponActivity mine = open(CouponActivity.class, null);
        ListView coupons = mine.findViewById(R.id.lvCoupon);
        until(() -> coupons.getAdapter() != null);
        assertEquals(2, coupons.getAdapter().getCount());
        assertEquals("满200元可用", text(coupons.getAdapter().getView(1, null, coupons), R.id.tvMin));
        mine.exchange(null);
        ExchangeActivity exchange = open(ExchangeActivity.class, next(ExchangeActivity.class));
        exchange.onSwap(null);
        assertEquals("请输入激活码", toast());
        // The code is typed with spaces around it and must still redeem.
        type(exchange, R.id.number, " SHOP5 ");
        exchange.onSwap(null);
        until(exchange::isFinishing);
        assertEquals("兑换成功，优惠券已放入您的账户", toast());
        // The code is now marked used by user 20, and the reopened coupon list gains a third
        // entry.
        assertEquals(1, rows("shopCouponCodes", "used_by", 20).size());
        CouponActivity updated = open(CouponActivity.class, next(CouponActivity.class));
        ListView list = updated.findViewById(R.id.lvCoupon);
        until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("无门槛5元", text(list.getAdapter().getView(2, null, list), R.id.tvDoc));

        // Redeeming the same code again fails with a toast, and the screen stays open.
        ExchangeActivity again = open(ExchangeActivity.class, null);
        type(again, R.id.number, "SHOP5");
        again.onSwap(null);
        toast("兑换码已被使用");
        assertFalse(again.isFinishing());
    }

    @Test
    public void favouritesListPageRefreshOpenTheirGoodsAndGoToTheCart() {
        // Adds ten favourites for user 20 that cycle through goods 1 to 4 (1 + i % 4). The list
        // then shows a first page of 10 and reaches 11 on load-more.
        for (int i = 0; i < 10; i++) {
            JsonObject fav = new JsonObject();
            fav.addProperty("user_id", 20);
            fav.addProperty("good_id", 1 + i % 4);
            server.state().getAsJsonArray("shopFavorites").add(fav);
        }
        FavActivity favs = open(FavActivity.class, null);
        ListView list = favs.findViewById(R.id.ivFavList);
        GridView hot = favs.findViewById(R.id.ivHotGood);
        until(() -> list.getAdapter() != null && hot.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("英语分级绘本套装", text(first, R.id.ivTitle));
        assertEquals("￥59.0", text(first, R.id.ivPrice));
        pull(favs, false);
        until(() -> list.getAdapter().getCount() == 11);
        pull(favs, true);
        until(() -> list.getAdapter().getCount() == 10);

        // Row 0 opens good 2, and the first of the two hot goods opens good 1.
        list.performItemClick(null, 0, 0);
        assertEquals(2, next(DetailActivity.class).getIntExtra("id", 0));
        assertEquals(2, hot.getAdapter().getCount());
        hot.performItemClick(null, 0, 0);
        assertEquals(1, next(DetailActivity.class).getIntExtra("id", 0));
        // The row's button puts good 2 in the cart at 59.0, with old price 79.0 and type 1, and
        // opens the cart.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivButton).performClick();
        CarActivity cart = open(CarActivity.class, next(CarActivity.class));
        assertEquals("￥59.0", text(cart, R.id.mTextTotal));
        assertEquals(1, CarBean.getList().get(0).getCount());
        assertEquals(79.0f, CarBean.getList().get(0).getOldprice(), 0);
        assertEquals(1, CarBean.getList().get(0).getType());
    }
}
