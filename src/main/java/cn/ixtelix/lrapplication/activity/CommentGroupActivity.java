/*
 * Pages through the comments of one item, ten at a time, using the int extras "id" and "type" (0
 * when absent). Page 1, loaded on create and on pull-to-refresh, replaces the list and builds a
 * fresh CommentAdapter; each load-more raises page and appends the next page to the same list in
 * place. The shared page field decides, when a reply comes, whether it replaces or appends.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.CommentAdapter;
import cn.ixtelix.lrapplication.bean.Comment;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * All comments of a group-buy good, by the "id" and "type" extras, ten a page.
 */
public class CommentGroupActivity extends BaseActivity {
    private Context mContext;
    private int id, type;
    private int page = 1;
    private ListView lvComment;
    private List<Comment.DataBean> commentData;
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_group);
        mContext = getApplicationContext();
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        lvComment = findViewById(R.id.lvComment);
        // With no comments the noMessage view shows instead of a blank list.
        lvComment.setEmptyView(findViewById(R.id.noMessage));
        getComment();
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getComment();
                // The refresh indicator closes at once; the request is still in flight and the
                // list changes whenever it answers.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getComment();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void getComment() {
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("id", "" + id);
        params.put("limit", "10");
        params.put("type", "" + type);
        HttpRequest.getComment(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // Gson maps the whole body to Comment; the comments are its data list.
                List<Comment.DataBean> data = new Gson().fromJson(responseObj.toString(), Comment.class).getData();
                if (page == 1) {
                    commentData = data;
                    adapter = new CommentAdapter(mContext, commentData, R.layout.comment_list);
                    lvComment.setAdapter(adapter);
                } else if (data.size() == 0) {
                    ToastUtils.showSafeToast(mContext, "已经没有更多的评论了!");
                } else {
                    // Appending uses the list and adapter made by page 1, so page 1 has to have
                    // loaded before any load-more.
                    commentData.addAll(data);
                    adapter.notifyDataSetChanged();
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
}
