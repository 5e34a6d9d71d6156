/*
 * Routes the launch to the home screen when isLogin() is true and to the login screen otherwise,
 * copies the launching intent's extras onto it, then finishes so Back never returns here.
 */
package cn.ixtelix.lrapplication;

import android.content.Intent;
import android.os.Bundle;

import cn.ixtelix.lrapplication.activity.MainActivity2;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //已登录进首页，否则进登录页
        Intent intent = new Intent(this, isLogin() ? MainActivity2.class : NewLoginActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
