/*
 * Shows the signed-in account's stored mobile number and offers three actions from the layout: a
 * confirmation dialog that opens LogoffActivity, a password change through FindPassWordActivity,
 * and closing the screen. The only state it reads is the "mobile" preference, read once when the
 * views are set up.
 */
package cn.ixtelix.lrapplication.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.utils.SharedHelper;

public class AccountSecurityActivity extends BaseActivity {
    Context mContext;
    private RelativeLayout mTop;
    private TextView mText;
    private LinearLayout mLlPassword;
    private TextView mPassword;
    private LinearLayout mLlLogoff;
    private TextView mMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        mContext = this;
        initView();
    }

    private void initView() {
        mTop = (RelativeLayout) findViewById(R.id.top);
        mText = (TextView) findViewById(R.id.text);
        mLlPassword = (LinearLayout) findViewById(R.id.ll_password);
        mPassword = (TextView) findViewById(R.id.password);
        mLlLogoff = (LinearLayout) findViewById(R.id.ll_logoff);
        mMobile = (TextView) findViewById(R.id.tvMobile);
        // Shows an empty field when no mobile number has been saved.
        mMobile.setText(SharedHelper.getString(mContext, "mobile", ""));
    }

    /**
     * Takes a View, the signature Android needs for click handlers named in a layout. Only the
     * positive button leaves the screen; the negative button has no listener and just closes the
     * dialog.
     */
    public void logoff(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否注销该账号,注销后账号将无法登陆");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(mContext, LogoffActivity.class);
                // Adds the new-task flag to the intent before starting LogoffActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("否", null);
        builder.create().show();

    }

    /**
     * Sends flag 2 so FindPassWordActivity can tell this entry point apart, and starts it for a
     * result under request code 4.
     */
    public void changPassword(View v) {
        Intent intent = new Intent(mContext, FindPassWordActivity.class);
        intent.putExtra("flag", 2);
        startActivityForResult(intent, 4);
    }

    public void back(View v) {
        finish();
    }
}
