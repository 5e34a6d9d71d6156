/*
 * Lists the logged-in user's bean records page by page and splits them into all, income (score
 * zero or above) and expense (negative score) lists that three tabs switch between. initdata
 * requests the current page, resets the three lists on page 1 or appends to them on later pages,
 * and then shows all records in the list view. Pull-to-refresh sets page to 1 and load-more
 * increments it, and both then call initdata. Each call also rebuilds the three tabs and attaches
 * click handlers to their custom views through reflection. A rules button fetches configured text
 * and shows it in a dialog.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.Beans;
import cn.ixtelix.lrapplication.helper.CommonDialog;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends BaseActivity {
    private TextView tvScore;

    private Context mContext;
    /**
     * Page number sent with each request; it starts at 1, goes back to 1 on refresh and is
     * incremented on load-more.
     */
    private int page = 1;
    /**
     * Holds every loaded record; dataListInput and dataListOutput hold the same objects split by
     * score sign, and the adapters are given these lists directly.
     */
    private List<Beans> dataList = new ArrayList<Beans>();
    private List<Beans> dataListInput = new ArrayList<Beans>();
    private List<Beans> dataListOutput = new ArrayList<Beans>();
    private ListView lvData;
    private MyAdapter myAdapter;
    private int cartID;
    private TextView tvCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        mContext = this.getApplicationContext();
        // A user who is not logged in is sent to the login screen, and this activity closes before
        // any view is bound or any request is made.
        if (!super.isLogin()) {
            Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        tvScore = (TextView) findViewById(R.id.tvScore);
        lvData = (ListView) findViewById(R.id.lvData);
        initdata();
        smartRefreshView();


    }


    private void initdata() {

        RequestParams requestParams = new RequestParams();
        // The token comes from shared preferences with an empty default, and the page number is
        // sent as a string.
        String token = SharedHelper.getString(mContext, "token", "");
        requestParams.put("token", token);
        requestParams.put("page", page + "");
        HttpRequest.getUserBeans(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object success) {
                try {

                        JSONObject object = new JSONObject(success.toString());
                        // The response's msg goes into the header text view, so it is set again on
                        // every page.
                        tvScore.setText(object.getString("msg"));
                        JSONArray jsonArray = object.getJSONArray("data");

                        // A later page with no rows only shows a toast and leaves the loaded lists
                        // untouched; an empty first page still falls through and clears the lists.
                        if (page > 1 && jsonArray.length() == 0) {
                            ToastUtils.showSafeToast(mContext, "没有更多数据了");
                        } else {

                            // Page 1 replaces the lists with new ones, so a refresh drops the old
                            // rows; later pages append to the existing lists.
                            if (page == 1) {
                                dataList = new ArrayList<Beans>();
                                dataListInput = new ArrayList<Beans>();
                                dataListOutput = new ArrayList<Beans>();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Beans beans = new Beans();
                                beans.setCreatetime(jsonArray.getJSONObject(i).getString("createtime"));
                                beans.setMemo(jsonArray.getJSONObject(i).getString("memo"));
                                beans.setScore(jsonArray.getJSONObject(i).getInt("score"));
                                beans.setData(jsonArray.getJSONObject(i).getString("data"));
                                dataList.add(beans);
                                // A score of zero counts as income here, although the adapter
                                // shows it without a plus sign.
                                if (beans.getScore() >= 0) {
                                    dataListInput.add(beans);
                                } else {
                                    dataListOutput.add(beans);
                                }
                            }
                            // After every load the view shows all records, whichever tab was
                            // selected.
                            myAdapter = new ScoreActivity.MyAdapter(mContext, dataList);

                            lvData.setAdapter(myAdapter);

                        }
                    }  catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Log.e("failuer", failuer.getEmsg());
            }
        });
        TabLayout tab_clean = (TabLayout) findViewById(R.id.tabLayout);

        tab_clean.removeAllTabs();             //先清除之前所有的tab

        // Each tab gets an inflated item_texttab view with its label set before it is added, in
        // the order all, income, expense; the click handler below depends on that order through
        // the index tag.
        View del_tab = View.inflate(this, R.layout.item_texttab, null);
        TextView tv_del_tab = (TextView) del_tab.findViewById(R.id.tv_tab);
        final TabLayout.Tab tab = tab_clean.newTab();
        tv_del_tab.setText("全部");
        tab.setCustomView(del_tab);
        tab_clean.addTab(tab);


        View del1_tab = View.inflate(this, R.layout.item_texttab, null);
        TextView tv_del1_tab = (TextView) del1_tab.findViewById(R.id.tv_tab);
        final TabLayout.Tab tab1 = tab_clean.newTab();
        tv_del1_tab.setText("收入");
        tab1.setCustomView(del1_tab);
        tab_clean.addTab(tab1);

        View del2_tab = View.inflate(this, R.layout.item_texttab, null);
        TextView tv_del2_tab = (TextView) del2_tab.findViewById(R.id.tv_tab);
        final TabLayout.Tab tab2 = tab_clean.newTab();
        tv_del2_tab.setText("支出");
        tab2.setCustomView(del2_tab);
        tab_clean.addTab(tab2);

        // The private customView field of each tab is read by reflection to reach the view that
        // gets the listener; its tag holds the tab index 0, 1 or 2.
        for (int i = 0; i < tab_clean.getTabCount(); i++) {
            final TabLayout.Tab tabAt = tab_clean.getTabAt(i);
            // A missing tab or custom view returns from initdata altogether, leaving any later
            // tabs without a handler.
            if (tabAt == null) return;
            Class<?> tabClass = tabAt.getClass();
            try {


                Field customviewfield = tabClass.getDeclaredField("customView");

                customviewfield.setAccessible(true);
                View customview = (View) customviewfield.get(tabAt);
                if (customview == null) return;
                customview.setTag(i);

                customview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        // Index 0 shows all records, 1 shows income, and any other index shows
                        // expense; each click selects the tab and builds a new adapter over the
                        // matching list.
                        if (position == 0) {
                            tab.select();
                            lvData.setAdapter(newAdapter(mContext, dataList));
                        } else if (position == 1) {
                            tab1.select();
                            lvData.setAdapter(newAdapter(mContext, dataListInput));
                        } else {
                            tab2.select();
                            lvData.setAdapter(newAdapter(mContext, dataListOutput));

                        }
                    }

                });
            } catch (Exception e) {
                // A reflection failure is printed and the loop moves on to the next tab.
                e.printStackTrace();
            }
        }

    }

    public void back(View view) {
        finish();
    }

    /**
     * Requests the config entry keyed score_rule and shows its msg in a dialog with the rule
     * title; the negative button text is empty and both buttons only dismiss. On failure no dialog
     * appears.
     */
    public void onClickRule(View view) {
        final CommonDialog dialog = new CommonDialog(ScoreActivity.this, R.layout.score_dialog_layout);

        RequestParams requestParams = new RequestParams();
        requestParams.put("key", "score_rule");

        HttpRequest.getConfig(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object success) {
                try {
                    JSONObject jsonObject = new JSONObject(success.toString());
                    dialog.setMessage(jsonObject.getString("msg"))
                            .setTitle("学豆获取方式")
                            .setNegtive("")
                            .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick() {
                                    dialog.dismiss();
                                }
                            }).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });


    }
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;
        private List<Beans> mData;

        public MyAdapter(Context context, List<Beans> data) {
            this.mContext = context;
            this.mData = data;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A row view and its holder are created only when no recycled view is passed in; a
                // recycled view reuses the holder stored in its tag.
                convertView = mInflater.inflate(R.layout.beans_item, null, true);
                holder = new ViewHolder();
                holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
                holder.tvMemo = (TextView) convertView.findViewById(R.id.tvMemo);
                holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positive scores get a plus prefix, so 5 shows as +5, while -3 and 0 show as -3 and
            // 0.
            if (mData.get(position).getScore()>0){
                holder.tvScore.setText("+"+mData.get(position).getScore());
            }
            else {
                holder.tvScore.setText(mData.get(position).getScore()+"");
            }
            holder.tvMemo.setText(mData.get(position).getMemo());
            // The row shows the record's data field; createtime is stored on the bean but not
            // shown here.
            holder.tvData.setText(mData.get(position).getData());
            return convertView;
        }

        public class ViewHolder {

            TextView tvScore, tvMemo, tvData;

        }

    }

    private void smartRefreshView() {
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, and finishLoadMore runs right after
                // initdata returns, not from the response callback; refresh does the same after
                // setting the page to 1.
                page++;
                initdata();
                refreshlayout.finishLoadMore();

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                initdata();
                refreshlayout.finishRefresh();
            }
        });
    }

    /**
     * Wraps the given list in a new adapter without copying it.
     */
    public ScoreActivity.MyAdapter newAdapter(final Context context, List<Beans> data) {
        final ScoreActivity.MyAdapter myAdapter = new ScoreActivity.MyAdapter(context, data);
        return myAdapter;
    }
}
