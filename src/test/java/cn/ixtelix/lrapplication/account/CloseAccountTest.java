/*
 * Robolectric tests that drive the account-security and account-closing screens against the shared
 * fake server from AccountTestBase. A test logs in user 1, walks from one screen to the next
 * through the intents each screen starts, and checks the toasts, the stored preferences and the
 * server's user rows. Closing an account has a set order: confirm the dialog, get the
 * "mobilelogoff" code sent, then type that code on InputCodeActivity. A wrong code must leave
 * everything as it was. Only the right code removes the user and clears the saved session.
 */
package cn.ixtelix.lrapplication.account;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.MainActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.AccountSecurityActivity;
import cn.ixtelix.lrapplication.activity.FindPassWordActivity;
import cn.ixtelix.lrapplication.activity.InputCodeActivity;
import cn.ixtelix.lrapplication.activity.LogoffActivity;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.view.VerifyCodeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloseAccountTest extends AccountTestBase {

    /**
     * Taps the positive button of the newest dialog, then idles the main looper so work posted by
     * the click runs before the test goes on. Both logoff prompts need this step, which is why it
     * is shared.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountSecurityShowsTheMobileAndLeadsOn() {
        // User 1 is the account whose mobile is 13800000001, the number that every later check
        // compares against.
        ApiStandIn.loginAs(server, 1);
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        assertEquals("13800000001", text(security, R.id.tvMobile));
        // The logoff entry first asks for confirmation, so LogoffActivity is only expected once
        // confirm() has run.
        security.logoff(null);
        confirm();
        next(LogoffActivity.class);
        // Changing the password from this screen opens FindPassWordActivity, not a separate change
        // screen.
        security.changPassword(null);
        next(FindPassWordActivity.class);
    }

    @Test
    public void closedAccountIsGoneAndCannotLogIn() {
        ApiStandIn.loginAs(server, 1);
        LogoffActivity logoff = Robolectric.buildActivity(LogoffActivity.class).setup().get();
        logoff.findViewById(R.id.btn_logoff).performClick();
        // The "SMS sent" toast only appears after the confirmation dialog is accepted, so confirm
        // runs inside toastAfter.
        assertEquals("短信已发送", toastAfter(CloseAccountTest::confirm));
        next(InputCodeActivity.class);

        InputCodeActivity input = Robolectric.buildActivity(InputCodeActivity.class).setup().get();
        assertEquals("请填写您13800000001手机收到的验证码", text(input, R.id.number));
        VerifyCodeView codeView = input.findViewById(R.id.verify_code_view);
        // The code is read back from the server's record of messages sent to this number for the
        // "mobilelogoff" purpose, so the test never guesses it.
        String code = server.lastCode("13800000001", "mobilelogoff");
        // other(code) types a code that differs from the real one, to prove that a rejected code
        // changes nothing.
        typeCode(codeView, other(code));
        // A condition that is already true only lets the replies still on their way land, so the
        // asserts below see the server's answer to the wrong code.
        ApiStandIn.until(() -> true);
        assertFalse(input.isFinishing());
        assertNotNull(user("13800000001"));

        // Typing the right code finishes the flow and should show "账号已注销".
        assertEquals("账号已注销", toastAfter(() -> typeCode(codeView, code)));
        next(MainActivity.class);
        // Both the code screen and the logoff screen must close, so the back stack cannot return
        // to them.
        assertTrue(input.isFinishing() && logoff.isFinishing());
        // The default "x" differs from the expected value, so the check needs the token key to
        // hold an empty string rather than fall back to the default.
        assertEquals("", SharedHelper.getString(context, "token", "x"));
        // The same holds for the id: a default of -1 keeps a missing key from passing as the
        // cleared value 0.
        assertEquals(0, SharedHelper.getInt(context, "id", -1));
        assertNull(user("13800000001"));

        // The old password must now fail, which shows the server row is gone and not just logged
        // out.
        assertEquals("出错了：账号或密码不正确", toastAfter(() -> passwordLogin("13800000001", "123456")));
    }
}
