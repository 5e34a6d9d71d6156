/*
 * Asks for a mobile number and requests an SMS code for the "resetpwd" event. The submit button
 * calls sendMessage, which first checks the text against a pattern and only then sends the
 * request. A reply with code 1 toasts success, opens NewForgetPswActivity with the number in the
 * "number" extra and closes this screen. Any other code toasts the server's msg, and a network
 * failure toasts the error text.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class InputNumberActivity extends BaseActivity {
    private RelativeLayout mTop;
    private TextView mText;
    private EditText mNumber;
    private Button mBtnSubmit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputnumber);
        initView();
        initData();

    }

    private void initData() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取输入的手机号并发送
                sendMessage();
            }
        });
    }

    public void back(View view) {
        finish();
    }

    //发送信息
    private void sendMessage() {
        // Declared final so the callback below can pass it on as the extra.
        final String mobileStr = String.valueOf(mNumber.getText());
        // Accepts exactly 11 digits starting with 1, e.g. "12345678901" matches, while
        // "1234567890" (10 digits) or "22345678901" fail.
        Pattern pattern2 = Pattern.compile("^1\\d{10}$");
        Matcher matcher2 = pattern2.matcher(mobileStr);
        // matches() tests the whole string, so leading or trailing spaces also fail.
        boolean can = matcher2.matches();
        if (can) {
            //判断正确进行网络请求

            RequestParams params=new RequestParams();
            params.put("mobile",mobileStr);
            params.put("event","resetpwd");
            HttpRequest.getMobileCode(params, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    try {
                        // Uses toString rather than a cast, so the parse works whatever object
                        // type the callback delivers.
                        JSONObject obj=new JSONObject(responseObj.toString());
                        int code = obj.getInt("code");
                        // Only code 1 counts as sent; every other value is treated as a server
                        // error.
                        if(code==1){
                            ToastUtils.showSafeToast(getApplicationContext(),"短信已发送");
                            Intent intent = new Intent(InputNumberActivity.this,NewForgetPswActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("number",mobileStr);
                            startActivity(intent);
                            // Closing this screen means Back from the next screen does not return
                            // here.
                            finish();
                        }else {
                            ToastUtils.showSafeToast(getApplicationContext(),"错误:"+obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed to the log; the user sees no message.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    ToastUtils.showSafeToast(getApplicationContext(),"失败："+failuer.getEmsg());
                }
            });
        } else {
            //判断失败
            ToastUtils.showSafeToast(getApplicationContext(), "请填入正确的手机号");
        }
    }

    private void initView() {
        mTop = (RelativeLayout) findViewById(R.id.top);
        //标题
        mText = (TextView) findViewById(R.id.text);
        //输入框
        mNumber = (EditText) findViewById(R.id.number);
        //提交按钮
        mBtnSubmit = (Button) findViewById(R.id.btnSubmit);

    }
}
