/*
 * Shows the account-cancellation screen: a notice paragraph with part of it recoloured, and a
 * button that asks for confirmation before requesting an SMS code. Confirming reads the saved
 * mobile number and checks its shape, then sends it with an event name to the code endpoint. A
 * success code opens InputCodeActivity; any other reply, a bad number or a network failure ends in
 * a toast, and an unparseable reply is only logged.
 */
package cn.ixtelix.lrapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoffActivity extends BaseActivity {

    private TextView mText;
    private RelativeLayout mTop;
    private TextView mText1;
    private TextView mText2;
    private Button mBtnLogoff;
    /**
     * The span offsets in initView count characters of this exact string, so changing the wording
     * means recounting 42 and 56.
     */
    String text1="申请账号注销后,您将不能再使用此手机号进行示例学习平板的登录,如有疑问,可以电话咨询0000-1234 5678,感谢您的理解和支持!";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff);
        initView();
    }

    private void initView() {

        mTop = (RelativeLayout) findViewById(R.id.top);
        mText = (TextView) findViewById(R.id.text);
        mText1 = (TextView) findViewById(R.id.text1);
        mText2 = (TextView) findViewById(R.id.text2);
        mBtnLogoff = (Button) findViewById(R.id.btn_logoff);

        // Phone number (chars 42..56) in blue, the rest in black
        SpannableStringBuilder builder = new SpannableStringBuilder(text1);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
        // SPAN_EXCLUSIVE_INCLUSIVE gives text inserted at a span's end that span's colour, but not
        // text inserted at its start; the three spans together cover the whole string from 0 to
        // its length with no gap.
        builder.setSpan(blueSpan, 42, 56, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(blackSpan,0,42,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK),56,text1.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mText1.setText(builder);

        mBtnLogoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoffDialog();
            }
        });
    }

    /**
     * Nothing is sent until the positive button is picked; the negative button has a null
     * listener, so it only dismisses the dialog.
     */
    private void showLogoffDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否注销该账号,注销后账号将无法登陆");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getCode();
            }
        });
        builder.setNegativeButton("否",null);
        builder.create().show();

    }

    /**
     * The number comes from the value saved under "mobile", with an empty default, and not from
     * user input. It must be 1 followed by exactly ten digits, so an empty or 10-digit value stops
     * here with a toast and no request.
     */
    private void getCode(){
        final String text=String.valueOf(SharedHelper.getString(this,"mobile",""));
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(text);

        if (!matcher.matches()) {
            ToastUtils.showSafeToast(getApplicationContext(), "请填入正确的手机号");
        } else {


            RequestParams params=new RequestParams();
            params.put("mobile",text);
            params.put("event","mobilelogoff");
            HttpRequest.getMobileCode(params, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {

                    try {
                        // A code of 1 counts as sent, and any other code shows the server's msg
                        // field. A body that fails to parse or lacks code or msg throws
                        // JSONException, which is only printed, so the user sees no toast.
                        JSONObject object=new JSONObject(obj.toString());
                        if (object.getInt("code")==1){
                            ToastUtils.showSafeToast(getApplicationContext(), "短信已发送");

                            Intent intent=new Intent(LogoffActivity.this,InputCodeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            ToastUtils.showSafeToast(getApplicationContext(), "错误:"+object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(OkHttpException failuer) {

                    // Transport-level failures show the message carried by the OkHttpException.
                    ToastUtils.showSafeToast(getApplicationContext(), "失败：" + failuer.getEmsg());


                }
            });

        }

    }

    /**
     * Public with a single View parameter, the form Android needs for a handler named in a
     * layout's onClick attribute; it only closes this screen.
     */
    public void back(View view){
        finish();
    }
}
