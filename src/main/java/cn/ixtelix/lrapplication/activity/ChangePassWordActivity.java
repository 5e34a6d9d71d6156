/*
 * Lets a logged-in user set a new password. onCreate sends users without a login to
 * NewLoginActivity. The two toggle methods switch each password field between masked and plain
 * text. submitButton checks that both fields are filled, then posts them with the stored token. A
 * parseable success response shows the server's msg, logs out and closes the screen, while a
 * failed request or an unparseable body only shows a toast.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassWordActivity extends BaseActivity {

    private EditText etPassword;
    private EditText etRePassword;
    Button mBack;
    private Context mContext;
    /**
     * Both flags start false to match the fields' initial masked state; each toggle swaps the
     * transformation and then flips only its own flag, so repeated presses alternate between plain
     * and masked text.
     */
    private boolean pwdIsVisible = false;
    private boolean repwdIsVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mContext = this;

        mBack = findViewById(R.id.btn_back);
        // finish() does not return from onCreate, so the views below are still looked up and the
        // back button is still wired even after the login screen is launched.
        if (!super.isLogin()) {
            Intent intent = new Intent(this.getApplicationContext(), NewLoginActivity.class);
            startActivity(intent);
            finish();
        }

        etPassword = findViewById(R.id.etPassword);
        etRePassword = findViewById(R.id.etRePassword);


        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void doReShow(View view) {
        if (!repwdIsVisible) {
            etRePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etRePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        repwdIsVisible = !repwdIsVisible;
    }


    public void doShow(View view) {
        if (!pwdIsVisible) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        pwdIsVisible = !pwdIsVisible;

    }

    public void submitButton(View v) {

        String password = etPassword.getText().toString();
        String repassword = etRePassword.getText().toString();
        // Only emptiness is checked here; whether the two entries match is not compared locally,
        // and both values are sent to the server.
        if (password.length() == 0) {
            ToastUtils.showSafeToast(mContext, "请输入新密码");
        } else if (repassword.length() == 0) {
            ToastUtils.showSafeToast(mContext, "再次输入新密码");
        } else {

            RequestParams requestParams = new RequestParams();
            // The saved token is sent, or an empty string if none was stored under that key.
            requestParams.put("token", SharedHelper.getString(mContext, "token", ""));
            requestParams.put("password", password);
            requestParams.put("repassword", repassword);

            HttpRequest.postChangePassword(requestParams, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {

                    try {
                        JSONObject response = new JSONObject(responseObj.toString());
                        ToastUtils.showSafeToast(mContext, response.getString("msg"));
                        // logout() runs on any parseable response, whatever msg says, and always
                        // before finish() closes this screen.
                        logout();
                        finish();

                    } catch (JSONException e) {
                        // Reached when the body is not JSON or lacks msg; logout() is skipped and
                        // the screen stays open.
                        ToastUtils.showSafeToast(mContext, e.getMessage());
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    ToastUtils.showSafeToast(mContext, failuer.getEmsg());
                }
            });

        }


    }


}
