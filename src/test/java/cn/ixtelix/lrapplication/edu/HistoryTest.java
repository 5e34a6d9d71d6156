/*
 * Checks HistoryActivity with Gelin installed. Once the list's adapter arrives it must hold ten
 * rows with the expected first course name, and clicking that row opens Gelin on the content's tag
 * for user 10.
 */
package cn.ixtelix.lrapplication.edu;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.HistoryActivity;

import static org.junit.Assert.assertEquals;

/** Study history (HistoryActivity): the server's list, newest first; a row opens its content in Gelin. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends EduCase {

    @Before
    public void withGelin() {
        installGelin();
    }

    @Test
    public void historyListsTheCoursesAndARowOpensItsContent() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lvData);
        // The adapter is set only after the history reply arrives, so the test waits before
        // counting rows.
        ApiStandIn.until(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("数学·分数的加减", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertGelinOpened(nextActivity(), "小学_名师数学");
    }
}
