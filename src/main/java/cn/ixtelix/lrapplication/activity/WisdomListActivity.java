/*
 * Shows a student's homework records as a paged list that can be filtered by subject. On creation
 * it fetches the subject list for the stored student number. Once that arrives, initDate builds
 * the subject and time pop-ups and loads page one for all subjects. Every list load goes through
 * getWisdomList, which shares mPage and mCourse_id with the pull-to-refresh, load-more, subject
 * pop-up, EventBus refresh and commit-result paths, most of which set mPage to 1 first. Page one
 * replaces the shown list and adapter, while later pages grow the list and tell the existing
 * adapter to redraw.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.HomeworkRecordAdapter;
import cn.ixtelix.lrapplication.bean.WisdomWorkListModel;
import cn.ixtelix.lrapplication.bean.WisdomWorkSubjectModel;
import cn.ixtelix.lrapplication.event.RefreeshWisdomListEvent;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WisdomListActivity extends BaseActivity {
    private LinearLayout mLlTime, mLlSubject;
    private LinearLayout mLlBlank;
    private ListPopupWindow listPopupWindowSubject;
    private ListPopupWindow listPopupWindowTime;
    /**
     * Subject names for the pop-up. Index 0 is the all-subjects entry, so entry i (i ≥ 1) belongs
     * to data.get(i - 1).
     */
    List<String> mSubjectList = new ArrayList();
    List<String> mTimeList = new ArrayList();
    /**
     * Subject beans in server order, filled by the first successful subject response that finds
     * mSubjectList empty.
     */
    List<WisdomWorkSubjectModel.DataBean> data = new ArrayList();
    private WisdomWorkSubjectModel subjectModel;
    private TextView mTVSubject, mTVTime;
    private RecyclerView mRecycleview;
    HomeworkRecordAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Items currently shown. On page one this reference is swapped for the page's own list and a
     * new adapter is built from it.
     */
    List<WisdomWorkListModel.DataBean> mBeanList = new ArrayList<>();
    /**
     * 1-based page number sent as the page parameter. It is lowered again when a later page fails,
     * so the next load-more asks for the same page.
     */
    int mPage = 1;
    /**
     * Course id of the last list request, reused by pull-to-refresh and load-more. The
     * all-subjects entry maps to "0", and the field is null until the first list request.
     */
    String mCourse_id;
    String mSubjectPosition = "0";
    /**
     * Request codes matched in onActivityResult: a close result changes nothing, while a commit
     * result reloads page one for all subjects.
     */
    public static final int REQUEST_CLOSE = 0x01;
    public static final int REQUEST_COMMIT = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wisdomlist);
        // Paired with the unregister in onDestroy, so the refresh subscriber receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        initView();
        // The list itself is loaded only after this request succeeds, from initDate.
        getSubject();
    }

    public void getSubject() {
        String student_number = SharedHelper.getString(this, "student_number", "");
        final RequestParams params = new RequestParams();
        params.put("course_id", null);
        params.put("student_number", student_number);
        HttpRequest.getWisdomWorkubject(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object = new JSONObject(responseObj.toString());

                    JSONArray jsonArray = object.getJSONArray("data");
                    Gson gson = new Gson();
                    gson.fromJson(String.valueOf(object), WisdomWorkSubjectModel.class);
                    // Only a response that finds the subject list empty adds the subjects and
                    // builds the pop-ups, so a repeated response cannot add them twice.
                    if (mSubjectList.size() == 0) {
                        mSubjectList.add("全部学科");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each field is read by key; a missing or mistyped key throws
                                // JSONException, which lands in the catch below.
                                WisdomWorkSubjectModel.DataBean bean = new WisdomWorkSubjectModel.DataBean();
                                bean.setAdd_time(jsonArray.getJSONObject(i).getInt("add_time"));
                                bean.setId(jsonArray.getJSONObject(i).getInt("id"));
                                bean.setName(jsonArray.getJSONObject(i).getString("name"));
                                bean.setPhase(jsonArray.getJSONObject(i).getInt("phase"));
                                bean.setStatus(jsonArray.getJSONObject(i).getInt("status"));
                                data.add(bean);
                            }
                            for (WisdomWorkSubjectModel.DataBean bean : data) {
                                mSubjectList.add(bean.getName());
                            }
                        }
                        initDate();
                    }
                } catch (Exception e) {
                    // Any parsing error is shown to the user as a toast and logged.
                    ToastUtils.showSafeToast(WisdomListActivity.this, e.getMessage());
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Log.e("error=", failuer.getEmsg());
                ToastUtils.showSafeToast(WisdomListActivity.this, failuer.getEmsg());
            }
        });
    }

    /**
     * Fetches one page of ten records for a course id, with "0" for all subjects. The page and
     * size arguments are not read: the request always uses mPage and a limit of 10, so callers set
     * mPage before calling.
     */
    public void getWisdomList(String id, String page, String size) {
        mCourse_id = id;
        final String student_number = SharedHelper.getString(this, "student_number", "");
        final RequestParams params = new RequestParams();
        params.put("course_id", id);
        params.put("page", String.valueOf(mPage));
        params.put("limit", "10");
        params.put("student_number", student_number);
        HttpRequest.getWisdomWorkList(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // Called only for its check: a response without a data array throws here and
                    // goes to the catch.
                    jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    WisdomWorkListModel model = gson.fromJson(String.valueOf(jsonObject), WisdomWorkListModel.class);
                    // The blank view appears only for an empty first page; an empty later page
                    // keeps the current items visible.
                    if (model.getData().size() == 0&&mPage==1) {
                        mLlBlank.setVisibility(View.VISIBLE);
                    } else {
                        mLlBlank.setVisibility(View.GONE);
                    }
                    if (!mBeanList.containsAll(model.getData())) {
                        mBeanList.addAll(model.getData());
                    }
                    // Page one builds a new adapter on the fresh list; later pages reuse the
                    // adapter and hand it the grown list.
                    if (mPage == 1) {
                        mBeanList = model.getData();
                        mAdapter = new HomeworkRecordAdapter(mBeanList, WisdomListActivity.this);
                        mRecycleview.setAdapter(mAdapter);
                    } else {
                        mAdapter.setDate(mBeanList);
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // the page did not come, so the next load-more asks for it again
                    if (mPage > 1) {
                        mPage = mPage - 1;
                    }
                }
            }

            // A failed request leaves the list as it was and shows nothing to the user; a failed
            // later page is asked for again by the next load-more.
            @Override
            public void onFailure(OkHttpException failuer) {
                if (mPage > 1) {
                    mPage = mPage - 1;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreeshWisdomListEvent event) {
        mPage = 1;
        mSubjectPosition = "0";
        mTVSubject.setText("全部学科");
        getWisdomList("0", "1", "10");
    }

    /**
     * Builds the two filter pop-ups once the subject names are known, then loads page one for all
     * subjects. The time options are added only if that list is still empty.
     */
    private void initDate() {
        if (mTimeList == null || mTimeList.size() == 0) {
            mTimeList.add("截止时间");
            mTimeList.add("近 7 天");
            mTimeList.add("近 15 天");
            mTimeList.add("近 30 天");
        }
        mTVTime.setText(mTimeList.get(0));
        mTVSubject.setText(mSubjectList.get(0));
        ArrayAdapter<String> mArrayAdapterSubject = new ArrayAdapter<>(
                this,
                R.layout.spinner_item,
                mSubjectList);
        listPopupWindowSubject = new ListPopupWindow(this);
        listPopupWindowSubject.setAnchorView(mLlSubject);
        listPopupWindowSubject.setModal(true);
        listPopupWindowSubject.setAdapter(mArrayAdapterSubject);
        listPopupWindowSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new subject always starts from the first page
                mPage = 1;
                // Position 0 is the all-subjects entry with id "0". Other positions are shifted by
                // one into data, e.g. position 2 selects data.get(1).
                if (position == 0) {
                    getWisdomList("0", "1", "10");
                } else {
                    getWisdomList(String.valueOf(data.get(position - 1).getId()), "1", "10");
                }
                mTVSubject.setText(mSubjectList.get(position));
                listPopupWindowSubject.dismiss();
            }
        });
        ArrayAdapter<String> mArrayAdapterTime = new ArrayAdapter<>(
                this,
                R.layout.spinner_item,
                mTimeList);
        listPopupWindowTime = new ListPopupWindow(this);
        listPopupWindowTime.setAdapter(mArrayAdapterTime);
        listPopupWindowTime.setModal(true);
        listPopupWindowTime.setAnchorView(mLlTime);
        listPopupWindowTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a time option only changes the label; no request is made.
                mTVTime.setText(mTimeList.get(position));
                listPopupWindowTime.dismiss();
            }
        });
        // The first list load. Until initDate runs, both pop-ups are null, which the click
        // handlers in initView check for.
        getWisdomList("0", "1", "10");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not the result code.
        switch (requestCode) {
            case REQUEST_CLOSE:
                break;
            case REQUEST_COMMIT:
                //刷新界面
                mPage = 1;
                mSubjectPosition = "0";
                // Reloads page one for all subjects after a commit result.
                getWisdomList("0", "1", "10");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Binds the views and wires pull-to-refresh, load-more and the two filter anchors.
     */
    private void initView() {
        mTVSubject = (TextView) findViewById(R.id.tv_subject);
        mTVTime = (TextView) findViewById(R.id.tv_time);
        mLlBlank = (LinearLayout) findViewById(R.id.ll_blank);
        mLlTime = (LinearLayout) findViewById(R.id.ll_time);
        mLlSubject = (LinearLayout) findViewById(R.id.ll_subject);
        mRecycleview = (RecyclerView) findViewById(R.id.recycleview);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecycleview.setLayoutManager(new LinearLayoutManager(this));
        // Two dividers are added: the default one and one drawn with the trans_devider drawable.
        mRecycleview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,
                R.drawable.trans_devider));
        mRecycleview.addItemDecoration(dividerItemDecoration);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                // The list is cleared first, though the page-one response then replaces the
                // reference anyway.
                mBeanList.clear();
                // Reuses the last course id, so a refresh keeps the chosen subject.
                getWisdomList(mCourse_id, String.valueOf(mPage), "10");
                // Runs right after the request is sent, so the header stops before the response
                // arrives.
                mSmartRefreshLayout.finishRefresh();
                // Lets load-more run again after a refresh.
                mSmartRefreshLayout.setNoMoreData(false);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //刷新数据
                // With no list shown yet (page 1 failed), load-more asks for page 1.
                mPage = mAdapter == null ? 1 : mPage + 1;
                getWisdomList(mCourse_id, String.valueOf(mPage), "10");
                // As with finishRefresh, the footer stops before the response arrives.
                mSmartRefreshLayout.finishLoadMore();
            }
        });
        mLlTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null until initDate runs after the subjects load, so a tap before that does
                // nothing.
                if (listPopupWindowTime != null) {
                    listPopupWindowTime.show();
                }
            }
        });
        mLlSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listPopupWindowSubject != null) {
                    listPopupWindowSubject.show();
                }
            }
        });
    }

    /**
     * Closes the screen; the View parameter is not used.
     */
    public void back(View view) {
        finish();
    }
}
