/*
 * Lists the student numbers tied to the account and lets the user link one of them. getStudentList
 * fetches the rows with the stored token and user id, then appends them to the list the adapter
 * shares. Tapping a row marks it as the only linked one and calls RelativeStudentNo. On a success
 * code that method saves the number and a linked flag in preferences, then closes the screen after
 * two seconds. A request failure, a non-1 code or an empty list shows the empty layout.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.BindStudentAdapter;
import cn.ixtelix.lrapplication.bean.BindStudentModel;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.BindStudentItemClickListener;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindStudentActivity extends BaseActivity {
    private RecyclerView lvList;
    private LinearLayout lyEmpty, lyBindTips;
    private TextView tvBindTips;
    private List<BindStudentModel> dataList = new ArrayList<>();
    private BindStudentAdapter bindStudentAdapter;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * This is the number tapped most recently. A number is written to preferences only after the
     * server confirms its link.
     */
    private String strSelectedStuNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindstudent);
        initView();
        getStudentList();
    }

    private void initView() {
        lvList = findViewById(R.id.lvData);
        lvList.setLayoutManager(new LinearLayoutManager(this));
        lvList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        lyEmpty = findViewById(R.id.lyEmpty);
        lyBindTips = findViewById(R.id.lyBindTips);
        tvBindTips = findViewById(R.id.tvBindTips);



        // A second decoration with the trans_devider drawable. RecyclerView draws every decoration
        // that is added, including the default one above.
        DividerItemDecoration divider = new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(
                ContextCompat.getDrawable(this, R.drawable.trans_devider));
        lvList.addItemDecoration(divider);

        // The adapter holds this same list object, and getStudentList appends into it. Reassigning
        // dataList after this would leave the adapter showing a list that is never filled.
        dataList = new ArrayList<>();
        bindStudentAdapter = new BindStudentAdapter(this, dataList, R.layout.item_bindstudent);
        lvList.setAdapter(bindStudentAdapter);
        // Example: with four rows, tapping position 2 leaves is_associated as 0,0,1,0, so at most
        // one row shows as linked.
        bindStudentAdapter.setBindStudentItemListener(new BindStudentItemClickListener() {
            @Override
            public void OnClick(int _pos, BindStudentModel _model) {
                // 只保留当前选中的学生为已关联
                _model.setIs_associated(1);
                dataList.set(_pos, _model);
                for (int i = 0; i < dataList.size(); i++) {
                    if (i != _pos) {
                        BindStudentModel nextModel = dataList.get(i);
                        nextModel.setIs_associated(0);
                        dataList.set(i, nextModel);
                    }
                }
                bindStudentAdapter.notifyDataSetChanged();

                strSelectedStuNo = _model.getStudent_number();
                // Each tap sends a request, and each success stores the number its own request
                // linked.
                RelativeStudentNo(strSelectedStuNo);
            }
        });

    }

    /**
     * A missing stored id is sent as "0".
     */
    private void getStudentList() {
        RequestParams requestParams = new RequestParams();
        String token = SharedHelper.getString(this, "token", "");
        int user_id = SharedHelper.getInt(this, "id", 0);
        requestParams.put("token", token);
        requestParams.put("user_id", String.valueOf(user_id));
        HttpRequest.getRelativeStudentList(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                int flag = 0;
                try {
                    JSONObject jsonObjectResult = new JSONObject(responseObj.toString());
                    int code = jsonObjectResult.getInt("code");
                    // Only code 1 fills the list. Any other code leaves flag at 0, which leads to
                    // the empty layout.
                    if (code == 1) {

                        JSONArray jsonArray = jsonObjectResult.getJSONArray("data");
                        BindStudentModel bindStudentModel = new Gson().fromJson(responseObj.toString(), BindStudentModel.class);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BindStudentModel model = new BindStudentModel();

                            model.setId(jsonArray.getJSONObject(i).getInt("id"));
                            model.setName(jsonArray.getJSONObject(i).getString("name"));
                            model.setGrade_name(jsonArray.getJSONObject(i).getString("grade_name"));
                            model.setSchool_name(jsonArray.getJSONObject(i).getString("school_name"));
                            model.setStudent_number(jsonArray.getJSONObject(i).getString("student_number"));

                            model.setGrade_id(jsonArray.getJSONObject(i).getInt("grade_id"));
                            model.setClass_name(jsonArray.getJSONObject(i).getString("class_name"));
                            model.setClass_code(jsonArray.getJSONObject(i).getString("class_code"));
                            model.setIs_associated(jsonArray.getJSONObject(i).getInt("is_associated"));

                            model.setGender(jsonArray.getJSONObject(i).getInt("gender"));
                            model.setHead_url(jsonArray.getJSONObject(i).getString("head_url"));
                            model.setBirthday_time(jsonArray.getJSONObject(i).getString("birthday_time"));

                            dataList.add(model);
                        }

                        bindStudentAdapter.notifyDataSetChanged();

                        // A success code with an empty array also counts as empty.
                        if (dataList.size() > 0) {
                            flag = 1;
                        }
                    }
                    if (flag == 0) {
                        onEmptyStudent();
                    } else {
                        lyBindTips.setVisibility(View.VISIBLE);
                        // Example: three rows give "您账号下有 3 个孩子学号可以关联…".
                        String strBindTip = "您账号下有 " + dataList.size() + " 个孩子学号可以关联，关联之后就可以在星火助学app上收发作业了哈";
                        tvBindTips.setText(strBindTip);
                    }
                } catch (JSONException e) {
                    // A bad field stops the loop with earlier rows already appended but without a
                    // refresh, so the screen does not show them until the adapter next redraws.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "网络错误，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // A failed request is shown the same way as having no students.
                onEmptyStudent();
            }
        });
    }

    private void onEmptyStudent() {
        lyBindTips.setVisibility(View.GONE);
        lyEmpty.setVisibility(View.VISIBLE);
    }

    public void back(View v) {
        BindStudentActivity.this.finish();
    }

    /**
     * The number is sent with type fixed at 1.
     */
    private void RelativeStudentNo(String _strStuNo) {

        RequestParams requestParams = new RequestParams();
        String token = SharedHelper.getString(this, "token", "");
        int user_id = SharedHelper.getInt(this, "id", 0);
        requestParams.put("token", token);
        requestParams.put("user_id", String.valueOf(user_id));
        requestParams.put("student_number", _strStuNo);
        int nType = 1;
        requestParams.put("type", String.valueOf(nType));
        HttpRequest.relativeStudentNo(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // If parsing fails, code stays 0 and the reply is treated as a failed link.
                int code = 0;
                try {
                    JSONObject jsonObjectResult = new JSONObject(responseObj.toString());
                    code = jsonObjectResult.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code != 1) {
                    Toast.makeText(getApplicationContext(), "关联失败，请联系管理员处理", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "关联成功", Toast.LENGTH_LONG).show();

                    Context mcontext = getApplicationContext();
                    // Uses the parameter captured for this request, not the field, which a later
                    // tap may have changed.
                    SharedHelper.putString(mcontext, "student_number", _strStuNo);
                    SharedHelper.putBoolean(mcontext, "is_relative_student", true);

                    // Timer runs the task on its own background thread after 2000 ms, which leaves
                    // the screen up while the success toast shows.
                    Timer timer =new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            BindStudentActivity.this.finish();
                        }
                    },2000);
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // On a network failure nothing is saved, but the tapped row still appears as
                // linked in the list.
                Toast.makeText(getApplicationContext(), "网络错误，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
    }

}
