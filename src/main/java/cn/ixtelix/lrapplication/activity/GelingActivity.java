/*
 * Shows the activity_geling layout and adds nothing else beyond what BaseActivity already
 * provides.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;

public class GelingActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geling);
    }
}
