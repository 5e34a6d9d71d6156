/*
 * Drives the homework records screen against the test server with the parent logged in. It seeds
 * extra works by copying work 201, waits for the list to fill, and checks the status and score
 * labels, paging, the subject filter, and which screen a row tap starts with which extras. In
 * these tests `pull` with false appends the next page and with true reloads, so counts go 10, 11,
 * then 1 under a filter. The other tests check that a page whose request failed is asked for
 * again, and that a child with no subjects gets the blank view and no toast.
 */
package cn.ixtelix.lrapplication.homework;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.ReportActivity;
import cn.ixtelix.lrapplication.activity.WisdomListActivity;
import cn.ixtelix.lrapplication.activity.WisdomWorkDetailActivity;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeworkRecordsTest extends HwCase {

    @Test
    public void subjectsPagesRefreshAndRowsOpenAnsweringOrReport() {
        // Seven copies, ids 210 to 216, join the four seeded works: eleven records, one more than
        // the ten a first page shows.
        for (int id = 210; id < 217; id++) {
            copyWork(201, id);
        }
        WisdomListActivity records = open(WisdomListActivity.class, intent(WisdomListActivity.class));
        RecyclerView list = records.findViewById(R.id.recycleview);
        ApiStandIn.until(() -> rows(list) == 10);
        assertEquals("全部学科", text(records, R.id.tv_subject));
        assertEquals("超时", text(row(list, 7), R.id.tv_status));
        assertEquals("待批改", text(row(list, 9), R.id.tv_status));
        assertEquals("3分", text(row(list, 9), R.id.total_num));

        // Row 7 is overdue, so the detail screen gets the original work's id 204 and `cando`
        // false.
        row(list, 7).performClick();
        Intent late = next(WisdomWorkDetailActivity.class);
        assertEquals("204", late.getStringExtra("learning_id"));
        assertFalse(late.getBooleanExtra("cando", true));
        // Row 0 is the newest copy, 216, whose name is the copied name with its id appended by
        // `copyWork`.
        row(list, 0).performClick();
        Intent open = next(WisdomWorkDetailActivity.class);
        assertEquals("数学第一单元作业216", open.getStringExtra("name"));
        assertEquals(2, open.getIntExtra("flag", 0));
        assertTrue(open.getBooleanExtra("cando", false));

        // The second page holds only the eleventh record.
        pull(records, false);
        ApiStandIn.until(() -> rows(list) == 11);
        assertEquals("未提交", text(row(list, 10), R.id.tv_status));

        records.findViewById(R.id.ll_subject).performClick();
        pick(1);
        ApiStandIn.until(() -> rows(list) == 1);
        assertEquals("语文", text(records, R.id.tv_subject));
        // Grading answer 6 on the server, right and worth 2, makes the Chinese record checked and
        // lifts its total from 3 to 5 points, which only a refetch can show.
        JsonObject pending = find("hwAnswers", 6);
        pending.addProperty("checked", 1);
        pending.addProperty("right", 1);
        pending.addProperty("score", 2);
        pull(records, true);
        // The count is already 1 before the refresh, so the wait must also see the new status.
        ApiStandIn.until(() -> rows(list) == 1 && text(row(list, 0), R.id.tv_status).equals("已批改"));
        assertEquals("5分", text(row(list, 0), R.id.total_num));
        row(list, 0).performClick();
        Intent report = next(ReportActivity.class);
        assertEquals("202", report.getStringExtra("learning_id"));
        assertEquals("语文练习一", report.getStringExtra("name"));
        assertEquals(1, report.getIntExtra("status", 0));
        assertEquals(1, report.getIntExtra("requestcode", 0));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainByTheNextPull() {
        for (int id = 210; id < 217; id++) {
            copyWork(201, id);
        }
        // The first page request is sent with the network down and fails.
        network(false);
        WisdomListActivity records = open(WisdomListActivity.class, intent(WisdomListActivity.class));
        RecyclerView list = records.findViewById(R.id.recycleview);
        // An always-true condition only lets the failed request come back before the network
        // returns.
        ApiStandIn.until(() -> true);
        network(true);
        // This pull must fetch page one, giving ten rows, not skip ahead to page two.
        pull(records, false);
        ApiStandIn.until(() -> rows(list) == 10);
        // A failed pull must not advance the page, or this next pull would miss the eleventh row.
        offline(() -> pull(records, false));
        pull(records, false);
        ApiStandIn.until(() -> rows(list) == 11);
    }

    @Test
    public void recordsLoadWhenTheServerHasNoSubjects() {
        // Replaces the child bound by `logIn` with one that, by this test's name, has no subjects
        // on the server.
        SharedHelper.putString(context, "student_number", "20230009");
        WisdomListActivity records = open(WisdomListActivity.class, intent(WisdomListActivity.class));
        ApiStandIn.until(() -> records.findViewById(R.id.ll_blank).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(records.findViewById(R.id.recycleview)));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
