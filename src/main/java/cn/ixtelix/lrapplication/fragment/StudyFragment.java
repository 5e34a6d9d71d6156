/*
 * Drives a study screen: the sign-in status with a score and a week grid, a paged course list
 * split into two tabs, and buttons that sign in, open the last class or open a web page.
 * onCreateView binds the views, starts the sign-in check (initData) and the first course request
 * (getCourseList), then wires the refresh layout and the click listeners. The shared fields flag
 * and page decide what getCourseList asks for. The tab clicks, pull-to-refresh and load-more
 * change these fields before calling it. Every request sends the token stored under "token", and
 * each reply updates the views from its callback.
 */
package cn.ixtelix.lrapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.EduActivity;
import cn.ixtelix.lrapplication.activity.PictrueWebActivity;
import cn.ixtelix.lrapplication.adapter.StudyCourseAdapter;
import cn.ixtelix.lrapplication.adapter.WeekAdapter;
import cn.ixtelix.lrapplication.bean.StudyCourse;
import cn.ixtelix.lrapplication.bean.Week;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教育
 *
 */
public class StudyFragment extends BaseFragment {

    View rootView;
    private TextView ivScoure; /** 领学豆 */
    private TextView ivBtn; /** 签到 */
    private GridView ivWeek;
    private TextView txWeek,txOld; /** 课程表 */
    private ListView lvList;
    private ImageView studyImage;
    private WeekAdapter weekAdapter;
    private List<Week> weekList;
    public Context mContext;
    public int isSignin=0;
    /**
     * Selects the course tab: 0 highlights txWeek and 1 highlights txOld, and the value is sent to
     * the server as "flag".
     */
    private int flag = 0;
    /**
     * One-based page number sent with each course request; tab switches and refresh reset it to 1,
     * and load-more increments it.
     */
    private int page = 1;
    /**
     * Courses collected across pages for the current tab; a page-1 reply replaces it and later
     * pages append to it.
     */
    private List<StudyCourse> dataList;
    /**
     * 获取fragment实例
     */
    public static StudyFragment newInstance() {
        return new StudyFragment();
    }

    public StudyFragment() {
        // Both lists are created here so they are non-null before any reply arrives.
        weekList= new ArrayList<>();
        dataList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the application context, not the activity, so any activity started through
        // mContext itself needs FLAG_ACTIVITY_NEW_TASK.
        mContext=MyApplication.context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_study, container, false);
        // initView must run first, because getCourseList sets tab backgrounds at once and
        // initListener uses studyImage; both would fail on null fields otherwise.
        initView(); /** fragment 绑定布局 */
        initData();
        getCourseList();
        smartRefreshView();

