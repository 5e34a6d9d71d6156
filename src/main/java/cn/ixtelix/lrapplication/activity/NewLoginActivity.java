/*
 * Drives a two-tab screen: one tab signs in with an account and password, the other registers with
 * a mobile number, an SMS code and a password. onCreate inflates the layout, binds the views in
 * initView, then wires the listeners in initListerner. The two tab headers swap which input panel
 * and button row are visible. Sign-in goes through login(), which posts the credentials plus
 * device identifiers; on success it saves the returned profile through SharedHelper and opens
 * MainActivity2. Registration goes through logon(), which after a successful code login calls
 * setPassword(), relying on the token that logon() has just stored.
 */
package cn.ixtelix.lrapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.UserInfo;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.CountDownTextView;
import cn.ixtelix.lrapplication.utils.DeviceId;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginActivity extends BaseActivity {

    /**
     * Sign-in tab header: the clickable row, its label and the underline that marks it as the
     * active tab.
     */
    LinearLayout mLlLogin;
    TextView mTvLogin;
    View mLineLogin;
    /**
     * Registration tab header, with the same three parts as the sign-in header.
     */
    LinearLayout mLlLogon;
    TextView mTvLogon;
    View mLineLogon;
    /**
     * Sign-in panel inputs and its button row, which are shown or hidden together when the tabs
     * switch.
     */
    LinearLayout mLlLoginBig;
    EditText mLoginCount;
    EditText mLoginPassword;
    ImageView mEye;
    LinearLayout mLlLoginBtn;
    TextView mForget;
    Button mBtnLogin;
    /**
     * Registration panel. mTvCountDown both triggers the SMS code request and shows the resend
     * countdown.
     */
    LinearLayout mLlLogonBig;
    EditText mPhonenumber;
    EditText mYanzhengma;
    EditText mYaoqingma;
    CountDownTextView mTvCountDown;
    EditText mLogonPassword;
    ImageView mEye1;
    EditText mLogonReviewpassword;
    ImageView mEye2;
    /**
     * mCheckbox gates registration and mCheckbox0 gates sign-in; each has its own protocol and
     * rule links.
     */
    CheckBox mCheckbox;
    TextView mProtocol;
    TextView mRule;
    LinearLayout mLlLogonBtn2;
    Button mBtnLogon;
    CheckBox mCheckbox0;
    TextView mProtocol0;
    TextView mRule0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newlogin);
        initView();
        initListerner();

    }

    private void initView() {
        mLlLogin = (LinearLayout) findViewById(R.id.ll_login);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mLineLogin = findViewById(R.id.line_login);
        mLlLogon = (LinearLayout) findViewById(R.id.ll_logon);
        mTvLogon = (TextView) findViewById(R.id.tv_logon);
        mLineLogon = findViewById(R.id.line_logon);
        mLlLoginBig = (LinearLayout) findViewById(R.id.ll_login_big);
        mLoginCount = (EditText) findViewById(R.id.login_count);
        mLoginPassword = (EditText) findViewById(R.id.login_password);
        mEye = (ImageView) findViewById(R.id.eye);
        mLlLoginBtn = (LinearLayout) findViewById(R.id.ll_login_btn);
        mForget = (TextView) findViewById(R.id.forget);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mLlLogonBig = (LinearLayout) findViewById(R.id.ll_logon_big);
        mPhonenumber = (EditText) findViewById(R.id.phonenumber);
        mYanzhengma = (EditText) findViewById(R.id.yanzhengma);
        mTvCountDown = (CountDownTextView) findViewById(R.id.tvCountDown);
        mLogonPassword = (EditText) findViewById(R.id.logon_password);
        mEye1 = (ImageView) findViewById(R.id.eye1);
        mLogonReviewpassword = (EditText) findViewById(R.id.logon_reviewpassword);
        mEye2 = (ImageView) findViewById(R.id.eye2);
        mLlLogonBtn2 = (LinearLayout) findViewById(R.id.ll_logon_btn2);
        mYaoqingma = (EditText) findViewById(R.id.yaoqingma);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox);
        mProtocol = (TextView) findViewById(R.id.protocol);
        mRule = (TextView) findViewById(R.id.rule);
        mBtnLogon =(Button) findViewById(R.id.btn_logon);
        mCheckbox0 = (CheckBox) findViewById(R.id.checkbox0);
        mProtocol0 = (TextView) findViewById(R.id.protocol0);
        mRule0 = (TextView) findViewById(R.id.rule0);

        //默认先展示登录页面
        mTvLogon.setTextColor(getResources().getColor(R.color.gray_666666));
        // Only the registration header is dimmed and its underline hidden here. Which panel is
        // visible at start comes from the layout, not from this code.
        mLineLogon.setVisibility(View.GONE);

    }

    private void initListerner() {
        // These checked-change callbacks do nothing. The checkbox states are read directly with
        // isChecked() in login() and logon().
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        mCheckbox0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        // Selecting the sign-in tab highlights its label and underline, dims the other header,
        // shows the sign-in panel and button row, and hides both registration views. The
        // registration handler below mirrors these eight calls.
        mLlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLineLogin.setVisibility(View.VISIBLE);
                mTvLogin.setTextColor(getResources().getColor(R.color.black));
                mLineLogon.setVisibility(View.GONE);
                mTvLogon.setTextColor(getResources().getColor(R.color.gray_666666));
                mLlLoginBig.setVisibility(View.VISIBLE);
                mLlLoginBtn.setVisibility(View.VISIBLE);
                mLlLogonBig.setVisibility(View.GONE);
                mLlLogonBtn2.setVisibility(View.GONE);
            }
        });
        mLlLogon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            mLineLogin.setVisibility(View.GONE);
            mTvLogin.setTextColor(getResources().getColor(R.color.gray_666666));
            mLineLogon.setVisibility(View.VISIBLE);
            mTvLogon.setTextColor(getResources().getColor(R.color.black));
            mLlLoginBig.setVisibility(View.GONE);
            mLlLoginBtn.setVisibility(View.GONE);
            mLlLogonBig.setVisibility(View.VISIBLE);
            mLlLogonBtn2.setVisibility(View.VISIBLE);
            }
        });
        // Each eye icon toggles one password field between masked and plain text. The boolean
        // records the current state, with false meaning masked, and the icon is swapped to match.
        // Each field has its own flag, so the three fields toggle independently.
        mEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eyeCount==true){
                    eyeCount = false;
                    mEye.setImageResource(R.mipmap.eye);
                    mLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    eyeCount = true;
                    mEye.setImageResource(R.mipmap.eye_on);
                    mLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        mEye1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eye1Count==true){
                    eye1Count = false;
                    mEye1.setImageResource(R.mipmap.eye);
                    mLogonPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }else {
                    eye1Count = true;
                    mEye1.setImageResource(R.mipmap.eye_on);
                    mLogonPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        // mEye2 controls the confirmation field that checkPassword compares against the new
        // password.
        mEye2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eye2Count==true){
                    eye2Count = false;
                    mEye2.setImageResource(R.mipmap.eye);
                    mLogonReviewpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    eye2Count = true;
                    mEye2.setImageResource(R.mipmap.eye_on);
                    mLogonReviewpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        // 初始化按钮
        mTvCountDown
                // 设置开始和结束时显示的文字
                .setNormalText("获取验证码")
                // 设置倒计时文字的前缀和后缀
                .setCountDownText("重新获取(", ")")
                // 设置是否需要在退出页面后也能保持倒计时的功能
                .setCloseKeepCountDown(true)
                .setCountDownClickable(true)
                // 设置是否需要在倒计时面板以时间格式显示
                .setShowFormatTime(true)
                // 设置倒计时结束监听
                .setOnCountDownFinishListener(new CountDownTextView.OnCountDownFinishListener() {
                    @Override
                    public void onFinish() {

                        Toast.makeText(getApplicationContext(), "倒计时完毕", Toast.LENGTH_SHORT).show();
                    }
                });
        // Clicking the code button first asks the server whether the typed mobile number exists. A
        // success response only shows an "account already exists" toast. The failure callback is
        // the path that validates the number and requests the SMS code, so the code is only sent
        // when that check fails.
        mTvCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = String.valueOf(mPhonenumber.getText());
                RequestParams requestParams = new RequestParams();
                requestParams.put("key_code", "YOUR_KEY_CODE");
                requestParams.put("mobile", mobile);
                HttpRequest.getIsExist(requestParams, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        ToastUtils.show(NewLoginActivity.this, "账号已存在", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        // The pattern accepts exactly eleven digits starting with 1. For example,
                        // "10000000000" passes, while "1000000000" (ten digits) and "20000000000"
                        // fail.
                        Pattern p2 = Pattern.compile("^1\\d{10}$");
                        Matcher m2 = p2.matcher(mobile);
                        if (!m2.matches()) {
                            ToastUtils.showSafeToast(getApplicationContext(), "请填入正确的手机号");
                            return;
                        } else {
                            RequestParams params = new RequestParams();
                            params.put("mobile", mobile);
                            // The event value "mobilelogin" is sent with the mobile number;
                            // registration later submits the received code through
                            // postMobileLogin.
                            params.put("event", "mobilelogin");
                            HttpRequest.getMobileCode(params, new ResponseCallback() {
                                @Override
                                public void onSuccess(Object responseObj) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseObj.toString());
                                        // The body is parsed as JSON. Code 1 means the message was
                                        // sent and starts the countdown for Constant.SEND_TIME;
                                        // any other code shows the server's msg. A body that fails
                                        // to parse is only logged, so no toast appears and the
                                        // countdown does not start.
                                        if (jsonObject.getInt("code") == 1) {
                                            ToastUtils.showSafeToast(getApplicationContext(), "短信已发送");
                                            mTvCountDown.startCountDown( Constant.SEND_TIME);
                                        } else {
                                            ToastUtils.showSafeToast(getApplicationContext(), "错误:"+jsonObject.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(OkHttpException failuer) {
                                    // Network or HTTP failures show the error message carried by
                                    // the OkHttpException.
                                    ToastUtils.showSafeToast(getApplicationContext(), "失败：" + failuer.getEmsg());
                                }
                            });
                        }
                    }
                });
            }
        });
        mBtnLogon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logon();
            }
        });
        //登录事件
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The account is checked first, so with both fields empty the toast asks for the
                 // phone number. Only when both are non-empty does login() run, which repeats the
                 // checks on trimmed text and adds the agreement check.
                 if(TextUtils.isEmpty(mLoginCount.getText())||TextUtils.isEmpty(mLoginPassword.getText())){
                     if (TextUtils.isEmpty(mLoginCount.getText())){
                         ToastUtils.show(NewLoginActivity.this,"请输入手机号",Toast.LENGTH_SHORT);
                     }else{
                         ToastUtils.show(NewLoginActivity.this,"请输入密码",Toast.LENGTH_SHORT);
                     }

                 }else {
                     login();
                 }
            }
        });
        // The rule and protocol links under both panels open NewProtocolActivity. The "TYPE" extra
        // is 2 for the rule links and 1 for the protocol links, and it is the only difference
        // between the two intents.
        mRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoginActivity.this, NewProtocolActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TYPE",2);
                startActivity(intent);
            }
        });
        mProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoginActivity.this, NewProtocolActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TYPE",1);
                startActivity(intent);
            }
        });
        mRule0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoginActivity.this, NewProtocolActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TYPE",2);
                startActivity(intent);
            }
        });
        mProtocol0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoginActivity.this, NewProtocolActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TYPE",1);
                startActivity(intent);
            }
        });
        // The forget link opens InputNumberActivity with "TYPE" set to 1.
        mForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoginActivity.this, InputNumberActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TYPE",1);
                startActivity(intent);
            }
        });
    }

    /**
     * Visibility flags for the three password fields, toggled by the eye listeners; false
     * corresponds to the masked state.
     */
    boolean eyeCount = false;
    boolean eye1Count = false;
    boolean eye2Count = false;

    /**
     * Called from the sign-in button after its empty checks. It collects the entered credentials
     * and device identifiers, validates them, and posts them.
     */
    public void login() {
        String account = String.valueOf(mLoginCount.getText());
        String password = String.valueOf(mLoginPassword.getText());
        // All five identifiers are read before validation, so they are gathered even when a toast
        // then stops the attempt.
        String uniqueId = DeviceId.getInstance(this).getUniqueID();
        String imei = DeviceId.getInstance(this).getIMEI();
        String pesudoUniqueId = DeviceId.getInstance(this).getPesudoUniqueID();
        String wlanMacAddress = DeviceId.getInstance(this).getWLANMACAddress();
        String btMacAddress = DeviceId.getInstance(this).getBTMACAddress();
        // Trimming makes whitespace-only input count as empty, which the button's isEmpty check
        // lets through. The checks run in this order: account, password, then mCheckbox0.
        if (account.trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
        } else if (password.trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (!mCheckbox0.isChecked()) {
            Toast.makeText(getApplicationContext(), "您需要同意协议才可以登录", Toast.LENGTH_SHORT).show();
        }else {
            RequestParams params = new RequestParams();
            params.put("account", account);
            params.put("password", password);
            params.put("deviceid", uniqueId);
            // The platform is sent as the literal "1"; appversion is the string form of
            // judgeVersion().
            params.put("platform", "1");
            params.put("imei", imei);
            params.put("pesudounique", pesudoUniqueId);
            params.put("wlanmacaddress", wlanMacAddress);
            params.put("btmacaddress", btMacAddress);
            params.put("appversion", String.valueOf(judgeVersion()));
            HttpRequest.postNameLogin(params, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    // The callback casts the result to UserInfo, so it depends on postNameLogin
                    // delivering an already parsed UserInfo. Each profile field is stored under a
                    // fixed SharedHelper key; setPassword reads the "token" key back.
                    UserInfo.DataBean dataBean = ((UserInfo) responseObj).getData();
                    SharedHelper.putString(getApplicationContext(), "token", dataBean.getToken());
                    SharedHelper.putString(getApplicationContext(), "nickname", dataBean.getNickname());
                    SharedHelper.putString(getApplicationContext(), "avatar", dataBean.getAvatar());
                    SharedHelper.putInt(getApplicationContext(), "id", dataBean.getId());
                    SharedHelper.putInt(getApplicationContext(), "group_id", dataBean.getGroup_id());
                    SharedHelper.putString(getApplicationContext(), "username", dataBean.getUsername());
                    SharedHelper.putString(getApplicationContext(), "mobile", dataBean.getMobile());
                    SharedHelper.putInt(getApplicationContext(), "gender", dataBean.getGender());
                    SharedHelper.putInt(getApplicationContext(), "isVip", dataBean.getIsvip());
                    SharedHelper.putInt(getApplicationContext(), "combo", dataBean.getCombo());
                    // Calling finish() after starting MainActivity2 removes this screen from the
                    // back stack, so Back does not return here.
                    Intent intent = new Intent(NewLoginActivity.this, MainActivity2.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    // The error message is shown as a long toast, and the user stays on the
                    // sign-in tab.
                    Toast.makeText(getApplicationContext(), "出错了：" + failuer.getEmsg(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Builds an agreement prompt that cannot be cancelled. Confirming leaves the checkboxes as
     * they are. Declining clears both, which blocks login() and logon() until they are checked
     * again.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提醒");
        builder.setCancelable(false);
        builder.setMessage("您是否充分阅读并同意\n《示例学堂用户协议》\n和《用户隐私协议》");
        builder.setPositiveButton("同意",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("再看看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckbox.setChecked(false);
                mCheckbox0.setChecked(false);
            }
        });
        AlertDialog dialog= builder.create();
        dialog.show();
    }

    /**
     * Shows an informational dialog that back or an outside touch cannot dismiss. Its only button
     * closes it with no further action. Cancelable is set to false on both the builder and the
     * created dialog.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提醒");
        builder.setMessage("请在示例学堂手机端App上注销账号,或联系客服010-5555 0100,感谢您的配合~");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Registration entry point from mBtnLogon. Validation runs in this order: mobile empty, code
     * empty, mobile format, agreement checkbox, then checkPassword(). The first failure shows a
     * toast and nothing is sent.
     */
    public void logon() {
        String mobile = mPhonenumber.getText().toString();
        String yanzhengma = mYanzhengma.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(this, "请输入手机号", Toast.LENGTH_SHORT);
            return;
        } else if (TextUtils.isEmpty(yanzhengma)) {
            ToastUtils.show(this, "请输入验证码", Toast.LENGTH_SHORT);
            return;
        } else {
            // The invite field is looked up again by id here rather than through mYaoqingma; both
            // refer to R.id.yaoqingma. An empty invite is sent as an empty string.
            final String inviteNum = ((EditText) findViewById(R.id.yaoqingma)).getText().toString();
            Pattern p2 = Pattern.compile("^1\\d{10}$");
            Matcher m2 = p2.matcher(mobile);
            String uniqueId = DeviceId.getInstance(this).getUniqueID();
            if (!m2.matches()) {
                ToastUtils.showSafeToast(getApplicationContext(), "请填入正确的手机号");
            } else if (yanzhengma.length() == 0) {
                ToastUtils.showSafeToast(getApplicationContext(), "请填入验证码");
            } else if (!mCheckbox.isChecked()) {
                ToastUtils.showSafeToast(getApplicationContext(), "您需要同意协议才可以注册");
            } else if (checkPassword()) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("mobile", mobile);
                requestParams.put("invite_mobile", inviteNum);
                requestParams.put("captcha", yanzhengma);
                requestParams.put("deviceid", uniqueId);
                requestParams.put("platform", "1");
                requestParams.put("appversion", String.valueOf(judgeVersion()));
                // Registration is done as a code login: the server receives the mobile, captcha
                // and invite mobile, and returns the same UserInfo as the password login.
                HttpRequest.postMobileLogin(requestParams, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        UserInfo.DataBean dataBean = ((UserInfo) responseObj).getData();
                        SharedHelper.putString(getApplicationContext(), "token", dataBean.getToken());
                        SharedHelper.putString(getApplicationContext(), "nickname", dataBean.getNickname());
                        SharedHelper.putString(getApplicationContext(), "avatar", dataBean.getAvatar());
                        SharedHelper.putInt(getApplicationContext(), "id", dataBean.getId());
                        SharedHelper.putInt(getApplicationContext(), "group_id", dataBean.getGroup_id());
                        SharedHelper.putString(getApplicationContext(), "username", dataBean.getUsername());
                        SharedHelper.putString(getApplicationContext(), "mobile", dataBean.getMobile());
                        SharedHelper.putInt(getApplicationContext(), "gender", dataBean.getGender());
                        SharedHelper.putInt(getApplicationContext(), "isVip", dataBean.getIsvip());
                        SharedHelper.putInt(getApplicationContext(), "combo", dataBean.getCombo());
                        // setPassword must run after the token is saved above, because it reads
                        // that token from SharedHelper to authorize the password change.
                        // Navigation happens only after that second request succeeds. If it fails,
                        // the user stays here with the profile already stored.
                        setPassword();
                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        ToastUtils.showSafeToast(getApplicationContext(), "出错了：" + failuer.getEmsg());
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the password has at least six characters and the confirmation equals
     * it exactly. For example, "abc12" fails on length, and "abc123" with "abc124" fails the
     * match. Each failure shows exactly one toast.
     */
    private boolean checkPassword() {
        String password = mLogonPassword.getText().toString();
        String rePassword = mLogonReviewpassword.getText().toString();
        if (password.length() == 0) {
            ToastUtils.showSafeToast(getApplicationContext(), "请输入新密码");
        } else if (password.length() < 6) {
            ToastUtils.showSafeToast(getApplicationContext(), "新密码不得小于6个字符");
        } else if (!rePassword.equals(password)) {
            ToastUtils.showSafeToast(getApplicationContext(), "二次密码不一样");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Second step of registration: sends the stored token with both password fields to
     * postChangePassword.
     */
    private void setPassword() {
        RequestParams params = new RequestParams();
        // The default "" applies only if no token is stored; on this path logon() has just written
        // it.
        params.put("token", SharedHelper.getString(this, "token", ""));
        params.put("password", mLogonPassword.getText().toString());
        params.put("repassword", mLogonReviewpassword.getText().toString());
        HttpRequest.postChangePassword(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                ToastUtils.show(NewLoginActivity.this, "注册成功", Toast.LENGTH_SHORT);
                // Unlike the sign-in path, this path adds FLAG_ACTIVITY_NEW_TASK before starting
                // MainActivity2. finish() closes the registration screen in both paths.
                Intent intent = new Intent(NewLoginActivity.this, MainActivity2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(getApplicationContext(), "出错了：" + failuer.getEmsg());
            }
        });
    }
}
