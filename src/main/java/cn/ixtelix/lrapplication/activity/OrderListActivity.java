/*
 * Shows the user's orders as a paged list filtered by four status tabs, and handles the buttons on
 * each order. Selecting a tab, pulling to refresh and loading more all change the shared page and
 * status fields and then call initPage. initPage sends those fields with the stored token to the
 * order-list endpoint. Its reply replaces the list on page 1 or appends to it otherwise, and the
 * adapter is rebuilt from the whole list each time. Paying hands off to PayActivity and closes
 * this screen, while cancelling posts to the server and edits the loaded order in place.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.OrderAdapter;
import cn.ixtelix.lrapplication.bean.Order;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, OrderAdapter.OnClickListView {
    public Context mContext;
    private RefreshLayout mRefreshLayout;
    /**
     * Page number sent to the server, starting at 1; refresh and tab changes reset it to 1 and
     * load-more adds one, so after two load-mores it is 3.
     */
    private int page = 1;
    OrderAdapter orderAdapter;
    private TabLayout mTabLayout;
    ListView orderGoodList;
    /**
     * Index of the selected tab, 0 to 3, sent unchanged as the status filter; 0 is the first label
     * in menuList.
     */
    private int status = 0;
    String[] menuList = {"全部", "待付款", "待收货", "已完成",
    };

    /**
     * All orders loaded so far for the current tab, in server order; adapter positions index into
     * it, which is how the click handlers below find their order.
     */
    List<Order> orderData = new ArrayList<>();
    LinearLayout ivNoOrder;
    LinearLayout ivOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // The application context is used for every toast, preference read and intent built here,
        // so it must be set before initTab and initPage run below.
        mContext = getApplicationContext();
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                initPage();
                // The indicator is closed as soon as the request is sent, not when its reply
                // arrives, because initPage returns without waiting.
                mRefreshLayout.finishRefresh();
                // Re-enables load-more after an earlier empty page switched it off through
                // finishLoadMoreWithNoMoreData.
                mRefreshLayout.setNoMoreData(false);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page += 1;
                initPage();
                mRefreshLayout.finishLoadMore();
            }
        });
        orderGoodList = (ListView) findViewById(R.id.orderList);
        ivNoOrder = (LinearLayout) findViewById(R.id.ivNoOrder);
        ivOrder = (LinearLayout) findViewById(R.id.ivOrder);
        // Tabs are built before the first load; that load comes from the explicit initPage call
        // below, with status 0 and page 1.
        initTab();
        initPage();
    }

    private void initPage() {
        // Page and status are captured at send time so the reply can be compared with the fields
        // as they stand when it arrives, by which point they may have moved on.
        final int reqPage = page;
        final int reqStatus = status;
        RequestParams params = new RequestParams();
        String token = SharedHelper.getString(mContext, "token", "");
        params.put("page", page + "");
        params.put("token", token);
        params.put("status", status + "");

        HttpRequest.getOrderList(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object ob) {
                // A reply asked for before a refresh or a tab change belongs to another list.
                if (reqPage > page || reqStatus != status) {
                    // For example, after loading page 3 and then pulling to refresh, page is 1, so
                    // the late page-3 reply (3 > 1) is dropped; a page-1 reply arriving after page
                    // has moved to 2 still passes.
                    return;
                }
                try {
                    JSONArray arr = new JSONObject(ob.toString()).getJSONArray("data");
                    // An empty page beyond the first marks the end: current rows stay and
                    // load-more closes with no-more-data. An empty first page falls to the else
                    // branch and leaves orderData empty.
                    if (arr.length() == 0 && reqPage > 1) {
                        ToastUtils.showSafeToast(mContext, "已经没有更多数据了...");
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // Page 1 swaps in a fresh list so a refresh or tab change keeps no old
                        // rows; later pages append.
                        if (reqPage == 1) {
                            orderData = new ArrayList<>();
                        }
                        for (int i = 0; i < arr.length(); i++) {
                            Order order = new Order();
                            // Each listed key must be present with the right type, otherwise
                            // getInt or getString throws and the catch below shows the message,
                            // leaving orderData holding the orders parsed before the bad one and
                            // the adapter not updated.
                            order.setId(arr.getJSONObject(i).getInt("id"));
                            order.setCreatetime(arr.getJSONObject(i).getString("createtime"));
                            order.setTotalPrice(arr.getJSONObject(i).getString("totalPrice"));
                            order.setTotalNum(arr.getJSONObject(i).getString("totalNum"));
                            order.setStatusTxt(arr.getJSONObject(i).getString("statusTxt"));
                            order.setIvAgainBuy(arr.getJSONObject(i).getInt("ivAgainBuy"));
                            order.setIvCance(arr.getJSONObject(i).getInt("ivCance"));
                            order.setIvRemind(arr.getJSONObject(i).getInt("ivRemind"));
                            order.setIvPay(arr.getJSONObject(i).getInt("ivPay"));
                            order.setIvView(arr.getJSONObject(i).getInt("ivView"));
                            order.setIvReview(arr.getJSONObject(i).getInt("ivReview"));
                            JSONArray goodArr = arr.getJSONObject(i).getJSONArray("good");
                            List<Order.goodBean> list = new ArrayList<>();
                            for (int j = 0; j < goodArr.length(); j++) {
                                Order.goodBean goodBean = new Order.goodBean();
                                goodBean.setNumber(goodArr.getJSONObject(j).getString("number"));
                                goodBean.setTitle(goodArr.getJSONObject(j).getString("title"));
                                goodBean.setThumb(goodArr.getJSONObject(j).getString("thumb"));
                                goodBean.setPrice(goodArr.getJSONObject(j).getString("price"));
                                list.add(goodBean);
                            }
                            order.setGood(list);
                            orderData.add(order);
                        }
                        // A new adapter over the whole list is built on each successful page, so
                        // appended rows appear without notifyDataSetChanged; this activity is
                        // passed as its click listener.
                        orderAdapter = new OrderAdapter(mContext, orderData, R.layout.item_list_order, OrderListActivity.this);
                        orderGoodList.setAdapter(orderAdapter);
                    }
                    // Visibility follows the whole list, not the page just received, so an empty
                    // later page still shows the list.
                    if (orderData.size() == 0) {
                        ivOrder.setVisibility(View.GONE);
                        ivNoOrder.setVisibility(View.VISIBLE);
                    } else {
                        ivOrder.setVisibility(View.VISIBLE);
                        ivNoOrder.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                    Log.e("failuer1=", e.getMessage());
                }
            }


            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext, failuer.getEmsg());
                Log.e("failuer=", failuer.getEmsg());
            }
        });
    }

    class tabsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuList.length;
        }

        @Override
        public Object getItem(int position) {
            return menuList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    public void initTab() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        for (int i = 0; i < menuList.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(menuList[i]));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position becomes the status filter and paging restarts, so selecting the
                // third tab requests status 2, page 1.
                status = tab.getPosition();
                page = 1;
                initPage();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.e("onTabUnselected===", tab.getPosition() + "");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.e("onTabReselected===", tab.getPosition() + "");
            }
        });
    }


    public void back(View v) {
        finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        page += 1;
        initPage();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        initPage();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setNoMoreData(false);
    }

    @Override
    public void click_ivReview(View view, int position) {
        Log.e("E==", "click_ivReview");
        ToastUtils.showSafeToast(mContext, "待评价!");
    }

    @Override
    public void click_ivView(View view, int position) {
        ToastUtils.showSafeToast(mContext, "查看物流!");
    }

    @Override
    public void click_ivPay(View view, int position) {
        // The position indexes orderData, so it must come from the adapter built over the current
        // list. Only a positive id opens payment; the id travels as a string under orderId, which
        // PayActivity parses back to an int.
        int orderId = orderData.get(position).getId();
        if (orderId > 0) {
            Intent intent = new Intent(mContext, PayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderId", "" + orderId);
            intent.putExtras(bundle);
            startActivity(intent);
            // This screen closes; PayActivity's back button starts a new order list rather than
            // returning here.
            finish();
        }
    }

    @Override
    public void click_ivRemind(View view, int position) {
        ToastUtils.showSafeToast(mContext, "提醒发货!");
    }

    @Override
    public void click_ivCance(View view, final int position) {
        RequestParams params = new RequestParams();
        String token = SharedHelper.getString(mContext, "token", "");
        params.put("token", token);
        // The request carries only the token, the order id and the cancel task; the reply body is
        // not read.
        params.put("id", "" + orderData.get(position).getId());
        params.put("task", "cancel");
        HttpRequest.postOrder(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object ob) {
                // The loaded order is edited in place instead of reloading: its status text
                // becomes the cancelled label and its cancel and pay flags are cleared, then the
                // adapter redraws from the same list.
                orderData.get(position).setStatusTxt("已取消");
                orderData.get(position).setIvCance(0);
                orderData.get(position).setIvPay(0);
                orderAdapter.notifyDataSetChanged();
                ToastUtils.showSafeToast(mContext, "订单已取消!");

            }


            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext, failuer.getEmsg());
            }
        });
    }

    @Override
    public void click_ivAgainBuy(View view, int position) {
        ToastUtils.showSafeToast(mContext, "再次购买!");
    }
}
