/*
 * Robolectric tests for the profile screen InfoActivity, which is reached from the row in
 * MineFragment. Each test logs in user 1, and open() waits until the profile has loaded that
 * user's mobile. The tests then change sex, birthday, grade, nickname, address and avatar, and
 * check the value shown on screen, the copy in SharedHelper and the server's user row. A final
 * refresh must keep every edited value. Separate tests feed camera and gallery results back as
 * activity results, and check that denied permissions lead to the app's system settings page.
 */
package cn.ixtelix.lrapplication.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.ChangeNameActivity;
import cn.ixtelix.lrapplication.activity.InfoActivity;
import cn.ixtelix.lrapplication.fragment.MineFragment;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoTest extends AccountTestBase {

    /**
     * NumberPicker.setValue does not call its value-change listener, so the listener is fired by
     * hand with the old and new values. Pickers that depend on another wheel, such as the days of
     * a month, then update as they would after a real scroll.
     */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        if (shadowOf(wheel).getOnValueChangeListener() != null) {
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
        }
    }

    /**
     * The activity is built from the intent that the fragment's row actually started, so any
     * extras that InfoActivity reads arrive as they would in the app.
     */
    private InfoActivity open() {
        MineFragment mine = mine();
        mine.getView().findViewById(R.id.llUserInfo).performClick();
        Intent intent = shadowOf(mine.getActivity()).getNextStartedActivity();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        // Waiting for the mobile to show means the profile request has finished before any test
        // edits a field.
        ApiStandIn.until(() -> text(info, R.id.user_mobile).equals("13800000001"));
        return info;
    }

    @Test
    public void profileChangesAreStoredAndShownAfterRefresh() throws Exception {
        JsonObject user = ApiStandIn.loginAs(server, 1);
        // The "\\n" in the Java source becomes a JSON "\n" escape, so the stored address holds
        // three lines. The screen later joins them without separators, then adds the detail. For
        // example, address 2 shows as "广东省深圳市南山区科技园2号".
        server.state().getAsJsonArray("shopAddresses").add(JsonParser.parseString("{id: 1, user_id: 1, name: 'a', "
                + "mobile: '13800000001', address: '广东省\\n广州市\\n天河区', detail: '体育西路1号', isdefault: 1}"));
        server.state().getAsJsonArray("shopAddresses").add(JsonParser.parseString("{id: 2, user_id: 1, name: 'a', "
                + "mobile: '13800000001', address: '广东省\\n深圳市\\n南山区', detail: '科技园2号', isdefault: 0}"));
        InfoActivity info = open();
        assertEquals("小明妈妈", text(info, R.id.user_name));
        assertEquals("女", text(info, R.id.user_sex));

        info.changeSex(null);
        // The first list item maps to "男", and the two checks below show it is saved as gender 1,
        // both locally and on the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("男", text(info, R.id.user_sex));
        ApiStandIn.until(() -> SharedHelper.getInt(context, "gender", -1) == 1);
        assertEquals(1, user.get("gender").getAsInt());

        info.changeBirthday(info.findViewById(R.id.user_birthday));
        List<NumberPicker> wheels = wheels();
        // The month wheel counts from zero: the value 5 set here is shown as "06" in "2015-06-15".
        turn(wheels.get(0), 2015);
        turn(wheels.get(1), 5);
        turn(wheels.get(2), 15);
        tapInDialog("选择");
        assertEquals("2015-06-15", text(info, R.id.user_birthday));
        ApiStandIn.until(() -> SharedHelper.getString(context, "birthday", "").equals("2015-06-15"));

        // The grade picker is reopened until its first wheel has a maximum of 3, which the test
        // takes to mean that the grade list has arrived. A picker opened earlier could be built
        // from an empty list.
        ApiStandIn.until(() -> {
            info.changeGrade(null);
            return wheels().get(0).getMaxValue() == 3;
        });
        wheels = wheels();
        // The first wheel at 1 shows "小学", and the second wheel at 2 is stored on the server as
        // the grade "三年级".
        turn(wheels.get(0), 1);
        turn(wheels.get(1), 2);
        tapInDialog("选择");
        assertEquals("小学", text(info, R.id.user_grade));
        ApiStandIn.until(() -> user.has("grade"));
        assertEquals("三年级", user.get("grade").getAsString());

        info.changeName(null);
        IntentForResult name = shadowOf(info).getNextStartedActivityForResult();
        ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class, name.intent).setup().get();
        assertEquals("小明妈妈", text(change, R.id.nickname));
        type(change, R.id.nickname, "明明妈");
        assertEquals("成功修改昵称!", toastAfter(() -> change.savaData(null)));
        assertTrue(change.isFinishing());
        // The result is delivered as RESULT_CANCELED on purpose. The profile still reloads the
        // nickname, so the refresh does not depend on the name screen returning RESULT_OK.
        shadowOf(info).receiveResult(name.intent, Activity.RESULT_CANCELED, null);
        ApiStandIn.until(() -> text(info, R.id.user_name).equals("明明妈"));

        info.changeAddress(null);
        // The address picker returns only the chosen id in the "aid" extra. The profile must then
        // look up and show address 2, which is not the default address.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("aid", 2));
        ApiStandIn.until(() -> text(info, R.id.user_address).equals("广东省深圳市南山区科技园2号"));

        // The nickname is changed straight in the server's data to stand for an edit made
        // elsewhere. Only a pull-to-refresh can bring it onto the screen.
        user.addProperty("nickname", "别处改的");
        pull(info, true);
        ApiStandIn.until(() -> text(info, R.id.user_name).equals("别处改的"));
        // After the refresh, every field edited above must still match what was saved, not fall
        // back to older values.
        assertEquals("男", text(info, R.id.user_sex));
        assertEquals("2015-06-15", text(info, R.id.user_birthday));
        assertEquals("小学", text(info, R.id.user_grade));
        assertEquals("广东省深圳市南山区科技园2号", text(info, R.id.user_address));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraOrGalleryPhotoBecomesTheAvatar() throws Exception {
        ApiStandIn.loginAs(server, 1);
        // With storage and camera already granted, uploadFace goes straight to its choice dialog
        // instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        InfoActivity info = open();
        info.uploadFace(null);
        tapInDialog("拍照");
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        // The camera result carries the photo as a Bitmap in the "data" extra, and the upload
        // should end with the "头像更新成功" toast.
        assertEquals("头像更新成功", toastAfter(() -> shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", photo))));
        assertFalse(ShadowToast.showedToast("------------6"));
        String url = user("13800000001").get("avatar").getAsString();
        // The new avatar URL must point at the fake server's domain and also be saved locally
        // under "avatar".
        assertTrue(url.startsWith(server.domain()));
        assertEquals(url, SharedHelper.getString(context, "avatar", ""));
        try (InputStream in = new URL(url).openStream()) {
            byte[] jpeg = in.readAllBytes();
            // Bytes 0xFF 0xD8 open every JPEG file, so the uploaded avatar was stored as JPEG even
            // though it started as a Bitmap.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }

        // The gallery result is given as a file Uri to a PNG in the cache directory, so the screen
        // has to read and decode the file itself.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.uploadFace(null);
        tapInDialog("去相册选择");
        IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("头像更新成功", toastAfter(() -> shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)))));
        String chosen = user("13800000001").get("avatar").getAsString();
        // A gallery upload must replace the camera avatar with a new URL.
        assertFalse(url.equals(chosen));

        // Overwriting the file with text makes the picked image impossible to decode. The avatar
        // on the server must then stay the one chosen before.
        Files.write(picked.toPath(), "no image".getBytes());
        info.uploadFace(null);
        tapInDialog("去相册选择");
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // Letting pending replies land first means a late upload would still be caught by the
        // check below.
        ApiStandIn.until(() -> true);
        assertEquals(chosen, user("13800000001").get("avatar").getAsString());
    }

    @Test
    public void refusedPermissionOffersTheAppSettings() {
        ApiStandIn.loginAs(server, 1);
        InfoActivity info = open();
        // Each case pairs a denied permission with the message its dialog should show.
        String[][] cases = {{Manifest.permission.READ_EXTERNAL_STORAGE, "读写权限未开启"},
                {Manifest.permission.CAMERA, "相机权限未开启"}};
        for (String[] c : cases) {
            // Request code 1 is passed with the one denied permission, as the system would pass it
            // after a refused prompt.
            info.onRequestPermissionsResult(1, new String[]{c[0]}, new int[]{PackageManager.PERMISSION_DENIED});
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[1], shadowOf(dialog).getMessage());
            // The positive button should open this app's details page in system settings,
            // addressed by a "package:" Uri.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent settings = shadowOf(info).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:" + context.getPackageName(), settings.getDataString());
        }
    }
}
