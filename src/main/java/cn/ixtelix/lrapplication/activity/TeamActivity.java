/*
 * Shows the signed-in user's team as a paged grid by requesting entries of type 0 from
 * HttpRequest.getTeam and appending each page's members to one list. onCreate binds the views,
 * loads page 1, then wires the pull-to-refresh layout, whose callbacks change page and teamData
 * before calling initData again. Every successful response rebuilds the grid adapter over the
 * whole list and shows the response message in tvTeamNum. secondTeam swaps this screen for
 * TeamBActivity.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.TeamAdapter;
import cn.ixtelix.lrapplication.bean.Team;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.MyGridView;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class TeamActivity extends BaseActivity {

    private Button oneTeam, twoTeam;
    private MyGridView listTeam;
    private Context mContext;
    private int tag = 0;
    private TextView tvTeamNum;
    private TeamAdapter teamAdapter;
    /**
     * Raw list of Team.DataBean rows shown in the grid; it grows across pages and is replaced only
     * by a pull-to-refresh.
     */
    private List teamData = new ArrayList();
    /**
     * One-based page number sent with each request; load-more raises it and refresh sets it back
     * to 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        // Application context, used for the token lookup, the toasts and the adapter.
        mContext = getApplicationContext();
        initView();
        initData();
        smartRefreshView();
    }

    public void initView()
    {
        oneTeam = findViewById(R.id.oneTeam);
        twoTeam = findViewById(R.id.twoTeam);
        listTeam = findViewById(R.id.listTeam);
        tvTeamNum = findViewById(R.id.tvTeamNum);
    }

    private void initData()
    {
        //我的团队
        RequestParams requestParams = new RequestParams();
        // The stored token is sent as is, or as an empty string when none is saved.
        requestParams.put("token", SharedHelper.getString(mContext,"token",""));
        requestParams.put("type", "0");
        requestParams.put("page", "" + page);
        HttpRequest.getTeam(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new Gson();
                // This local Team shadows the teamData field, so the field is reached below as
                // TeamActivity.this.teamData.
                Team teamData = gson.fromJson(responseObj.toString(),Team.class);
                // An empty page counts as "no more data" only past page 1; an empty first page
                // just leaves the grid empty. Example: pages 1 and 2 return 10 and 5 members, so
                // the list holds 15; an empty page 3 shows the toast and keeps the 15.
                if (page > 1 && teamData.getData().size() == 0)
                {
                    ToastUtils.showSafeToast(mContext, "没有更多数据了...");
                }else{
                    for (int i=0; i<teamData.getData().size(); i++)
                    {
                        // Each member is copied field by field into a fresh DataBean before it is
                        // appended.
                        Team.DataBean dataBean = new Team.DataBean();
                        dataBean.setAvatar(teamData.getData().get(i).getAvatar());
                        dataBean.setCreatetime(teamData.getData().get(i).getCreatetime());
                        dataBean.setMobile(teamData.getData().get(i).getMobile());
                        dataBean.setName(teamData.getData().get(i).getName());
                        dataBean.setNickname(teamData.getData().get(i).getNickname());

                        TeamActivity.this.teamData.add(dataBean);
                    }
                }
                // A new adapter over the whole accumulated list is set each time, including after
                // the empty-page toast.
                teamAdapter = new TeamAdapter(mContext, TeamActivity.this.teamData, R.layout.team_item);
                listTeam.setAdapter(teamAdapter);

                // String concatenation turns a null message into the text "null".
                tvTeamNum.setText(""+teamData.getMsg());
            }
            @Override
            public void onFailure(OkHttpException failuireMeg) {
                ToastUtils.showSafeToast(mContext, failuireMeg.getEmsg());
            }
        });
    }

    public void back(View view)
    {
        this.finish();
    }

    /**
     * Opens TeamBActivity and finishes this activity, so switching between the two team views
     * replaces the screen instead of stacking it.
     */
    public void secondTeam(View view)
    {
        Intent intent = new Intent(this, TeamBActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void smartRefreshView()
    {
        // SmartRefreshLayout
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // A new empty list is needed here because initData only ever appends; without it
                // page 1 would be added after the old rows.
                teamData = new ArrayList();
                initData();
                // The refresh indicator is stopped right after initData is called, not from the
                // response callback.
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
}
