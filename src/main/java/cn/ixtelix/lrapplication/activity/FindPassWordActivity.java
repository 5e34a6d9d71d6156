/*
 * Runs a three-step password recovery or reset screen: the first panel takes a mobile number and
 * an SMS code, the second takes the new password twice, and the third shows success. checkMobile
 * sends the number and code to the server and, on success, swaps llFirst for llSecond;
 * changePassWord then posts the same number and code with the new password and swaps llSecond for
 * llThird. The int extra "flag" picks the wording: 1 means a forgotten password, and any other
 * value means a reset and relabels the success panel. initView sets up the countdown view once, so
 * that a tap on it requests an SMS code and starts the timer only after the server reports
 * success.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.CountDownTextView;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWordActivity extends BaseActivity{
    private LinearLayout llFirst;
    private LinearLayout llSecond;
    private LinearLayout llThird;
    private EditText mobile;
    private EditText captcha;
    private CountDownTextView tvCountDown;
    private EditText password;
    private EditText repassword;
    private ImageView passWordEye;
    private ImageView rePassWordEye;
    /**
     * False means the first password field is masked; showPassWord reads this flag and then flips
     * it, so it always matches what the field shows.
     */
    private Boolean pwdIsVisible = false;
    private Boolean repwdIsVisible = false;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put an int extra named "flag"; if the extras or that key are missing,
        // the unboxing throws before any layout is set.
        int flag = (Integer) getIntent().getExtras().get("flag");
        // A logged-in user who arrives with flag 1 (forgotten password) is sent straight to
        // MainActivity2 and this activity is finished.
        if (super.isLogin() && flag == 1){
            startActivity(new Intent(getApplicationContext(),MainActivity2.class));
            finish();
        }
        setContentView(R.layout.activity_find_password);
        mContext = getApplicationContext();
        TextView title = (TextView) findViewById(R.id.tittle);
        // Flag 1 keeps the layout's success texts and only sets the title; any other flag also
        // rewrites the success panel's message and button for the reset case.
        if (flag == 1){
            title.setText("忘记密码");
        }else {
            title.setText("重置密码");
            TextView textView1 = (TextView) findViewById(R.id.tv_success);
            Button button = (Button) findViewById(R.id.btn_success);
            textView1.setText("重置密码成功");
            button.setText("完成");
        }
        initView();
    }
    private void initView() {
        llFirst = (LinearLayout) findViewById(R.id.llFirst);
        llSecond = (LinearLayout) findViewById(R.id.llSecond);
        llThird = (LinearLayout) findViewById(R.id.llThird);
        mobile = (EditText) findViewById(R.id.mobile);
        captcha = (EditText) findViewById(R.id.captcha);
        tvCountDown = (CountDownTextView) findViewById(R.id.tvCountDown);
        password = (EditText) findViewById(R.id.password);
        repassword = (EditText) findViewById(R.id.repassword);
        passWordEye = (ImageView) findViewById(R.id.passWordEye);
        rePassWordEye = (ImageView) findViewById(R.id.rePassWordEye);
        // Only configures tvCountDown here and sends no request; getCaptcha never reads its View
        // argument.
        getCaptcha(tvCountDown);
    }

    /**
     * 返回
     * @param v
     */
    public void back(View v) {
        finish();
    }

    /**
     * 更改密码
     * @param view
     */
    public void changePassWord(View view) {
        String newPass = password.getText().toString();
        String newRePass = repassword.getText().toString();
        String tel = this.mobile.getText().toString();
        // Checks run in order and the first failure shows a toast and stops: an empty field, then
        // fewer than 6 characters (for example "abc12" has 5 and fails here), then a repeat that
        // differs.
        if(newPass.length() == 0){
            ToastUtils.showSafeToast(getApplicationContext(), "请输入新密码");
        }else if(newPass.length() < 6){
            ToastUtils.showSafeToast(getApplicationContext(), "新密码不得小于6个字符");
        }else if(!newRePass.equals(newPass)){
            ToastUtils.showSafeToast(getApplicationContext(), "二次密码不一样");
        }else{
            // The mobile and captcha values are read from the first panel, which is hidden by now;
            // they are not checked again here because checkMobile had to succeed before llSecond
            // became visible.
            RequestParams params = new RequestParams();
            params.put("type", "mobile");
            params.put("mobile", tel);
            params.put("captcha",captcha.getText().toString());
            params.put("newpassword", newPass);
            HttpRequest.postResetpwd(params, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    // A successful reset replaces the password panel with the success panel;
                    // failures leave the user on the password panel.
                    llSecond.setVisibility(View.GONE);
                    llThird.setVisibility(View.VISIBLE);
                }
                @Override
                public void onFailure(OkHttpException failuer) {
                    ToastUtils.showSafeToast(getApplicationContext(), "出错了：" + failuer.getEmsg());
                }
            });
        }
    }

    /**
     * 显示密码
     * @param view
     */
    public void showPassWord(View view) {
        // On the first tap the field is unmasked and shows the open-eye icon; the next tap masks
        // it again, because the flag is flipped after each switch.
        if (!pwdIsVisible) {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passWordEye.setImageResource(R.mipmap.eye_on);
        }else {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passWordEye.setImageResource(R.mipmap.eye);
        }
        pwdIsVisible = !pwdIsVisible;
    }

    /**
     * 再次显示密码
     * @param view
     */
    public void showRePassWord(View view) {
        // Same toggle as showPassWord, but for the repeat field with its own flag, so either field
        // can be shown while the other stays masked.
        if (!repwdIsVisible) {
            repassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            rePassWordEye.setImageResource(R.mipmap.eye_on);
        }else {
            repassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            rePassWordEye.setImageResource(R.mipmap.eye);
        }
        repwdIsVisible = !repwdIsVisible;
    }

    /**
     * 检测手机号和验证码
     * @param view
     */
    public void checkMobile(View view) {
        String num = mobile.getText().toString();
        String code = captcha.getText().toString();
        // Requires exactly 11 digits with a leading 1: "13800000000" passes, while a 10-digit
        // number or one starting with 2 fails.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(num);
        if(!matcher.matches()){
            ToastUtils.showSafeToast(getApplicationContext(), "请填入正确的手机号");
        }else if(code.length() == 0){
            ToastUtils.showSafeToast(getApplicationContext(), "请填入验证码");
        }else{
            RequestParams params = new RequestParams();
            params.put("mobile", num);
            params.put("captcha", code);
            // The event "resetpwd" is the same one sent when the code was requested, so the server
            // checks the code against that purpose.
            params.put("event", "resetpwd");
            HttpRequest.postSmsCheck(params, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    // Moves to step two only after the server accepts the code; on failure the
                    // first panel stays visible and shows the server's message.
                    llFirst.setVisibility(View.GONE);
                    llSecond.setVisibility(View.VISIBLE);
                }
                @Override
                public void onFailure(OkHttpException failuer) {
                    ToastUtils.showSafeToast(getApplicationContext(), "出错了：" + failuer.getEmsg());
                }
            });
        }
    }
    /**
     * 获取验证码
     * @param view
     */
    public void getCaptcha(View view) {
        // The chained setters configure the view once, and the click listener set at the end does
        // the work; the countdown starts only from the success branch inside it, not on the tap
        // itself.
        tvCountDown.setNormalText("获取验证码")
                .setCountDownText("重新获取(", ")")
                .setCloseKeepCountDown(true)
                .setCountDownClickable(true)
                .setShowFormatTime(true)
                .setOnCountDownFinishListener(new CountDownTextView.OnCountDownFinishListener() {
                    @Override
                    public void onFinish() {
                        Toast.makeText(getApplicationContext(), "倒计时完毕", Toast.LENGTH_SHORT).show();
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // String.valueOf turns the field's Editable into a plain String and is
                        // built again on every tap, so the latest number is checked.
                        final String tel = String.valueOf(mobile.getText());
                        Pattern p = Pattern.compile("^1\\d{10}$");
                        Matcher m = p.matcher(tel);
                        if(!m.matches()){
                            ToastUtils.showSafeToast(getApplicationContext(), "请填入正确的手机号");
                        }else{
                            RequestParams params = new RequestParams();
                            params.put("mobile", tel);
                            params.put("event", "resetpwd");
                            HttpRequest.getMobileCode(params, new ResponseCallback() {
                                @Override
                                public void onSuccess(Object responseObj) {
                                    try {
                                        // The body is parsed as JSON: code 1 means the SMS was
                                        // sent and starts the countdown, and any other code shows
                                        // the server's "msg" text. A parse error is only printed,
                                        // so the user sees no toast and no countdown.
                                        JSONObject result = new JSONObject(responseObj.toString());

                                        if(result.getInt("code") == 1){
                                            ToastUtils.showSafeToast(getApplicationContext(), "短信已发送");
                                            // Constant.SEND_TIME sets how long the view waits
                                            // before a new code can be requested.
                                            tvCountDown.startCountDown(Constant.SEND_TIME);
                                        }else{
                                            ToastUtils.showSafeToast(getApplicationContext(), "错误:"+result.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onFailure(OkHttpException failuer) {
                                    ToastUtils.showSafeToast(getApplicationContext(), "失败：" + failuer.getEmsg());
                                }
                            });
                        }
                    }
                });
    }
}
