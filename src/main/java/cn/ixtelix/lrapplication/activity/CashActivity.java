/*
 * Collects a withdrawal request: the user picks bank, Alipay or WeChat, enters account, amount and
 * real name, and submit posts them with the stored token. initData fetches the cash config to show
 * its notice text, and choiceType keeps the type field and the three option backgrounds in step.
 * When the server rejects an amount as too small, openRule fetches the profit config and shows it
 * in a dialog instead of a toast. On success the screen opens ProfitActivity and closes.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.helper.CommonDialog;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CashActivity extends BaseActivity {
    public Context mContext;
    /**
     * Withdrawal type sent to the server; it stays bank until choiceType picks another.
     */
    public String type = "bank";
    /**
     * Overwritten by the cash config's data value in initData; it is 100 until that reply arrives.
     */
    private double min = 100.00;
    private EditText account, money, name;
    private TextView notice;
    private LinearLayout llBank, llAlipay, llWechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        mContext = getApplicationContext();

        llBank      = (LinearLayout) findViewById(R.id.llBank);
        llAlipay    = (LinearLayout) findViewById(R.id.llAlipay);
        llWechat    = (LinearLayout) findViewById(R.id.llWechat);

        notice  = (TextView) findViewById(R.id.notice);
        account  = (EditText) findViewById(R.id.account);
        money  = (EditText) findViewById(R.id.money);
        name  = (EditText) findViewById(R.id.name);

        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.put("key", "cash");

        HttpRequest.getConfig(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject dataObj = new JSONObject(responseObj.toString());
                    // msg holds the notice text and data the minimum amount; a missing key stops
                    // at the first read that fails.
                    notice.setText(dataObj.getString("msg"));
                    min = dataObj.getDouble("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext,failuer.getMessage());
            }
        });
    }

    public void back(View v) {
        finish();
    }

    public void submit(View v){
        String accountString = account.getText().toString();
        String moneyString = money.getText().toString();
        String nameString = name.getText().toString();

        // Checks run in this order and only the first empty field is reported; the amount is sent
        // as typed, with no numeric check here.
        if(type.length()==0){
            ToastUtils.showSafeToast(mContext,"提示: 请选择提现类型!");
        } else if (accountString.length() == 0) {
            ToastUtils.showSafeToast(mContext, "提示: 请填写账号!");
        } else if (moneyString.length() == 0) {
            ToastUtils.showSafeToast(mContext, "提示: 请输入提现金额!");
        } else if (nameString.length() == 0) {
            ToastUtils.showSafeToast(mContext, "提示: 请填写您的真实姓名!");
        } else {

            RequestParams params = new RequestParams();
            params.put("token", SharedHelper.getString(mContext, "token", ""));
            params.put("account", accountString);
            params.put("money", moneyString);
            params.put("name", nameString);
            params.put("type", type);

            HttpRequest.postCash(params, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    ToastUtils.showSafeToast(mContext, "提现成功!");
                    Intent intent = new Intent(mContext,ProfitActivity.class);
                    startActivity(intent);
                    finish();
                    Log.e("respon=",responseObj.toString());
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    // below-minimum amount: show the withdrawal rules instead of the raw message
                    if (failuer.getEmsg().indexOf("不得小于") > 0) {
                        // Reached only when the phrase appears after the first character of the
                        // message.
                        openRule();
                    } else {
                        Log.e("failuer", failuer.getEmsg());
                        ToastUtils.showSafeToast(mContext, failuer.getEmsg());
                    }
                }
            });
        }
    }

    public void openRule() {
        // The dialog is built first and shown only once the profit config arrives; a failed
        // request shows a toast and no dialog.
        final CommonDialog dialog = new CommonDialog(this,R.layout.profit_dialog_layout);

        RequestParams params = new RequestParams();
        params.put("key", "profit");

        HttpRequest.getConfig(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject dataObj = new JSONObject(responseObj.toString());
                    // data becomes the dialog body and msg its title; both buttons just dismiss
                    // it.
                    dialog.setMessage(dataObj.getString("data"))
                            .setTitle(dataObj.getString("msg"))
                            .setNegtive("")
                            .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick() {
                                    dialog.dismiss();
                                }
                            }).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                ToastUtils.showSafeToast(mContext,e.getMessage());
            }
        });
    }

    /**
     * Tags alipay and wechat select those types, and any other tag falls back to bank. The chosen
     * row gets the selected background and the other two get selectned.
     */
    public void choiceType(View v){
        Log.e("tag=",""+v.getTag());
        if(v.getTag().equals("alipay")){
            type = "alipay";
            llAlipay.setBackgroundResource(R.mipmap.selected);
            llBank.setBackgroundResource(R.mipmap.selectned);
            llWechat.setBackgroundResource(R.mipmap.selectned);
        }else if(v.getTag().equals("wechat")){
            type = "wechat";
            llWechat.setBackgroundResource(R.mipmap.selected);
            llAlipay.setBackgroundResource(R.mipmap.selectned);
            llBank.setBackgroundResource(R.mipmap.selectned);
        }else{
            type = "bank";
            llBank.setBackgroundResource(R.mipmap.selected);
            llAlipay.setBackgroundResource(R.mipmap.selectned);
            llWechat.setBackgroundResource(R.mipmap.selectned);
        }
    }
}
