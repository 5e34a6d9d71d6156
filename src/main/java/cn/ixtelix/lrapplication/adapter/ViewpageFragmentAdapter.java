/*
 * FragmentPagerAdapter for three sub-pages. Index 0 builds a ZaojiaoFragment, index 1 a
 * PrimaryFragment, and any other index a MiddleFragment. Titles come from TITLES by the same
 * index.
 */
package cn.ixtelix.lrapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.ixtelix.lrapplication.fragment.MiddleFragment;
import cn.ixtelix.lrapplication.fragment.PrimaryFragment;
import cn.ixtelix.lrapplication.fragment.ZaojiaoFragment;

/**
 * 教育 sub-pages: 学前, 小学, 中学.
 */
public class ViewpageFragmentAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"学前", "小学", "中学"};

    public ViewpageFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ZaojiaoFragment.newInstance();
            case 1:
                return PrimaryFragment.newInstance();
            // With getCount at 3, the default branch is reached only for index 2.
            default:
                return MiddleFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TITLES is indexed directly, so position must stay below getCount().
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
