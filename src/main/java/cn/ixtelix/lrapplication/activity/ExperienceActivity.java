/*
 * Displays the experience-sharing layout and nothing else; it has no fields, network calls or
 * click handlers of its own.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;

/**
 * 功能描述: 经验分享
 */
public class ExperienceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience);
    }
}
