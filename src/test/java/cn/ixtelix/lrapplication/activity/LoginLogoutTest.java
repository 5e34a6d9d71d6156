/*
 * Drives the login and logout screens through Robolectric against the server that StandInCase
 * provides. The tests check where the launcher routes, what a password login stores in
 * SharedHelper, that login is refused without the agreement checkbox, and what logout clears both
 * locally and in the server state. Each test builds activities with
 * Robolectric.buildActivity(...).setup(), then inspects the next started activity, the latest
 * toast and the stored preferences. ApiStandIn.until waits for results that arrive asynchronously.
 */
package cn.ixtelix.lrapplication.activity;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.MainActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.StandInCase;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest extends StandInCase {

    /**
     * Gson returns the stored element itself, not a copy, so addProperty on the result changes the
     * server's user, and reads see the token the server wrote.
     */
    private JsonObject seededUser() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void launcherOpensLoginOrTheMainScreen() {
        // With no token stored, the launcher must start the login screen and finish itself.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(NewLoginActivity.class);
        assertTrue(launcher.isFinishing());

        // A stored token, even one the server never issued, sends a second launcher to
        // MainActivity2 instead.
        SharedHelper.putString(context, "token", "stored");
        Robolectric.buildActivity(MainActivity.class).setup();
        next(MainActivity2.class);
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensTheMainScreen() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_count)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong1");
        // The agreement box is ticked first; without it the click is refused, as
        // loginNeedsTheAgreement checks.
        login.findViewById(R.id.checkbox0).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // The login request completes asynchronously, so the test waits for any toast before
        // reading it.
        ApiStandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("出错了：账号或密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());

        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Success shows as the login screen finishing, after which MainActivity2 must be the next
        // started activity.
        ApiStandIn.until(login::isFinishing);
        next(MainActivity2.class);
        // The stored token must match the one the server now holds for the seeded user, whose id
        // is 1.
        assertEquals(seededUser().get("token").getAsString(), SharedHelper.getString(context, "token", ""));
        assertEquals("小明妈妈", SharedHelper.getString(context, "nickname", ""));
        assertEquals(1, SharedHelper.getInt(context, "id", 0));
    }

    @Test
    public void loginNeedsTheAgreement() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_count)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        // The checkbox is never clicked here, so the agreement stays unaccepted.
        login.findViewById(R.id.btn_login).performClick();
        // Read without waiting, because the refusal toast is shown within the click itself.
        assertEquals("您需要同意协议才可以登录", ShadowToast.getTextOfLatestToast());
        // The seeded user's token is still empty, so no login reached the server.
        assertEquals("", seededUser().get("token").getAsString());
    }

    @Test
    public void logoutForgetsTheLoginHereAndOnTheServer() {
        // Gives the server's user and the local preferences the same token, as after a login.
        seededUser().addProperty("token", "t-1");
        SharedHelper.putString(context, "token", "t-1");
        SharedHelper.putInt(context, "id", 1);
        ActivityController<NewLoginActivity> login = Robolectric.buildActivity(NewLoginActivity.class).setup();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The login screen goes through its full teardown, so logout runs with a destroyed
        // NewLoginActivity and a live MainActivity2.
        login.pause().stop().destroy();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // logout is called directly with a null View, as its click handler.
        personal.logout(null);
        ApiStandIn.until(personal::isFinishing);
        assertTrue(main.isFinishing());
        next(NewLoginActivity.class);
        // The defaults "x" and -1 differ from the expected values, so these asserts prove the keys
        // were written as empty and zero.
        assertEquals("", SharedHelper.getString(context, "token", "x"));
        assertEquals(0, SharedHelper.getInt(context, "id", -1));
        assertEquals("", seededUser().get("token").getAsString());

        // The server's token for this user is already empty, so this token is unknown to it, yet
        // logout must still clear it locally.
        SharedHelper.putString(context, "token", "logged-in-elsewhere");
        PersonalActivity stale = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        stale.logout(null);
        ApiStandIn.until(stale::isFinishing);
        assertEquals("", SharedHelper.getString(context, "token", "x"));
    }
}
