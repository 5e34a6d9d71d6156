/*
 * Exercises the group-buy and seckill goods pages, their comment lists and their spec sheets
 * against the test server, where good 4 is the group good and good 3 the seckill one. Each page
 * loads its goods asynchronously, so tests wait with until before acting. Dialogs are read back
 * through ShadowDialog and started screens through next. Results are checked through toast,
 * CarBean and the server's shopFavorites and shopGoods data. The last test holds the server's
 * monitor to show that actions taken before the goods arrive have no effect.
 */
package cn.ixtelix.lrapplication.shop;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.CarConfirmActivity;
import cn.ixtelix.lrapplication.activity.CommentGroupActivity;
import cn.ixtelix.lrapplication.activity.CommentSeckillActivity;
import cn.ixtelix.lrapplication.activity.DetailActivity;
import cn.ixtelix.lrapplication.activity.DetailGroupActivity;
import cn.ixtelix.lrapplication.car.CarBean;

import static cn.ixtelix.lrapplication.ApiStandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupSeckillTest extends ShopCase {

    /**
     * Opens good 4 and returns only once both the title and the recommended goods grid are filled,
     * since the tests read both.
     */
    private DetailGroupActivity groupPage() {
        DetailGroupActivity page = open(DetailGroupActivity.class, with(DetailGroupActivity.class, "id", 4));
        until(() -> text(page, R.id.tvTitle).length() > 0
                && ((GridView) page.findViewById(R.id.myCommonGoods)).getAdapter() != null);
        return page;
    }

    /**
     * Returns the same dialog so clicks can be chained on one sheet.
     */
    private static Dialog click(Dialog sheet, int id) {
        sheet.findViewById(id).performClick();
        return sheet;
    }

    @Test
    public void groupGoodsPageShowsItsDataServicesCommentsTabsAndRecommendations() {
        DetailGroupActivity page = groupPage();
        assertEquals(2, ((Banner) page.findViewById(R.id.banner)).getAdapter().getCount());
        assertEquals("49", text(page, R.id.tvPrice));
        assertEquals("89", text(page, R.id.tvOldPrice));
        assertEquals(" + 10", text(page, R.id.tvXueDou));
        assertEquals("评论(2)", text(page, R.id.evaluateNum));
        assertEquals("2人在拼团，可直接参与", text(page, R.id.userCount));
        assertEquals("￥89.0\n单独购买", text(page, R.id.ivBtnAddCar));
        assertEquals("￥49.0\n发起拼团", text(page, R.id.ivBtnBuy));
        // The Tencent WebView wraps a platform WebView, reached through getView. Its shadow
        // records the last URL loaded, here the group detail page for id 4.
        String url = shadowOf((android.webkit.WebView) ((WebView) page.findViewById(R.id.webView_detail)).getView())
                .getLastLoadedUrl();
        assertEquals(Constant.URL + "good/ddetail?id=4", url);

        page.showSer(null);
        Dialog services = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ListView) services.findViewById(R.id.lvSer)).getAdapter().getCount());
        // The confirm button closes the services sheet.
        assertFalse(click(services, R.id.btnConfirm).isShowing());

        page.viewAllComment(null);
        CommentGroupActivity comments = open(CommentGroupActivity.class, next(CommentGroupActivity.class));
        ListView list = comments.findViewById(R.id.lvComment);
        until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("拼团很划算", text(list.getAdapter().getView(0, null, list), R.id.tvContent));

        TabLayout tabs = page.findViewById(R.id.tabLayout);
        View scroll = page.findViewById(R.id.mainNestScroll);
        // Tab 2 scrolls the nested scroll view down to its section, and tab 0 brings it back to
        // the top.
        tabs.getTabAt(2).select();
        assertTrue(scroll.getScrollY() > 0);
        tabs.getTabAt(0).select();
        assertEquals(0, scroll.getScrollY());

        GridView recommended = page.findViewById(R.id.myCommonGoods);
        assertEquals(4, recommended.getAdapter().getCount());
        // Position 2 of the four recommendations opens good 3.
        recommended.performItemClick(null, 2, 2);
        assertEquals(3, next(DetailActivity.class).getIntExtra("id", 0));

        page.onShare(null);
        assertFalse(click(ShadowDialog.getLatestDialog(), R.id.wechat).isShowing());

        page.addToFavorite(null);
        until(() -> "已收藏".equals(text(page, R.id.btnFav)));
        assertEquals("收藏成功!", toast());
        // The favourite row records the page kind: type 2 here for the group good, and 3 for the
        // seckill page below.
        assertEquals(2, rows("shopFavorites", "good_id", 4).get(0).get("type").getAsInt());
    }

    @Test
    public void groupSpecSheetBuysAloneOrInAGroupAndAddsToTheCart() {
        DetailGroupActivity page = groupPage();
        // The badge is the last child of the cart icon's parent; it stays hidden while the cart is
        // empty.
        ViewGroup car = (ViewGroup) page.findViewById(R.id.tvCar).getParent();
        TextView badge = (TextView) car.getChildAt(car.getChildCount() - 1);
        assertEquals(View.GONE, badge.getVisibility());

        // Opened from add-to-cart, the sheet hides its add button and buys alone. The good still
        // goes into CarBean, so the badge shows 1.
        page.btnAddCar(null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.ivBtnAddCar).getVisibility());
        click(sheet, R.id.ivBtnBuy);
        CarConfirmActivity confirm = open(CarConfirmActivity.class, next(CarConfirmActivity.class));
        assertFalse(confirm.isFinishing());
        assertEquals("1", badge.getText().toString());

        // Buying without a chosen spec stops at a toast.
        page.onBuyGood(null);
        click(ShadowDialog.getLatestDialog(), R.id.ivBtnBuy);
        assertEquals("请选择规格！", toast());
        page.onBuyGood(null);
        sheet = ShadowDialog.getLatestDialog();
        ((ListView) sheet.findViewById(R.id.sel_attr)).performItemClick(null, 1, 1);
        click(click(sheet, R.id.sel_add), R.id.ivBtnBuy);
        assertEquals(2, next(CarConfirmActivity.class).getIntExtra("type", 0));
        assertEquals(3, CarBean.getList().get(0).getCount());
        assertEquals("豪华款", CarBean.getList().get(0).getTag());

        // Opened through openAttr, the sheet shows its add-to-cart button, and adding one more
        // takes the count to 4.
        page.openAttr(null);
        sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ivBtnAddCar).getVisibility());
        click(sheet, R.id.ivBtnAddCar);
        assertEquals("已添加到购物车！", toast());
        assertEquals(4, CarBean.getList().get(0).getCount());

        // Timing is changed in the server's data and a fresh page loads it. A begintime of 3725
        // shows as 01, 02, 05 (3600 + 120 + 5). With isbegin 1, an endtime of 0 gives the ended
        // message.
        JsonObject group = find("shopGoods", 4).getAsJsonObject("group");
        group.addProperty("isbegin", 0);
        group.addProperty("begintime", 3725);
        groupPage().onBuyGood(null);
        click(ShadowDialog.getLatestDialog(), R.id.ivBtnBuy);
        assertEquals("距离开始：01小时02分钟05秒", toast());
        group.addProperty("isbegin", 1);
        group.addProperty("endtime", 0);
        groupPage().onBuyGood(null);
        click(ShadowDialog.getLatestDialog(), R.id.ivBtnBuy);
        assertEquals("很遗憾！已经结束了", toast());
    }

    @Test
    public void seckillCommentsFilterRefreshAndLoadMoreAndItsSpecSheetAddsAndBuys() {
        // Comments come 10 to a page: one load-more adds the last 2, a second finds none and
        // toasts, and a refresh goes back to the first 10.
        CommentSeckillActivity page = open(CommentSeckillActivity.class, with(CommentSeckillActivity.class, "id", 3));
        ListView list = page.findViewById(R.id.commentList);
        until(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        pull(page, false);
        until(() -> list.getAdapter().getCount() == 12);
        pull(page, false);
        toast("已经没有更多的评论了!");
        pull(page, true);
        until(() -> list.getAdapter().getCount() == 10);
        // The filter tabs narrow the list to 8 comments and then to 2.
        page.tabComment(page.findViewById(R.id.two));
        until(() -> list.getAdapter().getCount() == 8);
        page.tabComment(page.findViewById(R.id.four));
        until(() -> list.getAdapter().getCount() == 2);
        assertEquals("不太满意", text(list.getAdapter().getView(0, null, list), R.id.tvContent));

        page.addToFavorite(null);
        until(() -> "已收藏".equals(text(page, R.id.btnFav)));
        assertEquals(3, rows("shopFavorites", "good_id", 3).get(0).get("type").getAsInt());

        page.btnAddCar(null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Opened from add-to-cart, the seckill sheet hides its buy button. Adding needs a spec,
        // and picking spec 1 shows that spec's price.
        assertEquals(View.GONE, sheet.findViewById(R.id.ivBtnBuy).getVisibility());
        click(sheet, R.id.ivBtnAddCar);
        assertEquals("请选择规格！", toast());
        ((ListView) sheet.findViewById(R.id.sel_attr)).performItemClick(null, 1, 1);
        assertEquals("109.0", ((TextView) sheet.findViewById(R.id.sel_price)).getText().toString());
        click(sheet, R.id.ivBtnAddCar);
        assertEquals("已添加到购物车！", toast());
        assertEquals("粉色", CarBean.getList().get(0).getTag());

        // Buying puts one more of the same good and spec in the cart, making 2.
        page.onBuyGood(null);
        click(ShadowDialog.getLatestDialog(), R.id.ivBtnBuy);
        assertFalse(open(CarConfirmActivity.class, next(CarConfirmActivity.class)).isFinishing());
        assertEquals(2, CarBean.getList().get(0).getCount());
    }

    @Test
    public void anotherCommentFilterAfterLoadingMoreStartsFromItsFirstPage() {
        // Loading more moves the comment page forward. A filter tab must restart from page one, so
        // it shows 8, not a later page.
        CommentSeckillActivity page = open(CommentSeckillActivity.class, with(CommentSeckillActivity.class, "id", 3));
        ListView list = page.findViewById(R.id.commentList);
        until(() -> list.getAdapter() != null);
        pull(page, false);
        until(() -> list.getAdapter().getCount() == 12);
        page.tabComment(page.findViewById(R.id.two));
        until(() -> list.getAdapter().getCount() == 8);
    }

    @Test
    public void goodsPagesBuyFavouriteAndOpenCommentsOnlyOnceTheGoodsHaveLoaded() {
        // While the test holds the server's monitor, the goods requests made here get no answer,
        // so every action runs before its goods have loaded.
        synchronized (server) {
            DetailGroupActivity group = open(DetailGroupActivity.class, with(DetailGroupActivity.class, "id", 4));
            group.openAttr(null);
            group.viewAllComment(null);
            CommentSeckillActivity seckill = open(CommentSeckillActivity.class, with(CommentSeckillActivity.class, "id", 3));
            seckill.addToFavorite(null);
            seckill.onBuyGood(null);
            open(DetailActivity.class, with(DetailActivity.class, "id", 1)).onBuyGood(null);
        }
        // Lets the held-back work finish. After that, none of the early actions may have opened a
        // dialog, started a screen or added a cart row.
        until(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextActivity());
        assertEquals(0, CarBean.getCount());
    }
}
