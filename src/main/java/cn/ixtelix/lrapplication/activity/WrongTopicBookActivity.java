/*
 * Shows a student's wrong-question list, filtered by four spinners and paged ten rows at a time
 * inside a pull-to-refresh layout. onCreate first fetches the subject and source choices, and once
 * they arrive initSpinner builds the four spinners and a list load follows. Every list load goes
 * through initList, which reads the shared filter fields and mPage, so callers set those first and
 * then call it. The isFinish flag lets only one list request run at a time. Pull-to-refresh resets
 * to page 1, load-more raises the page, and onStart reloads page 1.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.WrongTopicBookAdapter;
import cn.ixtelix.lrapplication.bean.CourseSourceModel;
import cn.ixtelix.lrapplication.bean.WrongTopicBookModel;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.view.LoadingDialog;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class WrongTopicBookActivity extends BaseActivity {

    private RelativeLayout mTop;
    private TextView mText;
    private Spinner mSpSubject;
    private Spinner mSpSource;
    private Spinner mSpStatus;
    private Spinner mSpTime;
    private RecyclerView mRecycleview;
    private LinearLayout mLlBlank;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Spinner labels. Index 0 of each is a header label that stands for no filter, so a spinner
     * position maps to index position - 1 in the matching bean list.
     */
    List<String> mSubjectList = new ArrayList<>();
    List<String> mSourceList = new ArrayList<>();
    List<String> mStatusList = new ArrayList<>();
    List<String> mTimeList = new ArrayList<>();
    /**
     * Bean lists kept beside mSubjectList and mSourceList, one index behind: choosing spinner
     * position 3 reads element 2 here for its id.
     */
    List<CourseSourceModel.DataBean.CourseSelectBean> mCourseSelectBeanList = new ArrayList<>();
    List<CourseSourceModel.DataBean.SourceSelectBean> mSourceSelectBeanList = new ArrayList<>();

    /**
     * Rows loaded so far across pages. Page 1 replaces it with the response list, and later pages
     * append into that same list.
     */
    List<WrongTopicBookModel.DataBean.ItemErrrorBean> mItem_errror;

    WrongTopicBookAdapter mAdapter;
    LoadingDialog mDialog;

    /**
     * True while no list request is in flight. initList clears it before sending and both
     * callbacks set it back, so calls made in between are dropped, not queued.
     */
    boolean isFinish = true;

    /**
     * Filter values are sent as-is with each list request, where "all" means that filter is off;
     * each spinner overwrites only its own field.
     */
    String mCourse_id = "all";
    String is_source = "all";
    String is_rectify = "all";
    String day_time = "all";
    /**
     * 1-based page number sent with each request; it is reset to 1 on any filter change, on
     * refresh and in onStart.
     */
    int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrongtopicbook);
        mDialog = new LoadingDialog(this);
        initView();
        initListener();
        // initDate's request is asynchronous, so the spinners are built later in its callback, not
        // here.
        initDate();
    }

    private void initDate() {
        RequestParams params = new RequestParams();
        // The student number comes from shared preferences, or an empty string if none was stored.
        params.put("student_number", SharedHelper.getString(this, "student_number", ""));
        HttpRequest.getCourseSource(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                CourseSourceModel mCourseSourceModel = new Gson().fromJson(responseObj.toString(), CourseSourceModel.class);
                // The header label goes in before the names so it sits at spinner index 0.
                mSubjectList.add("学科");
                for (CourseSourceModel.DataBean.CourseSelectBean mC :
                        mCourseSourceModel.getData().getCourse_select()) {
                    mSubjectList.add(mC.getName());
                }
                mCourseSelectBeanList.addAll(mCourseSourceModel.getData().getCourse_select());
                mSourceList.add("来源");
                for (CourseSourceModel.DataBean.SourceSelectBean mS :
                        mCourseSourceModel.getData().getSource_select()) {
                    mSourceList.add(mS.getName());
                }
                mSourceSelectBeanList.addAll(mCourseSourceModel.getData().getSource_select());
                // Spinners are built only now, because their adapters read these lists; a list
                // load with the current filters follows.
                initSpinner();
                initList();
            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On first launch this runs right after onCreate, before the course request returns, so
        // page 1 is fetched with every filter at "all". An initList call from initDate's callback
        // that arrives while this runs is dropped by the isFinish guard.
        mPage = 1;
        initList();
    }

    private void initList() {
        if (!isFinish) {
            return;
        }
        // Cleared before the dialog and the request, so a second call in between returns at the
        // guard above.
        isFinish = false;
        mDialog.show();
        RequestParams params = new RequestParams();
        params.put("student_number", SharedHelper.getString(this, "student_number", ""));
        params.put("course_id", mCourse_id);
        params.put("is_source", is_source);
        params.put("is_rectify", is_rectify);
        params.put("day_time", day_time);
        params.put("limit", "10");
        // With limit fixed at ten, mPage is sent as a string, e.g. "3" for the third page.
        params.put("page", String.valueOf(mPage));
        HttpRequest.getErrorsList(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                WrongTopicBookModel mBookModel = new Gson().fromJson(responseObj.toString(), WrongTopicBookModel.class);
                // Page 1 builds a fresh adapter over the response list, which drops rows from
                // earlier filters. Later pages append to mItem_errror and hand the same list back
                // to the adapter.
                if (mPage == 1) {
                    mItem_errror = mBookModel.getData().getItem_errror();
                    mAdapter = new WrongTopicBookAdapter(WrongTopicBookActivity.this, mItem_errror);
                    mRecycleview.setAdapter(mAdapter);
                } else {
                    mItem_errror.addAll(mBookModel.getData().getItem_errror());
                    mAdapter.setDate(mItem_errror);
                }
                // The dialog and the flag are reset only after the rows are applied.
                mDialog.dissmiss();
                isFinish = true;
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // A page that failed is asked for again by the next load more.
                if (mPage > 1) {
                    mPage--;
                }
                mDialog.dissmiss();
                isFinish = true;
            }
        });

    }

    /**
     * Builds the four filter spinners. Subject and source labels were filled by initDate, while
     * status and time labels are filled here; every selection resets mPage to 1 before reloading.
     */
    private void initSpinner() {
        //适配器
        ArrayAdapter arr_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mSubjectList);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        mSpSubject.setAdapter(arr_adapter);
        mSpSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPage = 1;
                // Position 0 is the header label, so it clears the filter. Any other position
                // takes the id of the bean one index lower.
                if (position == 0) {
                    mCourse_id = "all";
                    initList();
                } else {
                    // Example: with courses A and B listed, position 2 picks course B at index 1
                    // and sends its id.
                    mCourse_id = String.valueOf(mCourseSelectBeanList.get(position - 1).getId());
                    initList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter arr_adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mSourceList);
        //设置样式
        arr_adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        mSpSource.setAdapter(arr_adapter1);
        mSpSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPage = 1;
                if (position == 0) {
                    is_source = "all";
                    initList();
                } else {
                    is_source = String.valueOf(mSourceSelectBeanList.get(position - 1).getId());
                    initList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Status labels are fixed: position 1 sends is_rectify "0" and position 2 sends "1".
        mStatusList.add("状态");
        mStatusList.add("未订正");
        mStatusList.add("已订正");
        ArrayAdapter arr_adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mStatusList);
        //设置样式
        arr_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        mSpStatus.setAdapter(arr_adapter2);
        mSpStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPage = 1;
                if (position == 0) {
                    is_rectify = "all";
                    initList();
                } else {
                    is_rectify = position == 1 ? "0" : "1";
                    initList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Time positions 1, 2 and 3 send day_time "30", "60" and "90".
        mTimeList.add("时间");
        mTimeList.add("近一个月");
        mTimeList.add("近两个月");
        mTimeList.add("近三个月");
        ArrayAdapter arr_adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mTimeList);
        //设置样式
        arr_adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        mSpTime.setAdapter(arr_adapter3);
        mSpTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPage = 1;
                if (position == 0) {
                    day_time = "all";
                    initList();
                } else {
                    day_time = position == 1 ? "30" : position == 2 ? "60" :"90";
                    initList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts from page 1. finishRefresh runs right away rather than when the request
                // ends, and setNoMoreData(false) lets load-more fire again.
                mPage = 1;
                initList();
                mRefreshLayout.finishRefresh();
                mRefreshLayout.setNoMoreData(false);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request, so the request asks for the next page;
                // not while a request runs, as initList then drops the call.
                if (isFinish) {
                    mPage++;
                    initList();
                }
                // The load-more indicator is closed whether or not a request was started.
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    private void initView() {
        mTop = (RelativeLayout) findViewById(R.id.top);
        mText = (TextView) findViewById(R.id.text);
        mSpSubject = (Spinner) findViewById(R.id.sp_subject);
        mSpSource = (Spinner) findViewById(R.id.sp_source);
        mSpStatus = (Spinner) findViewById(R.id.sp_status);
        mSpTime = (Spinner) findViewById(R.id.sp_time);
        mLlBlank = (LinearLayout) findViewById(R.id.ll_blank);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecycleview = (RecyclerView) findViewById(R.id.recycleview);
        mRecycleview.setLayoutManager(new LinearLayoutManager(this));
        // Two vertical dividers are added, the default one and one drawn with the trans_devider
        // drawable; the RecyclerView applies both between rows.
        mRecycleview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        DividerItemDecoration did = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        did.setDrawable(ContextCompat.getDrawable(this, R.drawable.trans_devider));
        mRecycleview.addItemDecoration(did);
    }

    /**
     * Public with a single View parameter, the form an android:onClick layout attribute calls; it
     * closes this screen.
     */
    public void back(View view) {
        finish();
    }
}
