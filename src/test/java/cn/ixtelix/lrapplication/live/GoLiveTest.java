/*
 * Robolectric tests for going live from a broadcast's detail screen and for the floating control
 * window shown while live. openDetail opens broadcast 50 as the teacher and stores its server
 * record, the list and the detail controller in fields. goLive and the tests then use those
 * fields, so openDetail must run first in any test that needs them. The tests cover the overlay
 * permission request, the countdown, pausing, resuming and stopping through the float, a start
 * refused for a class under review, and the class ending when its time runs out. The last two
 * tests send raw touch events to FloatView.
 */
package cn.ixtelix.lrapplication.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.BookBroadcastActivity;
import cn.ixtelix.lrapplication.activity.BroadcastActivity;
import cn.ixtelix.lrapplication.utils.OnLongPressListener;
import cn.ixtelix.lrapplication.view.FloatView;
import cn.ixtelix.lrapplication.view.ViewPressListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoLiveTest extends LiveCase {
    /**
     * Server record of broadcast 50, set by openDetail; tests change its status and end_time and
     * read back the status the app wrote.
     */
    private JsonObject b;
    private RecyclerView rows;
    private ActivityController<BookBroadcastActivity> c;

    private BookBroadcastActivity openDetail() {
        b = find("liveBroadcasts", 50);
        BroadcastActivity list = openList();
        rows = list.findViewById(R.id.lvData);
        // Row 2 of the list is broadcast 50; the detail is started through a controller so tests
        // can pause and resume it to force a reload.
        row(rows, 2).findViewById(R.id.item).performClick();
        c = start(BookBroadcastActivity.class, next(BookBroadcastActivity.class));
        return c.get();
    }

    /** Taps 直播; the 3-2-1 countdown runs out and the capture starts the broadcast on the server. */
    private void goLive(BookBroadcastActivity book) {
        book.findViewById(R.id.btnBeginBroadcast).performClick();
        TextView count = book.findViewById(R.id.tv_number_anim);
        // Once the countdown text appears, three one-second idles of the main looper run it down,
        // after which the server must report status 3.
        ApiStandIn.until(() -> count.getText().length() > 0);
        for (int i = 0; i < 3; i++) {
            idleFor(1000);
        }
        ApiStandIn.until(() -> b.get("status").getAsInt() == 3);
        assertEquals("1 " + View.GONE, count.getText() + " " + count.getVisibility());
    }

    private static TextView floatLabel() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        // Searches every view added to the window manager for one holding float_id; null means no
        // float window is showing.
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.float_id) != null) {
                return v.findViewById(R.id.float_id);
            }
        }
        return null;
    }

    private static void tap(View view) {
        // Sends a down and then an up at (2, 2), both with the same time, through
        // dispatchTouchEvent, so the event takes the normal route through any parent.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, 2, 2, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void goingLiveAsksForTheOverlayThenPushesAndTheFloatPausesResumesAndStops() {
        long now = System.currentTimeMillis() / 1000;
        // An end one hour away makes the float's running timer read 0:59 and some seconds.
        find("liveBroadcasts", 50).addProperty("end_time", now + 3600);
        BookBroadcastActivity book = openDetail();
        Button begin = book.findViewById(R.id.btnBeginBroadcast);
        ApiStandIn.until(begin::isEnabled);
        // Without overlay permission, the tap opens the overlay settings page for this package and
        // no float is added.
        ShadowSettings.setCanDrawOverlays(false);
        begin.performClick();
        Intent overlay = nextAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        assertEquals("package:" + context.getPackageName(), overlay.getDataString());
        assertNull(floatLabel());

        ShadowSettings.setCanDrawOverlays(true);
        // With permission, going live shows 开始直播, turns the button into 停止 and shows the float in
        // its paused state.
        goLive(book);
        ApiStandIn.until(() -> b.get("status").getAsInt() == 3 && "开始直播".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("停止 正在直播", begin.getText() + " " + text(book, R.id.btnStatus));
        TextView label = floatLabel();
        ApiStandIn.until(() -> "暂停中".equals(label.getText().toString()));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ((View) label.getParent()).getLayoutParams();
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        ((View) label.getParent()).measure(0, 0);
        int width = ((View) label.getParent()).getMeasuredWidth();
        // Works out the float's left edge. With right gravity, x counts from the right edge, so
        // left = screen - x - width; otherwise left is x. The float must lie wholly on screen.
        int left = (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? screen - lp.x - width : lp.x;
        assertTrue(left + " " + width, left >= 0 && left + width <= screen);

        // One tap switches the float from its paused text to the running timer, and a second tap
        // pauses it again.
        tap(label);
        idleFor(500);
        ApiStandIn.until(() -> label.getText().toString().matches("0:59:\\d\\d"));
        tap(label);
        idleFor(500);
        ApiStandIn.until(() -> "暂停中".equals(label.getText().toString()));

        // Two taps in a row bring up the stop confirmation. Confirming sets status 9 and removes
        // the float, and both the detail and the list row show 暂停中.
        tap(label);
        tap(label);
        idleFor(500);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("停止直播确认", shadowOf(confirm).getTitle());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiStandIn.until(() -> b.get("status").getAsInt() == 9);
        ApiStandIn.until(() -> "直播".equals(begin.getText().toString()));
        assertEquals("暂停中", text(book, R.id.btnStatus));
        assertNull(floatLabel());
        ApiStandIn.until(() -> "暂停中".equals(text(row(rows, 2), R.id.tvStatus)));
    }

    @Test
    public void theServerRefusesAClassAwaitingReviewAndTheTimeRunningOutEndsTheClass() {
        ShadowSettings.setCanDrawOverlays(true);
        BookBroadcastActivity book = openDetail();
        Button begin = book.findViewById(R.id.btnBeginBroadcast);
        // After a reload the detail shows status 0; starting then is refused with 直播还未审核, and the
        // countdown stays hidden.
        b.addProperty("status", 0);
        c.pause().resume();
        ApiStandIn.until(() -> "待审核".equals(text(book, R.id.btnStatus)) && begin.isEnabled());
        begin.performClick();
        ApiStandIn.until(() -> "直播还未审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, book.findViewById(R.id.tv_number_anim).getVisibility());

        // Status 9 with an end six seconds ahead: after the three-second countdown the time runs
        // out, the server gets status 4, the end-reminder dialog opens and the float is gone.
        b.addProperty("status", 9);
        b.addProperty("end_time", System.currentTimeMillis() / 1000 + 6);
        c.pause().resume();
        ApiStandIn.until(() -> "暂停中".equals(text(book, R.id.btnStatus)));
        goLive(book);
        ApiStandIn.until(() -> b.get("status").getAsInt() == 4);
        assertEquals("直播结束提醒", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(floatLabel());
        c.pause().resume();
        ApiStandIn.until(() -> "已停止".equals(text(book, R.id.btnStatus)));
    }

    @Test
    public void aTapReachesTheFloatView() {
        // FloatView is laid out at 200x100 inside a parent so a tap at (2, 2) lands on it; one tap
        // must count as one press and no long press.
        FrameLayout parent = new FrameLayout(context);
        FloatView view = new FloatView(context, null);
        parent.addView(view, new FrameLayout.LayoutParams(200, 100));
        parent.measure(0, 0);
        parent.layout(0, 0, 200, 100);
        int[] presses = {0, 0};
        view.setPressListener(new ViewPressListener() {
            @Override
            public void onPress() {
                presses[0]++;
            }

            @Override
            public void onLongPress() {
                presses[1]++;
            }
        });
        tap(parent);
        assertEquals("1 0", presses[0] + " " + presses[1]);
    }

    @Test
    public void aCancelledPressIsNoLongPress() throws Exception {
        // One counter shared by the view's press listener and an OnLongPressListener.
        AtomicInteger longPresses = new AtomicInteger();
        FloatView view = new FloatView(context, null);
        view.setPressListener(new ViewPressListener() {
            @Override
            public void onPress() {
            }

            @Override
            public void onLongPress() {
                longPresses.incrementAndGet();
            }
        });
        OnLongPressListener listener = new OnLongPressListener() {
            @Override
            public void onLongPress(View v) {
                longPresses.incrementAndGet();
            }

            @Override
            public void onClick(View v) {
            }
        };
        // Both receive a down and then a cancel; after 3.5 s of real time, neither may have
        // reported a long press.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, 2, 2, 0);
            view.onTouchEvent(event);
            listener.onTouch(view, event);
            event.recycle();
        }
        Thread.sleep(3500);
        assertEquals(0, longPresses.get());
    }
}
