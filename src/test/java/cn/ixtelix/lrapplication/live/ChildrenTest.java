/*
 * Robolectric tests for the parent's child features, run as user 51 against liveStudents records
 * that the tests edit and read back. One test binds a child from the bind list, sees the binding
 * on the 我的 panel, and tries a switch. The other opens the bound child's profile, changes gender,
 * birthday and photo, then unbinds. Failures are forced by briefly giving child 50 to user 50.
 * main.pause().resume() is how the panel is made to reload.
 */
package cn.ixtelix.lrapplication.live;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.BindStudentActivity;
import cn.ixtelix.lrapplication.activity.StudentInfoActivity;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChildrenTest extends LiveCase {

    @Test
    public void bindingAChildShowsItOnMine() {
        openMain(51);
        View mine = mine();
        // User 51 starts with no bound child, so the panel offers the bind layout.
        ApiStandIn.until(() -> mine.findViewById(R.id.lyMyChildBind).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.btnBindMyChild).performClick();
        BindStudentActivity bind = open(BindStudentActivity.class, next(BindStudentActivity.class));
        RecyclerView list = bind.findViewById(R.id.lvData);
        ApiStandIn.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("您账号下有 2 个孩子学号可以关联，关联之后就可以在星火助学app上收发作业了哈", text(bind, R.id.tvBindTips));
        assertEquals("学号：20240502", text(row(list, 1), R.id.tvNo));

        // Giving child 50 to user 50 makes binding it fail. Both taps are made before waiting, so
        // one shows 关联成功 for 20240502 and the other shows the network-error toast.
        find("liveStudents", 50).addProperty("user_id", 50);
        row(list, 1).findViewById(R.id.item).performClick();
        row(list, 0).findViewById(R.id.item).performClick();
        ApiStandIn.until(() -> ShadowToast.showedToast("关联成功") && ShadowToast.showedToast("网络错误，请稍后再试"));
        // Ownership is restored before the checks; the successful bind set is_associated on child
        // 51 and saved its number in SharedHelper.
        find("liveStudents", 50).addProperty("user_id", 51);
        assertEquals(1, find("liveStudents", 51).get("is_associated").getAsInt());
        assertEquals("20240502", SharedHelper.getString(context, "student_number", ""));
        ApiStandIn.until(bind::isFinishing);

        // Pausing and resuming the main screen reloads the panel, which now shows the bound child
        // and hides the bind layout.
        main.pause().resume();
        ApiStandIn.until(() -> mine.findViewById(R.id.lyMyChildInfo).getVisibility() == View.VISIBLE);
        assertEquals("林小山 一年级", text(mine, R.id.tvMyChildInfo));
        assertEquals(View.GONE, mine.findViewById(R.id.lyMyChildBind).getVisibility());

        mine.findViewById(R.id.btnSwitchChild).performClick();
        BindStudentActivity other = open(BindStudentActivity.class, next(BindStudentActivity.class));
        RecyclerView list2 = other.findViewById(R.id.lvData);
        ApiStandIn.until(() -> list2.getAdapter().getItemCount() == 2);
        // The switch list marks the bound child, row 1, with the checked radio image.
        assertEquals(R.mipmap.radio_checked, checkMark(row(list2, 1)));
        // A failed switch keeps child 51 bound and leaves the list open.
        find("liveStudents", 50).addProperty("user_id", 50);
        ShadowToast.reset();
        row(list2, 0).findViewById(R.id.item).performClick();
        ApiStandIn.until(() -> "网络错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, find("liveStudents", 51).get("is_associated").getAsInt());
        assertFalse(other.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChildProfileChangesAndUnbinds() throws Exception {
        // Child 50 starts bound, so the panel opens this child's profile.
        find("liveStudents", 50).addProperty("is_associated", 1);
        openMain(51);
        View mine = mine();
        ApiStandIn.until(() -> mine.findViewById(R.id.lyMyChildInfo).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.lyMyChildInfo).performClick();
        StudentInfoActivity info = open(StudentInfoActivity.class, next(StudentInfoActivity.class));
        assertEquals("林小雨 20240501 三年级 天河实验小学 女 2016-5-3", String.join(" ", text(info, R.id.tvName),
                text(info, R.id.tvNo), text(info, R.id.tvGrade), text(info, R.id.tvSchool), text(info, R.id.tvGender),
                text(info, R.id.tvBirthday)));
        JsonObject child = find("liveStudents", 50);

        info.findViewById(R.id.lyGender).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Choosing the first entry sets the gender to 男, stored as 1.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        ApiStandIn.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("男", text(info, R.id.tvGender));
        assertEquals(1, child.get("gender").getAsInt());

        info.findViewById(R.id.lyBirthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the shown text is 2016-5-8.
        date.updateDate(2016, 4, 8);
        ShadowToast.reset();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiStandIn.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2016-5-8", text(info, R.id.tvBirthday));
        // The birthday save keeps the gender just set and the empty head_url, so it carries the
        // other fields as they are.
        assertEquals("2016-5-8 1 ", child.get("birthday_time").getAsString() + " " + child.get("gender").getAsInt()
                + " " + child.get("head_url").getAsString());

        info.findViewById(R.id.user_face).performClick();
        tapInDialog("拍照");
        Intent camera = nextAction(MediaStore.ACTION_IMAGE_CAPTURE);
        ShadowToast.reset();
        // A camera result delivers its picture as the data extra; the upload is stored as a jpg
        // whose name starts with 51-, and the served image keeps its width of 40.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        ApiStandIn.until(() -> !child.get("head_url").getAsString().isEmpty());
        String shot = child.get("head_url").getAsString();
        assertTrue(shot, shot.matches(server.domain() + "uploads/images/51-\\w+\\.jpg"));
        assertEquals(40, served(shot).getWidth());

        File picked = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.findViewById(R.id.user_face).performClick();
        tapInDialog("去相册选择");
        Intent gallery = nextAction(Intent.ACTION_GET_CONTENT);
        // A gallery pick of a 30x20 PNG is uploaded at its own size.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ApiStandIn.until(() -> !child.get("head_url").getAsString().equals(shot));
        Bitmap uploaded = served(child.get("head_url").getAsString());
        assertEquals("30x20", uploaded.getWidth() + "x" + uploaded.getHeight());
        String chosen = child.get("head_url").getAsString();
        // The same file now holds bytes that are no image; picking it must leave head_url and
        // birthday as they were.
        Files.write(picked.toPath(), "no image".getBytes());
        info.findViewById(R.id.user_face).performClick();
        tapInDialog("去相册选择");
        shadowOf(info).receiveResult(nextAction(Intent.ACTION_GET_CONTENT), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        ApiStandIn.until(() -> true);
        assertEquals(chosen, child.get("head_url").getAsString());
        assertEquals("2016-5-8", child.get("birthday_time").getAsString());

        // Confirming the unbind clears is_associated and closes the profile; after a reload the
        // panel offers binding again.
        info.findViewById(R.id.btnCancelBind).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiStandIn.until(() -> ShadowToast.showedToast("取消关联成功"));
        assertEquals(0, child.get("is_associated").getAsInt());
        ApiStandIn.until(info::isFinishing);
        main.pause().resume();
        ApiStandIn.until(() -> mine.findViewById(R.id.lyMyChildBind).getVisibility() == View.VISIBLE);
    }

    private static Bitmap served(String url) throws Exception {
        // Downloads the URL and decodes it; BitmapFactory gives null for bytes it cannot decode.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static int checkMark(View row) {
        // Returns the resource id the check image's background drawable was created from, which is
        // how the checked radio image is told apart.
        return shadowOf(row.findViewById(R.id.ivCheck).getBackground()).getCreatedFromResId();
    }
}
