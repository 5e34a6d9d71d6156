/*
 * Fetches the teacher profile for the stored token and shows the name, mobile, area, school, grade
 * and class, course and status. getInfo copies the reply into the shared TeacherInfo field, then
 * sends message 1001 to a Handler. The Handler's handleMessage reads that same object to fill the
 * views. The copy must finish before the message is sent, and the order of steps inside onSuccess
 * ensures this.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.TeacherInfo;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherInfoActivity extends BaseActivity {

    public Context mContext;
    protected TextView tvRealname; //真实姓名
    protected TextView tvMobile; //电话
    protected TextView tvArea; //地区
    protected TextView tvSchool; //学校名称
    protected TextView tvGradeClass;
    protected TextView tvCourse;
    protected TextView tvStatus;
    /**
     * Created once in onCreate, written by getInfo's callback and read by the handler; it is the
     * only thing passed between the two.
     */
    protected TeacherInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherinfo);
        mContext = getApplicationContext();
        // info must exist before getInfo runs, because the reply writes straight into it.
        info = new TeacherInfo();
        initView();
        getInfo();
    }

    /**
     * 返回上级菜单
     */
    public void back(View view){
        finish();
    }



    public void initView(){
        //界面
        tvRealname = (TextView) findViewById(R.id.tvRealname); //真实姓名
        tvMobile = (TextView) findViewById(R.id.tvMobile); //电话
        tvArea = (TextView) findViewById(R.id.tvArea); //地区
        tvSchool = (TextView) findViewById(R.id.tvSchool); //学校名称
        tvGradeClass = (TextView) findViewById(R.id.tvGradeClass);
        tvCourse = (TextView) findViewById(R.id.tvCourse);
        tvStatus = (TextView) findViewById(R.id.tvStatus);

    }


    public void getInfo(){
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext,"token",""));
        HttpRequest.teacherinfo(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    // Only a code of 1 fills the fields and triggers the display. Any other code
                    // leaves info and the views untouched and shows nothing.
                    if (json.getInt("code")== 1) {
                        // Reparsed from the data field's text, which works whether it arrives as a
                        // nested object or as a JSON string.
                        JSONObject data = new JSONObject(json.getString("data"));
                        info.setId(data.getInt("id"));
                        info.setUserid(data.getInt("userid"));
                        info.setProvince_id(data.getInt("province_id"));
                        info.setCity_id(data.getInt("city_id"));
                        info.setCounty_id(data.getInt("county_id"));
                        info.setSchool_id(data.getInt("school_id"));
                        info.setProvince_id(data.getInt("province_id"));

                        info.setSchool_name(data.getString("school_name"));
                        info.setArea_name(data.getString("area_name"));
                        info.setMobile(data.getString("mobile"));
                        info.setStage(data.getInt("stage"));
                        info.setGrade(data.getInt("grade"));
                        info.setClass_index(data.getInt("class_index"));
                        info.setReal_name(data.getString("real_name"));
                        info.setStatus(data.getInt("status"));
                        info.setCreatetime(data.getInt("createtime"));
                        info.setStatustime(data.getInt("statustime"));
                        info.setGrade_class(data.getString("grade_class"));
                        info.setCourse_name(data.getString("course_name"));
                        info.setStatus_text(data.getString("status_text"));

                        // 1001: 信息已加载，交给 handler 刷新界面
                        Message msg = new Message();
                        // handleMessage checks only what, so obj carries nothing it reads.
                        msg.what = 1001;
                        msg.obj = "";
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }

    /**
     * Created during construction of the activity on the main thread, this Handler is bound to the
     * main looper. handleMessage therefore sets the text views there, whichever thread sent the
     * message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1001 is the only message handled. It copies the seven display strings from info into
            // the views; the ids, stage, grade, class index and times are stored but not shown.
            if (msg.what == 1001) {
                tvRealname.setText(info.getReal_name());
                tvMobile.setText(info.getMobile());
                tvArea.setText(info.getArea_name());
                tvSchool.setText(info.getSchool_name());
                tvGradeClass.setText(info.getGrade_class());
                tvCourse.setText(info.getCourse_name());
                tvStatus.setText(info.getStatus_text());
            }
        }
    };
}
