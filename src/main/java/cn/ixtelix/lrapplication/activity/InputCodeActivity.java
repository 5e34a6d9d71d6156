/*
 * Collects the SMS verification code for the saved mobile number and sends it with the saved token
 * as a logoff request. initView fills the prompt with the stored mobile and starts a 60-second
 * countdown on mTime. It also registers a VerifyCodeView listener, so finishing input calls
 * logoff. On a successful reply logoff toasts the server's msg, calls clearLogin, opens
 * MainActivity and calls ActivityCollector.finishAll. A failed request changes nothing on screen.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.ActivityCollector;
import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.MainActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.view.VerifyCodeView;

import org.json.JSONObject;

public class InputCodeActivity extends BaseActivity {
    private RelativeLayout mTop;
    private TextView mText;
    private TextView mNumber;
    private TextView mTime;
    private VerifyCodeView mVerifyCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputcode);
        initView();
    }

    private void initView() {
        mTop = (RelativeLayout) findViewById(R.id.top);
        mText = (TextView) findViewById(R.id.text);
        mNumber = (TextView) findViewById(R.id.number);
        mTime = (TextView) findViewById(R.id.time);
        mVerifyCodeView = (VerifyCodeView) findViewById(R.id.verify_code_view);
        // When no mobile is stored the default "" is used, so the prompt shows no number.
        mNumber.setText("请填写您"+ SharedHelper.getString(this,"mobile","")+"手机收到的验证码");
        // Counts down 60000 ms with a tick every 1000 ms; the first tick shows about 60 seconds
        // and each later tick one less.
        new MyCountDownTimer(60000,1000).start();
        mVerifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            // Runs each time the code view reports complete input, so every completed entry sends
            // another logoff request.
            @Override
            public void inputComplete() {
                //输入完成 请求注销
                logoff();
            }

            @Override
            public void invalidContent() {

            }
        });
    }

    /**
     * 请求注销
     */
    private void logoff() {
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(this, "token", ""));
        params.put("mobile", SharedHelper.getString(this, "mobile", ""));
        // The captcha is read from the view when the request is built, so it is the code just
        // completed.
        params.put("captcha",mVerifyCodeView.getEditContent());
        HttpRequest.logoff(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // The response is cast to String; a ClassCastException or JSONException lands
                    // in the catch below and its message is toasted instead.
                    JSONObject obj=new JSONObject((String) responseObj);
                    Toast.makeText(getApplicationContext(),obj.getString("msg"),Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
                // Reached whether or not parsing succeeded; the reply's code field is not read, so
                // any successful HTTP response leads to this path.
                clearLogin();
                Intent intent = new Intent(InputCodeActivity.this,MainActivity.class);
                startActivity(intent);
                ActivityCollector.finishAll();
            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }


    /**
     * Takes a View so it can serve as a layout click handler; it only closes this screen.
     */
    public void back(View view) {
        finish();
    }


    //第一个参数是毫秒时间，第二个参数是多少毫秒更新一次
    private class MyCountDownTimer extends CountDownTimer {


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Kept unclickable while time remains; onFinish makes it clickable again.
            mTime.setClickable(false);
            // Integer division truncates, e.g. 42700 ms left shows 42.
            mTime.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            mTime.setText("重新获取");
            mTime.setClickable(true);
        }
    }
}
