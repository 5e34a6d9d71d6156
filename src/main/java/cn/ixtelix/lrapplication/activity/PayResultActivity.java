/*
 * Shows the amount and method of a finished payment, read as string extras from the intent
 * PayActivity builds after a confirmed Alipay payment, with buttons to close or open the order
 * list.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;

public class PayResultActivity extends BaseActivity {
    public Context mContext;

    private TextView ivPayType;
    private TextView ivPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        mContext = getApplicationContext();
        ivPayType = (TextView) findViewById(R.id.ivPayType);
        ivPrice = (TextView) findViewById(R.id.ivPrice);
        Intent i = getIntent();
        try {
            // A missing price extra is joined as the text null after the currency sign; a missing
            // payType leaves that view empty.
            ivPrice.setText("￥" + i.getStringExtra("price"));
            ivPayType.setText(i.getStringExtra("payType"));
        } catch (Exception e) {
            Log.e("imsg=", e.getMessage());
        }
    }

    public void back(View v) {
        finish();
    }

    public void openOrder(View v) {
        startActivity(new Intent(mContext, OrderListActivity.class));
        finish();
    }

}
