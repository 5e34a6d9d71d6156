package cn.ixtelix.lrapplication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.MainActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {
    private ApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject seededUser() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherOpensLoginOrTheMainScreen() {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(NewLoginActivity.class.getName(), startedClass(launcher));
        assertTrue(launcher.isFinishing());

        SharedHelper.putString(context, "token", "stored");
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainActivity2.class.getName(), startedClass(launcher));
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensTheMainScreen() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_count)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong1");
        login.findViewById(R.id.checkbox0).performClick();
        login.findViewById(R.id.btn_login).performClick();
        ApiStandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("出错了：账号或密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(startedClass(login));

        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        ApiStandIn.until(login::isFinishing);
        assertEquals(MainActivity2.class.getName(), startedClass(login));
        assertEquals(seededUser().get("token").getAsString(), SharedHelper.getString(context, "token", ""));
        assertEquals("小明妈妈", SharedHelper.getString(context, "nickname", ""));
        assertEquals(1, SharedHelper.getInt(context, "id", 0));
    }

    @Test
    public void loginNeedsTheAgreement() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_count)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("您需要同意协议才可以登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", seededUser().get("token").getAsString());
    }

    @Test
    public void logoutForgetsTheLoginHereAndOnTheServer() {
        seededUser().addProperty("token", "t-1");
        SharedHelper.putString(context, "token", "t-1");
        SharedHelper.putInt(context, "id", 1);
        ActivityController<NewLoginActivity> login = Robolectric.buildActivity(NewLoginActivity.class).setup();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        login.pause().stop().destroy();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.logout(null);
        ApiStandIn.until(personal::isFinishing);
        assertTrue(main.isFinishing());
        assertEquals(NewLoginActivity.class.getName(), startedClass(personal));
        assertEquals("", SharedHelper.getString(context, "token", "x"));
        assertEquals(0, SharedHelper.getInt(context, "id", -1));
        assertEquals("", seededUser().get("token").getAsString());

        SharedHelper.putString(context, "token", "logged-in-elsewhere");
        PersonalActivity stale = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        stale.logout(null);
        ApiStandIn.until(stale::isFinishing);
        assertEquals("", SharedHelper.getString(context, "token", "x"));
    }
}
