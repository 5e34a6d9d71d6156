/*
 * Lets the user set a new password after mobile verification. The phone number and code come from
 * the launching intent, and the OK button checks the two entries locally before sending a reset
 * request of type mobile. On success it shows a toast and closes; on failure it shows the server's
 * error message.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.ToastUtils;

public class SettingPswActivity extends BaseActivity {

    private RelativeLayout mTop;
    private TextView mText;
    private EditText mPassword;
    private EditText mRepassword;
    private Button mOk;
    private String code;
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingpsw);
        // initView binds mOk before initDate attaches its listener; code and number are read
        // afterwards, and they are only used when OK is clicked.
        initView();
        initDate();
        Bundle bundleobj = getIntent().getExtras();
        // String.valueOf turns a missing extra into the text null instead of failing.
        code = String.valueOf(bundleobj.get("code"));
        number = String.valueOf(bundleobj.get("number"));
    }

    private void initDate() {
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newpassword = mPassword.getText().toString();
                String repassword = mRepassword.getText().toString();
                // Checks run in order (empty, shorter than 6, mismatch) and only the first failure
                // is shown; for example, abc12 is rejected as too short before the repeat is
                // compared.
                if (newpassword.length() == 0) {
                    ToastUtils.showSafeToast(getApplicationContext(), "请输入新密码");
                } else if (newpassword.length() < 6) {
                    ToastUtils.showSafeToast(getApplicationContext(), "新密码不得小于6个字符");
                } else if (!repassword.equals(newpassword)) {
                    ToastUtils.showSafeToast(getApplicationContext(), "二次密码不一样");
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("type", "mobile");
                    requestParams.put("mobile", number);
                    requestParams.put("captcha", code);
                    // Only the new password is sent; the repeat entry is used just for the local
                    // check.
                    requestParams.put("newpassword", newpassword);
                    HttpRequest.postResetpwd(requestParams, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object success) {
                            ToastUtils.show(SettingPswActivity.this, "新密码设置成功", Toast.LENGTH_SHORT);
                            finish();
                        }

                        @Override
                        public void onFailure(OkHttpException failuer) {
                            ToastUtils.showSafeToast(getApplicationContext(), "出错了："+failuer.getEmsg());
                        }
                    });

                }
            }
        });

    }

    private void initView() {
        mTop = (RelativeLayout) findViewById(R.id.top);
        mText = (TextView) findViewById(R.id.text);

        mPassword = (EditText) findViewById(R.id.password);
        mRepassword = (EditText) findViewById(R.id.repassword);
        mOk = (Button) findViewById(R.id.ok);
    }
}
