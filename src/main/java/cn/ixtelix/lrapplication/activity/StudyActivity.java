/*
 * Shows a learner's study page: sign-in status with score and a week grid at the top, and a paged
 * course list split into a this-week tab and a past tab below. onCreate binds the views, then
 * fires the sign-in check and the first course page. The tab buttons, pull-to-refresh and
 * load-more all lead into getCourseList through the shared flag and page fields. Each network
 * reply builds a new adapter rather than notifying an existing one. Tapping a course passes its
 * tag to openGelin, and the add-class action passes the server's msg to openGelin or opens
 * EduActivity.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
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

public class StudyActivity extends BaseActivity {

    public Context mContext;
    private TextView ivBtn;
    private TextView ivScoure;
    private GridView ivWeek;
    private TextView txWeek;
    private TextView txOld;
    private ListView lvList;

    public  int isSignin=0;

    private WeekAdapter weekAdapter;
    private List<Week> weekList = new ArrayList<>();

    /**
     * Selects the course tab sent as the request's flag: 0 for this week's courses, 1 for past
     * ones. The tab clicks and pull-to-refresh set it, and getCourseList reads it both when
     * sending a request and when checking its reply.
     */
    private int flag = 0;
    /**
     * One-based page number sent with each course request. Tab changes and refresh reset it to 1
     * so the list is replaced, while load-more increments it so the next reply is appended.
     */
    private int page = 1;

    /**
     * Backing list for the course ListView and the list the item-click handler indexes into.
     * Page-1 replies swap in a new list, and later pages append to the current one.
     */
    private List<StudyCourse> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        mContext = getApplicationContext();

        //菜单
        super.menuInit("3");
        super.menuClick();

        initView();
        initData();


        //获取课程
        getCourseList();
        //刷新
        smartRefreshView();

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight into dataList because every adapter set on lvList is
                // built over dataList itself. A course whose tag has length zero does nothing on
                // tap.
                String url = dataList.get(i).getTag();
                if (url.length() > 0) {
                    openGelin(url);
                }
            }
        });
    }

    public void initView() {
        ivScoure = (TextView) findViewById(R.id.ivScoure);
        ivBtn = (TextView) findViewById(R.id.ivBtn);
        ivWeek = (GridView) findViewById(R.id.ivWeek);
        txWeek = (TextView) findViewById(R.id.txWeek);
        txOld = (TextView) findViewById(R.id.txOld);
        lvList = (ListView) findViewById(R.id.lvList);
    }

    /**
     * Fetches sign-in status for the stored token and fills the button label, the score and the
     * week grid. It also runs after a sign-in and on pull-to-refresh, so those views follow the
     * server.
     */
    public void initData() {
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext, "token", ""));
        HttpRequest.getSigninCheck(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    // The data field is read as text and reparsed, which works whether it arrives
                    // as a nested object or as a string holding JSON.
                    JSONObject data = new JSONObject(json.getString("data"));
                    // A today value of 0 means not yet signed in, so the button offers sign-in;
                    // any other value shows the signed-in label. The score is shown either way.
                    if (data.getInt("today") == 0) {
                        ivBtn.setText("签到领学豆");
                        ivScoure.setText(data.getString("score"));
                    } else {
                        ivBtn.setText("今日已签到");
                        ivScoure.setText(data.getString("score"));
                    }
                    // A fresh list and adapter are built on every call, so repeated calls replace
                    // the grid instead of adding a second week to it.
                    weekList = new ArrayList<>();
                    JSONArray week = data.getJSONArray("week");
                    for ( int j=0; j< week.length(); j++){
                        Week week1 = new Week();
                        week1.setDay(week.getJSONObject(j).getString("dt"));
                        week1.setIsOn(week.getJSONObject(j).getInt("on"));
                        weekList.add(week1);
                    }
                    weekAdapter = new WeekAdapter(mContext, weekList, R.layout.item_week);
                    ivWeek.setAdapter(weekAdapter);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(getApplicationContext(), failuer.getEmsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void back(View view){
        finish();
    }

    //每日签到按钮
    public void onSignin(View view){
        // Posts the sign-in and shows the server's msg whatever it says. It then reruns initData,
        // so the label and grid come from the server instead of being changed locally.
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext, "token", ""));
        HttpRequest.postSignin(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                    initData();
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(getApplicationContext(), failuer.getEmsg(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    //点击往期课程
    public void onClickOld(View view){
        // Switching tab starts again from page 1, so the past list replaces what was shown rather
        // than extending it.
        flag = 1;
        page = 1;
        getCourseList();
    }

    //点击本周课程
    public void onClickWeek(View view){
        flag = 0;
        page = 1;
        getCourseList();
    }

    /**
     * Highlights the active tab first, then requests the current page for the current flag. Page 1
     * replaces dataList and later pages are added to it; a reply for a tab no longer shown is dropped.
     */
    public void getCourseList() {
        // Flag and page are copied before the request because both fields can change while it is
        // in flight, for example through a tab tap or a second load-more. The reply is judged
        // against the values it was sent with.
        final int requestFlag = flag;
        final int requestPage = page;
        if (flag == 0) {
            txWeek.setBackgroundResource(R.drawable.border_bottom_00a0e9);
            txOld.setBackgroundResource(R.drawable.border_bottom_fff);
        } else {
            txWeek.setBackgroundResource(R.drawable.border_bottom_fff);
            txOld.setBackgroundResource(R.drawable.border_bottom_00a0e9);
        }

        RequestParams params = new RequestParams();
        params.put("flag", flag + "");
        params.put("token", SharedHelper.getString(mContext, "token", ""));
        params.put("page", page + "");
        HttpRequest.getCourse(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // Example: on the week tab the user taps past courses, so flag becomes 1. When the
                // earlier week reply with requestFlag 0 arrives, it is discarded and cannot
                // overwrite the past list.
                if (requestFlag != flag) {
                    return;
                }
                try {
                    JSONArray result = new JSONObject(responseObj.toString()).getJSONArray("data");
                    // An empty page 1 clears the list by setting an adapter over a new empty list.
                    // An empty later page leaves the list as it was and only shows a
                    // no-more-courses toast.
                    if (requestPage >= 1 && result.length() <= 0) {
                        if (requestPage == 1) {
                            dataList = new ArrayList<>();
                            StudyCourseAdapter studyCourseAdapter = new StudyCourseAdapter(mContext, dataList, R.layout.item_study_course);
                            lvList.setAdapter(studyCourseAdapter);
                        } else {
                            // page is not rolled back here, so each further load-more asks for a
                            // higher page number and shows this toast again while the server
                            // returns empty arrays.
                            ToastUtils.showSafeToast(mContext, "已经没有更多课程了");
                        }
                    } else if (requestPage >= 1 && result.length() > 0) {
                        if (requestPage == 1) {
                            // Example: page 1 brings 10 courses and a load-more brings 4, so
                            // dataList ends with 14 entries.
                            dataList = new ArrayList<>();
                        }

                        // Every field is read with getInt or getString, so a course missing any of
                        // these keys throws and ends the loop. Courses of this page that were
                        // already added stay in dataList, but no new adapter is set.
                        for (int i = 0; i < result.length(); i++) {
                            StudyCourse studyCourse = new StudyCourse();
                            studyCourse.setId(result.getJSONObject(i).getInt("id"));
                            studyCourse.setThumb(result.getJSONObject(i).getString("thumb"));
                            studyCourse.setName(result.getJSONObject(i).getString("name"));
                            studyCourse.setTag(result.getJSONObject(i).getString("tag"));
                            studyCourse.setTime(result.getJSONObject(i).getString("time"));
                            studyCourse.setProgress(result.getJSONObject(i).getString("progress"));
                            studyCourse.setNumber(result.getJSONObject(i).getString("number"));
                            studyCourse.setCreateTime(result.getJSONObject(i).getString("createtime"));

                            dataList.add(studyCourse);
                        }
                        StudyCourseAdapter studyCourseAdapter = new StudyCourseAdapter(mContext, dataList, R.layout.item_study_course);
                        lvList.setAdapter(studyCourseAdapter);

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

    //添加班级
    public void addClass(View view){
        // Asks the server for the last class. On success its msg goes to openGelin, on a request
        // failure EduActivity is opened, and a reply that cannot be parsed is only logged.
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext, "token", ""));
        HttpRequest.getLastClass(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    openGelin(object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(OkHttpException failuer) {
                Intent intent = new Intent(mContext, EduActivity.class);
                startActivity(intent);
            }
        });
    }

    private void smartRefreshView() {
        // Pulling down reloads the sign-in status and the first page of this week's courses.
        // Pulling up fetches the next page of whichever tab is showing.
        RefreshLayout refreshLayout = (RefreshLayout) this.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always returns to the week tab, resetting flag as well as page.
                page = 1;
                flag = 0;
                initData();
                getCourseList();

                // finishRefresh runs right after the requests are sent, so the indicator closes
                // without waiting for either reply; the same holds for finishLoadMore below.
                refreshlayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: after the first page, one pull-up sends page 2 with the current flag,
                // and a second pull-up sends page 3.
                page++;
                getCourseList();

                refreshlayout.finishLoadMore();
            }
        });
    }
}
