/*
 * Sets up the bottom menu through BaseActivity and hosts HomeworkFragment in the news_page
 * container.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.fragment.HomeworkFragment;

/**
 * 资讯: the same page as MainActivity2's 资讯 tab (HomeworkFragment), with the bottom menu.
 */
public class NewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        super.menuInit("4");
        super.menuClick();
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.news_page, new HomeworkFragment()).commit();
        }
    }
}
