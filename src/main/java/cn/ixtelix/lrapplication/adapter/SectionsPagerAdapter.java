/*
 * Supplies PlaceholderFragment pages to a FragmentPagerAdapter. Pages are numbered from 1, the
 * page count is fixed by the constructor, and titles come from string resources by position.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.fragment.PlaceholderFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Read directly by getPageTitle, so titles exist for positions 0 and 1 only.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
    private final Context mContext;
    int count;

    public SectionsPagerAdapter(Context context, FragmentManager fm,int count) {
        super(fm);
        this.count=count;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 becomes section 1 and position 1 section 2.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return count;
    }
}
