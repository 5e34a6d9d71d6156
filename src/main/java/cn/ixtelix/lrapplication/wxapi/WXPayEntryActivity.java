/*
 * Receives the WeChat SDK's pay callbacks and turns a pay result into app state and navigation.
 * onCreate and onNewIntent hand the incoming intent to the SDK handle, which calls back into onReq
 * or onResp. On result code 0, onResp posts the stored order id and token to the server, saves
 * isVip and combo from the reply, shows the reply message, and picks a follow-up screen from that
 * message's text. Codes -1 and -2 only show a toast. Every branch ends by finishing this activity.
 */
package cn.ixtelix.lrapplication.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.ixtelix.lrapplication.activity.CardActivity;
import cn.ixtelix.lrapplication.activity.PayActivity;
import cn.ixtelix.lrapplication.activity.PayResultActivity;
import cn.ixtelix.lrapplication.activity.VipConfirmActivity;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name:WXPayEntryActivity
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest pay result
        // instead of the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("weixinpay", "on weixin pay request");
    }

    @Override
    public void onResp(BaseResp resp) {

        // The branches treat 0 as paid, -1 as an error and -2 as cancelled by the user; any other
        // code shows nothing and only finishes.
        int errCode = resp.errCode;

        switch (errCode) {

            case 0:
                RequestParams params = new RequestParams();

                // Both values come from shared preferences and fall back to an empty string when
                // missing.
                params.put("orderid", SharedHelper.getString(getApplicationContext(), "orderId", ""));
                params.put("token", SharedHelper.getString(getApplicationContext(), "token", ""));
                HttpRequest.postOrderResultInfo(params, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            String result = responseObj.toString();
                            JSONObject jsonObject = new JSONObject(result);

                            // The "data" field holds JSON as a string, so it is parsed a second
                            // time; any missing key throws JSONException, handled below.
                            String data = jsonObject.getString("data");
                            JSONObject dataOb = new JSONObject(data);
                            int isVip = dataOb.getInt("isVip");
                            SharedHelper.putInt(getApplicationContext(), "isVip", isVip);
                            int combo = dataOb.getInt("combo");
                            SharedHelper.putInt(getApplicationContext(), "combo", combo);
                            String price = dataOb.getString("price");
                            Log.e("price=", price);
                            String msg = jsonObject.getString("msg");
                            ToastUtils.showSafeToast(getApplicationContext(), msg);

                            // The follow-up screen is chosen by a substring of the server message:
                            // a card purchase message finishes CardActivity, a Vip message
                            // finishes VipConfirmActivity, and a message matching none of the
                            // three starts nothing.
                            if (msg.indexOf("商品购买成功!") >= 0) {
                                // Each branch builds the intent from PayActivity's current
                                // instance but starts it from this activity, passing the price and
                                // the pay type label.
                                Intent intent = new Intent(PayActivity.getCurrentActivity(), PayResultActivity.class);
                                intent.putExtra("price", dataOb.getString("price"));
                                intent.putExtra("payType", "微信");
                                WXPayEntryActivity.this.startActivity(intent);
                                PayActivity.getCurrentActivity().finish();

                            } else if (msg.indexOf("成功购买学习卡!") >= 0) {
                                Intent intent = new Intent(PayActivity.getCurrentActivity(), PayResultActivity.class);
                                intent.putExtra("price", dataOb.getString("price"));
                                intent.putExtra("payType", "微信");
                                WXPayEntryActivity.this.startActivity(intent);
                                CardActivity.getCurrentActivity().finish();

                            } else if (msg.indexOf("您已成功购买Vip商品!") >= 0) {
                                Intent intent = new Intent(PayActivity.getCurrentActivity(), PayResultActivity.class);
                                intent.putExtra("price", dataOb.getString("price"));
                                intent.putExtra("payType", "微信");
                                WXPayEntryActivity.this.startActivity(intent);
                                VipConfirmActivity.getCurrentActivity().finish();

                            }

                            // Runs after any successfully parsed reply, whether or not a screen
                            // was opened.
                            SharedHelper.putString(getApplicationContext(), "wxID", "");
                        } catch (JSONException e) {
                            // A parse failure skips the preference writes that had not run yet and
                            // the navigation, and shows the exception message.
                            ToastUtils.showSafeToast(getApplicationContext(), e.getMessage());
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        // A failed request leaves the stored flags untouched and only shows the
                        // error text.
                        ToastUtils.showSafeToast(getApplicationContext(), failuer.getEmsg());
                    }
                });

                break;

            case -1:
                ToastUtils.showSafeToast(getApplicationContext(), "发生错误了!请重新购买");
                break;

            case -2:
                ToastUtils.showSafeToast(getApplicationContext(), "支付被取消了!请重新购买");
                break;

            default:
                break;

        }
        // Runs in every case, including right after the order request is issued on code 0.
        finish();
    }
}
