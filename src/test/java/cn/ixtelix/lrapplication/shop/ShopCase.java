/*
 * Gives each shop test user 20 logged in and an empty cart table, run before every test, so cart
 * counts such as CarBean.getCount() start at 0. Helpers build an Intent with one int extra, read
 * the latest toast's text, or wait until a given toast is the latest one.
 */
package cn.ixtelix.lrapplication.shop;

import android.content.Intent;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.StandInCase;
import cn.ixtelix.lrapplication.car.MydbHelper;

import static cn.ixtelix.lrapplication.ApiStandIn.until;

/** The shopper (user 20) logged in and an empty cart, for each shop test. */
abstract class ShopCase extends StandInCase {

    @Before
    public void logIn() {
        ApiStandIn.loginAs(server, 20);
        MydbHelper.getInstance(context).getWritableDatabase().delete(MydbHelper.TABLE_NAME, null, null);
    }

    static Intent with(Class<?> type, String key, int value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for this toast. */
    static void toast(String text) {
        until(() -> text.equals(toast()));
    }
}
