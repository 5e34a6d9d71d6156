/*
 * Lists homework messages for the saved student in a paged RecyclerView with pull-to-refresh and
 * load more. initDate asks getMessageHomework for page mPage with a limit of ten, appends the
 * parsed items to mList, and creates or refreshes the adapter. Refresh resets mPage to 1 and
 * empties mList before asking again. Load more raises mPage first, and a failed request rolls it
 * back. All three share mPage, mList and mAdapter, and each request sends whatever page number is
 * current when it is built.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.MessageHomeworkAdapter;
import cn.ixtelix.lrapplication.bean.MessageListModel;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MessageHomeworkActivity extends BaseActivity {

    private RelativeLayout mTop;
    private TextView mIdTitleOfBroadcast;
    private RecyclerView mRecycleview;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * 1-based page number sent with every request. For example, after two load-mores it is 3, and
     * the next reply supplies items 21 to 30 when every page is full.
     */
    int mPage=1;
    List<MessageListModel.DataBean > mList=new ArrayList<>();
    MessageHomeworkAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messageworklist);
        initDate();
        initView();

    }



    private void initDate(){



        // student_number and token are read again on every call, so a refresh sends whatever
        // values are saved at that moment.
        String student_number = SharedHelper.getString(this, "student_number", "");
        RequestParams params=new RequestParams();
        params.put("course_id",null);
        params.put("page",String.valueOf(mPage));
        params.put("limit","10");
        params.put("student_number",student_number);
        params.put("token",SharedHelper.getString(this,"token",""));


        HttpRequest.getMessageHomework(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Gson gson=new Gson();
                MessageListModel messageListModel = gson.fromJson(obj.toString(), MessageListModel.class);
                // Appending rather than replacing is what lets load more add rows below the old
                // ones; a refresh depends on mList having been cleared before this runs.
                mList.addAll(messageListModel.getData());
                // The first page to arrive creates the adapter over mList. Later pages hand the
                // same list back and redraw.
                if (mAdapter==null){
                    mAdapter = new MessageHomeworkAdapter(mList,MessageHomeworkActivity.this);
                    mRecycleview.setAdapter(mAdapter);
                }else {
                    mAdapter.setDtae(mList);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // A page that failed is asked for again by the next load more.
                if (mPage>1){
                    mPage--;
                }
            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdapter stays null until the first page arrives, so before then there is nothing to
        // redraw when the screen returns to the foreground.
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {

        mTop = (RelativeLayout) findViewById(R.id.top);
        mIdTitleOfBroadcast = (TextView) findViewById(R.id.idTitleOfBroadcast);
        mRecycleview = (RecyclerView) findViewById(R.id.recycleview);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecycleview.setLayoutManager(new LinearLayoutManager(this));
        // Two decorations end up attached: the default vertical divider and a second one drawn
        // with trans_devider.
        mRecycleview.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.trans_devider));
        mRecycleview.addItemDecoration(dividerItemDecoration);

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page and list are reset before the request so the reply becomes the first rows.
                // finishRefresh is called straight after initDate and does not wait for the reply.
                mPage=1;
                mList.clear();
                initDate();
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.setNoMoreData(false);

            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before requesting, which is why onFailure lowers it. With
                // mPage at 3, a failed request for page 4 brings it back to 3.
                mPage++;
                initDate();
                mSmartRefreshLayout.finishLoadMore();

            }
        });
    }

    public void back(View view){
        finish();
    }


}
