/*
 * Second step of the password reset. It shows the number the code was sent to and runs a 60-second
 * resend countdown on the time label. Once VerifyCodeView reports a complete code, it opens
 * SettingPswActivity with that code and the number, then closes itself.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.view.VerifyCodeView;

public class NewForgetPswActivity extends BaseActivity {

    VerifyCodeView verifyCodeView;
    TextView time;
    String number1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newforgetpsw);
        verifyCodeView = findViewById(R.id.verify_code_view);
        TextView number=  findViewById(R.id.number);
        time = findViewById(R.id.time);
        Bundle extras = getIntent().getExtras();
        // The number must arrive as a String extra under "number"; it is both displayed here and
        // forwarded to the next screen.
        number1 = (String) extras.get("number");
        number.setText("验证码已发送至"+number1);

        // 60,000 ms in total, with a tick every 1,000 ms.
        MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
        myCountDownTimer.start();

        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                Intent intent=new Intent(NewForgetPswActivity.this,SettingPswActivity.class);
                intent.putExtra("code",verifyCodeView.getEditContent());
                intent.putExtra("number",number1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void invalidContent() {

            }
        });
    }



    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long l) {
            time.setClickable(false);
            // Integer division drops the fraction of a second, so 59,999 ms left shows 59; the
            // label stays unclickable for the whole countdown.
            time.setText(l / 1000L + "秒后重新获取");
        }


        @Override
        public void onFinish() {
            // The label becomes clickable again only once the countdown has run out.
            time.setText("重新获取");
            time.setClickable(true);

        }
    }

    public void back(View view){
        finish();
    }
}
