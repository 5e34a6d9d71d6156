/*
 * Lets the user redeem an activation code: onSwap checks the text typed into the code field, posts
 * it with the stored login token, and on a parsable reply shows the server message, opens
 * CouponActivity and closes this screen. Network and parse failures only show a toast, so the user
 * stays here to retry.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import org.json.JSONObject;

// 兑换券
public class ExchangeActivity extends BaseActivity {
    private EditText etCode;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);

        etCode = (EditText) findViewById(R.id.number);

        mContext = getApplicationContext();
    }

    /**
     * 功能描述:  返回方法
     *
     * @function   返回 前一次页面
     */
    public void back(View view) {
        finish();
    }

    /**
     * 兑换
     * @function 输入激活码后进行兑换
     */
    public void onSwap(View view) {
        String code = etCode.getText().toString();
        // Whitespace-only input is rejected locally, but the untrimmed text is what gets sent as
        // code.
        if (code.trim().length() == 0) {
            ToastUtils.showSafeToast(mContext, "请输入激活码");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(getApplicationContext(), "token", ""));
        params.put("code", code);
        HttpRequest.postExchange(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject respObj = new JSONObject(responseObj.toString());
                    // Any reply that parses and has a msg field is treated as success, whatever
                    // the message says; finish after startActivity removes the entry screen so
                    // going back from the coupon list skips it.
                    ToastUtils.showSafeToast(mContext, respObj.getString("msg"));

                    Intent intent = new Intent(mContext, CouponActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    // Reached when the reply is not JSON or lacks msg; the exception message is
                    // both logged and shown.
                    Log.e("eeee=", e.getMessage());
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuereEvent) {
                ToastUtils.showSafeToast(mContext, failuereEvent.getEmsg());
            }
        });
    }
}
