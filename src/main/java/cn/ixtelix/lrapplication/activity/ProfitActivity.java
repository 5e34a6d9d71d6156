/*
 * Shows the user's earnings summary fetched with the stored token, and on cash-out opens either
 * the withdrawal screen or a notice dialog. onCreate binds six text views, then initData requests
 * the figures and writes each one with a unit suffix. openCash reads the balance back from the
 * text of the money view, so its choice depends on what initData wrote there.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class ProfitActivity extends BaseActivity {

    /**
     * The application context is used for the token lookup and for toasts, including those from
     * callbacks that may arrive after this screen closes.
     */
    public Context mContext;
    private TextView allMoney,money,orderMoney,orderNum,orderInMoney,orderInNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit);
        mContext = this.getApplicationContext();
        allMoney = (TextView) findViewById(R.id.allMoney);
        money = (TextView)findViewById(R.id.money);
        orderMoney = (TextView) findViewById(R.id.orderMoney);
        orderNum = (TextView) findViewById(R.id.orderNum);
        orderInMoney = (TextView) findViewById(R.id.orderInMoney);
        orderInNum = (TextView) findViewById(R.id.orderInNum);
        this.initData();
    }

    /**
     * Reads "data" with getString and parses it again, which accepts both a nested object and a
     * JSON string. A missing key throws JSONException, which is only printed, so the views keep
     * whatever text they had.
     */
    private void initData(){
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(mContext, "token", ""));
        HttpRequest.getProfit(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    JSONObject object = new JSONObject(jsonObject.getString("data"));
                    // Amounts get the 元 suffix and counts get 笔; openCash strips 元 from the money
                    // text, so the two must match.
                    allMoney.setText(object.getString("allMoney")+"元");
                    money.setText(object.getString("money")+"元");
                    orderMoney.setText(object.getString("orderMoney")+"元");
                    orderNum.setText(object.getString("orderNum")+"笔");
                    orderInMoney.setText(object.getString("orderInMoney")+"元");
                    orderInNum.setText(object.getString("orderInNum")+"笔");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext, failuer.getMessage());
            }
        });
    }

    public void back(View view){
        finish();
    }

    public void openRule(View view){
        startActivity(new Intent(ProfitActivity.this,WithdrawDetailActivity.class));
    }

    /**
     * Strips the suffix and parses the rest. Example: "0.00元" gives 0.0, so the notice dialog
     * opens; "12.5元" gives 12.5, so the cash screen opens. Text that is not a number makes
     * parseDouble throw NumberFormatException, which is not caught here.
     */
    public void openCash(View view){
        if(Double.parseDouble(String.valueOf(money.getText()).replace("元",""))<=0){
            // The dialog is created up front but filled and shown only when the config request
            // succeeds.
            final CommonDialog dialog = new CommonDialog(this,R.layout.profit_dialog_layout);
            RequestParams requestParams1 = new RequestParams();
            // The "profit" config entry supplies the dialog body from "data" and its title from
            // "msg".
            requestParams1.put("key", "profit");
            HttpRequest.getConfig(requestParams1, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseObj.toString());
                        dialog.setMessage(jsonObject.getString("data"))
                                .setTitle(jsonObject.getString("msg"))
                                .setNegtive("")
                                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                    // Both buttons only dismiss the dialog.
                                    @Override
                                    public void onPositiveClick() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegtiveClick() {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    ToastUtils.showSafeToast(mContext, failuer.getMessage());
                }
            });
        }else {
            startActivity(new Intent(ProfitActivity.this,CashActivity.class));
            // Finishing removes this screen from the back stack, so leaving the cash screen does
            // not return here.
            this.finish();
        }
    }
}
