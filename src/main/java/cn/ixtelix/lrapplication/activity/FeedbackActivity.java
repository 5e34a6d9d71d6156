/*
 * Sends the text typed on a feedback screen to the server, together with the stored token. The
 * button listener set up in initData makes the request. On success it shows a thank-you toast and
 * closes the screen. On failure it shows the server's error message and leaves the screen open, so
 * the text can be sent again.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

public class FeedbackActivity extends BaseActivity {
    EditText feedback;
    Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedback = findViewById(R.id.feedback);
        ok = findViewById(R.id.ok);
        initData();
    }

    private void initData(){
       ok.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v) {
               RequestParams requestParams = new RequestParams();
               // The token comes from shared preferences, and an empty string is sent when none is
               // stored.
               requestParams.put("token", SharedHelper.getString(FeedbackActivity.this,"token",""));
               // The text is read at click time, so each tap sends the field's current contents,
               // and a tap while a request is still running sends another request.
               requestParams.put("feedback", feedback.getText().toString());
               HttpRequest.feedback(requestParams, new ResponseCallback() {
                   @Override
                   public void onSuccess(Object responseObj) {
                       ToastUtils.show(FeedbackActivity.this, "反馈成功,谢谢您的反馈~", Toast.LENGTH_SHORT);
                       FeedbackActivity.this.finish();
                   }
                   @Override
                   public void onFailure(OkHttpException failuer) {
                       ToastUtils.show(FeedbackActivity.this, failuer.getEmsg(), Toast.LENGTH_SHORT);
                   }
               });
           }
       });
    }
}
