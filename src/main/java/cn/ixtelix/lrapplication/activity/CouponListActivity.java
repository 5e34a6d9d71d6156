/*
 * Shows a paged list of coupons that can be used for the goods passed in the "good" extra, and
 * returns the tapped coupon to the caller. onCreate binds the list, loads page one and wires
 * pull-to-refresh and load-more. Both of those change the shared page counter and call initData
 * again. Each reply either replaces the list (page one) or appends to it, and then a fresh adapter
 * is set on the list view. Tapping an entry with a positive id puts its id, type and amount into a
 * RESULT_OK intent and closes the screen.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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

public class CouponListActivity extends BaseActivity {

    private Context mContext;

    private ListView lvCoupon;

    private CouponAdapter couponAdapter ;
    /**
     * Next page to request, starting at 1. Load-more raises it before the request and refresh
     * resets it to 1, so initData always asks for the current value.
     */
    private int page =1;
    private String goods;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        mContext = getApplicationContext();

        Intent intent = getIntent();

        goods = intent.getStringExtra("good");
        // An empty goods value means there is nothing to look up, so the screen is closed.
        if(goods.equals("")){
            finish();
        }
        initView();
        initData();
        smartRefreshView();

        lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only entries whose id parses to a positive number are returned, and taps on any
                // other entry do nothing. The id goes back as an int, the coupon type under
                // "name", and the amount as getMoney gives it.
                if(Integer.parseInt(couponDb.get(i).getId())>0){
                    Intent intent = new Intent();
                    intent.putExtra("id", Integer.parseInt(couponDb.get(i).getId()));
                    intent.putExtra("name", couponDb.get(i).getType());
                    intent.putExtra("money", couponDb.get(i).getMoney());
                    Log.e("money",""+couponDb.get(i).getMoney());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });


    }

    /**
     * Rows shown by the adapter; a reply for page one replaces it with a new list, and replies for
     * later pages append to it.
     */
    private List<Coupon> couponDb = new ArrayList<>();
    private void initData() {
        // Captures the page this request is for, because page may change before the reply arrives.
        // For example, a request for page 3 followed by a refresh leaves page at 1, so the page-3
        // reply (3 > 1) is dropped.
        final int reqPage = page;


        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(mContext, "token",""));
        requestParams.put("goods",goods);
        requestParams.put("page",""+page);


        HttpRequest.getOrderExchange(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // A reply asked for before a refresh belongs to the old list.
                if (reqPage > page) {
                    return;
                }
                try {

                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    JSONArray coupons = jsonObject.getJSONArray("data");


                    // An empty later page only shows a notice and leaves the list as it is, while
                    // an empty first page clears the list.
                    if(reqPage>1&&coupons.length()==0){
                        ToastUtils.showSafeToast(mContext,"没有更多数据了!");
                    }else{
                        if(reqPage==1){
                            couponDb = new ArrayList<Coupon>();
                        }
                        for (int i = 0; i < coupons.length(); i++) {
                            Coupon coupon = new Coupon();
                            coupon.setId(coupons.getJSONObject(i).getString("id"));
                            coupon.setCatetip(coupons.getJSONObject(i).getString("catetip"));
                            coupon.setData(coupons.getJSONObject(i).getString("data"));
                            coupon.setDoc(coupons.getJSONObject(i).getString("doc"));
                            coupon.setMin(coupons.getJSONObject(i).getString("min"));
                            coupon.setMoney(coupons.getJSONObject(i).getString("money"));
                            coupon.setType(coupons.getJSONObject(i).getString("type"));
                            couponDb.add(coupon);

                        }

                        // A new adapter over the whole list is built and set on every successful
                        // reply, for first and later pages alike.
                        couponAdapter = new CouponAdapter(mContext, couponDb);
                        lvCoupon.setAdapter(couponAdapter);

                    }



                } catch (Exception e) {
                    // A reply that is not JSON, lacks the data array, or has an entry missing any
                    // of the seven keys read above ends here, and only the exception message is
                    // shown.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(OkHttpException failuerObj) {
                Toast.makeText(getApplicationContext(), failuerObj.getEmsg(), Toast.LENGTH_SHORT).show();
                return;
            }
        });
    }

    private void initView() {
        lvCoupon = (ListView) findViewById(R.id.lvCoupon);
    }

    public void back(View view) {
        finish();
    }

    private void smartRefreshView() {
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                initData();
                // The load indicator is closed right after the request is sent, not when its reply
                // arrives; onRefresh does the same.
                refreshlayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                initData();
                refreshlayout.finishRefresh();
            }
        });

    }

}
