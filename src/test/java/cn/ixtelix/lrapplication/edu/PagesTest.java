/*
 * Drives the news screen, the home screen's pages and the open-class web screen under Robolectric,
 * checking which toast, activity or service each tap produces. Every test begins with installGelin
 * from the @Before method. Tiles that need a bound student are first shown to toast and start
 * nothing. The long homework test then logs in as user 30, binds the only listed child and resumes
 * the host so the page reloads its class name and message badges. fetch reads the same addresses
 * the app uses, so expected page text and counts come from the server instead of being written
 * into the test.
 */
package cn.ixtelix.lrapplication.edu;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.*;
import cn.ixtelix.lrapplication.fragment.HomeworkFragment;
import cn.ixtelix.lrapplication.service.ApkService;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 资讯, the homework page (HomeworkFragment, in NewsActivity and MainActivity2's 资讯 tab), and the open-class page. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends EduCase {

    @Before
    public void withGelin() {
        installGelin();
    }

    /** Fetches the address as the WebView would, form fields making it a POST. */
    private static String fetch(String url, FormBody form) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        // A null form gives a plain GET, and any form turns the same builder into a POST.
        // try-with-resources closes the response once the body has been read.
        try (Response response = new OkHttpClient().newCall(form == null ? request.build() : request.post(form).build())
                .execute()) {
            // Any status other than 200 fails the calling test here, so an error page's body is
            // never returned as content.
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    private static String loaded(View web) {
        // The cast fails if the view passed in is not a WebView; the shadow reports the last URL
        // given to it to load.
        return shadowOf((WebView) web).getLastLoadedUrl();
    }

    @Test
    public void newsShowsTheHomeworkPage() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // The condition holds at once, so this call only lets start-up requests be handled before
        // the taps; the toast checked next depends on the screen knowing that no student is bound.
        ApiStandIn.until(() -> true);
        news.findViewById(R.id.ll_zhihuizuoye).performClick();
        // With no bound student the homework tile toasts instead of opening a screen, while the
        // study-bean entry below still opens directly.
        assertEquals("请先绑定学生学号~", ShadowToast.getTextOfLatestToast());
        news.findViewById(R.id.studyBean).performClick();
        next(StudyBeanActivity.class);
    }

    @Test
    public void theOpenClassPageLoadsFromEachEntry() throws IOException {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Page 1 yields fromStudy and page 3 yields fromMine. Each intent is taken right after its
        // own click, so the two starts cannot be mixed up.
        MainScreenTest.page(main, 1).getView().findViewById(R.id.ivStudy).performClick();
        Intent fromStudy = nextActivity();
        MainScreenTest.page(main, 3).getView().findViewById(R.id.gongkaike).performClick();
        Intent fromMine = nextActivity();
        String url = Constant.DOMAIN + "home/index/openclass";
        assertEquals(url, fromStudy.getStringExtra("url"));
        assertEquals(url, fromMine.getStringExtra("url"));
        // The web screen is built from the captured intent itself, which checks that the url extra
        // is what its WebView actually loads.
        PictrueWebActivity web = Robolectric.buildActivity(PictrueWebActivity.class, fromStudy).setup().get();
        assertEquals(url, loaded(web.findViewById(R.id.web)));
        // A real GET confirms that the address serves the open-class page, not only that the app
        // points at it.
        assertTrue(fetch(url, null).contains("小学数学思维公开课"));
    }

    @Test
    public void theHomeworkPageNeedsABoundChildForItsHomeworkTiles() throws IOException {
        ActivityController<MainActivity2> host = Robolectric.buildActivity(MainActivity2.class).setup();
        View page = MainScreenTest.page(host.get(), 2).getView();
        // Index 2 of the home pager must be the homework fragment, or every view lookup below
        // would hit the wrong page.
        assertTrue(MainScreenTest.page(host.get(), 2) instanceof HomeworkFragment);
        // needChild and opens are parallel arrays: once a child is bound, the tile at index k must
        // open the activity at index k.
        int[] needChild = {R.id.ll_zhihuizuoye, R.id.ll_xiaoxizuoye, R.id.ll_cuotiben, R.id.ll_xueqingzhenduan,
                R.id.preview};
        Class<?>[] opens = {WisdomListActivity.class, MessageHomeworkActivity.class, WrongTopicBookActivity.class,
                LearningSituationActivity.class, PreviewActivity.class};
        ApiStandIn.until(() -> true);
        // Before binding, each tile must toast and queue nothing; nextActivity returning null
        // shows that no start happened.
        for (int tile : needChild) {
            page.findViewById(tile).performClick();
            assertEquals("请先绑定学生学号~", ShadowToast.getTextOfLatestToast());
            assertNull(nextActivity());
        }
        // These three entries work without a bound child. 课外阅读 starts ApkService with a tag
        // instead of an activity.
        page.findViewById(R.id.ivStudy).performClick();
        assertEquals(Constant.DOMAIN + "home/index/openclass", nextActivity().getStringExtra("url"));
        page.findViewById(R.id.studyBean).performClick();
        next(StudyBeanActivity.class);
        page.findViewById(R.id.ll_kewaiyuedu).performClick();
        // A one-element array lets the lambda keep the service intent it found, because a lambda
        // cannot assign a local variable.
        Intent[] apk = new Intent[1];
        ApiStandIn.until(() -> (apk[0] = MainScreenTest.startedService(ApkService.class)) != null);
        assertEquals("中学_课外阅读", apk[0].getStringExtra("tag"));

        // The seeded parent binds the child: its class shows, and after the next return to the page its message counts.
        ApiStandIn.loginAs(server, 30);
        RecyclerView children = Robolectric.buildActivity(BindStudentActivity.class).setup().get()
                .findViewById(R.id.lvData);
        ApiStandIn.until(() -> children.getAdapter().getItemCount() == 1);
        // The row is created and bound straight from the adapter, so its click listener can be
        // reached without depending on layout.
        RecyclerView.ViewHolder row = children.getAdapter().createViewHolder(children, 0);
        children.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.item).performClick();
        ApiStandIn.until(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        // Pausing and resuming the host makes the page run its resume path again, which is where
        // the newly bound child's class is expected to appear.
        host.pause().resume();
        TextView classname = page.findViewById(R.id.classname);
        ApiStandIn.until(() -> "三年级".contentEquals(classname.getText()));
        // A second resume, after the class has shown, is what the badge checks below wait for.
        host.pause().resume();
        // Expected counts are read from the server for student 20230001, so the checks follow
        // whatever the seeded data holds.
        JsonObject counts = JsonParser.parseString(fetch(Constant.URL + "Zhindex/getMessageNum",
                new FormBody.Builder().add("student_number", "20230001").build())).getAsJsonObject()
                .getAsJsonObject("data");
        int[] badges = {R.id.count_zhihuizuoye, R.id.count_keqianyuxi, R.id.count_xiaoxizuoye};
        String[] keys = {"zuoye_message", "daoxue_message", "xiaoxizuoye_message"};
        for (int k = 0; k < 3; k++) {
            TextView badge = page.findViewById(badges[k]);
            int n = counts.get(keys[k]).getAsInt();
            // A zero count must hide its badge. Any other count must appear as its decimal text,
            // so a count of 3 shows "3".
            ApiStandIn.until(() -> n == 0 ? badge.getVisibility() == View.GONE
                    : String.valueOf(n).contentEquals(badge.getText()));
        }
        for (int k = 0; k < needChild.length; k++) {
            page.findViewById(needChild[k]).performClick();
            // Waits until a start has been queued, because the activity may open only after a
            // reply; next then checks it against opens[k].
            ApiStandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            next(opens[k]);
        }
    }
}
