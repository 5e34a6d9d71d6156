/*
 * Shows the commission page layout; its only behaviour beyond that is back, which finishes the
 * activity and returns to the previous screen.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;

/**
 * 功能描述: 自定义 佣金的  activity
 */
public class CommissionActivity extends BaseActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        mContext = getApplicationContext();
    }

    /**
     * 功能描述:  返回方法
     *
     * @function 返回 前一次页面
     */
    public void back(View view) {
        // The View parameter gives back the signature that a layout's onClick attribute requires.
        finish();
    }

}
