/*
 * Exercises the preview list screen against the server. Nine copies of work 101 take the list past
 * one page; the test then checks the row labels, the second page, the subject filter and its
 * refresh, and the extras a row tap gives the detail screen. The second test checks that a pull
 * after a failed load asks for the failed page again rather than the next one.
 */
package cn.ixtelix.lrapplication.homework;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.PreviewActivity;
import cn.ixtelix.lrapplication.activity.WisdomWorkDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PreviewListTest extends HwCase {

    @Test
    public void subjectsFilterPagesRefreshAndOpen() {
        // Nine copies, 110 to 118, plus three seeded previews make twelve: ten on page one, two on
        // page two.
        for (int id = 110; id < 119; id++) {
            copyWork(101, id);
        }
        PreviewActivity preview = open(PreviewActivity.class, intent(PreviewActivity.class));
        RecyclerView list = preview.findViewById(R.id.recycleview);
        ApiStandIn.until(() -> rows(list) == 10);
        assertEquals("课前预习", text(preview, R.id.text));
        View first = row(list, 0);
        // The newest copy, 118, comes first with its id appended to the name.
        assertEquals("分数的初步认识118", text(first, R.id.tv_subject));
        assertEquals("数学", text(first, R.id.head_subject));
        assertEquals("未提交", text(first, R.id.tv_status));

        pull(preview, false);
        ApiStandIn.until(() -> rows(list) == 12);
        assertEquals("已批改", text(row(list, 9), R.id.tv_status));
        assertEquals("超时补做", text(row(list, 10), R.id.tv_status));

        preview.findViewById(R.id.ll_subject).performClick();
        // Entry 3 is a subject with one seeded preview, shown in the header as "英语".
        pick(3);
        ApiStandIn.until(() -> rows(list) == 1);
        assertEquals("英语", text(preview, R.id.tv_subject));
        // Copy 119 gets course 3, so the refresh lists it first under the same filter.
        copyWork(101, 119).addProperty("course_id", 3);
        pull(preview, true);
        ApiStandIn.until(() -> rows(list) == 2);
        assertEquals("分数的初步认识119", text(row(list, 0), R.id.tv_subject));

        // Row 1 is seeded preview 103, which opens read-only with `cando` false, flag 1 and status
        // 1.
        row(list, 1).performClick();
        Intent detail = next(WisdomWorkDetailActivity.class);
        assertEquals("103", detail.getStringExtra("learning_id"));
        assertEquals("Unit 1 Hello", detail.getStringExtra("name"));
        assertEquals(1, detail.getIntExtra("flag", 0));
        assertEquals(1, detail.getIntExtra("status", 0));
        assertFalse(detail.getBooleanExtra("cando", true));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainByTheNextPull() {
        for (int id = 110; id < 119; id++) {
            copyWork(101, id);
        }
        // With the network down, the first page request on opening fails.
        network(false);
        PreviewActivity preview = open(PreviewActivity.class, intent(PreviewActivity.class));
        RecyclerView list = preview.findViewById(R.id.recycleview);
        ApiStandIn.until(() -> true);
        network(true);
        // This pull must bring page one, ten rows, because page one never loaded.
        pull(preview, false);
        ApiStandIn.until(() -> rows(list) == 10);
        // The failed pull must not advance the page, so the next one still adds the last two rows.
        offline(() -> pull(preview, false));
        pull(preview, false);
        ApiStandIn.until(() -> rows(list) == 12);
    }
}
