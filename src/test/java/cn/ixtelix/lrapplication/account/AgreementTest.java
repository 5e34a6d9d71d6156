package cn.ixtelix.lrapplication.account;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.activity.NewProtocolActivity;
import cn.ixtelix.lrapplication.activity.PersonalActivity;
import cn.ixtelix.lrapplication.activity.ProtocolActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest extends AccountTestBase {

    @Test
    public void newProtocolShowsEachAgreement() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.protocol0).performClick();
        // The login screen's two links give the intents for pages 1 and 2; the test builds pages 3
        // and 4 directly with TYPE 3 and 4.
        Intent type1 = shadowOf(login).getNextStartedActivity();
        login.findViewById(R.id.rule0).performClick();
        Intent type2 = shadowOf(login).getNextStartedActivity();
        Intent[] intents = {type1, type2, new Intent(context, NewProtocolActivity.class).putExtra("TYPE", 3),
                new Intent(context, NewProtocolActivity.class).putExtra("TYPE", 4)};
        // Each pair holds the expected title and the first line of the body text, in the same
        // order as the intents.
        String[][] shown = {{"星桥学堂用户协议", "星桥学堂用户协议\n"}, {"用户隐私协议", "用户隐私协议\n"},
                {"星桥学堂课程协议", "星桥学堂课程协议\n"}, {"星桥学堂会员服务协议", "星桥学堂会员服务协议\n"}};
        for (int i = 0; i < 4; i++) {
            Activity page = Robolectric.buildActivity(NewProtocolActivity.class, intents[i]).setup().get();
            assertEquals(shown[i][0], text(page, R.id.text));
            // startsWith fixes only the body's heading line, so the rest of the agreement text can
            // change freely.
            assertTrue(text(page, R.id.text1).startsWith(shown[i][1]));
        }
    }

    @Test
    public void settingsOpenEachAgreementPage() throws Exception {
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // These titles differ from the ones NewProtocolActivity shows; each screen is checked
        // against its own set.
        String[] titles = {"星河学苑用户协议", "用户隐私协议", "星河学苑课程协议", "星河学苑用户服务协议"};
        String[] pages = {"用户协议", "用户隐私协议", "课程协议", "会员服务协议"};
        for (int type = 1; type <= 4; type++) {
            // Settings rows are found by their tags "1" to "4", and each tap is followed by
            // reading the intent it started.
            personal.getWindow().getDecorView().findViewWithTag(String.valueOf(type)).performClick();
            Intent intent = shadowOf(personal).getNextStartedActivity();
            ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
            assertEquals(titles[type - 1], text(page, R.id.text));
            String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
            assertTrue(url.startsWith(server.domain()));
            // Fetches the page over real HTTP and requires its body to name the agreement.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(pages[type - 1]));
            }
        }
    }
}
