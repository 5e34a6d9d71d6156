/*
 * Shows the user's favorite goods as a paged list with pull-to-refresh, and a short grid of hot
 * goods below it. initData fetches one page of favorites for the current page value, and each
 * reply rebuilds the list adapter from favData. The refresh callback resets that value and the
 * load-more callback advances it before calling initData. hotGoods fills the grid once from a
 * separate request. Tapping an item in either view opens DetailActivity with the good's id, and
 * the adapter's callback copies a favorite into the cart and opens the cart screen.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.FavAdapter;
import cn.ixtelix.lrapplication.adapter.GoodAdapter;
import cn.ixtelix.lrapplication.bean.Fav;
import cn.ixtelix.lrapplication.bean.Good;
import cn.ixtelix.lrapplication.car.CarBean;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.MyGridView;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavActivity extends BaseActivity  implements OnRefreshListener, OnLoadMoreListener,  FavAdapter.Callback{
    public Context mContext;
    FavAdapter favAdapter;
    ListView favList;
    GoodAdapter goodAdapter;
    MyGridView ivHotGood;
    private RefreshLayout mRefreshLayout;
    /**
     * The page that the next initData call asks for; it starts at 1, refresh resets it to 1 and
     * each load-more adds one.
     */
    int page = 1;
    /**
     * Every favorite loaded so far; list rows and onClickFav index into it by position.
     */
    List<Fav> favData = new ArrayList<>();
    List<Good> goodData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        mContext = getApplicationContext();
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        favList = (ListView) findViewById(R.id.ivFavList);
        initData();
        viewsAddListener();
        favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("position===", position+"");
                // Each Fav id holds good_id from the reply, so this is the good's id and not the
                // id of the favorite record.
                int id2 = favData.get(position).getId(); //goodid
                Log.e("position===",id2+"");
                // Only positive ids open the detail screen; 0 or a negative id is ignored.
                if (id2 > 0) {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", id2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        ivHotGood = (MyGridView) findViewById(R.id.ivHotGood);
        hotGoods();
        ivHotGood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int id2 = goodData.get(position).getId();
                if (id2 > 0) {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", id2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests three goods for position 2 and shows them in the grid; onCreate calls it once.
     */
    private void hotGoods() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pagesize", "3");
        requestParams.put("position", "2");
        HttpRequest.getPositionGood(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject response = new JSONObject(responseObj.toString());
                    JSONArray data = response.getJSONArray("data");
                    goodData = new ArrayList<>();
                    for(int i=0; i< data.length();i++){
                        Good good = new Good();
                        good.setId(data.getJSONObject(i).getInt("id"));
                        good.setTitle(data.getJSONObject(i).getString("title"));
                        good.setThumbnail(data.getJSONObject(i).getString("thumbnail"));
                        // The price arrives as a string and is parsed here; a non-numeric value
                        // throws NumberFormatException rather than JSONException.
                        good.setPrice(Float.parseFloat(data.getJSONObject(i).getString("price")));
                        good.setIntegral(data.getJSONObject(i).getInt("integral"));
                        goodData.add(good);
                    }
                    goodAdapter = new GoodAdapter(mContext, goodData, R.layout.ll_goods);
                    ivHotGood.setAdapter(goodAdapter);
                } catch (JSONException e) {
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext, failuer.getEmsg());
            }
        });
    }


    /**
     * The activity itself handles both the pull-down refresh and the pull-up load-more.
     */
    private void viewsAddListener() {
        //设置监听器
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
    }

    private void initData(){
        // Captures the page now, because a refresh or another load-more can change page before
        // this reply arrives.
        final int reqPage = page;
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(mContext, "token", ""));
        requestParams.put("page",""+ page);
        HttpRequest.favList(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // A reply asked for before a refresh belongs to the old list.
                if (reqPage > page) {
                    // For example, after page 3 is requested a refresh sets page to 1, so the late
                    // page-3 reply has reqPage 3 > 1 and is dropped.
                    return;
                }
                try {
                    JSONObject response = new JSONObject(responseObj.toString());
                    JSONArray data = response.getJSONArray("data");
                    // A page-1 reply starts a new list; replies for later pages are appended in
                    // the order they arrive.
                    if(reqPage == 1){
                        favData = new ArrayList<>();
                    }
                    for(int i = 0; i< data.length();i++){
                        Fav fav = new Fav();
                        fav.setId(data.getJSONObject(i).getInt("good_id")); //goodid
                        fav.setThumb(data.getJSONObject(i).getString("good_thumb"));
                        fav.setIntegral(data.getJSONObject(i).getInt("good_integral"));
                        fav.setTitle(data.getJSONObject(i).getString("good_title"));
                        fav.setPrice(Float.parseFloat(data.getJSONObject(i).getString("good_price")));
                        fav.setOld_price(Float.parseFloat(data.getJSONObject(i).getString("good_old_price")));
                        fav.setType(data.getJSONObject(i).getInt("good_type"));
                        favData.add(fav);
                    }
                    // The adapter is rebuilt over all of favData on each page, and the activity is
                    // passed in as its Callback so that row taps reach onClickFav.
                    favAdapter = new FavAdapter(mContext, favData, R.layout.fav_good, FavActivity.this);
                    favList.setAdapter(favAdapter);
                } catch (JSONException e) {
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext, failuer.getEmsg());
            }
        });
    }

    public void back(View view){
        finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        page++;
        initData();
        // Loading is marked finished at once without waiting for the reply, and refresh below does
        // the same.
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        initData();
        mRefreshLayout.finishRefresh();
        // Clears the no-more-data state so that load-more can run again after a refresh.
        mRefreshLayout.setNoMoreData(false);
    }

    @Override
    public void onClickFav(View v, int i) {

        // A negative position skips the cart and only reaches the log below.
        if (i >= 0) {
            // Copies the favorite's fields into a Good, adds one to the cart and then opens the
            // cart screen.
            Good good = new Good();
            good.setId(favData.get(i).getId());
            good.setTitle(favData.get(i).getTitle());
            good.setThumbnail(favData.get(i).getThumb());
            good.setPrice(favData.get(i).getPrice());
            good.setIntegral(favData.get(i).getIntegral());
            good.setOld_price(favData.get(i).getOld_price());
            good.setType(favData.get(i).getType());
            CarBean.putCar(good, 1, "");
            startActivity(new Intent(mContext, CarActivity.class));
        }
        Log.e("vvvvv=", String.valueOf(i));
    }

}
