/*
 * Shows the customer service page and fills its phone number and working-hours text views from a
 * config request started in onCreate. The views are looked up before the request is sent so the
 * callback can write into them, and back finishes the activity.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;

import org.json.JSONObject;

public class CustomerActivity extends BaseActivity {

    public Context mContext;

    private TextView tvMobile;
    private TextView tvWorkTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        mContext = getApplicationContext();
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvWorkTime = (TextView) findViewById(R.id.tvWorkTime);

        // 获取客服电话与工作时间
        RequestParams params = new RequestParams();
        // Both config keys are requested in one call, joined by ||; the reply's data object is
        // expected to hold each key as its own field.
        params.put("key", "app_mobile||app_work_time");
        HttpRequest.getConfig(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // The response is a JSON string whose data field is itself a JSON string, so
                    // it is parsed twice.
                    JSONObject respObj = new JSONObject((String) responseObj);
                    JSONObject obj = new JSONObject(respObj.getString("data"));
                    tvMobile.setText(obj.getString("app_mobile"));
                    tvWorkTime.setText(obj.getString("app_work_time"));
                } catch (Exception e) {
                }
            }

            // Failures are ignored here, as are parse errors above, so the views keep whatever
            // text the layout gave them.
            @Override
            public void onFailure(OkHttpException failuereEvent) {

            }
        });
    }

    /**
     * 功能描述:  返回方法
     *
     * @function 返回 前一次页面
     */
    public void back(View view) {
        finish();
    }


}
