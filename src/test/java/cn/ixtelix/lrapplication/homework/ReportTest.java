/*
 * Tests the report screen, opened with a learning id, name and flag. It checks the arc chart's
 * legend, level, score and comment, and that its buttons open the wrong-question book or the
 * work's detail. Going back finishes it with result code 1, and the records list it came from
 * reloads with the subject filter cleared. `chart` captures the legend by drawing the chart into a
 * Canvas that records each `drawText` string and ignores arcs and rectangles.
 */
package cn.ixtelix.lrapplication.homework;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.ReportActivity;
import cn.ixtelix.lrapplication.activity.WisdomListActivity;
import cn.ixtelix.lrapplication.activity.WisdomWorkDetailActivity;
import cn.ixtelix.lrapplication.activity.WrongTopicBookActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends HwCase {

    /**
     * Status 0, position 0 and requestcode 1 are fixed; the tests pass flag 2 for homework and 1
     * for a preview.
     */
    private ReportActivity report(String id, String name, int flag) {
        return open(ReportActivity.class, intent(ReportActivity.class).putExtra("learning_id", id).putExtra("name", name)
                .putExtra("status", 0).putExtra("flag", flag).putExtra("position", 0).putExtra("requestcode", 1));
    }

    /** The chart's legend as drawn. */
    private static List<String> chart(ReportActivity report) {
        List<String> texts = new ArrayList<>();
        // Only text is captured, in draw order; empty arc and rectangle overrides draw nothing.
        report.findViewById(R.id.arcview).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            }
        });
        return texts;
    }

    @Test
    public void theReportShowsTheChartLevelScoreAndCommentAndLeadsOn() {
        ReportActivity report = report("202", "语文练习一", 2);
        ApiStandIn.until(() -> !text(report, R.id.tv_level).isEmpty());
        assertEquals("语文练习一", text(report, R.id.tv_title));
        // The three shares add up to 100%: 50% wrong, 25% right, 25% awaiting marking.
        assertEquals(Arrays.asList("错误 50%", "正确 25%", "待批改 25%"), chart(report));
        assertEquals("等级 D", text(report, R.id.tv_level));
        assertEquals("分数 3", text(report, R.id.tv_grade));
        assertEquals("字词掌握得不错，病句还要多练。", text(report, R.id.comment).trim());
        report.findViewById(R.id.correct).performClick();
        next(WrongTopicBookActivity.class);

        ReportActivity late = report("203", "英语小作文", 2);
        // The wait is on the chart, since this work's whole share is still awaiting marking: 100%.
        ApiStandIn.until(() -> !chart(late).isEmpty());
        assertEquals(Arrays.asList("错误 0%", "正确 0%", "待批改 100%"), chart(late));

        ReportActivity preview = report("103", "Unit 1 Hello", 1);
        ApiStandIn.until(() -> !text(preview, R.id.tv_level).isEmpty());
        // A preview with no teacher comment shows this fallback text.
        assertEquals("暂无。", text(preview, R.id.comment));
        preview.findViewById(R.id.btn_detail).performClick();
        Intent detail = next(WisdomWorkDetailActivity.class);
        assertEquals("103", detail.getStringExtra("learning_id"));
        assertEquals("Unit 1 Hello", detail.getStringExtra("name"));
        assertEquals(1, detail.getIntExtra("flag", 0));
        assertFalse(detail.getBooleanExtra("cando", true));
    }

    @Test
    public void backRefreshesTheRecordsItCameFrom() {
        WisdomListActivity records = open(WisdomListActivity.class, intent(WisdomListActivity.class));
        RecyclerView list = records.findViewById(R.id.recycleview);
        // Four seeded records with no filter; picking entry 1 narrows them to one.
        ApiStandIn.until(() -> rows(list) == 4);
        records.findViewById(R.id.ll_subject).performClick();
        pick(1);
        ApiStandIn.until(() -> rows(list) == 1);
        ReportActivity report = report("202", "语文练习一", 2);
        // `back` is the view click handler, called directly with no view.
        report.back(null);
        assertTrue(report.isFinishing());
        assertEquals(1, shadowOf(report).getResultCode());
        // Back must clear the filter on the records list, bringing back all four rows and the
        // all-subjects label.
        ApiStandIn.until(() -> rows(list) == 4);
        assertEquals("全部学科", text(records, R.id.tv_subject));
    }
}
