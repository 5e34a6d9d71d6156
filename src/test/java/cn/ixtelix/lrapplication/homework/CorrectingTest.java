/*
 * Drives the wrong-topic book and its correcting screen. The book lists a student's wrong answers,
 * correct(list, i) opens the correcting screen from a row, and next refuses to move on until the
 * current question has an answer. Each saved correction is checked in the server's hwAnswers
 * records through the rectified, rectify_answer and rectify_url fields. After the last one the
 * screen toasts and finishes, and a reopened book marks every row corrected. The second test adds
 * a copy of a wrong answer so that the question after the first also asks for a photo.
 */
package cn.ixtelix.lrapplication.homework;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.WrongTopicBookActivity;
import cn.ixtelix.lrapplication.activity.WrongTopicBookDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CorrectingTest extends HwCase {

    @Test
    public void eachWrongQuestionIsCorrectedInTurnAndTheBookThenReadsCorrected() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WrongTopicBookActivity book = open(WrongTopicBookActivity.class, intent(WrongTopicBookActivity.class));
        RecyclerView list = book.findViewById(R.id.recycleview);
        // The seeded data holds three wrong answers. The first one opened is record 5, a text
        // question that also takes a photo.
        ApiStandIn.until(() -> rows(list) == 3);
        WrongTopicBookDetailActivity fix = correct(list, 0);
        assertTrue(page(fix, R.id.web).contains("因为……所以"));
        // Shown as position/total, so 1/3 at the start.
        assertEquals("1/3", text(fix, R.id.tv_count) + "/" + text(fix, R.id.tv_allcount));
        assertEquals("我因为下雨，所以。", page(fix, R.id.tv_myanswer));
        assertTrue(page(fix, R.id.tv_rightanswer).contains("因为下雨了，所以我带了伞。"));
        assertTrue(page(fix, R.id.realize).contains("前因后果"));
        assertEquals(View.GONE, shown(fix, R.id.radiogroup));
        assertEquals(View.VISIBLE, shown(fix, R.id.ll_photo));

        // Next with no answer is refused, and record 5 stays uncorrected with rectified 0.
        click(fix, R.id.next);
        ApiStandIn.until(() -> "请先作答".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, find("hwAnswers", 5).get("rectified").getAsInt());

        // This correction carries both an uploaded photo and typed text; the photo's URL must be
        // stored under the server's cos/ path.
        pickPhoto(fix, "fix.png");
        ApiStandIn.until(() -> shown(fix, R.id.ll_operation) == View.VISIBLE);
        assertEquals("图片上传成功了哟~", ShadowToast.getTextOfLatestToast());
        ((TextView) fix.findViewById(R.id.et_answer)).setText("因为下雨了，所以我带了伞。");
        click(fix, R.id.next);
        // The second question's own answer, C, appearing is the sign that next saved the first
        // correction and moved on.
        ApiStandIn.until(() -> page(fix, R.id.tv_myanswer).equals("C"));
        assertEquals("2", text(fix, R.id.tv_count));
        JsonObject fixed = find("hwAnswers", 5);
        assertEquals(1, fixed.get("rectified").getAsInt());
        assertEquals("因为下雨了，所以我带了伞。", fixed.get("rectify_answer").getAsString());
        assertTrue(fixed.get("rectify_url").getAsString().startsWith(server.domain() + "cos/"));
        // Moving on clears the text and the photo controls and shows the option group for the
        // choice question.
        assertEquals("", ((TextView) fix.findViewById(R.id.et_answer)).getText().toString());
        assertEquals(View.GONE, shown(fix, R.id.ll_operation));
        assertEquals(View.VISIBLE, shown(fix, R.id.radiogroup));

        click(fix, R.id.rb_b);
        click(fix, R.id.next);
        ApiStandIn.until(() -> page(fix, R.id.tv_myanswer).equals("B"));
        assertEquals("B", find("hwAnswers", 4).get("rectify_answer").getAsString());
        click(fix, R.id.rb_a);
        // The last question uses commit instead of next, and record 1 must become corrected.
        click(fix, R.id.btn_commit);
        ApiStandIn.until(() -> find("hwAnswers", 1).get("rectified").getAsInt() == 1);
        // The closing toast appears after a delay, so each poll advances the clock 200 ms until it
        // shows.
        ApiStandIn.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "订正完成".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(fix.isFinishing());

        WrongTopicBookActivity again = open(WrongTopicBookActivity.class, intent(WrongTopicBookActivity.class));
        RecyclerView corrected = again.findViewById(R.id.recycleview);
        ApiStandIn.until(() -> rows(corrected) == 3);
        // A reopened book reads fresh data, and all three rows must now show 已订正.
        for (int i = 0; i < 3; i++) {
            assertEquals("已订正", text(row(corrected, i), R.id.tv_status));
        }
    }

    @Test
    public void theNextQuestionsPhotoBoxAsksForItsOwnPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A deep copy of record 5 with id 100 adds a fourth wrong answer, so the list grows to 4
        // rows.
        JsonObject again = find("hwAnswers", 5).deepCopy();
        again.addProperty("id", 100);
        server.state().getAsJsonArray("hwAnswers").add(again);
        WrongTopicBookActivity book = open(WrongTopicBookActivity.class, intent(WrongTopicBookActivity.class));
        RecyclerView list = book.findViewById(R.id.recycleview);
        ApiStandIn.until(() -> rows(list) == 4);
        WrongTopicBookDetailActivity fix = correct(list, 0);
        pickPhoto(fix, "fix.png");
        ApiStandIn.until(() -> shown(fix, R.id.ll_operation) == View.VISIBLE);
        click(fix, R.id.next);
        ApiStandIn.until(() -> "2".equals(text(fix, R.id.tv_count)));

        // Tapping the next question's photo box must open a new dialog instead of reusing the
        // previous question's uploaded photo.
        Object before = ShadowDialog.getLatestDialog();
        click(fix, R.id.tv_takephoto);
        assertNotSame(before, ShadowDialog.getLatestDialog());
    }
}
