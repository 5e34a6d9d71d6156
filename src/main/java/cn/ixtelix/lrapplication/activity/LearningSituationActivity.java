/*
 * Shows a learning-analysis list filtered by subject, grasp level and time spinners. initDate
 * fetches the option lists with the stored student number and token. It copies each option's name
 * into a display list in the same order as its bean list, then calls initSpinner and initList.
 * Each spinner listener looks up the bean at the chosen position, stores its id in grasp,
 * course_id or time, and reloads the list through initList. The bean lists must therefore be
 * filled before any listener runs, and each display list must keep its bean list's order.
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
import cn.ixtelix.lrapplication.adapter.LearningSituationAdapter;
import cn.ixtelix.lrapplication.bean.LearningSituationListModel;
import cn.ixtelix.lrapplication.bean.LearningSituationselectModel;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:学情分析
 */
public class LearningSituationActivity extends BaseActivity {

    private RelativeLayout mTop;
    private TextView mText;
    private Spinner mSpSubject;
    private Spinner mSpLevel;
    private Spinner mSpTime;
    private LinearLayout mLlBlank;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycleview;

    /**
     * Display names for the three spinners, index-aligned with course_select, time_select and
     * grasp_select.
     */
    List<String> mSubjectList = new ArrayList<>();
    List<String> mTimeList = new ArrayList<>();
    List<String> mGraspList = new ArrayList<>();

    //科目
    List<LearningSituationselectModel.DataBean.CourseSelectBean> course_select;
    /**
     * Id of the chosen grasp level, sent as "grasp"; empty until a level is selected.
     */
    String grasp = "";
    //等级
    List<LearningSituationselectModel.DataBean.GraspSelectBean> grasp_select;
    /**
     * Id of the chosen subject, sent as "course_id"; empty until a subject is selected.
     */
    String course_id = "";
    //时间
    List<LearningSituationselectModel.DataBean.TimeSelectBean> time_select;
    /**
     * Id of the chosen time range, sent as "time"; empty until a time is selected.
     */
    String time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learningsituation);
        initView();

        initDate();
    }


    //请求下拉及展示的数据
    private void initDate() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("student_number", SharedHelper.getString(this, "student_number", ""));
        requestParams.put("token", SharedHelper.getString(this, "token", ""));
        HttpRequest.getCourseSourceFx(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The three option lists are kept in fields because the spinner listeners later
                // map positions back to ids through them.
                LearningSituationselectModel licModel = new Gson().fromJson(data.toString(), LearningSituationselectModel.class);
                //科目
                course_select = licModel.getData().getCourse_select();

                //等级
                grasp_select = licModel.getData().getGrasp_select();

                //时间
                time_select = licModel.getData().getTime_select();
                //转换数据
                for (LearningSituationselectModel.DataBean.CourseSelectBean courseSelectBean : course_select) {
                    // Appending in loop order keeps position i of the name list matching position
                    // i of the bean list, e.g. name at index 1 comes from course_select.get(1).
                    mSubjectList.add(courseSelectBean.getName());
                }

                for (LearningSituationselectModel.DataBean.GraspSelectBean graspSelectBean : grasp_select) {
                    mGraspList.add(graspSelectBean.getName());
                }

                for (LearningSituationselectModel.DataBean.TimeSelectBean timeSelectBean : time_select) {
                    mTimeList.add(timeSelectBean.getName());
                }


                // Spinners are built first so the filters exist; initList then loads with the
                // current, still empty, filter strings.
                initSpinner();
                initList();
            }

            // On failure the spinners stay empty and no list is loaded.
            @Override
            public void onFailure(OkHttpException ex) {

            }
        });
    }

    //加载列表内容
    private void initList() {
        //请求数据
        RequestParams params = new RequestParams();
        String studennum = SharedHelper.getString(this, "student_number", "");
        params.put("grasp", grasp);
        params.put("course_id", course_id);
        params.put("time", time);
        params.put("student_number", studennum);
        params.put("token", SharedHelper.getString(this, "token", ""));
        // Every call sends all three filters, so changing one spinner keeps the other two choices.
        HttpRequest.getLearningAnalysis(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                LearningSituationListModel learningSituationListModel = new Gson().fromJson(data.toString(), LearningSituationListModel.class);
                // A new adapter is created and set on each reload, replacing the previous list
                // content.
                LearningSituationAdapter adapter = new LearningSituationAdapter(LearningSituationActivity.this, learningSituationListModel.getData());
                mRecycleview.setAdapter(adapter);
            }

            // A failed reload leaves whatever list was shown before.
            @Override
            public void onFailure(OkHttpException ex) {

            }
        });
    }

    //加载spinner
    private void initSpinner() {
        // Each adapter is backed by the name list filled in initDate.
        ArrayAdapter<String> adapterSubject = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mSubjectList);
        adapterSubject.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpSubject.setAdapter(adapterSubject);
        ArrayAdapter<String> adapterTime = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mTimeList);
        adapterTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpTime.setAdapter(adapterTime);
        ArrayAdapter<String> adapterLevel = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mGraspList);
        adapterLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpLevel.setAdapter(adapterLevel);
        //设置监听
        //根据id选择哪个选项
        //时间选项
        mSpTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes time_select directly; e.g. if the third time option has id
                // 5, picking it sets time to "5" and reloads.
                time = String.valueOf(time_select.get(position).getId());
                initList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same mapping for grasp level: the id at the chosen position becomes the grasp
                // filter.
                grasp = String.valueOf(grasp_select.get(position).getId());
                initList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same mapping for subject: the chosen course's id becomes course_id before the
                // reload.
                course_id = String.valueOf(course_select.get(position).getId());
                initList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void initView() {
        mTop = (RelativeLayout) findViewById(R.id.top);
        mText = (TextView) findViewById(R.id.text);
        mSpSubject = (Spinner) findViewById(R.id.sp_subject);
        mSpLevel = (Spinner) findViewById(R.id.sp_level);
        mSpTime = (Spinner) findViewById(R.id.sp_time);
        mLlBlank = (LinearLayout) findViewById(R.id.ll_blank);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecycleview = (RecyclerView) findViewById(R.id.recycleview);

        // Lays the results out as a single vertical list.
        mRecycleview.setLayoutManager(new LinearLayoutManager(this));
        // Adds the default vertical divider; the decoration built next is added as well, so both
        // draw between items.
        mRecycleview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        //设置分割线样式
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.trans_devider));//设置形状
        mRecycleview.addItemDecoration(decoration);
    }

    /**
     * Closes this screen.
     */
    public void back(View view) {
        finish();
    }
}
