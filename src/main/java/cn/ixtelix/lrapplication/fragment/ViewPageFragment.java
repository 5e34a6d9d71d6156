/*
 * Builds a tab strip of three custom-view tabs on a MyViewPager and preselects one of them from a
 * position value. The position comes from the arguments that newInstance sets, and it overrides
 * the value given to the one-argument constructor. initData first installs one adapter and then
 * replaces it with a ViewpageFragmentAdapter on the child fragment manager before linking the
 * TabLayout. It then swaps the generated tabs for the custom ones.
 */
package cn.ixtelix.lrapplication.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.SectionsPagerAdapter;
import cn.ixtelix.lrapplication.adapter.ViewpageFragmentAdapter;
import cn.ixtelix.lrapplication.view.MyViewPager;

/**
 * viewpage Fragment
 *
 */
public class ViewPageFragment extends Fragment {


    ViewpageFragmentAdapter myViewPagerAdapter;
    TabLayout.Tab tab;
    TabLayout.Tab tab1;
    TabLayout.Tab tab2;
    /**
     * Chooses the preselected tab: 2 and 3 select the second and third tab, and any other value
     * selects the first.
     */
    int position;

    public ViewPageFragment() {

    }

    public ViewPageFragment(int position) {
       this.position=position;
    }

    /**
     * 获取fragment实例
     */
    public static ViewPageFragment newInstance(int position) {
        ViewPageFragment fragment = new ViewPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_viewpage, container, false);
        // Arguments win over the constructor value; without arguments the field keeps its own
        // value, which is 0 after the no-argument constructor.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
        initData(rootView); /** fragment 绑定布局 */

        return rootView;
    }


    private void initData(View rootView) {

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getContext(), getActivity().getSupportFragmentManager(), 3);

        MyViewPager viewPager = (MyViewPager) rootView.findViewById(R.id.fragment_viewpage);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Keeps up to two pages on each side alive, so with three pages none is destroyed while
        // swiping.
        viewPager.setOffscreenPageLimit(2);
        //滑动导航条
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // The final adapter uses the child fragment manager because its pages are nested inside
        // this fragment.
        myViewPagerAdapter = new ViewpageFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(myViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager fills tabs from the adapter; they are removed so that only the three
        // custom tabs added below remain.
        tabLayout.removeAllTabs();
        View fragmentView = View.inflate(getContext(), R.layout.tab_fragment, null);
        TextView textView = (TextView) fragmentView.findViewById(R.id.tv_tab_fragment);
        tab = tabLayout.newTab();
        textView.setText("学前");
        tab.setCustomView(fragmentView);
        tabLayout.addTab(tab);
        View fragmentView1 = View.inflate(getContext(), R.layout.tab_fragment, null);
        TextView textView1 = (TextView) fragmentView1.findViewById(R.id.tv_tab_fragment);
        tab1 = tabLayout.newTab();
        textView1.setText("小学");
        tab1.setCustomView(fragmentView1);
        tabLayout.addTab(tab1);
        View fragmentView2 = View.inflate(getContext(), R.layout.tab_fragment, null);
        TextView textView2 = (TextView) fragmentView2.findViewById(R.id.tv_tab_fragment);
        tab2 = tabLayout.newTab();
        textView2.setText("中学");
        tab2.setCustomView(fragmentView2);
        tabLayout.addTab(tab2);
        // A height of 0 hides the selection underline.
        tabLayout.setSelectedTabIndicatorHeight(0);


        // For example, newInstance(3) selects the "中学" tab, while 0 or 1 fall to the default and
        // select "学前".
        switch(position) /** 导航条选中显示 */
        {
            case 2:
                tab1.select();
                break;
            case 3:
                tab2.select();
                break;
            default:
                tab.select();
                break;
        }
    }


}
