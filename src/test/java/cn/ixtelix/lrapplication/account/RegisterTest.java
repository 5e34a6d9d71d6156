/*
 * Robolectric tests for the sign-up tab of NewLoginActivity. A test switches to that tab, requests
 * an SMS code for a mobile, and submits the code, an inviter's mobile and a password typed twice.
 * A number that already has an account is refused before any message is sent. A new number is
 * stored with its password and inviter and then logged in. Local checks on the password, and a
 * wrong code checked by the server, each show a toast and create no user row.
 */
package cn.ixtelix.lrapplication.account;

import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.MainActivity2;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {

    @Test
    public void aNewNumberGetsACodeAndRegisters() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // The screen opens on the login tab: the sign-up label is the grey one and the login label
        // is not.
        int grey = context.getResources().getColor(R.color.gray_666666);
        assertEquals(grey, ((TextView) login.findViewById(R.id.tv_logon)).getCurrentTextColor());
        assertNotEquals(grey, ((TextView) login.findViewById(R.id.tv_login)).getCurrentTextColor());
        login.findViewById(R.id.ll_logon).performClick();
        type(login, R.id.phonenumber, "13800000001");
        assertEquals("账号已存在", toastAfter(() -> login.findViewById(R.id.tvCountDown).performClick()));
        // The existing-account check happens before sending, so the server's outbox stays empty.
        assertTrue(server.outbox().isEmpty());

        type(login, R.id.phonenumber, "13900000009");
        assertEquals("短信已发送", toastAfter(() -> login.findViewById(R.id.tvCountDown).performClick()));
        // After a send, the button turns into a countdown whose text starts with "重新获取(".
        assertTrue(text(login, R.id.tvCountDown).startsWith("重新获取("));
        String code = server.lastCode("13900000009", "mobilelogin");

        type(login, R.id.yanzhengma, code);
        // The invite field takes the inviter's mobile, which is stored on the new user as
        // invite_mobile.
        type(login, R.id.yaoqingma, "13800000001");
        type(login, R.id.logon_password, "abc123");
        type(login, R.id.logon_reviewpassword, "abc123");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.btn_logon).performClick();
        // The screen closes only after the server has created the user and the app has opened
        // MainActivity2.
        ApiStandIn.until(login::isFinishing);
        next(MainActivity2.class);
        JsonObject user = user("13900000009");
        assertEquals("abc123", user.get("password").getAsString());
        assertEquals("13800000001", user.get("invite_mobile").getAsString());
        // The token saved on the device must be the one the server gave the new user, so the user
        // is already logged in.
        assertEquals(user.get("token").getAsString(), SharedHelper.getString(context, "token", ""));
    }

    @Test
    public void badCodeOrPasswordsCreateNoAccount() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.ll_logon).performClick();
        type(login, R.id.phonenumber, "13900000009");
        // The toast is not checked here; the call only has to send the code that is read back on
        // the next line.
        toastAfter(() -> login.findViewById(R.id.tvCountDown).performClick());
        String code = server.lastCode("13900000009", "mobilelogin");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        type(login, R.id.yanzhengma, code);
        // The cases run in order: an empty password, one of five characters (below the
        // six-character minimum), and a mismatched repeat. Each is refused with its own toast.
        String[][] cases = {{"", "", "请输入新密码"}, {"abc12", "abc12", "新密码不得小于6个字符"},
                {"abc123", "abc124", "二次密码不一样"}};
        for (String[] c : cases) {
            type(login, R.id.logon_password, c[0]);
            type(login, R.id.logon_reviewpassword, c[1]);
            assertEquals(c[2], toastAfter(() -> login.findViewById(R.id.btn_logon).performClick()));
        }
        // None of the refused attempts may create the user or leave a token behind.
        assertNull(user("13900000009"));
        assertEquals("", SharedHelper.getString(context, "token", ""));

        type(login, R.id.logon_password, "abc123");
        type(login, R.id.logon_reviewpassword, "abc123");
        // With valid passwords, only the wrong code is left to fail, and that check happens on the
        // server.
        type(login, R.id.yanzhengma, other(code));
        assertEquals("出错了：验证码不正确", toastAfter(() -> login.findViewById(R.id.btn_logon).performClick()));
        assertNull(user("13900000009"));
    }
}
