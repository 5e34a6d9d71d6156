/*
 * Confirms the purchase of one VIP item, identified by the "id" extra, and pays for it through
 * Alipay or WeChat. onCreate parses the id and calls initLoad, which fetches the item; when its
 * "invented" field is 0, initLoad shows the address block and fills it through displayAddress, and
 * chooseAddress with onActivityResult can replace addressid. btnBuy posts the order with the
 * current payChannel and addressid, then hands the response to aliPay or wechatPay, each of which
 * sets paying and talks to the payment SDK on a background thread. The Alipay result comes back
 * through mHandler, which confirms the order with the server. The WeChat path depends on onResume
 * seeing paying set and asking the user to check the result.
 */
package cn.ixtelix.lrapplication.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class VipConfirmActivity extends BaseActivity {
    private ImageView ivThumb;
    private TextView tvTitle;
    private TextView tvPrice;
    /**
     * Item id taken from the intent extras; 0 means missing or unparseable, and onCreate then
     * closes the screen.
     */
    private int id = 0;
    /**
     * Set from the "data" field of the Alipay order response in btnBuy and sent back as "orderid"
     * when Alipay reports success; the WeChat path leaves it empty and stores its order id in
     * SharedHelper instead.
     */
    private String orderId = "";
    private CheckBox checkBox;
    private TextView protocol0;
    /**
     * True once a payment app has been launched (in aliPay, or in wechatPay's thread before the
     * request is built); onResume shows its dialog only while it is true and then clears it.
     */
    private boolean paying = false;
    /**
     * Maps each channel key to its row so selectPayChannle can check one row and uncheck the
     * other; the keys must equal the tags set on the row views.
     */
    private HashMap<String, RelativeLayout> channels = new HashMap<>();
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    /**
     * Defaults to Alipay, so buying without tapping a channel row pays by Alipay.
     */
    private String payChannel = CHANNEL_ALIPAY;

    RelativeLayout mLayoutAlipay;
    RelativeLayout mLayoutWechat;
    private Context mContext;
    private CardResult cardResult;
    private IWXAPI iwxapi;
    private Button button;
    /**
     * Request code for AddressListActivity; onActivityResult also refreshes the address for
     * request code 3.
     */
    public static final int REQUEST_CHOOSE_ADDRESS = 2;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper. The pay
     * thread in aliPay posts here with what == 1, the only case handled, so the toasts and
     * activity start below run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://调起支付宝支付结果
                    // msg.obj is the map returned by PayTask.payV2; AliPayResult wraps it to read
                    // the status and result fields.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //修改订单状态
                        RequestParams params = new RequestParams();
                        // The server confirms the order with the orderId saved in btnBuy and the
                        // stored login token.
                        params.put("orderid", orderId);
                        params.put("token", SharedHelper.getString(getApplicationContext(), "token", ""));
                        HttpRequest.postOrderResultInfo(params, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                Gson gson = new Gson();
                                cardResult = gson.fromJson(responseObj.toString(), CardResult.class);

                                // Caches the VIP flag and combo returned by the server so other
                                // screens can read the new membership from SharedHelper.
                                SharedHelper.putInt(getApplicationContext(), "isVip", cardResult.getData().getIsVip());
                                SharedHelper.putInt(getApplicationContext(), "combo", cardResult.getData().getCombo());

                                ToastUtils.showSafeToast(getApplicationContext(), cardResult.getMsg());
                                Intent mPayResultIntent = new Intent(mContext, PayResultActivity.class);
                                mPayResultIntent.putExtra("price", cardResult.getData().getPrice());
                                mPayResultIntent.putExtra("payType", "支付宝");
                                startActivity(mPayResultIntent);

                                VipConfirmActivity.getCurrentActivity().finish();
                            }

                            @Override
                            public void onFailure(OkHttpException failureEvent) {
                                ToastUtils.showSafeToast(getApplicationContext(), failureEvent.getEmsg());
                                // A failed confirmation shows the server's message and still
                                // closes this screen.
                                finish();
                            }
                        });
                        Log.e("kkkk", "支付成功: " + payResult + ",resultInfo:" + resultInfo);
                    } else {
                        // Any other status leaves the screen open, so the user can press buy
                        // again.
                        ToastUtils.showSafeToast(mContext, "支付失败，请重新支付！");

                        Log.e("kkkk", "支付失败: " + payResult + ",resultInfo:" + resultInfo);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_confirm);
        mContext = getApplicationContext();
        Bundle extras = getIntent().getExtras();
        try {
            // A missing "id" gives 0. A non-numeric one makes Integer.valueOf throw, and a null
            // extras bundle throws here too; the empty catch swallows both and leaves id at 0.
            id = extras.getString("id") != null ? Integer.valueOf(extras.getString("id")) : 0;
        } catch (Exception e) {
        }
        // Returns before any view lookup or request, so an invalid item never reaches initLoad.
        if (id == 0) {
            ToastUtils.showSafeToast(mContext, "请选择需要购买的VIP商品！");
            finish();
            return;
        }
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivThumb = (ImageView) findViewById(R.id.ivThumb);
        checkBox = (CheckBox) findViewById(R.id.checkbox0);
        protocol0 = (TextView) findViewById(R.id.protocol0);
        button = (Button) findViewById(R.id.button);
        mLayoutAlipay = findViewById(R.id.rl_alipay);
        mLayoutWechat = findViewById(R.id.rl_wechat);
        // The agreement box starts checked, so the buy button starts enabled; unchecking disables
        // it and swaps its background drawable.
        checkBox.setChecked(true);
        channels.put(CHANNEL_ALIPAY, mLayoutAlipay);
        channels.put(CHANNEL_WECHAT, mLayoutWechat);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    button.setEnabled(true);
                    button.setBackground(getResources().getDrawable(R.drawable.block_card_orderx4));
                } else {
                    button.setBackground(getResources().getDrawable(R.drawable.block_card_orderx2));
                    button.setEnabled(false);

                }
            }
        });
        protocol0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VipConfirmActivity.this, NewProtocolActivity.class);
                // Opens NewProtocolActivity with TYPE 3; VipItemActivity opens the same screen
                // with 4.
                intent.putExtra("TYPE", 3);
                startActivity(intent);

            }
        });
        initLoad();
    }

    /**
     * Click handler for the channel rows; the tapped view's tag is the channel key. In every row,
     * the child at index 2 is used as the check icon: it is set to checked where the row's key
     * equals the tag and to unchecked otherwise. For example, tapping the row tagged "wx" sets
     * payChannel to "wx", checks mLayoutWechat and unchecks mLayoutAlipay. A tag matching no key
     * still changes payChannel but unchecks both rows.
     */
    public void selectPayChannle(View v) {
        String key = v.getTag().toString();
        Iterator iter = channels.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            payChannel = key;
            RelativeLayout relativeLayout = (RelativeLayout) entry.getValue();
            if (entry.getKey().equals(payChannel)) {
                int len = relativeLayout.getChildCount();
                View iv = relativeLayout.getChildAt(2);
                iv.setBackgroundResource(R.drawable.icon_check_true);
            } else {
                View iv = relativeLayout.getChildAt(2);
                iv.setBackgroundResource(R.drawable.icon_check_false);
            }
        }

    }


    private LinearLayout rl_addr;

    /**
     * Loads the item by id and fills the price, title and thumbnail. An "invented" value of 0
     * shows the address block and loads an address; any other value hides it. A failed request
     * closes the screen.
     */
    public void initLoad() {
        rl_addr = (LinearLayout) findViewById(R.id.rl_addr);
        RequestParams params = new RequestParams();
        params.put("id", id + "");
        HttpRequest.getVipId(params, new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject ret = new JSONObject(responseObj.toString());
                    // getString returns a nested object as its JSON text, which is parsed again
                    // here.
                    JSONObject data = new JSONObject(ret.getString("data"));
                    tvPrice.setText(data.getString("price"));

                    tvTitle.setText(data.getString("title"));
                    // A dark gray drawable shows while the thumbnail loads and stays if loading
                    // fails.
                    Glide.with(mContext).load(data.getString("thumb"))
                            .placeholder(new ColorDrawable(Color.DKGRAY))
                            .error(new ColorDrawable(Color.DKGRAY)).into(ivThumb);
                    // A missing "invented" throws into the catch below; the price, title and image
                    // set above stay on screen.
                    if (data.getInt("invented") == 0) {
                        rl_addr.setVisibility(View.VISIBLE);
                        displayAddress();
                    } else {
                        rl_addr.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    ToastUtils.showSafeToast(VipConfirmActivity.this.mContext, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException error) {
                ToastUtils.showSafeToast(VipConfirmActivity.this.mContext, error.getEmsg());
                finish();
            }
        });
    }

    /**
     * Runs when the user comes back from the payment app. "Know it" closes this screen.
     */
    protected void onResume() {
        super.onResume();
        // paying is cleared whether or not the dialog was shown, so the dialog appears once per
        // payment launch. It does not check the order itself.
        if (paying) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果确认");
            builder.setMessage("请确认支付是否已经成功！");
            builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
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
     * Posts the order with the item id, token, payChannel and addressid. For WeChat, the response
     * "data" is an object of signed pay fields. For Alipay, "data" is the order id and "msg"
     * carries the order string passed to PayTask.
     */
    public void btnBuy(View v) {
        RequestParams params = new RequestParams();
        params.put("id", id + "");
        params.put("token", SharedHelper.getString(mContext, "token", ""));
        params.put("paychannel", payChannel);
        // addressid stays 0 until an address is chosen in onActivityResult, and is then sent as
        // "0".
        params.put("addressid", addressid + "");
        HttpRequest.postVipOrder(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject ret = new JSONObject(responseObj.toString());
                    if (payChannel.equals(CHANNEL_WECHAT)) {
                        JSONObject data = new JSONObject(ret.getString("data"));
                        VipConfirmActivity.this.wechatPay(data);
                    } else {
                        orderId = ret.getString("data");
                        VipConfirmActivity.this.aliPay(ret.getString("msg"));
                    }
                } catch (JSONException e) {
                    ToastUtils.showSafeToast(VipConfirmActivity.this.mContext, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException error) {
                ToastUtils.showSafeToast(VipConfirmActivity.this.mContext, error.getEmsg());
            }
        });
    }

    /**
     * 微信支付
     */
    private void wechatPay(JSONObject data) {
        // Registers the app with the appid from the response. A missing appid is only logged here;
        // the thread below then fails on the same field and resets paying.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        try {
            iwxapi.registerApp(data.getString("appid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject orderInfo = data;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                try {
                    // paying is set before the fields are read. Any missing field throws and
                    // resets it, so onResume does not prompt for a request that was never sent.
                    paying = true;
                    // The WeChat order id is kept in SharedHelper under "orderId", not in the
                    // orderId field.
                    SharedHelper.putString(mContext, "orderId", orderInfo.getString("order_id"));

                    request.appId = orderInfo.getString("appid");
                    request.partnerId = orderInfo.getString("partnerid");
                    request.prepayId = orderInfo.getString("prepayid");
                    request.packageValue = orderInfo.getString("package");
                    request.nonceStr = orderInfo.getString("noncestr");
                    request.timeStamp = orderInfo.getString("timestamp");
                    request.sign = orderInfo.getString("sign");
                    iwxapi.sendReq(request);

                } catch (JSONException e) {
                    paying = false;
                    e.printStackTrace();
                }
            }
        };
        // The request is built and sent on a separate thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝支付业务
     */
    private void aliPay(String orderInfo) {
        // Set before the thread starts, so returning from the Alipay screen also makes onResume
        // show its confirmation dialog.
        paying = true;

        final String aliPayOrder = orderInfo;

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipConfirmActivity.this);
                // payV2 returns only when the payment flow ends; its result map goes to mHandler
                // as message 1.
                Map<String, String> result = alipay.payV2(aliPayOrder, true);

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

    /**
     * 选择快递地址
     */
    public void chooseAddress(View v) {
        // The chosen address comes back in onActivityResult under REQUEST_CHOOSE_ADDRESS.
        Intent it = new Intent(mContext, AddressListActivity.class);
        startActivityForResult(it, REQUEST_CHOOSE_ADDRESS);
    }

    private TextView ivName;
    private TextView ivMobile;
    private TextView ivAddress;
    /**
     * 0 until an address is picked; displayAddress and btnBuy then send "0".
     */
    private int addressid = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick returns the address id in the "aid" extra. If there is no data or no extras, as
        // when the user backs out, addressid is kept and no reload happens.
        if (requestCode == REQUEST_CHOOSE_ADDRESS) {
            Bundle extras = data != null ? data.getExtras() : null;
            if (extras != null) {
                addressid = extras.getInt("aid");
                displayAddress();
            }
        } else if (requestCode == 3) {
            displayAddress();
        }
    }

    /**
     * Looks up the three address views on each call, then fills them from getDefAddress using the
     * token and the current addressid.
     */
    private void displayAddress() {
        ivName = (TextView) findViewById(R.id.ivName);
        ivMobile = (TextView) findViewById(R.id.ivMobile);
        ivAddress = (TextView) findViewById(R.id.ivAddress);
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext, "token", ""));
        params.put("id", addressid + "");
        HttpRequest.getDefAddress(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {

                try {
                    JSONObject ret = new JSONObject(responseObj.toString());
                    JSONObject data = new JSONObject(ret.getString("data"));
                    ivName.setText(data.getString("name"));
                    ivMobile.setText(data.getString("mobile"));
                    ivAddress.setText(data.getString("address"));
                } catch (JSONException e) {
                    ToastUtils.showSafeToast(VipConfirmActivity.this.mContext, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException error) {
                String msg = error.getEmsg();
                // An expired login is silent; any other message is shown.
                int i = msg.indexOf("login");
                if (i < 0) {
                    ToastUtils.showSafeToast(VipConfirmActivity.this.mContext, msg);
                }
            }
        });
    }
}
