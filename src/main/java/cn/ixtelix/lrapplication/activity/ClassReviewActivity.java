/*
 * Its onCreate only defers to the base activity's and sets no content view of its own.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;

import cn.ixtelix.lrapplication.BaseActivity;

/**
 * 课程复看界面
 */
public class ClassReviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
