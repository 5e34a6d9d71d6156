/*
 * Maps each settings row's onClick to a screen opened with a plain Intent; only protocol passes
 * data along.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;

/**
 * 设置: account security, password, feedback, the four agreements and log out.
 */
public class PersonalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
    }

    public void accountSecurity(View view) {
        startActivity(new Intent(this, AccountSecurityActivity.class));
    }

    public void changePassword(View view) {
        startActivity(new Intent(this, ChangePassWordActivity.class));
    }

    public void feedback(View view) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    // The row's tag is the agreement TYPE (1-4).
    public void protocol(View view) {
        Intent intent = new Intent(this, ProtocolActivity.class);
        // The tag must be a String holding an integer; any other tag throws ClassCastException or
        // NumberFormatException here.
        intent.putExtra("TYPE", Integer.parseInt((String) view.getTag()));
        startActivity(intent);
    }

    public void logout(View view) {
        // Hands off to the inherited no-argument logout(); this method only gives the onClick
        // handler the View parameter it needs.
        logout();
    }

    public void back(View view) {
        finish();
    }
}
