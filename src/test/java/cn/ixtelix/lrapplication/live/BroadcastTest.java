/*
 * Robolectric tests for the teacher's live-broadcast screens, run through the real activities
 * against a server whose JSON state each test edits directly and then reads back. Each test opens
 * the broadcast list as user 50 via openList. From there it works either the list's paging and row
 * reloads, the booking form's checks and cover upload, or a booked broadcast's detail screen.
 * Server changes are checked on the records returned by find. Results the detail screen returns
 * are fed back to the list with receiveResult, so the list's row update can be checked.
 */
package cn.ixtelix.lrapplication.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.BookBroadcastActivity;
import cn.ixtelix.lrapplication.activity.BroadcastActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BroadcastTest extends LiveCase {

    @Test
    public void theListPagesRefreshesAndReloadsARow() {
        // Adds ten copies of broadcast 50 as ids 60 to 69, each with its own name, so the list has
        // more rows than its first page shows.
        for (int id = 60; id < 70; id++) {
            JsonObject b = find("liveBroadcasts", 50).deepCopy();
            b.addProperty("id", id);
            b.addProperty("class_name", "第" + id + "课");
            server.state().getAsJsonArray("liveBroadcasts").add(b);
        }
        BroadcastActivity list = openList();
        View mine = mine();
        // Panel counts for this teacher, the ten copies included: none broadcasting, 12 pending
        // and 1 done.
        assertEquals("0 12 1", text(mine, R.id.tvBroadcasting) + " " + text(mine, R.id.tvPendingBroadcast) + " "
                + text(mine, R.id.tvDoneBroadcast));
        RecyclerView rows = list.findViewById(R.id.lvData);
        // The first page holds 10 rows, newest id first, so the copy with id 69 leads and 3 older
        // rows are left for the next page.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("第69课 待直播", text(row(rows, 0), R.id.tvClassName) + " " + text(row(rows, 0), R.id.tvStatus));

        // A pull with false appends the next page: 10 rows plus the 3 remaining gives 13.
        pull(list, false);
        ApiStandIn.until(() -> rows.getAdapter().getItemCount() == 13);
        assertEquals("直播完成", text(row(rows, 10), R.id.tvStatus));
        assertEquals("等待审核", text(row(rows, 11), R.id.tvStatus));
        // The expected range is formatted with the same pattern in the default time zone, so the
        // check holds wherever the test runs.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals("直播时间:" + format.format(new Date(1893459600000L)) + " 至 " + format.format(new Date(1893463200000L)),
                text(row(rows, 12), R.id.tvTime));
        // Clearing toasts first makes sure the end-of-list toast awaited next comes from this
        // second append.
        ShadowToast.reset();
        pull(list, false);
        ApiStandIn.until(() -> "已经没有更多记录了".equals(ShadowToast.getTextOfLatestToast()));
        // An append past the end adds nothing; a pull with true then refreshes back to a single
        // page of 10.
        assertEquals(13, rows.getAdapter().getItemCount());
        pull(list, true);
        ApiStandIn.until(() -> rows.getAdapter().getItemCount() == 10);

        // Tapping the top row opens the detail for id 69 at position 0; the result intent later
        // hands that position back to the list.
        row(rows, 0).findViewById(R.id.item).performClick();
        Intent detail = next(BookBroadcastActivity.class);
        assertEquals("2 69 0", detail.getIntExtra("forwhat", 0) + " " + detail.getIntExtra("id", 0) + " "
                + detail.getIntExtra("position", -1));
        // Status 3 is set on the server before the result arrives, so the new status text proves
        // the row was fetched again rather than kept.
        find("liveBroadcasts", 69).addProperty("status", 3);
        // The result carries bid and position, and 8001 is passed as the result code the list acts
        // on.
        shadowOf(list).receiveResult(detail, 8001, new Intent().putExtra("bid", 69).putExtra("position", 0));
        ApiStandIn.until(() -> "正在直播".equals(text(row(rows, 0), R.id.tvStatus)));
    }

    @Test
    public void aReloadStoppedByAnUnreadableRowShowsTheRowsReadBeforeIt() {
        BroadcastActivity list = openList();
        // A new row with id 60 sorts ahead of the seeded rows, and row 52 loses its file_url so it
        // cannot be read.
        JsonObject b = find("liveBroadcasts", 50).deepCopy();
        b.addProperty("id", 60);
        b.addProperty("class_name", "第60课");
        server.state().getAsJsonArray("liveBroadcasts").add(b);
        find("liveBroadcasts", 52).remove("file_url");
        // The refresh stops at row 52, so only the row read before it, id 60, is shown.
        pull(list, true);
        RecyclerView rows = list.findViewById(R.id.lvData);
        ApiStandIn.until(() -> rows.getChildCount() == 1);
        assertEquals("第60课", text(rows.getChildAt(0), R.id.tvClassName));
    }

    @Test
    public void bookingChecksTheFormThenStoresSharesAndLists() throws Exception {
        BroadcastActivity list = openList();
        // The panel's booking button opens the same form as the list's button; both start with the
        // stage spinner at position 2.
        mine().findViewById(R.id.application).performClick();
        BookBroadcastActivity fromMine = open(BookBroadcastActivity.class, next(BookBroadcastActivity.class));
        ApiStandIn.until(() -> ((Spinner) fromMine.findViewById(R.id.sp_grade)).getSelectedItemPosition() == 2);

        list.findViewById(R.id.idButtonBookBroadcast).performClick();
        Intent booking = next(BookBroadcastActivity.class);
        ActivityController<BookBroadcastActivity> c = start(BookBroadcastActivity.class, booking);
        BookBroadcastActivity book = c.get();
        Spinner stage = book.findViewById(R.id.sp_grade);
        ApiStandIn.until(() -> stage.getSelectedItemPosition() == 2);
        Spinner subject = book.findViewById(R.id.sp_tag);
        // Switching stage refills the subject spinner: after subject 28 of stage 1, going to stage
        // 0 shows 故事小屋, so stage and subject are set again afterwards.
        select(stage, 1);
        select(subject, 28);
        select(stage, 0);
        assertEquals("故事小屋", subject.getSelectedItem());
        select(stage, 1);
        select(subject, 28);

        // Next year keeps every picked time in the future whatever today's date is.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Each submit is refused with the next message before the matching fix: empty title,
        // missing intro, begin 10:00 later than the end, end 10:03 giving 3 minutes (under 5), end
        // 12:01 giving 121 minutes (over 120), and finally end 11:00 for a valid hour.
        String[] refusals = {"课程名称不能为空", "请填写课程简介", "开始时间不能大于结束时间", "课程时长不能小于5分钟", "课程时长不能大于120分钟"};
        Runnable[] fixes = {
            () -> ((EditText) book.findViewById(R.id.ivClassTitle)).setText("圆的面积"),
            () -> {
                ((EditText) book.findViewById(R.id.ivDetail)).setText("化圆为方推导公式");
                pick(book, R.id.ll_begin_time, year, 3, 10, 10, 0);
            },
            () -> pick(book, R.id.ll_end_time, year, 3, 10, 10, 3),
            () -> pick(book, R.id.ll_end_time, year, 3, 10, 12, 1),
            () -> pick(book, R.id.ll_end_time, year, 3, 10, 11, 0)};
        for (int i = 0; i < refusals.length; i++) {
            book.findViewById(R.id.idBtnSubmit).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            fixes[i].run();
        }
        // None of the refused submits reached the server: the array still holds its 4 seeded
        // broadcasts.
        assertEquals(4, server.state().getAsJsonArray("liveBroadcasts").size());

        book.findViewById(R.id.ivCover).performClick();
        tapInDialog("选择相册");
        // The album pick returns a 300x300 image, and the form then asks for a crop. The test
        // fills the crop's output file with a 600x400 image, so a width of 600 on the server later
        // proves the cropped file was the one uploaded.
        Intent album = nextAction(Intent.ACTION_PICK);
        shadowOf(book).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(300, 300))));
        Intent crop = nextAction("com.android.camera.action.CROP");
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        png(600, 400).renameTo(cropped);
        // The crop result carries no data, so the form has to read the image from the EXTRA_OUTPUT
        // path it chose.
        shadowOf(book).receiveResult(crop, Activity.RESULT_OK, null);
        ApiStandIn.until(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));

        book.findViewById(R.id.idBtnSubmit).performClick();
        ApiStandIn.until(book::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The new booking gets id 54 and status 1, with its times stored as epoch seconds parsed
        // in the default zone. Its tag joins stage and subject with an underscore.
        JsonObject booked = find("liveBroadcasts", 54);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals("圆的面积 化圆为方推导公式 小学_奥数课堂 1 " + format.parse(year + "-03-10 10:00").getTime() / 1000 + " "
                + format.parse(year + "-03-10 11:00").getTime() / 1000, String.join(" ",
                booked.get("class_name").getAsString(), booked.get("class_desc").getAsString(),
                booked.get("class_tag").getAsString(), booked.get("status").getAsString(),
                booked.get("begin_time").getAsString(), booked.get("end_time").getAsString()));
        String cover = booked.get("class_cover").getAsString();
        // The cover is stored under the uploads path, with a name starting with the teacher's id
        // 50.
        assertTrue(cover, cover.startsWith(server.domain() + "uploads/images/50-"));
        try (InputStream in = new URL(cover).openStream()) {
            assertEquals(600, BitmapFactory.decodeStream(in).getWidth());
        }
        // The server's live page for stream 100054 already renders the new title.
        try (InputStream in = new URL(server.domain() + "home/index/live?stream_name=100054").openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h3>圆的面积</h3>"));
        }
        // The form returns result code 8001 with bid 54; handing that result to the list puts the
        // new class first and brings the count to 4.
        assertEquals(8001, shadowOf(book).getResultCode());
        Intent result = shadowOf(book).getResultIntent();
        assertEquals(54, result.getIntExtra("bid", 0));

        shadowOf(list).receiveResult(booking, 8001, result);
        RecyclerView rows = list.findViewById(R.id.lvData);
        ApiStandIn.until(() -> "圆的面积".equals(text(row(rows, 0), R.id.tvClassName)));
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    @Test
    public void aBookedBroadcastRefreshesEditsSharesOpensItsSubjectAndDeletes() {
        JsonObject b = find("liveBroadcasts", 50);
        // A cover URL the test never fetches; it is checked only to prove the edit sent the
        // existing cover back unchanged.
        b.addProperty("class_cover", "http://127.0.0.1:9/cover50.png");
        BroadcastActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.lvData);
        // Row 2 is broadcast 50, titled 分数的初步认识.
        row(rows, 2).findViewById(R.id.item).performClick();
        Intent detail = next(BookBroadcastActivity.class);
        ActivityController<BookBroadcastActivity> c = start(BookBroadcastActivity.class, detail);
        BookBroadcastActivity book = c.get();
        assertEquals("课堂直播详情 分数的初步认识", text(book, R.id.idTitleOfBroadcast) + " " + text(book, R.id.ivClassTitle));
        ApiStandIn.until(() -> "待开始".equals(text(book, R.id.btnStatus)));
        // The detail reloads on resume, so status 0 turns 待开始 into 待审核; status 1 is restored
        // afterwards.
        b.addProperty("status", 0);
        c.pause().resume();
        ApiStandIn.until(() -> "待审核".equals(text(book, R.id.btnStatus)));
        b.addProperty("status", 1);

        EditText title = book.findViewById(R.id.ivClassTitle);
        Button edit = book.findViewById(R.id.btnEdit);
        // Edit unlocks the fields and turns the button into 保存; saving with an empty title is
        // refused and leaves editing on.
        edit.performClick();
        assertTrue(title.isEnabled());
        title.setText("");
        edit.performClick();
        assertEquals("课程名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("保存", edit.getText().toString());
        assertTrue(title.isEnabled());
        title.setText("分数的再认识");
        edit.performClick();
        ApiStandIn.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改", edit.getText().toString());
        // Only the name changed; tag, cover and the epoch-second times were sent back as they
        // were.
        assertEquals("分数的再认识 小学_名师数学 http://127.0.0.1:9/cover50.png 1893459600 1893463200", String.join(" ",
                b.get("class_name").getAsString(), b.get("class_tag").getAsString(), b.get("class_cover").getAsString(),
                b.get("begin_time").getAsString(), b.get("end_time").getAsString()));

        book.findViewById(R.id.share).performClick();
        // Sharing to WeChat leaves the detail open.
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        assertFalse(book.isFinishing());

        // With the other app installed, the subject button starts its main activity, passing the
        // broadcast's tag and the teacher's token.
        installGelin();
        book.findViewById(R.id.bt_gosetting).performClick();
        Intent subject = shadowOf(book).getNextStartedActivity();
        assertEquals("com.wyt.classxiaoyou.activity.MainActivity 小学_名师数学 token-50",
                subject.getComponent().getClassName() + " " + subject.getStringExtra("tag") + " "
                        + subject.getStringExtra("auth_token"));

        book.findViewById(R.id.btnDelete).performClick();
        // Confirming the delete sets status 7 on the record and finishes with result code 8001;
        // passed to the list, that result makes row 2 show 已删除.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiStandIn.until(book::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(7, b.get("status").getAsInt());
        assertEquals(8001, shadowOf(book).getResultCode());
        shadowOf(list).receiveResult(detail, 8001, shadowOf(book).getResultIntent());
        ApiStandIn.until(() -> "已删除".equals(text(row(rows, 2), R.id.tvStatus)));
    }

    private static void select(Spinner spinner, int position) {
        // Idles the main looper for 100 ms so the spinner's selection handling runs before the
        // next step.
        spinner.setSelection(position);
        idleFor(100);
    }

    /** Sets the time picker behind this row: first the year, then, with the year free of today, the rest. */
    private static void pick(Activity activity, int row, int... value) {
        // round takes only the values 1 and 5. The first pass confirms just the year wheel, and
        // the second sets all five wheels from value in the order year, month, day, hour, minute.
        // value therefore needs at least five entries.
        for (int round = 1; round <= 5; round += 4) {
            activity.findViewById(row).performClick();
            List<NumberPicker> pickers = wheels();
            for (int i = 0; i < round; i++) {
                pickers.get(i).setValue(value[i]);
            }
            tapInDialog("确定");
        }
    }

    private File png(int width, int height) throws Exception {
        // Writes a blank ARGB PNG of the given size to a temporary file in the cache directory;
        // the size is what lets later checks tell images apart.
        File file = File.createTempFile("pic", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
