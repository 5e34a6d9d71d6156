/*
 * Lists VIP goods in a paged ListView by loading each page from HttpRequest.getVipGood and reading
 * the response's data array with org.json. Parsed VipGood items collect in cardDb, which the inner
 * VipAdapter renders; a row's button opens VipConfirmActivity with that item's id. The
 * pull-to-refresh listener changes page and cardDb before calling initData, and initData decides
 * from page whether to start a new list or extend the current one.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.VipGood;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipActivity extends BaseActivity {

    private ListView ivListView;
    private int page = 1;
    private Context mContext;
    /**
     * Items from all loaded pages; each VipAdapter holds a reference to this list object, not its
     * own copy.
     */
    private List<VipGood> cardDb = new ArrayList();
    private VipAdapter vipAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("vip=","vip");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // Application context, used for the token lookup, the toasts, the adapter's inflater and
        // the confirm intent.
        mContext = getApplicationContext();
        ivListView = findViewById(R.id.ivListView);

        initData();
        smartRefreshView();

    }

    public void initData()
    {
        //产品列表
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(mContext,"token",""));
        // The page goes out as a decimal string, starting at 1.
        requestParams.put("page", page + "");
        HttpRequest.getVipGood(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // The parse and the per-field reads throw JSONException when the body is not
                    // JSON or a key is missing; the catch below turns that into a toast.
                    JSONObject result = new JSONObject(responseObj.toString());
                    JSONArray array = result.getJSONArray("data");

                    if (array.length() > 0)
                    {

                        // Page 1 starts a fresh list and later pages append to the current one.
                        // Example: page 1 yields 8 goods and page 2 yields 4, so the adapter shows
                        // 12.
                        cardDb = page == 1 ? new ArrayList<VipGood>() : cardDb;

                        for (int i=0; i<array.length(); i++)
                        {
                            VipGood vipGood = new VipGood();
                            vipGood.setId(array.getJSONObject(i).getInt("id"));
                            vipGood.setTitle(array.getJSONObject(i).getString("title"));
                            vipGood.setPrice(array.getJSONObject(i).getString("price"));
                            vipGood.setThumb(array.getJSONObject(i).getString("thumb"));
                            // invented is stored on each item but VipAdapter does not display it.
                            vipGood.setInvented(array.getJSONObject(i).getInt("invented"));

                            cardDb.add(vipGood);
                        }

                        // A new adapter is set after every non-empty page so the ListView shows
                        // the whole cardDb.
                        vipAdapter = new VipAdapter(mContext, cardDb);
                        ivListView.setAdapter(vipAdapter);

                    }else{
                        // An empty array leaves the current adapter in place, so the list keeps
                        // what it last showed; the toast appears only past page 1.
                        if (page > 1)
                            ToastUtils.showSafeToast(mContext, "已经没有更多商品了");
                    }
                }catch (Exception ex)
                {
                    // Both JSON errors and any other exception raised while building the list end
                    // up as a toast with the exception message.
                    ToastUtils.showSafeToast(mContext, ex.getMessage());
                    Log.e("Exception", ex.getMessage());
                }
            }
            @Override
            public void onFailure(OkHttpException failuireMeg) {
                Log.e("error=", failuireMeg.getEmsg());
                ToastUtils.showSafeToast(mContext, failuireMeg.getEmsg());
            }
        });
    }

    public void back(View view)
    {
        this.finish();
    }

    /**
     * Inner, non-static class so its row click listener can call the activity's startActivity.
     */
    class VipAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private Context mContext;
        private List<VipGood> mCardData;
        private int mCurrentItem;

        public VipAdapter(Context context,List<VipGood> data)
        {
            mContext = context;
            mCardData = data;
            mInflater =  LayoutInflater.from(mContext);
            mCurrentItem = 0;
        }

        @Override
        public int getCount() {
            // The count is read from the list passed to the constructor.
            return mCardData.size();
        }

        @Override
        public Object getItem(int position) {
            return mCardData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; the ViewHolder kept in the
            // view's tag spares repeating findViewById on reused rows.
            if (convertView == null)
            {

                convertView = mInflater.inflate(R.layout.item_vip_good,null,true);
                holder = new ViewHolder();
                holder.tvTitle = convertView.findViewById(R.id.tvTitle);
                holder.tvPrice = convertView.findViewById(R.id.tvPrice);
                holder.ivThumb = convertView.findViewById(R.id.ivThumb);
                holder.ivBtn = convertView.findViewById(R.id.ivBtn);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvTitle.setText(mCardData.get(position).getTitle());
            holder.tvPrice.setText(mCardData.get(position).getPrice());

            // The id is copied into a final local so the listener captures this row's item; the
            // listener is set again on every bind, so a recycled button opens the item it now
            // shows.
            final int id = mCardData.get(position).getId();
            holder.ivBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VipConfirmActivity.class);
                    Bundle bundle = new Bundle();
                    // The confirm screen receives the id as a string extra under the key "id".
                    bundle.putString("id", id+"");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // Glide ties the load to the row view, shows dark gray while loading and on error, and
            // replaces any earlier load into the same ImageView, so a recycled row does not keep
            // the previous item's image.
            Glide.with(convertView).load(mCardData.get(position).getThumb())
                    .placeholder(
                            new ColorDrawable(Color.DKGRAY))
                    .error(new ColorDrawable(Color.DKGRAY))
                    .into((ImageView) convertView.findViewById(R.id.ivThumb));

            return convertView;
        }

        public  class ViewHolder{
            TextView tvTitle;
            TextView tvPrice;
            ImageView ivThumb;
            ImageView ivBtn;
        }
    }

    private void smartRefreshView()
    {
        // SmartRefreshLayout
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more requests the next page, which initData appends to cardDb.
                page++;
                initData();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Refresh empties cardDb and resets page so that initData reloads from the first
                // page.
                cardDb = new ArrayList<VipGood>();
                initData();
                refreshLayout.finishRefresh();
            }
        });
    }
}
