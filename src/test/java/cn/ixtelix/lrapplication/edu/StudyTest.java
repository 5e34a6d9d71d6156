/*
 * Exercises daily sign-in and the course lists on StudyActivity, StudyBeanActivity and page 1 of
 * MainActivity2, against the server set up by installGelin. assertSignInOnce is shared by the
 * sign-in tests: it compares what the screen shows with the bean total that beans() reads from the
 * server state after each tap. The course-list tests switch between the week and past tabs, pull
 * to refresh or to load more, and check row text and what a row opens. One helper points the
 * static Constant.URL at a second server while the first one holds a request, then points it back
 * so later steps see the usual address.
 */
package cn.ixtelix.lrapplication.edu;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;

import apiserver.ApiServer;
import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.EduActivity;
import cn.ixtelix.lrapplication.activity.MainActivity2;
import cn.ixtelix.lrapplication.activity.StudyActivity;
import cn.ixtelix.lrapplication.activity.StudyBeanActivity;
import cn.ixtelix.lrapplication.service.ApkService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sign-ins and the course lists: StudyActivity, the 学习 page (StudyFragment) and StudyBeanActivity. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest extends EduCase {

    @Before
    public void withGelin() {
        installGelin();
    }

    private static int dayIcon(GridView week, int day) {
        // Builds the cell for weekday index 0–6 through the adapter and returns the resource its
        // check icon was created from, so a lit icon can be told from an unlit one.
        ImageView icon = week.getAdapter().getView(day, null, week).findViewById(R.id.ivIsOn);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int bgId(View v) {
        // Returns the drawable resource a view's background was made from; the tests use it to see
        // which tab carries the blue bottom border.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Signs in on this screen twice: the day's beans come once, the second try is refused. */
    private void assertSignInOnce(View root) {
        TextView button = root.findViewById(R.id.ivBtn);
        TextView score = root.findViewById(R.id.ivScoure);
        GridView week = root.findViewById(R.id.ivWeek);
        // The week grid gets an adapter only after the sign-in data has arrived, so this wait
        // gates every check below.
        ApiStandIn.until(() -> week.getAdapter() != null);
        assertEquals("签到领学豆", button.getText().toString());
        // The seeded total is 20 beans; one sign-in adds 5, which gives the 25 checked after the
        // click.
        assertEquals("20", score.getText().toString());
        // Converts to a 0-based index with Monday as 0. On a Wednesday getValue() is 3, so today
        // is cell 2.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        assertEquals(7, week.getAdapter().getCount());
        assertEquals(R.mipmap.light_no_05, dayIcon(week, today));

        button.performClick();
        ApiStandIn.until(() -> "今日已签到".contentEquals(button.getText()));
        assertEquals("签到成功，获得5学豆", ShadowToast.getTextOfLatestToast());
        assertEquals("25", score.getText().toString());
        assertEquals(R.mipmap.light_yes_03, dayIcon(week, today));
        // The stored total must match the screen, showing that the 5 beans were recorded once.
        assertEquals(25, beans());

        // A second tap must be refused with a toast and must leave the stored total at 25, so
        // signing in again never pays twice.
        button.performClick();
        ApiStandIn.until(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, beans());
    }

    /**
     * Past courses, then a pull for their next page that the server holds while the user goes back to this
     * week's courses (another server answers those): the late page must not replace them.
     */
    private void assertALatePageOfThePastTabIsDropped(View root) throws IOException {
        ListView list = root.findViewById(R.id.lvList);
        // The week tab starts with 2 courses and the first page of the past tab holds 10, as given
        // by the seeded data.
        ApiStandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        root.findViewById(R.id.txOld).performClick();
        ApiStandIn.until(() -> list.getAdapter().getCount() == 10);
        // A second server on a free port, with user 10 logged in, answers the week tab, so its
        // reply can arrive while the first server is still holding.
        ApiServer elsewhere = ApiServer.start(0);
        ApiStandIn.loginAs(elsewhere, 10);
        // The load-more pull is made while the first server's monitor is held, which keeps that
        // server's answer back. Constant.URL is switched before the week tab is tapped, so that
        // request goes to the other server.
        synchronized (server) {
            pull(root.findViewById(R.id.refreshLayout), false);
            Constant.URL = elsewhere.domain() + "api/";
            root.findViewById(R.id.txWeek).performClick();
            ApiStandIn.until(() -> list.getAdapter().getCount() == 2);
        }
        // Leaving the block releases the late past page; this wait gives it the chance to be
        // applied before the first row is checked.
        ApiStandIn.until(() -> true);
        assertEquals("数学·分数的加减", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tvName)).getText().toString());
        // Constant.URL is static, so it must point at the first server again before the other one
        // stops; the helper's second call depends on this.
        Constant.URL = server.domain() + "api/";
        elsewhere.stop();
    }

    private int beans() {
        int beans = 0;
        for (JsonElement b : server.state().getAsJsonArray("beans")) {
            JsonObject bean = b.getAsJsonObject();
            // Only records whose user_id is 10 are counted; records of other users add 0.
            beans += bean.get("user_id").getAsInt() == 10 ? bean.get("score").getAsInt() : 0;
        }
        return beans;
    }

    @Test
    public void studyActivitySignsInOnce() {
        StudyActivity study = Robolectric.buildActivity(StudyActivity.class).setup().get();
        assertSignInOnce(study.getWindow().getDecorView());
    }

    @Test
    public void studyBeanActivitySignsInOnce() {
        StudyBeanActivity beans = Robolectric.buildActivity(StudyBeanActivity.class).setup().get();
        assertSignInOnce(beans.getWindow().getDecorView());
    }

    @Test
    public void courseListsRefreshAndLoadMoreAndARowOpensItsCourse() {
        StudyActivity study = Robolectric.buildActivity(StudyActivity.class).setup().get();
        ListView list = study.findViewById(R.id.lvList);
        ApiStandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The blue bottom border marks the selected tab: week at first, past after the click.
        assertEquals(R.drawable.border_bottom_00a0e9, bgId(study.findViewById(R.id.txWeek)));

        study.findViewById(R.id.txOld).performClick();
        assertEquals(R.drawable.border_bottom_00a0e9, bgId(study.findViewById(R.id.txOld)));
        ApiStandIn.until(() -> list.getAdapter().getCount() == 10);
        // A pull with false loads the next page: 10 rows become 12. The next pull finds nothing
        // more and only toasts.
        pull(study, false);
        ApiStandIn.until(() -> list.getAdapter().getCount() == 12);
        pull(study, false);
        ApiStandIn.until(() -> "已经没有更多课程了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getCount());
        View row = list.getAdapter().getView(11, null, list);
        assertEquals("语文·古文启蒙", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // Row 11 is the last of the 12; assertGelinOpened checks that its start carries the tag
        // 小学_诗词欣赏.
        list.performItemClick(row, 11, 11);
        assertGelinOpened(nextActivity(), "小学_诗词欣赏");

        // A refresh (true) goes back to this week's tab with its 2 courses; it does not reload the
        // past tab.
        pull(study, true);
        ApiStandIn.until(() -> list.getAdapter().getCount() == 2);
        assertEquals(R.drawable.border_bottom_00a0e9, bgId(study.findViewById(R.id.txWeek)));
        assertEquals("数学·分数的加减", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aLatePageOfTheTabLeftDoesNotReplaceTheCourses() throws IOException {
        // The same late-page check runs on StudyActivity and then on page 1 of the home screen,
        // which must behave alike.
        assertALatePageOfThePastTabIsDropped(Robolectric.buildActivity(StudyActivity.class).setup().get()
                .getWindow().getDecorView());
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertALatePageOfThePastTabIsDropped(MainScreenTest.page(main, 1).getView());
    }

    @Test
    public void addClassOpensTheLastClassOrElseTheCatalogue() {
        StudyActivity study = Robolectric.buildActivity(StudyActivity.class).setup().get();
        // For the default user, 添加课程 opens the last class by its tag. After logging in as user 11
        // it opens EduActivity instead.
        withText(study.getWindow().getDecorView(), "添加课程").performClick();
        // The wait is needed because the start comes only after a server reply.
        ApiStandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertGelinOpened(nextActivity(), "小学_名师数学");

        ApiStandIn.loginAs(server, 11);
        withText(study.getWindow().getDecorView(), "添加课程").performClick();
        ApiStandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(EduActivity.class);
    }

    @Test
    public void theStudyPageSignsInAndOpensTheLastClass() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View page = MainScreenTest.page(main, 1).getView();
        // Page 1 must sign in exactly as the standalone screens do; its add button then starts
        // ApkService with the last class's tag instead of an activity.
        assertSignInOnce(page);
        ListView list = page.findViewById(R.id.lvList);
        ApiStandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        page.findViewById(R.id.add_btn).performClick();
        Intent[] apk = new Intent[1];
        ApiStandIn.until(() -> (apk[0] = MainScreenTest.startedService(ApkService.class)) != null);
        assertEquals("小学_名师数学", apk[0].getStringExtra("tag"));
    }
}
