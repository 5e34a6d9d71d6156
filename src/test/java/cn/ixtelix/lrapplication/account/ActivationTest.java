package cn.ixtelix.lrapplication.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonParser;
import com.google.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.ActivitionActivity;
import cn.ixtelix.lrapplication.fragment.MineFragment;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends AccountTestBase {

    @Before
    public void sellCodes() {
        // Adds two unclaimed codes for study cards 1 and 2; used_by 0 marks a code no one has
        // redeemed yet.
        server.state().add("activationCodes", JsonParser.parseString("[{\"code\": \"XQ2024A1\", \"combo\": 1, "
                + "\"used_by\": 0}, {\"code\": \"XQ2024B2\", \"combo\": 2, \"used_by\": 0}]"));
    }

    @Test
    public void typedCodeActivatesAStudyCardOnce() {
        ApiStandIn.loginAs(server, 1);
        MineFragment mine = mine();
        // The screen is reached through the 我的 tab, so it is built with the intent that tab
        // actually starts.
        mine.getView().findViewById(R.id.exchange).performClick();
        Intent intent = shadowOf(mine.getActivity()).getNextStartedActivity();
        ActivitionActivity screen = Robolectric.buildActivity(ActivitionActivity.class, intent).setup().get();
        type(screen, R.id.number, "XQ0000");
        // The unknown code only raises a toast and leaves the screen open, so the same screen is
        // reused for the valid code.
        assertEquals("激活码不存在", toastAfter(() -> screen.findViewById(R.id.activition).performClick()));
        type(screen, R.id.number, "XQ2024A1");
        assertEquals("激活成功", toastAfter(() -> screen.findViewById(R.id.activition).performClick()));
        assertTrue(screen.isFinishing());
        // Local preferences must match what the server recorded, with membership and card both set
        // to 1.
        assertEquals(1, SharedHelper.getInt(context, "isVip", 0));
        assertEquals(1, SharedHelper.getInt(context, "combo", 0));
        assertEquals(1, user("13800000001").get("isvip").getAsInt());
        // used_by holds the redeeming user's id, compared as a string because rows() matches on
        // strings.
        assertEquals("1", rows("activationCodes", "code", "XQ2024A1").get(0).get("used_by").getAsString());

        // A second user tries the same code on a fresh screen built without the tab's intent.
        ApiStandIn.loginAs(server, 2);
        ActivitionActivity again = Robolectric.buildActivity(ActivitionActivity.class).setup().get();
        type(again, R.id.number, "XQ2024A1");
        assertEquals("激活码已被使用", toastAfter(() -> again.findViewById(R.id.activition).performClick()));
        // The rejected attempt must leave user 2 without membership.
        assertEquals(0, user("13800000002").get("isvip").getAsInt());
    }

    @Test
    public void scannedCodeFillsTheField() {
        ApiStandIn.loginAs(server, 1);
        ActivitionActivity screen = Robolectric.buildActivity(ActivitionActivity.class).setup().get();
        screen.findViewById(R.id.saomiao).performClick();
        // Robolectric shows no prompt, so the test grants the camera itself by passing request
        // code 100 to the permission callback.
        assertEquals(100, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1000, scan.requestCode);
        // The scanner screen is built without scanning anything, and whatever result it left is
        // fed back; the field must stay empty.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        shadowOf(screen).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("", text(screen, R.id.number));

        // An OK result with the qrcode_result extra is the case in which the screen fills the
        // field.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qrcode_result", "XQ2024B2"));
        assertEquals("XQ2024B2", text(screen, R.id.number));
        assertEquals("激活成功", toastAfter(() -> screen.findViewById(R.id.activition).performClick()));
        // The scanned code is for card 2, so the user's combo becomes 2.
        assertEquals(2, user("13800000001").get("combo").getAsInt());
    }
}
