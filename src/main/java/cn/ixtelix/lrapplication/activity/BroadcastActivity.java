/*
 * Shows a paged list of class broadcasts loaded from the server in a RecyclerView, with
 * pull-to-refresh and load-more. The fields page and refreshType are shared state: each trigger
 * sets them before calling getBroadcastList, and its response handler reads page to choose between
 * replacing and appending rows, then stopRefresh reads refreshType to choose which indicator to
 * finish. Single rows are re-fetched by id through refreshItem in two cases: when the status
 * listener registered on MainActivity2 fires, and when the detail screen returns result 8001.
 * changeItemData then swaps the matching row into the list. The listener is added in onCreate and
 * removed in onDestroy.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.BroadCastRvAdapter;
import cn.ixtelix.lrapplication.bean.ClassBroadcast;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.BroadcastStatusListener;
import cn.ixtelix.lrapplication.utils.OnBroadcastItemListener;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener{

    private RecyclerView lvList;
    private BroadCastRvAdapter broadCastAdapter;
    private Button btnBookBroadcast;
    /**
     * 1-based page number sent with each list request; reset to 1 by refresh and after booking,
     * advanced by one before each load-more.
     */
    private int page = 1;
    /**
     * Read by stopRefresh after a response arrives.
     */
    private int refreshType = 1; // 刷新类别：1刷新 2加载更多

    private SmartRefreshLayout smartRefreshLayout;
    private List<ClassBroadcast> dataList = new ArrayList<>();
    /**
     * Kept in a field so that onDestroy removes the same instance it registered.
     */
    private BroadcastStatusListener broadcastStatusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast);

        setupUI();
        broadcastStatusListener = new BroadcastStatusListener() {
            @Override
            public void OnStatusChanged(int bid) {
                onItemStatusChanged(bid);
            }
        };
        // Without the matching removal in onDestroy, the main activity would keep this listener
        // and call into a finished screen.
        MainActivity2.getMainActivity().addBroadcastStatusListener(broadcastStatusListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity2.getMainActivity().removeBroadcastStatusListener(broadcastStatusListener);
    }

    // 直播状态改变时调用
    private void onItemStatusChanged(int bid) {
        // Linear search by broadcast id over the loaded rows; only the first match is refreshed,
        // and an id outside the loaded pages is ignored.
        for (int i = 0; i < dataList.size(); i++) {
            if (bid == dataList.get(i).getId()) {
                refreshItem(i, bid);
                break;
            }
        }
    }

    private void setupUI() {
        btnBookBroadcast = (Button)findViewById(R.id.idButtonBookBroadcast);
        btnBookBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Booking mode (forwhat 1) uses request code 2, and onActivityResult reloads page
                // 1 for that code whatever the result code is.
                Intent intent = new Intent(BroadcastActivity.this, BookBroadcastActivity.class);
                intent.putExtra("forwhat", 1);
                startActivityForResult(intent, 2);
            }
        });

        lvList = (RecyclerView) findViewById(R.id.lvData);
        lvList.setLayoutManager(new LinearLayoutManager(this));
        lvList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter holds this exact list, so later changes must be made in place (clear, add,
        // set); reassigning the field would leave the adapter showing the old list.
        dataList = new ArrayList<>();
        broadCastAdapter = new BroadCastRvAdapter(this, dataList, R.layout.item_bookbroadcast);
        lvList.setAdapter(broadCastAdapter);
        broadCastAdapter.setItemListener(new OnBroadcastItemListener() {
            @Override
            public void OnClick(int position,ClassBroadcast item_data) {
                // Copies every field of the tapped row into extras for edit mode (forwhat 2), plus
                // its position, so the result can name the row to update; request code 1.
                Intent intent = new Intent(BroadcastActivity.this, BookBroadcastActivity.class);
                intent.putExtra("id", item_data.getId());
                intent.putExtra("userid", item_data.getUserid());
                intent.putExtra("class_name", item_data.getClass_name());
                intent.putExtra("class_desc", item_data.getClass_desc());
                intent.putExtra("class_tag", item_data.getClass_tag());
                intent.putExtra("class_cover", item_data.getClass_cover());
                intent.putExtra("begin_time", item_data.getBegin_time());
                intent.putExtra("end_time", item_data.getEnd_time());
                intent.putExtra("stream_name", item_data.getStream_name());
                intent.putExtra("push_url", item_data.getPush_url());
                intent.putExtra("pull_url", item_data.getPull_url());
                intent.putExtra("save_file", item_data.getSave_file());
                intent.putExtra("file_url", item_data.getFile_url());
                intent.putExtra("status", item_data.getStatus());
                intent.putExtra("createtime", item_data.getCreatetime());
                intent.putExtra("statustime", item_data.getStatustime());

                intent.putExtra("forwhat", 2);
                intent.putExtra("position", position);
                startActivityForResult(intent, 1);
            }
        });
        // Initial load with page 1 and refreshType 1, so the first response replaces the list.
        getBroadcastList();

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            page = 1;
            refreshType = 1;
            getBroadcastList();
        } else if (requestCode == 1) {
            // Result 8001 carries the row position and broadcast id; both default to 0, and
            // refreshItem ignores an id of 0.
            if (resultCode == 8001) {
                if(data != null){
                    int position = data.getIntExtra("position", 0);
                    int bid = data.getIntExtra("bid", 0);
                    refreshItem(position, bid);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getBroadcastList() {
        RequestParams requestParams = new RequestParams();
        // Token comes from shared preferences, or an empty string if none is stored.
        requestParams.put("token", SharedHelper.getString(this,"token",""));
        requestParams.put("page", page + "");
        HttpRequest.broadcastList(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    JSONArray jsonData = jsonObject.getJSONArray("data");
                    // An empty data array means there are no further pages: the list is left as is
                    // and a toast is shown.
                    if (jsonData.length() > 0) {
                        // Page 1 replaces the list and later pages append, e.g. a refresh followed
                        // by two load-mores leaves rows from pages 1, 2 and 3 in order.
                        if (page == 1) {
                            dataList.clear();
                        }
                        for (int i = 0; i < jsonData.length(); ++i) {
                            ClassBroadcast item_data = new ClassBroadcast();
                            // getInt and getString throw JSONException when a key is missing or
                            // has the wrong type, which jumps to the catch block with only part of
                            // the page added.
                            item_data.setId(jsonData.getJSONObject(i).getInt("id"));
                            item_data.setUserid(jsonData.getJSONObject(i).getInt("userid"));
                            item_data.setClass_name(jsonData.getJSONObject(i).getString("class_name"));
                            item_data.setClass_desc(jsonData.getJSONObject(i).getString("class_desc"));
                            item_data.setClass_tag(jsonData.getJSONObject(i).getString("class_tag"));
                            item_data.setClass_cover(jsonData.getJSONObject(i).getString("class_cover"));
                            item_data.setBegin_time(jsonData.getJSONObject(i).getInt("begin_time"));
                            item_data.setEnd_time(jsonData.getJSONObject(i).getInt("end_time"));
                            item_data.setStream_name(jsonData.getJSONObject(i).getInt("stream_name"));
                            item_data.setPush_url(jsonData.getJSONObject(i).getString("push_url"));
                            item_data.setPull_url(jsonData.getJSONObject(i).getString("pull_url"));
                            item_data.setSave_file(jsonData.getJSONObject(i).getInt("save_file"));
                            item_data.setFile_url(jsonData.getJSONObject(i).getString("file_url"));
                            item_data.setStatus(jsonData.getJSONObject(i).getInt("status"));
                            item_data.setCreatetime(jsonData.getJSONObject(i).getString("createtime"));
                            item_data.setStatustime(jsonData.getJSONObject(i).getInt("statustime"));

                            dataList.add(item_data);
                        }
                        broadCastAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showSafeToast(BroadcastActivity.this, "已经没有更多记录了");
                    }

                } catch (JSONException e) {
                    // The rows read before the bad one are shown.
                    broadCastAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
                // Runs after both the normal and the parse-error paths, so the spinner always
                // stops once a response arrives.
                stopRefresh();
            }

            @Override
            public void onFailure(OkHttpException failuerException) {
                // On network failure the list is untouched and only the indicator is stopped.
                stopRefresh();
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request, so the response handler sees the new value.
        page++;
        refreshType = 2;
        getBroadcastList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        refreshType = 1;
        getBroadcastList();
    }

    private void stopRefresh() {
        if (refreshType == 1) {
            // Finishing a refresh also clears any no-more-data flag, so load-more works again on
            // the fresh list.
            smartRefreshLayout.finishRefresh();

            smartRefreshLayout.setNoMoreData(false);
        } else if (refreshType == 2) {
            // Finishes the load-more footer instead of the refresh header.
            smartRefreshLayout.finishLoadMore();
        }
    }

    // 刷新信息
    private void refreshItem(final int position, int bid) {
        // An id of 0 skips the request, which covers the default from a result with no bid extra.
        if(bid != 0) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("token", SharedHelper.getString(this, "token", ""));
            requestParams.put("id", String.valueOf(bid));
            HttpRequest.broadcastinfo(requestParams, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseObj.toString());
                        int code = jsonObject.getInt("code");
                        // Only code 1 updates the row; any other code is dropped silently.
                        if (code == 1) {
                            ClassBroadcast classBroadcast = new ClassBroadcast();
                            // The data value is read as a string and parsed again as an object.
                            JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                            classBroadcast.setId(jsonData.getInt("id"));
                            classBroadcast.setUserid(jsonData.getInt("userid"));
                            classBroadcast.setClass_name(jsonData.getString("class_name"));
                            classBroadcast.setClass_desc(jsonData.getString("class_desc"));
                            classBroadcast.setClass_tag(jsonData.getString("class_tag"));
                            classBroadcast.setClass_cover(jsonData.getString("class_cover"));
                            classBroadcast.setBegin_time(jsonData.getInt("begin_time"));
                            classBroadcast.setEnd_time(jsonData.getInt("end_time"));
                            classBroadcast.setStream_name(jsonData.getInt("stream_name"));
                            classBroadcast.setPush_url(jsonData.getString("push_url"));
                            classBroadcast.setPull_url(jsonData.getString("pull_url"));
                            classBroadcast.setSave_file(jsonData.getInt("save_file"));
                            classBroadcast.setFile_url(jsonData.getString("file_url"));
                            classBroadcast.setStatus(jsonData.getInt("status"));
                            classBroadcast.setCreatetime(jsonData.getString("createtime"));
                            classBroadcast.setStatustime(jsonData.getInt("statustime"));
                            changeItemData(position, classBroadcast);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed detail response leaves the row unchanged and shows a
                        // server-error toast.
                        Toast.makeText(BroadcastActivity.this, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                }

                // Network failures leave the row as it was, with no message.
                @Override
                public void onFailure(OkHttpException failuerException) {
                }
            });
        }
    }

    private void changeItemData(int position, ClassBroadcast item_data) {
        // The row to replace is found by id, not by position; if no id matches, the list stays the
        // same.
        for(int i = 0; i < dataList.size(); ++i) {
            if(item_data.getId() == dataList.get(i).getId()) {
                dataList.set(i, item_data);
                break;
            }
        }
        // The position passed in is still notified even when no row matched.
        broadCastAdapter.notifyItemChanged(position);
    }
}