        initListener();
        return rootView;
    }
    private void initListener() {
        // Asks the server for the last class and passes the reply's "msg" string to openGelin; if
        // the request fails, EduActivity opens instead. A malformed reply is only printed, so
        // nothing opens.
        rootView.findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestParams params = new RequestParams();
                params.put("token", SharedHelper.getString(mContext,"token",""));
                HttpRequest.getLastClass(params, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            openGelin(jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        Intent intent = new Intent(mContext, EduActivity.class);
                        // This uses the fragment's own startActivity, so no new-task flag is
                        // needed here, unlike the studyImage handler.
                        startActivity(intent);
                    }
                });
            }
        });
        rootView.findViewById(R.id.txOld).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting page to 1 makes the reply replace the list instead of appending to the
                // previous tab's courses.
                flag = 1;
                page = 1;
                getCourseList();
            }
        });
        rootView.findViewById(R.id.txWeek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = 0;
                page = 1;
                getCourseList();
            }
        });
        rootView.findViewById(R.id.ivBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSignin();
            }
        });
        studyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PictrueWebActivity.class);
                intent.putExtra("url", Constant.DOMAIN+"home/index/openclass");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }
    /**
     * Posts a sign-in and shows the server's "msg". It then reruns initData so the button label
     * and score reflect the new state.
     */
    public void onSignin(){
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext,"token",""));
        HttpRequest.postSignin(params, new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    initData();
                } catch (Exception e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(mContext, failuer.getEmsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void initView(){

        ivScoure=(TextView)rootView.findViewById(R.id.ivScoure);
        ivBtn=(TextView)rootView.findViewById(R.id.ivBtn);
        ivWeek=(GridView)rootView.findViewById(R.id.ivWeek);
        txWeek=(TextView)rootView.findViewById(R.id.txWeek);
        txOld=(TextView)rootView.findViewById(R.id.txOld);
        lvList=(ListView)rootView.findViewById(R.id.lvList);
        studyImage=(ImageView)rootView.findViewById(R.id.ivStudy);
    }
    /**
     * Fetches the sign-in state and fills the score, the button label and the week grid.
     */
    public void initData(){

        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext,"token",""));
        HttpRequest.getSigninCheck(params, new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // "data" is read as a string and parsed a second time as its own object.
                    JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                    // A "today" of 0 means not yet signed in, so the button invites a sign-in; the
                    // score is shown in both cases.
                    if(jsonData.getInt("today") == 0)
                    {
                        ivBtn.setText("签到领学豆");
                        ivScoure.setText(jsonData.getString("score"));
                    }
                    else
                    {
                        ivBtn.setText("今日已签到");
                        ivScoure.setText(jsonData.getString("score"));
                    }

                    // The week list and its adapter are rebuilt on each call, so repeated calls
                    // replace the grid instead of growing it.
                    weekList = new ArrayList();
                    JSONArray jsonArray = jsonData.getJSONArray("week");

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        Week week = new Week();
                        // Each week entry is read from "dt" (day) and "on" (the state value stored
                        // by setIsOn).
                        week.setDay(jsonArray.getJSONObject(i).getString("dt"));
                        week.setIsOn(jsonArray.getJSONObject(i).getInt("on"));
                        weekList.add(week);
                    }
                    weekAdapter = new WeekAdapter(mContext, weekList, R.layout.item_week);
                    ivWeek.setAdapter(weekAdapter);

                } catch (Exception e) {
                    // Any parse error, such as a missing key, only shows the exception message,
                    // and the views keep their previous values.
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(mContext, failuer.getEmsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads one page of courses for the current flag and page. Page 1 replaces the list and later
     * pages append to it; a reply for a tab no longer shown is dropped.
     */
    public void getCourseList(){
        // The flag and page are captured now because clicks or refreshes may change the fields
        // before the reply arrives.
        final int requestFlag = flag;
        final int requestPage = page;
        if(flag==0) {
            txWeek.setBackgroundResource(R.drawable.border_bottom_00a0e9);
            txOld.setBackgroundResource(R.drawable.border_bottom_fff);
        }else
        {
            txWeek.setBackgroundResource(R.drawable.border_bottom_fff);
            txOld.setBackgroundResource(R.drawable.border_bottom_00a0e9);
        }
        RequestParams params = new RequestParams();
        params.put("flag",flag+"");
        params.put("token", SharedHelper.getString(mContext,"token",""));
        params.put("page",page+"");
        HttpRequest.getCourse(params, new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                // A reply is dropped when the user has switched tabs since it was sent. For
                // example, a reply to a flag 1 request is ignored once txWeek has set flag back to
                // 0.
                if(requestFlag!=flag){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Page 1 with an empty array clears the list through an empty adapter, and a
                    // later page that is empty shows a "no more courses" toast. For example, page
                    // 3 returning [] leaves the first two pages on screen.
                    if(requestPage>=1&&jsonArray.length()<=0)
                    {
                        if(requestPage==1)
                        {
                            dataList = new ArrayList<StudyCourse>();
                            StudyCourseAdapter record_adapter = new StudyCourseAdapter(mContext,dataList, R.layout.item_study_course);
                            lvList.setAdapter(record_adapter);
                        }else
                        {
                            ToastUtils.showSafeToast(mContext, "已经没有更多课程了");
                        }
                    }else if(requestPage>=1&&jsonArray.length()>0)
                    {
                        if(requestPage==1)
                        {
                            // Only page 1 starts a fresh list. For example, page 2 with 5 items
                            // appends them to the 10 from page 1, and a new adapter shows all 15.
                            dataList = new ArrayList<StudyCourse>();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StudyCourse studyCourse = new StudyCourse();
                            studyCourse.setId(jsonArray.getJSONObject(i).getInt("id"));
                            studyCourse.setThumb(jsonArray.getJSONObject(i).getString("thumb"));
                            studyCourse.setName(jsonArray.getJSONObject(i).getString("name"));
                            studyCourse.setTag(jsonArray.getJSONObject(i).getString("tag"));
                            studyCourse.setTime(jsonArray.getJSONObject(i).getString("time"));
                            studyCourse.setProgress(jsonArray.getJSONObject(i).getString("progress"));
                            studyCourse.setNumber(jsonArray.getJSONObject(i).getString("number"));
                            studyCourse.setCreateTime(jsonArray.getJSONObject(i).getString("createtime"));
                            dataList.add(studyCourse);
                        }
                        StudyCourseAdapter record_adapter = new StudyCourseAdapter(mContext,dataList, R.layout.item_study_course);
                        lvList.setAdapter(record_adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext, failuer.getMessage());
            }
        });
    }
    /**
     * Connects pull-to-refresh and load-more to the shared page and flag fields.
     */
    private void smartRefreshView() {
        RefreshLayout smartLayout = (RefreshLayout)rootView.findViewById(R.id.refreshLayout);
        smartLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Refresh always goes back to page 1 of the flag 0 tab and reloads the sign-in
                // data as well.
                flag = 0;
                initData();
                getCourseList();
                // Finishing is signalled at once, not when the replies arrive, so the spinner can
                // stop before the list updates.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps the current flag and requests the next page, which getCourseList
                // appends.
                page++;
                getCourseList();
                refreshLayout.finishLoadMore();
            }
        });
    }
}
