/*
 * Drives the wrong-question book, a list filtered by subject, status, source and time spinners. It
 * pages ten at a time, renders each stem in a WebView, and opens a correcting screen on a tap.
 * `settled` treats a missing or hidden latest dialog as no request in flight, and `choose` pairs a
 * spinner change with that wait so a count is never read mid-load. The tests cover the filters and
 * paging, a pull made while page one loads or after a failure, and a stem with TeX, an apostrophe
 * and MathML. That stem must reach both web views unchanged, followed by a single script.
 */
package cn.ixtelix.lrapplication.homework;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.WrongTopicBookActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WrongTopicBookTest extends HwCase {
    /**
     * Set by each test before `choose` or the waits use them.
     */
    private WrongTopicBookActivity book;
    private RecyclerView list;

    /** The loading dialog is down: no list request is in flight. */
    private static boolean settled() {
        // No dialog at all also counts as settled.
        Dialog loading = ShadowDialog.getLatestDialog();
        return loading == null || !loading.isShowing();
    }

    private void choose(int spinner, int pos, int rows) {
        ((Spinner) book.findViewById(spinner)).setSelection(pos);
        ApiStandIn.until(() -> settled() && rows(list) == rows);
    }

    /** Eight more wrong answers of today: eleven in all, a page and one. */
    private void moreWrongAnswers() {
        long now = System.currentTimeMillis() / 1000;
        // Eight copies, ids 100 to 107, join three seeded wrong answers: eleven rows.
        for (int id = 100; id < 108; id++) {
            JsonObject copy = find("hwAnswers", 4).deepCopy();
            copy.addProperty("id", id);
            // Stamped now, so time entry 1 later keeps exactly these eight.
            copy.addProperty("time", now);
            server.state().getAsJsonArray("hwAnswers").add(copy);
        }
    }

    @Test
    public void filtersRefreshAndPagesAndARowOpensItsCorrection() {
        moreWrongAnswers();
        book = open(WrongTopicBookActivity.class, intent(WrongTopicBookActivity.class));
        list = book.findViewById(R.id.recycleview);
        ApiStandIn.until(() -> settled() && rows(list) == 10);
        assertEquals("英语", ((Spinner) book.findViewById(R.id.sp_subject)).getItemAtPosition(3));
        assertEquals("作业", text(row(list, 8), R.id.tv_source));
        assertEquals("语文", text(row(list, 8), R.id.tv_subject));
        assertEquals("未订正", text(row(list, 8), R.id.tv_status));
        assertTrue(shadowOf((WebView) row(list, 8).findViewById(R.id.web)).getLastLoadDataWithBaseURL().data
                .contains("因为……所以"));

        // Opening the correcting screen leaves the book's list at ten rows, with no reload.
        assertTrue(page(correct(list, 8), R.id.web).contains("因为……所以"));
        assertEquals(10, rows(list));

        pull(book, false);
        ApiStandIn.until(() -> settled() && rows(list) == 11);
        assertEquals("英语", text(row(list, 10), R.id.tv_subject));
        // Subject 3 leaves one row, and status 2 on top of it none.
        choose(R.id.sp_subject, 3, 1);
        choose(R.id.sp_status, 2, 0);
        // The copies were taken before this, so they keep their own value and only answers 1 and 4
        // are now corrected: two rows across all subjects.
        find("hwAnswers", 1).addProperty("rectified", 1);
        find("hwAnswers", 4).addProperty("rectified", 1);
        choose(R.id.sp_subject, 0, 2);
        assertEquals("已订正", text(row(list, 1), R.id.tv_status));
        // Source 1 leaves one row; clearing the status gives one full page, and time 1 the eight
        // copies made today.
        choose(R.id.sp_source, 1, 1);
        choose(R.id.sp_status, 0, 10);
        choose(R.id.sp_time, 1, 8);
    }

    @Test
    public void pullingUpWhileAPageIsOnItsWayOrAfterOneFailedSkipsNoPage() {
        moreWrongAnswers();
        // holding the server keeps the first page on its way while the user pulls up
        synchronized (server) {
            book = open(WrongTopicBookActivity.class, intent(WrongTopicBookActivity.class));
            list = book.findViewById(R.id.recycleview);
            pull(book, false);
        }
        // Ten rows means page one landed once despite the pull made while it was pending.
        ApiStandIn.until(() -> settled() && rows(list) == 10);
        offline(() -> pull(book, false));
        pull(book, false);
        ApiStandIn.until(() -> settled() && rows(list) == 11);
    }

    @Test
    public void aStemWithTeXAnApostropheAndMathMLIsShownAsWritten() {
        String tex = "<p>It's \\(x^2\\)</p>";
        // Question 2 of work 202 gets the mixed stem; the Java escapes leave one backslash before
        // each parenthesis.
        find("hwWorks", 202).getAsJsonArray("questions").get(2).getAsJsonObject()
                .addProperty("stem_name", tex + "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mi>x</mi></math>");
        book = open(WrongTopicBookActivity.class, intent(WrongTopicBookActivity.class));
        list = book.findViewById(R.id.recycleview);
        ApiStandIn.until(() -> settled() && rows(list) == 3);
        assertTrue(shadowOf((WebView) row(list, 0).findViewById(R.id.web)).getLastLoadDataWithBaseURL().data
                .startsWith(tex + "<script"));

        String stem = page(correct(list, 0), R.id.web);
        assertTrue(stem.startsWith(tex + "<script"));
        // Equal first and last positions mean exactly one script was appended.
        assertEquals(stem.indexOf("<script"), stem.lastIndexOf("<script"));
    }
}
