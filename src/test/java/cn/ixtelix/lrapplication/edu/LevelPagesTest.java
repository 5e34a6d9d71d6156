/*
 * Walks the three school-level screens with Gelin installed and compares them with the server's
 * edu_classes records. titles collects the titles of one catalogue id in server order. On the
 * primary and junior screens, the first seven titles become the image slots' tags and the rest
 * fill the eduList grid, while the senior screen fills eight grids from several catalogues.
 * Clicking a level's name must start that level's screen and finish the current one, and a tile
 * clicked with a stored id of 0 sends the user to log in.
 */
package cn.ixtelix.lrapplication.edu;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.EduActivity;
import cn.ixtelix.lrapplication.activity.MiddleActivity;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.activity.SchoolActivity;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 小学 EduActivity, 初中 SchoolActivity and 高中 MiddleActivity. */
@RunWith(RobolectricTestRunner.class)
public class LevelPagesTest extends EduCase {
    /**
     * The seven image slots in display order; slot k must carry the k-th title of the catalogue.
     */
    private static final int[] SLOTS = {R.id.ivOne, R.id.ivTwo, R.id.ivThree, R.id.ivFour, R.id.ivFive, R.id.ivSix,
            R.id.ivSeven};

    @Before
    public void withGelin() {
        installGelin();
    }

    /**
     * Keeps server order, which the slot and grid checks depend on; an unknown cid gives an empty
     * list.
     */
    private List<String> titles(int cid) {
        List<String> titles = new ArrayList<>();
        for (JsonElement c : server.state().getAsJsonArray("edu_classes")) {
            if (c.getAsJsonObject().get("cid").getAsInt() == cid) {
                titles.add(c.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }

    /**
     * Waits for the banner's adapter to be set, then returns the number of ads it holds.
     */
    private static int banner(Activity a) {
        Banner banner = a.findViewById(R.id.banner);
        ApiStandIn.until(() -> banner.getAdapter() != null);
        return banner.getAdapter().getCount();
    }

    /**
     * Returns the grid once its adapter is set, after checking that it holds exactly the given
     * number of cells.
     */
    private static GridView grid(Activity a, int id, int cells) {
        GridView grid = a.findViewById(id);
        ApiStandIn.until(() -> grid.getAdapter() != null);
        assertEquals(cells, grid.getAdapter().getCount());
        return grid;
    }

    /** Checks the seven image slots and the grid after them, and that a slot and a cell open their content. */
    private void assertSlotsAndGrid(Activity a, int cid) {
        List<String> titles = titles(cid);
        // The slots take the first seven titles, so the grid must hold the rest; a catalogue of 10
        // titles gives 3 cells.
        GridView grid = grid(a, R.id.eduList, titles.size() - 7);
        for (int k = 0; k < 7; k++) {
            assertEquals(titles.get(k), a.findViewById(SLOTS[k]).getTag());
        }
        a.findViewById(R.id.ivThree).performClick();
        assertGelinOpened(nextActivity(), titles.get(2));
        // Grid position 1 comes after the seven slots, so it opens the ninth title, index 8.
        grid.performItemClick(null, 1, 1);
        assertGelinOpened(nextActivity(), titles.get(8));
    }

    private static void switchLevel(Activity a, String level, Class<?> to) {
        // The level switch is found by its visible text anywhere in the window, not by an id.
        withText(a.getWindow().getDecorView(), level).performClick();
        next(to);
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachLevelShowsItsBannerAndCataloguesAndItsTilesOpenTheirContent() {
        EduActivity primary = Robolectric.buildActivity(EduActivity.class).setup().get();
        assertEquals(3, banner(primary));
        assertSlotsAndGrid(primary, 92);
        switchLevel(primary, "初中", SchoolActivity.class);

        SchoolActivity junior = Robolectric.buildActivity(SchoolActivity.class).setup().get();
        assertEquals(3, banner(junior));
        assertSlotsAndGrid(junior, 93);
        switchLevel(junior, "高中", MiddleActivity.class);

        MiddleActivity senior = Robolectric.buildActivity(MiddleActivity.class).setup().get();
        // The senior screen has a two-ad banner plus a single-image banner, s_banner, which is
        // waited on until it has a drawable.
        assertEquals(2, banner(senior));
        ImageView single = senior.findViewById(R.id.s_banner);
        ApiStandIn.until(() -> single.getDrawable() != null);
        int[] grids = {R.id.gvPeiYouOne, R.id.gvPeiYouTwo, R.id.gvPeiYouThree, R.id.gvYuwen, R.id.gvEnglish,
                R.id.gvAllOne, R.id.gvAllTwo, R.id.gvAllThree};
        // Cell counts in the same order as grids; for example gvAllTwo must show six cells.
        int[] cells = {2, 1, 2, 2, 2, 2, 6, 2};
        for (int g = 0; g < grids.length; g++) {
            grid(senior, grids[g], cells[g]);
        }
        GridView allTwo = senior.findViewById(R.id.gvAllTwo);
        // gvAllTwo starts at the third title of catalogue 96, so its cell 0 opens that title.
        assertNotNull(withText(allTwo, titles(96).get(2)));
        allTwo.performItemClick(null, 0, 0);
        assertGelinOpened(nextActivity(), titles(96).get(2));
        ((GridView) senior.findViewById(R.id.gvPeiYouThree)).performItemClick(null, 1, 1);
        assertGelinOpened(nextActivity(), titles(91).get(4));
        switchLevel(senior, "小学", EduActivity.class);

        // With the stored id set to 0, a tile on the earlier primary screen shows the login toast
        // and opens NewLoginActivity instead of Gelin.
        SharedHelper.putInt(context, "id", 0);
        primary.findViewById(R.id.ivOne).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        next(NewLoginActivity.class);
    }
}
