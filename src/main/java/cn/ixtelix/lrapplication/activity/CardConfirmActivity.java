/*
 * Shows a study card chosen by the id extra, lets the user pick Alipay or WeChat, and creates a
 * purchase order on the server. onCreate reads the id, turns away a zero id or a card that
 * conflicts with the stored combo, binds the views and calls initLoad to fill in the card details.
 * btnBuy posts the order with the current payChannel and hands the reply to wechatPay or aliPay;
 * both set the shared paying flag and run the SDK call on a new thread. Alipay results come back
 * through mHandler, which confirms the order with the server and stores the new isVip and combo
 * values. onResume uses paying to ask the user to confirm a payment after they return from the
 * payment app.
 */
package cn.ixtelix.lrapplication.activity;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.AliPayResult;
import cn.ixtelix.lrapplication.bean.CardResult;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardConfirmActivity extends BaseActivity {
    /**
     * Card id from the launching intent; 0 means it was missing or could not be parsed, and the
     * screen closes.
     */
    private int id = 0;
    /**
     * Alipay order id taken from btnBuy's reply, and sent back to the server by mHandler after a
     * 9000 result.
     */
    private String orderId = "";
    /**
     * Set just before a payment SDK call and cleared in every onResume, so the confirm dialog
     * appears only on the first resume after payment started.
     */
    private boolean paying = false;
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    /**
     * Maps each channel code to its row so selectPayChannle can switch the check marks.
     */
    private HashMap<String, RelativeLayout> channels = new HashMap<>();
    /**
     * Sent as paychannel by btnBuy; it stays Alipay until a row is tapped.
     */
    private String payChannel = CHANNEL_ALIPAY;
    private Context mContext;
    private CardResult cardResult;
    private TextView ivTitle,ivSketch,ivPrice,ivDescription, ivTip;
    private CheckBox checkBox;
    private TextView protocol0;
    private Button button;
    private IWXAPI iwxapi;
    RelativeLayout mLayoutAlipay, mLayoutWechat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_confirm);
        mContext = getApplicationContext();

        Bundle b = getIntent().getExtras();
        try {
            // A missing id gives 0; a non-numeric one makes Integer.valueOf throw, the exception
            // is swallowed, and id also stays 0.
            this.id = b.getString("id")==null?0:Integer.valueOf(b.getString("id"));
        } catch (Exception e) {}

        if (this.id == 0) {
            finish();
            ToastUtils.showSafeToast(mContext, "请选择需要购买的学习卡！");
            return;
        }

        // Card already owned, 0 when none. Example: with combo 2, id 2 or 4 passes, but id 3 shows
        // the toast and calls finish; with combo 0 any id passes.
        int combo = SharedHelper.getInt(mContext, "combo", 0);
        if (combo > 0 && (this.id != 4 &&this.id != combo)) {
            ToastUtils.showSafeToast(mContext, "您已经拥有学习卡!无法重复购买");
            finish();
        }
           ivTitle = (TextView) findViewById(R.id.ivTitle) ;
           ivTip = (TextView) findViewById(R.id.ivTip) ;
           ivPrice = (TextView) findViewById(R.id.ivPrice) ;
           ivSketch = (TextView) findViewById(R.id.ivSketch);
           ivDescription = (TextView) findViewById(R.id.ivDescription);
           mLayoutAlipay = findViewById(R.id.rl_alipay);
           mLayoutWechat = findViewById(R.id.rl_wechat);
           checkBox =  (CheckBox) findViewById(R.id.checkbox0);
           protocol0 = findViewById(R.id.protocol0);
           button = (Button) findViewById(R.id.button);

           // Set before the listener is attached, so this first check does not change the button;
           // later toggles enable or disable it and swap its background.
           checkBox.setChecked(true);

        channels.put(CHANNEL_ALIPAY,mLayoutAlipay);
        channels.put(CHANNEL_WECHAT,mLayoutWechat);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    button.setEnabled(true);
                    button.setBackground(getResources().getDrawable(R.drawable.block_card_orderx4));
                }else{
                    button.setBackground(getResources().getDrawable(R.drawable.block_card_orderx2));
                    button.setEnabled(false);
                }
            }
        });

        protocol0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardConfirmActivity.this, NewProtocolActivity.class);
                intent.putExtra("TYPE",3);
                startActivity(intent);
            }
        });
        initLoad();
        }

    /**
     * Click handler for a channel row. The view's tag becomes payChannel, so a row shows as
     * checked only when its tag equals its key, "alipay" or "wx"; every other row gets the
     * unchecked icon.
     */
    public void selectPayChannle(View v) {
        String tag = v.getTag().toString();
        for (Map.Entry<String, RelativeLayout> entry : channels.entrySet()) {
            payChannel = tag;
            RelativeLayout viewGroup = entry.getValue();
            // child at index 2 is the check mark of the channel row
            if (entry.getKey().equals(payChannel)) {
                viewGroup.getChildCount();
                View view = viewGroup.getChildAt(2);
                view.setBackgroundResource(R.drawable.icon_check_true);
            } else {
                View view = viewGroup.getChildAt(2);
                view.setBackgroundResource(R.drawable.icon_check_false);
            }
        }
    }


    /**
     * Fetches the card by id. The reply's data field is itself a JSON string, parsed again to read
     * title, duration, price, sketch and description; a missing key throws JSONException, which is
     * shown as a toast, and the views after that key stay unfilled.
     */
    public void initLoad() {
        RequestParams params = new RequestParams();
        params.put("id", this.id + "");

        HttpRequest.getCardId(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject obj = new JSONObject(responseObj.toString());
                    JSONObject item = new JSONObject(obj.getString("data"));
                    ivTitle.setText(item.getString("title"));
                    ivTip.setText(item.getString("duration"));
                    ivPrice.setText(item.getString("price"));
                    ivSketch.setText(item.getString("sketch"));
                    ivDescription.setText(item.getString("description"));

                } catch (JSONException e) {
                    ToastUtils.showSafeToast(mContext,e.getMessage());
                    Log.e("err02",e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Log.e("err01", failuer.getEmsg());
                ToastUtils.showSafeToast(mContext,failuer.getEmsg());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the payment app resumes this activity; the dialog leaves the result to
        // the user and closes the screen when dismissed.
        if (paying) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果确认");
            builder.setMessage("请确认支付是否已经成功！");
            builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
        paying = false;
    }
    public void back(View v) {
        finish();
    }

    /**
     * Creates the order with the stored token and the current payChannel; the local id copy is
     * what the callback stores as wxID.
     */
    public void btnBuy(View view) {
        RequestParams params = new RequestParams();
        int id = this.id;
        params.put("id", id + "");
        params.put("token", SharedHelper.getString(mContext, "token", ""));
        params.put("paychannel", payChannel);

        HttpRequest.postCardOrder(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject obj = new JSONObject(responseObj.toString());
                    Log.e("payChannel===",payChannel);
                    // WeChat replies carry the payment parameters as a JSON object in data; Alipay
                    // replies carry the order id in data and the order string for the SDK in msg.
                    if (payChannel.equals(CHANNEL_WECHAT)){
                        JSONObject orderId = new JSONObject(obj.getString("data"));
                       SharedHelper.putString(CardConfirmActivity.this.mContext,"wxID",id+"");
                        wechatPay(orderId);
                    }else{
                         orderId = obj.getString("data");
                        aliPay(obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    ToastUtils.showSafeToast(mContext,e.getMessage());
                    Log.e("err03",e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(OkHttpException failuer) {
                    ToastUtils.showSafeToast(mContext,failuer.getEmsg());
                    Log.e("err02",failuer.getEmsg());
            }
        });
    }

    /**
     * Registers the WeChat API with the appid from the order reply, then builds a PayReq from the
     * reply fields on a new thread and sends it to the WeChat app.
     */
    private void wechatPay(JSONObject orderInfo){
        iwxapi = WXAPIFactory.createWXAPI(this,null);
        //registerApp()注册API对象
        try {
            iwxapi.registerApp(orderInfo.getString("appid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paying = true;
        Runnable payRunable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                try {
                    //order_id  存入本地
                    SharedHelper.putString(mContext,"orderId",""+orderInfo.getString("order_id"));
                    request.appId = orderInfo.getString("appid");
                    request.partnerId = orderInfo.getString("partnerid");
                    request.prepayId= orderInfo.getString("prepayid");
                    request.packageValue = orderInfo.getString("package");
                    request.nonceStr= orderInfo.getString("noncestr");
                    request.timeStamp= orderInfo.getString("timestamp");
                    request.sign= orderInfo.getString("sign");
                    iwxapi.sendReq(request);

                } catch (JSONException e) {
                    // A missing field means no request was sent, so paying is cleared and onResume
                    // shows no dialog.
                    paying = false;
                    e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunable);
        payThread.start();
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result map is
     * posted to mHandler as message 1 to be handled on the main thread.
     */
    private void aliPay(String orderInfo) {
        paying = true;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask   alipay = new PayTask(CardConfirmActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.e("ssss=", result.get("resultStatus") + "-" + result.get("result") + "-" + result.get("memo"));

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can update
     * views and start activities.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings(value = "all")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    // Only resultStatus 9000 counts as success; the stored orderId is then
                    // reported to the server, whose reply supplies the new isVip, combo and price.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        RequestParams params = new RequestParams();
                        params.put("orderid", orderId);
                        params.put("token",SharedHelper.getString(getApplicationContext(), "token", ""));
                        HttpRequest.postOrderResultInfo(params, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                Log.e("err05", responseObj.toString());
                                Gson gson = new Gson();
                                cardResult = gson.fromJson(responseObj.toString(), CardResult.class);
                                SharedHelper.putInt(getApplicationContext(), "isVip", cardResult.getData().getIsVip());
                                // This combo value is the one onCreate checks to block buying a
                                // second card.
                                SharedHelper.putInt(getApplicationContext(), "combo", cardResult.getData().getCombo());
                                ToastUtils.showSafeToast(getApplicationContext(), "您已成功购买学习卡!");

                                Intent intent = new Intent(mContext, PayResultActivity.class);
                                intent.putExtra("price", cardResult.getData().getPrice());
                                intent.putExtra("payType", "支付宝");
                                startActivity(intent);
                                CardConfirmActivity.getCurrentActivity().finish();
                            }

                            @Override
                            public void onFailure(OkHttpException e) {
                                Log.e("error6=", e.getEmsg());
                                ToastUtils.showSafeToast(getApplicationContext(), e.getEmsg());
                            }
                        });
                        Log.e("kkkk", "支付成功: " + payResult + ",resultInfo:" + resultInfo);
                    }else {
                        // Any other status only shows a toast, and the order is not reported to
                        // the server.
                        ToastUtils.showSafeToast(mContext,"支付失败，请重新支付！");
                        Log.e("kkkk", "支付失败: " + payResult + ",resultInfo:" + resultInfo);
                    }
                }

            }
        }
    };
}
