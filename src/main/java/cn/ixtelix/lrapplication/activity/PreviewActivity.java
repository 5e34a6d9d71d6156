/*
 * Shows a paged list of preview items for the stored student number, with a subject filter,
 * pull-to-refresh and load-more. onCreate binds the views, fetches the subject list (whose
 * response builds the subject and time popups) and requests page 1 for course "0". Every list load
 * goes through getWisdomList. It records the course id, and its callback reads the shared mPage to
 * choose between replacing the list with a new adapter (page 1) and appending to mBeanList.
 * Callers set mPage before calling, and a failed later page steps mPage back. A
 * RefreeshWisdomListEvent or a REQUEST_COMMIT result reloads page 1 of course "0".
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.PreviewListAdapter;
import cn.ixtelix.lrapplication.bean.PreviewListModel;
import cn.ixtelix.lrapplication.bean.PreviwListModel;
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

public class PreviewActivity extends BaseActivity {

    /**
     * mLlBlank is shown only when page 1 comes back empty; mLlSubject and mLlTime are the tap
     * targets and anchors for the two popups.
     */
    private LinearLayout mLlBlank,mLlSubject,mLlTime;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecycleview;
    /**
     * Index 0 is the first, fixed entry for every subject; index i > 0 matches
     * subjectModel.getData().get(i - 1), which the subject popup relies on.
     */
    List<String> mSubjectList = new ArrayList<String>();
    List<String> mTimeList = new ArrayList<String>();
    /**
     * Stays null until a page-1 response succeeds; load-more uses that null to fall back to page
     * 1.
     */
    PreviewListAdapter mAdapter;
    private RelativeLayout mTop;
    private TextView mText,mTVSubject,mTVTime;
    /**
     * Course id of the latest request, whether or not it succeeded; refresh and load-more reuse
     * it, and the whole-list choice sends "0".
     */
    private String mCourse_id;
    /**
     * Holds every page loaded since the last page-1 response, so appended pages can be handed to
     * the adapter as one list.
     */
    List<PreviewListModel.DataBean> mBeanList = new ArrayList<PreviewListModel.DataBean>();
    /**
     * Set by the subject response and read by the subject popup to turn a position into a course
     * id.
     */
    private WisdomWorkSubjectModel subjectModel;
    private ListPopupWindow listPopupWindowSubject,listPopupWindowTime;
    /**
     * REQUEST_CLOSE is ignored in onActivityResult; REQUEST_COMMIT reloads page 1.
     */
    public final static int REQUEST_CLOSE = 1;
    public final static int REQUEST_COMMIT = 2;
    List<PreviwListModel.DataBean> data;
    /**
     * Page number of the latest request, starting at 1; the response callbacks compare it with 1
     * to decide between replacing and appending.
     */
    int mPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wisdomlist);
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        // Both requests run at the same time; the popups exist only after the subject response,
        // which is why the tap handlers check them for null.
        getSubject();
        getWisdomList("0", "1", "10");
    }

    /**
     * Runs on the main thread; it resets the page and subject label and goes back to course "0",
     * which drops any chosen subject.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreeshWisdomListEvent message) {
        mPage = 1;
        mTVSubject.setText("全部学科");
        getWisdomList("0", "1", "10");
    }
    /**
     * Called only from onCreate, so mSubjectList is filled once. The fixed first entry is added
     * before any subject names, and the popups are built only when the data array is non-empty.
     */
    public void getSubject() {
        String studentNumber = SharedHelper.getString(this, "student_number", "");
        RequestParams requestParams = new RequestParams();
        requestParams.put("course_id", null);
        requestParams.put("student_number", studentNumber);
        HttpRequest.getWisdomWorkubject(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    // The full response is mapped by Gson for the names and ids, while the raw
                    // array above is used only for its length.
                    subjectModel = gson.fromJson(String.valueOf(jsonObject), WisdomWorkSubjectModel.class);
                    mSubjectList.add("全部学科");
                    if (jsonArray.length() > 0) {
                        for (WisdomWorkSubjectModel.DataBean bean : subjectModel.getData()) {
                            mSubjectList.add(bean.getName());
                        }
                        initDate();
                    } else {
                        ToastUtils.showSafeToast(PreviewActivity.this, "已经没有更多作业了");
                    }
                } catch (Exception e) {
                    ToastUtils.showSafeToast(PreviewActivity.this, e.getMessage());
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Log.e("error=", failuer.getEmsg());
                ToastUtils.showSafeToast(PreviewActivity.this, failuer.getEmsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CLOSE:
                break;
            case REQUEST_COMMIT:
                mPage = 1;
                getWisdomList("0", "1", "10");
                break;
        }
    }

    /**
     * Sends the course id, page and page size as strings together with the stored student number;
     * every caller here asks for 10 per page.
     */
    public void getWisdomList(String courseId, String page, String limit) {
        mCourse_id = courseId;
        String studentNumber = SharedHelper.getString(this, "student_number", "");
        RequestParams requestParams = new RequestParams();
        requestParams.put("course_id", courseId);
        requestParams.put("page", page);
        requestParams.put("limit", limit);
        requestParams.put("student_number", studentNumber);
        HttpRequest.getPreviewList(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject obj = new JSONObject(responseObj.toString());
                    // The result is discarded; the call throws JSONException when "data" is
                    // missing or not an array, so such a response goes to the catch block before
                    // Gson runs.
                    obj.getJSONArray("data");
                    Gson gson = new Gson();
                    PreviewListModel listModel = gson.fromJson(String.valueOf(obj), PreviewListModel.class);
                    // The blank view replaces the list only for an empty first page; an empty
                    // later page leaves the current list on screen.
                    if (listModel.getData().size() == 0 && mPage == 1) {
                        mLlBlank.setVisibility(View.VISIBLE);
                        mSmartRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mSmartRefreshLayout.setVisibility(View.VISIBLE);
                        mLlBlank.setVisibility(View.GONE);
                    }
                    // Clearing before addAll leaves mBeanList holding exactly page 1, so later
                    // pages append to the right base.
                    if (mPage == 1) {
                        mBeanList.clear();
                    }
                    mBeanList.addAll(listModel.getData());
                    // Example: page 1 with 10 items builds a new adapter over those 10; page 2
                    // with 4 items makes mBeanList 14 long and the existing adapter is given all
                    // 14.
                    if (mPage == 1) {
                        mAdapter = new PreviewListAdapter(listModel.getData(), PreviewActivity.this);
                        mRecycleview.setAdapter(mAdapter);
                    } else {
                        mAdapter.setDate(mBeanList);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // the page did not come, so the next load-more asks for it again
                    if (mPage > 1) {
                        mPage--;
                    }
                }

            }

            // On failure the list keeps its current contents, and a failed later page is asked
            // for again by the next load-more.
            @Override
            public void onFailure(OkHttpException failuer) {
                if (mPage > 1) {
                    mPage--;
                }
            }
        });
    }



    /**
     * Fills the time labels only if the list is empty, sets both bars to their first entries and
     * builds the two popups.
     */
    private void initDate() {

        if (mTimeList == null || mTimeList.size() == 0) {
            mTimeList.add("全部时间");
            mTimeList.add("近 7 天");
            mTimeList.add("近 15 天");
            mTimeList.add("近 30 天");
        }
        mTVTime.setText(mTimeList.get(0));
        mTVSubject.setText(mSubjectList.get(0));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, mSubjectList);
        listPopupWindowSubject = new ListPopupWindow(this);

        listPopupWindowSubject.setAnchorView(mLlSubject);
        listPopupWindowSubject.setModal(true);
        listPopupWindowSubject.setAdapter(adapter);
        listPopupWindowSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a subject always restarts at page 1.
                mPage = 1;
                if (position == 0) {//全部学科  默认
                    getWisdomList("0", "1", "10");
                } else {
                    // Example: position 3 reads subjectModel data index 2 and requests that
                    // entry's id.
                    getWisdomList(String.valueOf(subjectModel.getData().get(position - 1).getId()), "1", "10");
                }

                // The label is set after the request starts, from the same index that chose the
                // course.
                mTVSubject.setText(mSubjectList.get(position));
                listPopupWindowSubject.dismiss();
            }
        });

        ArrayAdapter<String> adapterTime = new ArrayAdapter<String>(this, R.layout.spinner_item, mTimeList);
        listPopupWindowTime = new ListPopupWindow(this);
        listPopupWindowTime.setAdapter(adapterTime);
        listPopupWindowTime.setModal(true);
        listPopupWindowTime.setAnchorView(mLlTime);
        // Picking a time only updates the label and closes the popup; no request is made.
        listPopupWindowTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTVTime.setText(mTimeList.get(position));
                listPopupWindowTime.dismiss();
            }
        });
    }



    private void initView() {
        mTVSubject = (TextView)findViewById(R.id.tv_subject);
        mTVTime = (TextView)findViewById(R.id.tv_time);
        mLlBlank = (LinearLayout) findViewById(R.id.ll_blank);
        mLlTime = (LinearLayout) findViewById(R.id.ll_time);
        mLlSubject = (LinearLayout) findViewById(R.id.ll_subject);
        mRecycleview = (RecyclerView) findViewById(R.id.recycleview);
        mRecycleview.setLayoutManager(new LinearLayoutManager(this));
        // Two dividers are added, the default one here and the one built below from trans_devider.
        mRecycleview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.trans_devider));
        mRecycleview.addItemDecoration(itemDecoration);
        mTop = (RelativeLayout) findViewById(R.id.top);
        mText = (TextView) findViewById(R.id.text);
        mText.setText("课前预习");
        // Resets to page 1 and clears the accumulated list, reloading the current course.
        // finishRefresh runs right after the request starts, so the spinner stops before the
        // response arrives. setNoMoreData(false) turns load-more back on.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPage = 1;
                mBeanList.clear();
                getWisdomList(mCourse_id, mPage + "", "10");
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.setNoMoreData(false);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number is incremented before the request. For example, the first
                // load-more after page 1 asks for page 2. With no list shown yet (page 1 failed),
                // it asks for page 1.
                mPage = mAdapter == null ? 1 : mPage + 1;
                getWisdomList(mCourse_id, mPage + "", "10");
                // Like refresh, the footer is closed as soon as the request is sent, not when it
                // returns.
                mSmartRefreshLayout.finishLoadMore();
            }
        });

        mLlTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null until the subject response has built the popups.
                if (listPopupWindowTime != null)
                    listPopupWindowTime.show();
            }
        });
        mLlSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listPopupWindowSubject != null)
                    listPopupWindowSubject.show();
            }
        });
    }


    public void back(View view) {
        finish();
    }
}
