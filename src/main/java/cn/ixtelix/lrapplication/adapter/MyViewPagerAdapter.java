/*
 * FragmentPagerAdapter with four pages, whose titles come from TITLES and whose fragments getItem
 * builds by index. The position given to the constructor is passed to the first page's fragment
 * and to no other page.
 */
package cn.ixtelix.lrapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.ixtelix.lrapplication.fragment.HomeworkFragment;
import cn.ixtelix.lrapplication.fragment.MineFragment;
import cn.ixtelix.lrapplication.fragment.StudyFragment;
import cn.ixtelix.lrapplication.fragment.ViewPageFragment;

/**
 * MainActivity2's pages: 教育, 学习, 资讯 (the homework and message page), 我的. position picks the 教育 sub-tab.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"教育", "学习", "资讯", "我的"};
    /**
     * Forwarded to ViewPageFragment.newInstance when page 0 is built.
     */
    int position;

    public MyViewPagerAdapter(FragmentManager fm, int position) {
        super(fm);
        this.position = position;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return ViewPageFragment.newInstance(position);
            case 1:
                return StudyFragment.newInstance();
            case 2:
                return new HomeworkFragment();
            // Any index other than 0, 1 or 2 yields MineFragment; with getCount at 4, that is only
            // index 3.
            default:
                return MineFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // TITLES is indexed directly, so i must stay below getCount().
        return TITLES[i];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
