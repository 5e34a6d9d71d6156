/*
 * Drives WisdomWorkDetailActivity through answering, moving between questions, photo upload and
 * submission, then checks both the screen and what the server stored in hwAnswers. load opens the
 * screen with the extras a list row passes and calls onPageFinished by hand, because the shadow
 * WebView never finishes a page on its own; the question total appears only after that. sheet and
 * cell open the answer-sheet dialog fragment and jump to a question, idling the main looper so
 * each step takes effect. stored reads back the records saved for student 20230001. The photo
 * tests grant permissions first and supply image files for the upload.
 */
package cn.ixtelix.lrapplication.homework;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.PhotoActivity;
import cn.ixtelix.lrapplication.activity.ReportActivity;
import cn.ixtelix.lrapplication.activity.WisdomWorkDetailActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnsweringTest extends HwCase {

    /** Opens the screen as a list row does and lets its MathJax page finish loading. */
    private WisdomWorkDetailActivity load(String id, int status, int flag, boolean cando) {
        // status, flag and cando select the mode. 0, 2, true is open homework that leads to a
        // report; 0, 1, true is an open preview; 1, 1, false is a graded preview with every input
        // hidden.
        Intent intent = intent(WisdomWorkDetailActivity.class).putExtra("learning_id", id).putExtra("status", status)
                .putExtra("flag", flag).putExtra("cando", cando).putExtra("name", "作业" + id).putExtra("position", 0);
        WisdomWorkDetailActivity w = open(WisdomWorkDetailActivity.class, intent);
        WebView web = w.findViewById(R.id.web);
        assertEquals("file:///android_asset/MathJax.html", shadowOf(web).getLastLoadedUrl());
        // Questions load only after the page reports it has finished, so this direct call is what
        // lets tv_allcount fill in the wait below.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        ApiStandIn.until(() -> !text(w, R.id.tv_allcount).isEmpty());
        return w;
    }

    /**
     * Sets the answer field directly, as typing would, for text questions.
     */
    private static void type(Activity a, String answer) {
        ((TextView) a.findViewById(R.id.et_answer)).setText(answer);
    }

    private static boolean checked(Activity a, int id) {
        return ((Checkable) a.findViewById(id)).isChecked();
    }

    /** Opens the answer sheet; gives its view. */
    private static View sheet(WisdomWorkDetailActivity w) {
        click(w, R.id.datika);
        // The dialog fragment is added through a transaction that runs only on the main looper;
        // without this idle the lookup below finds no view.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) w.getSupportFragmentManager().findFragmentByTag("datika")).getView();
    }

    private static List<String> statuses(View sheet) {
        RecyclerView cells = sheet.findViewById(R.id.rv_datika);
        List<String> found = new ArrayList<>();
        // Reads each cell's status in order. After answering only the first of three questions,
        // for example, it gives [已作答, 未作答, 未作答].
        for (int i = 0; i < cells.getAdapter().getItemCount(); i++) {
            found.add(text(row(cells, i), R.id.status));
        }
        return found;
    }

    private static void cell(View sheet, int pos) {
        // Tapping a cell jumps to that question, so index 2 means the third question.
        row(sheet.findViewById(R.id.rv_datika), pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The student's stored answers to the work, by question id. */
    private Map<Integer, JsonObject> stored(int work) {
        Map<Integer, JsonObject> found = new HashMap<>();
        for (JsonElement e : server.state().getAsJsonArray("hwAnswers")) {
            JsonObject a = e.getAsJsonObject();
            // Filters by student and work id. A later record with the same question id replaces an
            // earlier one in the map.
            if (a.get("student_number").getAsString().equals("20230001") && a.get("work_id").getAsInt() == work) {
                found.put(a.get("question_id").getAsInt(), a);
            }
        }
        return found;
    }

    @Test
    public void answersAreKeptThroughNextPreviousAndTheSheetThenSubmittedAndTheReportOpens() throws Exception {
        // Work 201 has three questions: two choices, then one answered by text or photo. On the
        // third, next is hidden and commit is shown.
        WisdomWorkDetailActivity w = load("201", 0, 2, true);
        assertTrue(context.getAssets().open("MathJax.html").read() > 0);
        assertEquals("作业201", text(w, R.id.text));
        assertEquals("3", text(w, R.id.tv_allcount));
        assertTrue(page(w, R.id.web).contains("3/4 和 2/4"));
        assertEquals(View.VISIBLE, shown(w, R.id.radiogroup));
        assertEquals(View.GONE, shown(w, R.id.et_answer));
        // Choosing an option writes its letter into the answer field, which is the value later
        // stored.
        click(w, R.id.rb_a);
        assertEquals("A", text(w, R.id.et_answer));
        click(w, R.id.next);
        assertEquals("2", text(w, R.id.tv_count));
        // Moving on clears the field, so each answer must be kept per question and restored on
        // return, as the back steps below check.
        assertEquals("", text(w, R.id.et_answer));
        click(w, R.id.rb_b);
        click(w, R.id.next);
        assertEquals(View.GONE, shown(w, R.id.radiogroup));
        assertEquals(View.VISIBLE, shown(w, R.id.ll_photo));
        assertEquals(View.GONE, shown(w, R.id.next));
        assertEquals(View.VISIBLE, shown(w, R.id.btn_commit));
        type(w, "涂其中2份");
        click(w, R.id.back);
        assertTrue(checked(w, R.id.rb_b));
        click(w, R.id.back);
        assertTrue(checked(w, R.id.rb_a));
        assertFalse(checked(w, R.id.rb_b));
        assertEquals(View.GONE, shown(w, R.id.back));

        View sheet = sheet(w);
        // All three count as answered, including the text typed on the third question before going
        // back.
        assertEquals(Arrays.asList("已作答", "已作答", "已作答"), statuses(sheet));
        cell(sheet, 2);
        assertEquals("3", text(w, R.id.tv_count));
        assertEquals("涂其中2份", text(w, R.id.et_answer));
        // Commit sends all three answers. The server marks A right for 2011 and leaves the text
        // answer unmarked, with checked 0.
        click(w, R.id.btn_commit);
        ApiStandIn.until(() -> "提交成功~".equals(ShadowToast.getTextOfLatestToast()));
        Map<Integer, JsonObject> answers = stored(201);
        assertEquals("A", answers.get(2011).get("answer").getAsString());
        assertEquals(1, answers.get(2011).get("right").getAsInt());
        assertEquals("B", answers.get(2012).get("answer").getAsString());
        assertEquals("涂其中2份", answers.get(2013).get("answer").getAsString());
        assertEquals(0, answers.get(2013).get("checked").getAsInt());

        // Advancing the clock two seconds lets the delayed move to the report run. The report
        // receives the name, flag 2 and request code 2, and this screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent report = next(ReportActivity.class);
        assertEquals("作业201", report.getStringExtra("name"));
        assertEquals(2, report.getIntExtra("flag", 0));
        assertEquals(2, report.getIntExtra("requestcode", 0));
        assertTrue(w.isFinishing());
    }

    @Test
    public void aBlankAnswerIsRefusedEvenOnAQuestionNeverOpened() {
        WisdomWorkDetailActivity w = load("201", 0, 2, true);
        click(w, R.id.rb_a);
        View sheet = sheet(w);
        // Only the first question is answered. The third is then typed, but the second is never
        // opened.
        assertEquals(Arrays.asList("已作答", "未作答", "未作答"), statuses(sheet));
        cell(sheet, 2);
        type(w, "涂其中2份");
        click(w, R.id.btn_commit);
        // Commit refuses while any question is blank, even one never shown, and nothing reaches
        // the server.
        assertEquals("还有题目未完成,请完成后提交", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes sure the next check sees a new toast from the sheet's button, not
        // the earlier one.
        ShadowToast.reset();
        sheet(w).findViewById(R.id.btn_datika_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("还有题目未完成,请完成后提交", ShadowToast.getTextOfLatestToast());
        assertTrue(stored(201).isEmpty());

        // Answering the second question with C fills the last gap. The sheet's commit then
        // submits, and the server marks C wrong (right 0) for 2012.
        cell(sheet(w), 1);
        click(w, R.id.rb_c);
        sheet(w).findViewById(R.id.btn_datika_commit).performClick();
        ApiStandIn.until(w::isFinishing);
        assertEquals("提交成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored(201).get(2012).get("right").getAsInt());
        assertEquals(3, stored(201).size());
    }

    /** Opens preview 101 with camera and storage granted, on its second question, which takes a photo. */
    private WisdomWorkDetailActivity onPhotoQuestion() {
        // Camera and storage are granted up front so the photo flow can proceed without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WisdomWorkDetailActivity w = load("101", 0, 1, true);
        click(w, R.id.next);
        return w;
    }

    @Test
    public void aPhotoAnswerUploadsShowsOpensIsDeletedAndRetaken() throws Exception {
        WisdomWorkDetailActivity w = onPhotoQuestion();
        File photo = pickPhoto(w, "board.png");
        // The answer field reads 图片已上传 only once the upload has finished, so the wait covers the
        // network round trip.
        ApiStandIn.until(() -> text(w, R.id.et_answer).equals("图片已上传"));
        assertEquals("图片上传成功了哟~", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(w, R.id.ll_operation));
        click(w, R.id.tv_takephoto);
        String first = next(PhotoActivity.class).getStringExtra("url");
        // The photo screen receives the uploaded URL, and the bytes read from it must equal the
        // picked file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), read(first));
        View sheet = sheet(w);
        // Preview 101 has two questions: the choice is still unanswered, and the photo question
        // counts as answered.
        assertEquals(Arrays.asList("未作答", "已作答"), statuses(sheet));
        cell(sheet, 1);

        click(w, R.id.btn_delete);
        // Confirming the delete dialog must clear the answer and hide the photo controls.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown(w, R.id.ll_operation));
        assertEquals("", text(w, R.id.et_answer));
        click(w, R.id.btn_retakephoto);
        // For a retake through the camera, the test writes a file named after the output Uri the
        // app passed, under the folder the app uses, then returns RESULT_OK as the camera would.
        tapInDialog("拍照");
        IntentForResult shot = shadowOf(w).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(Environment.getExternalStorageDirectory() + "/com.hdketang", out.getLastPathSegment()));
        shadowOf(w).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ApiStandIn.until(() -> text(w, R.id.et_answer).equals("图片已上传"));
        click(w, R.id.tv_takephoto);
        String second = next(PhotoActivity.class).getStringExtra("url");
        // A fresh upload must yield a different URL, and the stored record below must hold the
        // second URL, not the deleted first one.
        assertNotEquals(first, second);
        assertTrue(read(second).length > 0);

        cell(sheet(w), 0);
        click(w, R.id.rb_c);
        sheet(w).findViewById(R.id.btn_datika_commit).performClick();
        ApiStandIn.until(w::isFinishing);
        assertEquals("C", stored(101).get(1011).get("answer").getAsString());
        assertEquals(second, stored(101).get(1012).get("url").getAsString());
        assertEquals("图片已上传", stored(101).get(1012).get("answer").getAsString());
    }

    @Test
    public void aPhotoStaysWithTheQuestionItWasTakenForWhenTheStudentMovesOnBeforeItIsUp() throws Exception {
        WisdomWorkDetailActivity w = onPhotoQuestion();
        pickPhoto(w, "board.png");
        // Going back before the upload ends: the upload must land on question 2, so question 1's
        // field stays empty and question 2 still shows its photo controls.
        click(w, R.id.back);
        ApiStandIn.until(() -> "图片上传成功了哟~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(w, R.id.et_answer));
        click(w, R.id.next);
        assertEquals(View.VISIBLE, shown(w, R.id.ll_operation));
    }

    @Test
    public void aStemWithTeXAnApostropheAndMathMLIsShownAsWritten() {
        // The stem mixes TeX containing an apostrophe with a MathML block. The page must begin
        // with the TeX exactly as written, followed by a script, and must contain only one script,
        // so the first and last <script> positions coincide.
        String tex = "<p>What's \\(x^2\\)</p>";
        find("hwWorks", 203).getAsJsonArray("questions").get(0).getAsJsonObject()
                .addProperty("stem_name", tex + "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mi>x</mi></math>");
        String stem = page(load("203", 0, 2, true), R.id.web);
        assertTrue(stem.startsWith(tex + "<script"));
        assertEquals(stem.indexOf("<script"), stem.lastIndexOf("<script"));
    }

    @Test
    public void aSubmitTheNetworkLosesSaysSo() {
        WisdomWorkDetailActivity w = load("203", 0, 2, true);
        type(w, "We are four.");
        // The connection is cut before commit, and the failed request must surface as the
        // network-error toast.
        network(false);
        click(w, R.id.btn_commit);
        ApiStandIn.until(() -> "网络错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGradedPreviewShowsMyAnswerTheRightAnswerAndTheAnalysis() {
        WisdomWorkDetailActivity w = load("103", 1, 1, false);
        // A graded preview shows my answer B, the right answer A and the analysis, while the
        // option group, the sheet button and commit are all hidden.
        ApiStandIn.until(() -> shown(w, R.id.ll_allrealize) == View.VISIBLE);
        assertEquals("B", page(w, R.id.tv_myanswer));
        assertEquals("A", page(w, R.id.tv_rightanswer));
        assertTrue(page(w, R.id.realize).contains("回答 Hello"));
        assertEquals(View.GONE, shown(w, R.id.radiogroup));
        assertEquals(View.GONE, shown(w, R.id.datika));
        assertEquals(View.GONE, shown(w, R.id.btn_commit));
    }
}
