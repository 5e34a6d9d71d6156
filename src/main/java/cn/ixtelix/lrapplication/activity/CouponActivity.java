/*
 * Shows the logged-in user's coupons, sending the saved token (empty if none) and a page number to
 * the server. The first page and every pull-to-refresh start a new list; load-more raises page and
 * adds that page's coupons to it. Each successful reply sets a new CouponAdapter over the whole
 * list, so the ListView is reset rather than notified.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.CouponAdapter;
import cn.ixtelix.lrapplication.bean.Coupon;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's coupons, page by page (the checkout picker is CouponListActivity).
 */
public class CouponActivity extends BaseActivity {
    private Context mContext;
    private ListView lvCoupon;
    private int page = 1;
    /**
     * Grows across pages and is replaced by a new list when page 1 answers.
     */
    private List<Coupon> couponDb = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        mContext = getApplicationContext();
        lvCoupon = findViewById(R.id.lvCoupon);
        initData();
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                initData();
                // Stops the refresh spinner straight away rather than when the reply arrives.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                initData();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext, "token", ""));
        params.put("page", "" + page);
        HttpRequest.getOrderExchange(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONArray data = new JSONObject(responseObj.toString()).getJSONArray("data");
                    // An empty later page only shows a toast; returning here keeps the coupons
                    // already on screen. On page 1 an empty reply falls through and yields an
                    // empty list.
                    if (page > 1 && data.length() == 0) {
                        ToastUtils.showSafeToast(mContext, "没有更多数据了!");
                        return;
                    }
                    if (page == 1) {
                        // Page 1 starts from an empty list so a refresh does not repeat coupons
                        // already shown.
                        couponDb = new ArrayList<>();
                    }
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        Coupon coupon = new Coupon();
                        // Every field is read with getString, so a missing key throws; coupons
                        // read before it stay in the list, but the adapter is not rebuilt and the
                        // toast shows the JSON error.
                        coupon.setId(item.getString("id"));
                        coupon.setCatetip(item.getString("catetip"));
                        coupon.setData(item.getString("data"));
                        coupon.setDoc(item.getString("doc"));
                        coupon.setMin(item.getString("min"));
                        coupon.setMoney(item.getString("money"));
                        coupon.setType(item.getString("type"));
                        couponDb.add(coupon);
                    }
                    // Example: page 1 brings 10 coupons and page 2 brings 5; after the load-more
                    // the new adapter shows all 15.
                    lvCoupon.setAdapter(new CouponAdapter(mContext, couponDb));
                } catch (Exception e) {
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext, failuer.getEmsg());
            }
        });
    }

    public void back(View view) {
        finish();
    }

    /** Redeeming a code opens a fresh coupon list, so this one closes. */
    public void exchange(View view) {
        startActivity(new Intent(mContext, ExchangeActivity.class));
        finish();
    }
}
