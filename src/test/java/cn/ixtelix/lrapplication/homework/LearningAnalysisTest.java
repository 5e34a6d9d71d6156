/*
 * Checks the learning-situation screen, whose list has one row per subject with the child's, class
 * and grade rates and two differences. The list reloads whenever the subject, level or time
 * spinner changes its selection. Moving an answer's time on the server shows that the time entries
 * cover different spans.
 */
package cn.ixtelix.lrapplication.homework;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.LearningSituationActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LearningAnalysisTest extends HwCase {

    /**
     * Gathers a row's six labels in display order, so a whole row is compared as one list.
     */
    private static List<String> rates(View row) {
        return Arrays.asList(text(row, R.id.subject), text(row, R.id.mylevel), text(row, R.id.classlevel),
                text(row, R.id.gradelevel), text(row, R.id.distance), text(row, R.id.gradedistance));
    }

    @Test
    public void eachFilterReloadsTheRowsAndTheirRates() {
        LearningSituationActivity analysis = open(LearningSituationActivity.class, intent(LearningSituationActivity.class));
        RecyclerView list = analysis.findViewById(R.id.recycleview);
        ApiStandIn.until(() -> rows(list) == 3);
        Spinner subject = analysis.findViewById(R.id.sp_subject);
        Spinner level = analysis.findViewById(R.id.sp_level);
        Spinner time = analysis.findViewById(R.id.sp_time);
        assertEquals("英语", subject.getItemAtPosition(3));
        assertEquals(Arrays.asList("语文", "100%", "100%", "66.7%", "0%", "33.3%"), rates(row(list, 0)));
        // Each difference is the child's rate minus the class or grade rate: 0% - 50% gives -50%
        // and 0% - 60% gives -60%; in row 0, 100% - 66.7% gives 33.3%.
        assertEquals(Arrays.asList("语文", "0%", "50%", "60%", "-50%", "-60%"), rates(row(list, 1)));
        assertEquals(Arrays.asList("英语", "0%", "50%", "50%", "-50%", "-50%"), rates(row(list, 2)));

        level.setSelection(2);
        ApiStandIn.until(() -> rows(list) == 2);
        subject.setSelection(3);
        ApiStandIn.until(() -> rows(list) == 1 && "英语".equals(text(row(list, 0), R.id.subject)));
        // Time entry 1 leaves no row here; setting answer 1 back ten days (86400 seconds each)
        // brings one row back under entry 2.
        time.setSelection(1);
        ApiStandIn.until(() -> rows(list) == 0);
        find("hwAnswers", 1).addProperty("time", System.currentTimeMillis() / 1000 - 86400 * 10);
        time.setSelection(2);
        ApiStandIn.until(() -> rows(list) == 1);
        // Level entry 1 excludes the one row that entry 2 kept.
        level.setSelection(1);
        ApiStandIn.until(() -> rows(list) == 0);
    }
}
