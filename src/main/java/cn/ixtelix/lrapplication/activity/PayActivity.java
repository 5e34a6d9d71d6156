/*
 * Lets the user pay one order through Alipay or WeChat Pay. The order id comes from the launching
 * intent, a channel is picked by tapping a row (Alipay by default), and ivBtnPay asks the server
 * for payment data for that channel. WeChat data becomes a PayReq sent from a background thread.
 * Alipay's order string goes to PayTask.payV2 on a background thread, whose result reaches
 * mHandler on the main thread, and a success code leads to a server call and PayResultActivity.
 * The paying flag makes onResume ask the user to confirm the outcome on return.
 */
package cn.ixtelix.lrapplication.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.AliPayResult;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    private Context mContext;

    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";

    private IWXAPI iwxapi;

    LinearLayout mLayoutAlipay;
    LinearLayout mLayoutWechat;
    private int orderId;
    private String payChannel = CHANNEL_ALIPAY;//当前选中的支付渠道
    /**
     * Maps each channel key to its row so selectPayChannle can mark one row selected and the rest
     * not; the keys must match the strings passed by wechat and alipay.
     */
    private HashMap<String, LinearLayout> map = new HashMap<>();
    /**
     * Set just before handing off to a payment app and cleared by onResume, so the confirmation
     * dialog appears at most once per attempt.
     */
    private boolean paying = false;// 是否正在支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_pay);
        mContext = getApplicationContext();
        mLayoutAlipay = (LinearLayout) findViewById(R.id.rl_alipay);
        mLayoutWechat = (LinearLayout) findViewById(R.id.rl_wechat);
        map.put(CHANNEL_ALIPAY, mLayoutAlipay);
        map.put(CHANNEL_WECHAT, mLayoutWechat);
        Bundle bundle = getIntent().getExtras();
        try {
            // A missing orderId leaves 0, and a non-numeric value or missing extras throws inside
            // the try and also leaves 0; "42" becomes 42.
            orderId = bundle.getString("orderId") != null ? Integer.valueOf(bundle.getString("orderId")) : 0;
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the screen first opens, but paying is still false then, so the
        // dialog shows only after returning from a payment attempt.
        if (paying) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果确认");
            builder.setMessage("请确认支付是否已经成功！");

            builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The button closes both the activity returned by
                    // CarConfirmActivity.getCurrentActivity and this one, whatever the payment
                    // outcome.
                    CarConfirmActivity.getCurrentActivity().finish();
                    PayActivity.this.finish();
                }
            });
            builder.show();
        }
        paying = false;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付宝支付结果
                case 1: {
                    @SuppressWarnings("unchecked")
                    AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = aliPayResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = aliPayResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // After the SDK reports success the server is told about the order, keyed
                        // orderid, and the result screen opens only when that reply holds a data
                        // field with a price.
                        RequestParams params = new RequestParams();
                        params.put("orderid", orderId + "");
                        params.put("token", SharedHelper.getString(getApplicationContext(), "token", ""));
                        HttpRequest.postOrderResultInfo(params, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object ob) {
                                try {
                                    JSONObject obj = new JSONObject(ob.toString());
                                    // getString turns a nested data object into its JSON text,
                                    // which is then parsed again to reach price.
                                    JSONObject data = new JSONObject(obj.getString("data"));
                                    ToastUtils.showSafeToast(getApplicationContext(), "支付成功!");
                                    Intent intent = new Intent(mContext, PayResultActivity.class);
                                    intent.putExtra("price", data.getString("price"));
                                    intent.putExtra("payType", "支付宝");
                                    startActivity(intent);
                                    getCurrentActivity().finish();

                                } catch (JSONException e) {
                                    ToastUtils.showSafeToast(getApplicationContext(), e.getMessage());
                                    e.printStackTrace();
                                }
                            }


                            @Override
                            public void onFailure(OkHttpException failuer) {
                                ToastUtils.showSafeToast(getApplicationContext(), failuer.getEmsg());
                            }
                        });
                        // This log runs as soon as the request is queued, before the server
                        // replies.
                        Log.e("kkkk", "支付成功: " + aliPayResult + ",resultInfo:" + resultInfo);
                    } else {
                        // Every other status lands here and leaves the user on this screen to try
                        // again.
                        ToastUtils.showSafeToast(mContext, "支付失败，请重新支付！");
                        Log.e("kkkk", "支付失败: " + aliPayResult + ",resultInfo:" + resultInfo);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void back(View v) {
        // Starts a new order list, since OrderListActivity finished itself when it opened this
        // screen.
        startActivity(new Intent(mContext, OrderListActivity.class));
        finish();
    }


    public void wechat(View v) {
        selectPayChannle("wx");

    }

    public void alipay(View v) {
        selectPayChannle("alipay");
    }

    /**
     * Each row's third child (index 2) is its selection marker: the row whose key equals channel
     * gets the selected image, every other row the unselected one. payChannel takes channel even
     * if no key matches, in which case no row is marked.
     */
    public void selectPayChannle(String channel) {
        int count;
        for (HashMap.Entry<String, LinearLayout> entry : map.entrySet()) {
            payChannel = channel;
            LinearLayout info = entry.getValue();
            if (entry.getKey().equals(payChannel)) {
                count = info.getChildCount();
                View v = (View) info.getChildAt(2);
                v.setBackgroundResource(R.mipmap.xuzhong);
            } else {
                View v = (View) info.getChildAt(2);
                v.setBackgroundResource(R.mipmap.not);
            }
        }
    }

    /**
     * Sends the order id, token and current channel; the reply is handled according to the
     * channel.
     */
    public void ivBtnPay(View v) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId + "");
        params.put("token", SharedHelper.getString(mContext, "token", ""));
        params.put("paychannel", payChannel);
        HttpRequest.getOrderPayInfo(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object ob) {
                try {
                    JSONObject obj = new JSONObject(ob.toString());
                    Log.e("payChannel===", payChannel);
                    // Only "wx" takes the WeChat path, reading the data object; any other channel
                    // reads msg as the Alipay order string.
                    if (payChannel.equals("wx")) {
                        JSONObject data = new JSONObject(obj.getString("data"));
                        wechatPay(data);
                    } else {
                        aliPay(obj.getString("msg"));
                    }
                } catch (JSONException e) {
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

    private void wechatPay(final JSONObject orderInfo) {
        // The API is created without an app id and then registered with the appid from the reply;
        // if that key is missing the exception is printed, and the request below then fails on the
        // same key.
        iwxapi = WXAPIFactory.createWXAPI(this, null); //初始化微信api
        try {
            iwxapi.registerApp(orderInfo.getString("appid")); //注册appid
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                try {
                    // paying is set before the request goes out so the later onResume shows the
                    // dialog; a missing key throws, resets it to false, and nothing is sent.
                    paying = true;
                    SharedHelper.putString(mContext, "orderId", orderInfo.getString("order_id"));
                    request.appId = orderInfo.getString("appid");
                    request.partnerId = orderInfo.getString("partnerid");
                    request.prepayId = orderInfo.getString("prepayid");
                    request.packageValue = orderInfo.getString("package");
                    request.nonceStr = orderInfo.getString("noncestr");
                    request.timeStamp = orderInfo.getString("timestamp");
                    request.sign = orderInfo.getString("sign");
                    iwxapi.sendReq(request);//发送调用微信
                } catch (JSONException e) {
                    paying = false;
                    e.printStackTrace();
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void aliPay(final String orderInfo) {
        // Set on the main thread before the worker starts, so it is already true when the Alipay
        // screen covers this one.
        paying = true;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // payV2 blocks until the Alipay flow ends and returns its result map, which is why
                // it runs off the main thread; what = 1 routes the map to the matching case in
                // mHandler.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("eee=", "" + requestCode);
    }

}
