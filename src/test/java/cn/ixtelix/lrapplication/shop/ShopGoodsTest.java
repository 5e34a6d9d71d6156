/*
 * Drives the shop screens with user 20 logged in: the home banner and channel rows, each row's
 * goods grid and more button, two goods lists, the detail screen's cart, buy-now and favourite
 * actions, and ChannelAdapter's view reuse. Each step waits with until for an adapter or text
 * filled in asynchronously, then reads views directly and checks the Intent that was started next.
 * The asserted titles, prices, ids and counts all come from the server's catalogue.
 */
package cn.ixtelix.lrapplication.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.CarConfirmActivity;
import cn.ixtelix.lrapplication.activity.CommentSeckillActivity;
import cn.ixtelix.lrapplication.activity.DetailGroupActivity;
import cn.ixtelix.lrapplication.activity.DetailActivity;
import cn.ixtelix.lrapplication.activity.GoodListActivity;
import cn.ixtelix.lrapplication.activity.ShopActivity;
import cn.ixtelix.lrapplication.adapter.ChannelAdapter;
import cn.ixtelix.lrapplication.bean.Channel;
import cn.ixtelix.lrapplication.car.CarBean;
import cn.ixtelix.lrapplication.car.CarGoods;

import static cn.ixtelix.lrapplication.ApiStandIn.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShopGoodsTest extends ShopCase {

    @Test
    public void shopHomeShowsChannelsWithTheirGoodsAndOpensGoodsAndChannelLists() {
        ShopActivity shop = open(ShopActivity.class, null);
        ListView channels = shop.findViewById(R.id.lvChannel);
        Banner banner = shop.findViewById(R.id.banner);
        // Both adapters are set only after their replies arrive, so reading getCount before this
        // wait would find null adapters.
        until(() -> channels.getAdapter() != null && banner.getAdapter() != null);
        assertEquals(1, banner.getAdapter().getCount());
        assertEquals(2, channels.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the first channel's title and
        // goods grid can be checked without laying out the ListView.
        View row = channels.getAdapter().getView(0, null, channels);
        assertEquals("学习用品", text(row, R.id.tvTitle));
        GridView grid = row.findViewById(R.id.mgData);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("小学数学同步练习册", text(cell, R.id.tvTitle));
        assertEquals("￥29.9", text(cell, R.id.tvPrice));
        // Tapping the first cell opens the detail screen for goods id 1, the same goods whose
        // title and price were just read.
        grid.performItemClick(cell, 0, 0);
        assertEquals(1, next(DetailActivity.class).getIntExtra("id", 0));

        row.findViewById(R.id.moreButton).performClick();
        // The more button's Intent is used to open the list screen, so the list shows the first
        // channel's goods.
        GoodListActivity list = open(GoodListActivity.class, next(GoodListActivity.class));
        GridView goods = list.findViewById(R.id.gvGood);
        until(() -> goods.getAdapter() != null);
        assertEquals(2, goods.getAdapter().getCount());
        // A null view is enough here because only position and id matter; position 1 opens the
        // detail screen for goods id 2.
        goods.performItemClick(null, 1, 1);
        assertEquals(2, next(DetailActivity.class).getIntExtra("id", 0));

        // Goods list 2 opens a different screen for each item: position 0 opens
        // CommentSeckillActivity with id 3, and position 1 opens DetailGroupActivity with id 4.
        GoodListActivity deals = open(GoodListActivity.class, with(GoodListActivity.class, "id", 2));
        GridView dealGoods = deals.findViewById(R.id.gvGood);
        until(() -> dealGoods.getAdapter() != null);
        dealGoods.performItemClick(null, 0, 0);
        assertEquals(3, next(CommentSeckillActivity.class).getIntExtra("id", 0));
        dealGoods.performItemClick(null, 1, 1);
        // DetailGroupActivity's id is read through getExtras, which holds the same "id" int as
        // getIntExtra would return.
        assertEquals(4, next(DetailGroupActivity.class).getExtras().getInt("id"));
    }

    @Test
    public void goodsDetailAddsToTheCartBuysNowAndFavourites() {
        DetailActivity detail = open(DetailActivity.class, with(DetailActivity.class, "id", 1));
        until(() -> text(detail, R.id.tvTitle).length() > 0);
        assertEquals("小学数学同步练习册", text(detail, R.id.tvTitle));
        assertEquals("￥29.9", text(detail, R.id.tvPrice));
        assertEquals("￥39.9", text(detail, R.id.tvOldPrice));
        // With no spec picked, adding to the cart only shows the choose-a-spec toast and stores
        // nothing, so the count stays 0.
        detail.btnAddCar(null);
        assertEquals("请选择规格！", toast());
        assertEquals(0, CarBean.getCount());

        GridView specs = detail.findViewById(R.id.mgAttr);
        // Picking spec position 1 gives the tag checked below. Pressing add once raises the
        // quantity to the 2 that the cart row then holds.
        specs.performItemClick(null, 1, 1);
        detail.add(null);
        detail.btnAddCar(null);
        assertEquals("已添加到购物车！", toast());
        CarGoods row = CarBean.getList().get(0);
        assertEquals("二年级", row.getTag());
        assertEquals(2, row.getCount());
        assertEquals(29.9f, row.getPrice(), 0.001);

        // Buying now with quantity 2 adds to the same cart row instead of a second one: 2 already
        // in the cart plus 2 gives the 4 that the confirm screen shows as x4.
        detail.onBuyGood(null);
        CarConfirmActivity confirm = open(CarConfirmActivity.class, next(CarConfirmActivity.class));
        assertEquals(4, CarBean.getList().get(0).getCount());
        // The first RecyclerView child is the only cart row, whose quantity text shows the merged
        // count.
        assertEquals("x4", text(((RecyclerView) confirm.findViewById(R.id.recycler_view)).getChildAt(0), R.id.tvNum));

        detail.addToFavorite(null);
        // The favourite button's text changes only after the server replies, so the toast and the
        // shopFavorites row are checked after this wait.
        until(() -> "已收藏".equals(text(detail, R.id.btnFav)));
        assertEquals("收藏成功!", toast());
        assertEquals(1, rows("shopFavorites", "good_id", 1).size());
    }

    @Test
    public void aChannelRowReusedForAChannelWithoutGoodsShowsNoGoods() {
        ShopActivity shop = open(ShopActivity.class, null);
        ListView channels = shop.findViewById(R.id.lvChannel);
        until(() -> channels.getAdapter() != null);
        // A channel parsed from JSON with an empty goods field stands for a channel that has no
        // goods to show.
        Channel empty = new Gson().fromJson("{\"id\":3,\"title\":\"新品\",\"tips\":\"\",\"goods\":\"\"}", Channel.class);
        ChannelAdapter adapter = new ChannelAdapter(shop,
                Arrays.asList((Channel) channels.getAdapter().getItem(0), empty), R.layout.item_channel);
        View row = adapter.getView(0, null, channels);
        // Passing row back as convertView for position 1 reuses the view that held channel 0's
        // goods; the title must change and the grid must drop to 0 items instead of keeping the
        // old goods.
        adapter.getView(1, row, channels);
        assertEquals("新品 0", text(row, R.id.tvTitle) + " " + ((GridView) row.findViewById(R.id.mgData)).getCount());
    }
}
