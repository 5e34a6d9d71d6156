/*
 * Covers the homework messages screen. Unread rows are black and read ones grey, the list pages by
 * ten, and a tap opens the detail screen, which shows text, subject, deadline and a picture that
 * opens the photo viewer. The server keeps read marks in `hwRead` under keys of work id and
 * student number joined by a bar. Opening a message adds the child's mark, so after a reload its
 * row turns grey. The second test checks that pulling up while page one is still loading, or after
 * a failed pull, still yields every page in order.
 */
package cn.ixtelix.lrapplication.homework;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.MessageHomeworkActivity;
import cn.ixtelix.lrapplication.activity.MessageHomeworkDeatailActivity;
import cn.ixtelix.lrapplication.activity.PhotoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageHomeworkTest extends HwCase {

    private static int color(View row) {
        return ((TextView) row.findViewById(R.id.name)).getCurrentTextColor();
    }

    @Test
    public void messagesPageGreyTheReadOnesAndOpenWithTheirTextAndPicture() {
        // Nine copies, 310 to 318, plus the two seeded messages make eleven: one full page and one
        // row more.
        for (int id = 310; id < 319; id++) {
            copyWork(302, id);
        }
        // The mark is for student 20230002, not the logged-in 20230001, so row 0 (copy 318) must
        // still be black: read marks belong to one child.
        server.state().getAsJsonObject("hwRead").addProperty("318|20230002", 1);
        MessageHomeworkActivity messages = open(MessageHomeworkActivity.class, intent(MessageHomeworkActivity.class));
        RecyclerView list = messages.findViewById(R.id.recycleview);
        ApiStandIn.until(() -> rows(list) == 10);
        assertEquals("背诵乘法口诀318", text(row(list, 0), R.id.name));
        // Black 0xff000000 for unread; grey 0xff9f9f9f for read.
        assertEquals(0xff000000, color(row(list, 0)));
        assertEquals("背诵乘法口诀", text(row(list, 9), R.id.name));
        assertEquals("数学", text(row(list, 9), R.id.title));
        assertEquals(0xff9f9f9f, color(row(list, 9)));

        pull(messages, false);
        ApiStandIn.until(() -> rows(list) == 11);
        View notice = row(list, 10);
        assertEquals(0xff000000, color(notice));
        assertTrue(text(notice, R.id.endtime).startsWith("截止时间:2100-01-01"));
        notice.performClick();
        Intent open = next(MessageHomeworkDeatailActivity.class);
        // The detail screen takes the learning id as an int, 301 here.
        assertEquals(301, open.getIntExtra("learning_id", 0));

        MessageHomeworkDeatailActivity detail = open(MessageHomeworkDeatailActivity.class, open);
        ApiStandIn.until(() -> !text(detail, R.id.name).isEmpty());
        assertEquals("周末阅读任务", text(detail, R.id.name));
        assertEquals("语文", text(detail, R.id.subject));
        assertEquals("阅读《小王子》第一章，摘抄好词好句。", text(detail, R.id.text));
        assertTrue(text(detail, R.id.endtime).startsWith("截止时间: 2100-01-01"));
        // Viewing the detail wrote the mark for work 301 and child 20230001.
        assertTrue(server.state().getAsJsonObject("hwRead").has("301|20230001"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pic).getVisibility());
        detail.findViewById(R.id.pic).performClick();
        assertEquals(server.domain() + "files/hw/301.png", next(PhotoActivity.class).getStringExtra("url"));

        // The reload and the second page pick up the new mark, so row 10 is now grey.
        pull(messages, true);
        ApiStandIn.until(() -> rows(list) == 10);
        pull(messages, false);
        ApiStandIn.until(() -> rows(list) == 11);
        assertEquals(0xff9f9f9f, color(row(list, 10)));
    }

    @Test
    public void pullingUpWhileTheFirstPageIsOnItsWayOrAfterOneFailedSkipsNoPage() {
        // Nineteen copies plus the two seeded make twenty-one: two full pages and one row.
        for (int id = 310; id < 329; id++) {
            copyWork(302, id);
        }
        MessageHomeworkActivity messages;
        // holding the server keeps the first page on its way while the user pulls up
        synchronized (server) {
            messages = open(MessageHomeworkActivity.class, intent(MessageHomeworkActivity.class));
            pull(messages, false);
        }
        RecyclerView list = messages.findViewById(R.id.recycleview);
        // Twenty rows means pages one and two arrived once each, in order, despite the early pull.
        ApiStandIn.until(() -> rows(list) == 20);
        offline(() -> pull(messages, false));
        pull(messages, false);
        ApiStandIn.until(() -> rows(list) == 21);
    }
}
