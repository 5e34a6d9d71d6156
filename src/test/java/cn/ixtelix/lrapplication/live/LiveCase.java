/*
 * Shared setup for the live-area tests: logs a user in, starts the main screen, and reaches its 我的
 * page and the teacher's broadcast list. mine reads the main field that openMain sets, so openMain
 * must run first; openList calls it itself.
 */
package cn.ixtelix.lrapplication.live;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.StandInCase;
import cn.ixtelix.lrapplication.activity.BroadcastActivity;
import cn.ixtelix.lrapplication.activity.MainActivity2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen open for a user of the live area: 50 the teacher, 51 the parent. */
abstract class LiveCase extends StandInCase {
    /**
     * Controller of the main screen from the last openMain call; null before it.
     */
    ActivityController<MainActivity2> main;

    void openMain(int user) {
        ApiStandIn.loginAs(server, user);
        main = start(MainActivity2.class, null);
    }

    /** The teacher's broadcast list, opened from the panel on 我的. */
    BroadcastActivity openList() {
        openMain(50);
        View mine = mine();
        // Both the booking label and the broadcast panel must be showing before the panel is
        // tapped; the list is returned only once it has a row.
        ApiStandIn.until(() -> "预约直播".equals(text(mine, R.id.application))
                && mine.findViewById(R.id.idBroadcastLayout).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.idBroadcastLayout).performClick();
        BroadcastActivity list = open(BroadcastActivity.class, next(BroadcastActivity.class));
        RecyclerView rows = list.findViewById(R.id.lvData);
        ApiStandIn.until(() -> rows.getAdapter().getItemCount() > 0);
        return list;
    }

    View mine() {
        // The tag is the one FragmentPagerAdapter gives the page at position 3 of view_pager.
        Fragment mine = main.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
        return mine.getView();
    }

    Intent nextAction(String action) {
        Intent intent = nextActivity();
        // A missing intent fails as a mismatch with null instead of throwing.
        assertEquals(action, intent == null ? null : intent.getAction());
        return intent;
    }

    static void idleFor(int ms) {
        // Advances the main looper's clock by ms, running the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
