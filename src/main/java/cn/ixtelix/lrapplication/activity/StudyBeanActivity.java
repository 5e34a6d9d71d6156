/*
 * Shows the daily sign-in screen: the score, a button whose label reflects whether today is signed
 * in, and a grid of the week's sign-in days. onCreate binds the views and then requests the
 * status. The button posts a sign-in, and on a reply it re-runs initData, so the label, score and
 * grid are rebuilt from the server's current state.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.WeekAdapter;
import cn.ixtelix.lrapplication.bean.Week;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyBeanActivity extends BaseActivity {

    Context mContext;
    private TextView ivBtn;
    private TextView ivScoure;
    private GridView ivWeek;
    private ImageView ivStudy;

    private WeekAdapter weekAdapter;
    private List<Week> weekList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studybean);
        // The activity itself serves as the context for the stored token lookup, the week adapter
        // and every toast.
        mContext = this;
        initView();
        initData();
    }


    private void initView(){
        ivScoure = (TextView) findViewById(R.id.ivScoure);
        ivBtn = (TextView) findViewById(R.id.ivBtn);
        ivWeek = (GridView) findViewById(R.id.ivWeek);
        ivStudy = (ImageView) findViewById(R.id.ivStudy);

        // The sign-in click listener is set in code, so onSignin takes no View, unlike the back
        // handler.
        ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignin();
            }
        });
    }

    /**
     * The data field is reparsed from its text. A today value of 0 selects the sign-in label, and
     * the score, each day's dt text and on flag come from the reply.
     */
    public void initData(){
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext,"token",""));
        HttpRequest.getSigninCheck(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    JSONObject data = new JSONObject(json.getString("data"));
                    if (data.getInt("today")==0) {
                        ivBtn.setText("签到领学豆");
                        ivScoure.setText(data.getString("score"));
                    }else{
                        ivBtn.setText("今日已签到");
                        ivScoure.setText(data.getString("score"));
                    }
                    // A fresh list and adapter replace the grid on every call, so reloading after
                    // a sign-in does not double the days shown.
                    weekList = new ArrayList<>();
                    JSONArray week = data.getJSONArray("week");
                    for ( int j=0; j< week.length(); j++){
                        Week week1 = new Week();
                        week1.setDay(week.getJSONObject(j).getString("dt"));
                        week1.setIsOn(week.getJSONObject(j).getInt("on"));
                        weekList.add(week1);
                    }
                    weekAdapter = new WeekAdapter(mContext,weekList,R.layout.item_week);
                    ivWeek.setAdapter(weekAdapter);
                }catch (Exception e){
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(mContext, failuer.getEmsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //每日签到按钮
    public void onSignin(){
        // Shows the server's msg whatever it says and then reloads through initData, so the button
        // label and grid come from the server instead of being changed here.
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext,"token",""));
        HttpRequest.postSignin(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    initData();
                }catch (Exception e){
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
     * 返回上一级
     */
    public void back(View view){
        finish();
    }

}
