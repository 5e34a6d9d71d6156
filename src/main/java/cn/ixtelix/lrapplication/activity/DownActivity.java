/*
 * Screen that only inflates the activity_down layout when created and keeps no other behaviour or
 * state of its own.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;

public class DownActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down);

    }
}
