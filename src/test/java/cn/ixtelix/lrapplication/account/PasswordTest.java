/*
 * Robolectric tests for the three ways a password is set or changed. The first is the
 * forgotten-password chain InputNumberActivity, NewForgetPswActivity and SettingPswActivity, each
 * screen building the next from the intent the last one started. The second is
 * FindPassWordActivity, one screen that moves through three sections: code, new password, success.
 * The third is ChangePassWordActivity for a logged-in user. Each test types into fields, reads
 * toasts and checks the password stored in the server's user row. The first and third tests also
 * check the login state that follows.
 */
package cn.ixtelix.lrapplication.account;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.AccountSecurityActivity;
import cn.ixtelix.lrapplication.activity.ChangePassWordActivity;
import cn.ixtelix.lrapplication.activity.FindPassWordActivity;
import cn.ixtelix.lrapplication.activity.InfoActivity;
import cn.ixtelix.lrapplication.activity.InputNumberActivity;
import cn.ixtelix.lrapplication.activity.MainActivity2;
import cn.ixtelix.lrapplication.activity.NewForgetPswActivity;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.activity.PersonalActivity;
import cn.ixtelix.lrapplication.activity.SettingPswActivity;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.view.VerifyCodeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountTestBase {

    @Test
    public void threeScreensSetANewPassword() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.forget).performClick();
        Intent next = next(InputNumberActivity.class);
        Activity number = Robolectric.buildActivity(InputNumberActivity.class, next).setup().get();
        // A ten-digit number is rejected on the device before any request is made. The
        // eleven-digit number below is accepted.
        type(number, R.id.number, "1380000000");
        assertEquals("请填入正确的手机号", toastAfter(() -> number.findViewById(R.id.btnSubmit).performClick()));
        type(number, R.id.number, "13800000001");
        number.findViewById(R.id.btnSubmit).performClick();
        // The number screen closes once the server replies, and only then has it started the code
        // screen.
        ApiStandIn.until(number::isFinishing);

        Activity code = Robolectric.buildActivity(NewForgetPswActivity.class,
                shadowOf(number).getNextStartedActivity()).setup().get();
        assertEquals("验证码已发送至13800000001", text(code, R.id.number));
        // Filling in the "resetpwd" code is enough to move on, with no submit button. The code
        // screen closes by itself.
        typeCode((VerifyCodeView) code.findViewById(R.id.verify_code_view), server.lastCode("13800000001", "resetpwd"));
        assertTrue(code.isFinishing());

        Activity setting = Robolectric.buildActivity(SettingPswActivity.class,
                shadowOf(code).getNextStartedActivity()).setup().get();
        type(setting, R.id.password, "newpw1");
        type(setting, R.id.repassword, "newpw2");
        // Mismatched entries are caught before anything reaches the server. The stored password
        // changes only after the matching pair below.
        assertEquals("二次密码不一样", toastAfter(() -> setting.findViewById(R.id.ok).performClick()));
        type(setting, R.id.repassword, "newpw1");
        assertEquals("新密码设置成功", toastAfter(() -> setting.findViewById(R.id.ok).performClick()));
        assertTrue(setting.isFinishing());
        assertEquals("newpw1", user("13800000001").get("password").getAsString());

        // The old password must stop working at once, and the new one must log in and open
        // MainActivity2.
        assertEquals("出错了：账号或密码不正确", toastAfter(() -> passwordLogin("13800000001", "123456")));
        NewLoginActivity again = passwordLogin("13800000001", "newpw1");
        ApiStandIn.until(again::isFinishing);
        next(MainActivity2.class);
    }

    @Test
    public void oneScreenChecksTheCodeThenSetsThePassword() {
        ApiStandIn.loginAs(server, 1);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                new Intent(context, InfoActivity.class).putExtra("is_teacher", false)).setup().get();
        info.changPassword(null);
        // From the profile screen the reset screen is started with flag 2. The test only checks
        // that value and then uses the intent from AccountSecurityActivity.
        assertEquals(2, shadowOf(info).getNextStartedActivityForResult().intent.getIntExtra("flag", 0));
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.changPassword(null);
        Intent intent = shadowOf(security).getNextStartedActivityForResult().intent;

        FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class, intent).setup().get();
        assertEquals("重置密码", text(find, R.id.tittle));
        type(find, R.id.mobile, "13800000001");
        // Tapping the countdown sends the code. Checking with an empty code field is refused
        // locally with "请填入验证码".
        assertEquals("短信已发送", toastAfter(() -> find.findViewById(R.id.tvCountDown).performClick()));
        assertEquals("请填入验证码", toastAfter(() -> find.checkMobile(null)));
        String code = server.lastCode("13800000001", "resetpwd");
        type(find, R.id.captcha, other(code));
        assertEquals("出错了：验证码不正确", toastAfter(() -> find.checkMobile(null)));
        // A wrong code leaves the first section visible, so the user can try again.
        assertEquals(View.VISIBLE, find.findViewById(R.id.llFirst).getVisibility());

        type(find, R.id.captcha, code);
        find.checkMobile(null);
        // The right code swaps the first section for the second once the server replies, and the
        // new password entered there leads to the third section.
        ApiStandIn.until(() -> find.findViewById(R.id.llSecond).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find.findViewById(R.id.llFirst).getVisibility());
        type(find, R.id.password, "reset9");
        type(find, R.id.repassword, "reset9");
        find.changePassWord(null);
        ApiStandIn.until(() -> find.findViewById(R.id.llThird).getVisibility() == View.VISIBLE);
        assertEquals("重置密码成功", text(find, R.id.tv_success));
        assertEquals("reset9", user("13800000001").get("password").getAsString());
    }

    @Test
    public void newPasswordIsStoredAndTheUserLoggedOut() {
        ApiStandIn.loginAs(server, 1);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.changePassword(null);
        ChangePassWordActivity change = Robolectric.buildActivity(ChangePassWordActivity.class,
                shadowOf(personal).getNextStartedActivity()).setup().get();
        EditText password = change.findViewById(R.id.etPassword);
        // doShow switches between plain text and masked input, so two calls bring the field back
        // to PasswordTransformationMethod. doReShow does the same for the repeat field.
        change.doShow(null);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        change.doShow(null);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        change.doReShow(null);
        assertTrue(((EditText) change.findViewById(R.id.etRePassword)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);

        password.setText("chg123");
        // Only the first field is filled, so submitting asks for the repeated password.
        assertEquals("再次输入新密码", toastAfter(() -> change.submitButton(null)));
        type(change, R.id.etRePassword, "chg123");
        assertEquals("修改密码成功", toastAfter(() -> change.submitButton(null)));
        // A successful change logs the user out: the local token becomes empty and the app returns
        // to NewLoginActivity. The server's token for the user is also blanked.
        ApiStandIn.until(() -> SharedHelper.getString(context, "token", "x").isEmpty());
        assertTrue(change.isFinishing());
        next(NewLoginActivity.class);
        assertEquals("chg123", user("13800000001").get("password").getAsString());
        assertEquals("", user("13800000001").get("token").getAsString());
    }
}
