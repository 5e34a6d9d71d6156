/*
 * Robolectric tests for the settings screen PersonalActivity and the screens it links to. One test
 * clicks each settings row by its label text, checks which activity it starts, and then logs out.
 * Another sends feedback and finds it stored under the user's id. A third opens customer service
 * from MineFragment with no one logged in, and waits for the phone number and working hours loaded
 * from the server.
 */
package cn.ixtelix.lrapplication.account;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.AccountSecurityActivity;
import cn.ixtelix.lrapplication.activity.ChangePassWordActivity;
import cn.ixtelix.lrapplication.activity.CustomerActivity;
import cn.ixtelix.lrapplication.activity.FeedbackActivity;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.activity.PersonalActivity;
import cn.ixtelix.lrapplication.activity.ProtocolActivity;
import cn.ixtelix.lrapplication.fragment.MineFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {

    @Test
    public void settingsReachEachAccountScreen() {
        ApiStandIn.loginAs(server, 1);
        MineFragment mine = mine();
        mine.getView().findViewById(R.id.setting).performClick();
        next(PersonalActivity.class);

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Rows are found by their visible labels, so a renamed label breaks this table even if the
        // layout ids stay the same.
        String[][] rows = {{"账号与安全", AccountSecurityActivity.class.getName()},
                {"修改密码", ChangePassWordActivity.class.getName()}, {"意见反馈", FeedbackActivity.class.getName()},
                {"隐私协议", ProtocolActivity.class.getName()}};
        for (String[] row : rows) {
            withText(personal.getWindow().getDecorView(), row[0]).performClick();
            // Each click must start the activity listed for its label, checked by class name.
            assertEquals(row[1], nextActivity().getComponent().getClassName());
        }
        withText(personal.getWindow().getDecorView(), "退出登录").performClick();
        // Logging out closes the settings screen and returns to NewLoginActivity.
        ApiStandIn.until(personal::isFinishing);
        next(NewLoginActivity.class);
    }

    @Test
    public void feedbackIsStoredAndThanked() {
        ApiStandIn.loginAs(server, 1);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.feedback(null);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(personal).getNextStartedActivity()).setup().get();
        // Empty feedback is refused locally with "请填写反馈内容".
        assertEquals("请填写反馈内容", toastAfter(() -> feedback.findViewById(R.id.ok).performClick()));
        type(feedback, R.id.feedback, "希望增加错题打印");
        assertEquals("反馈成功,谢谢您的反馈~", toastAfter(() -> feedback.findViewById(R.id.ok).performClick()));
        assertTrue(feedback.isFinishing());
        // The first feedback row stored for user 1 must hold the exact text typed.
        JsonObject stored = rows("feedbacks", "user_id", 1).get(0);
        assertEquals("希望增加错题打印", stored.get("feedback").getAsString());
    }

    @Test
    public void customerServiceShowsPhoneAndHours() {
        // No login comes first here, so the customer-service details must load without an account.
        MineFragment mine = mine();
        mine.getView().findViewById(R.id.customer).performClick();
        CustomerActivity customer = Robolectric.buildActivity(CustomerActivity.class,
                shadowOf(mine.getActivity()).getNextStartedActivity()).setup().get();
        // The phone number arrives from the server, so the test waits for it before checking the
        // working hours.
        ApiStandIn.until(() -> text(customer, R.id.tvMobile).equals("400-000-0000"));
        assertEquals("周一至周五 9:00-18:00", text(customer, R.id.tvWorkTime));
    }
}
