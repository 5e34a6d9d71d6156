package cn.ixtelix.lrapplication.activity;

import cn.ixtelix.lrapplication.BaseActivity;

/**
 * 直播页面
 */
public class WebLiveActivity extends BaseActivity {
}
