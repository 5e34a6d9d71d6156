/*
 * Inflates fragment_new_zaojiao and returns it as is; before that, each view creation sets the
 * inherited mContext to the application context and calls downloadGL.
 */
package cn.ixtelix.lrapplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;

public class NewZaojiaoFragment extends BaseFragment {
    View rootView;
    private ImageView ivOne, ivTwo, ivThe, ivFour, ivFive, ivSix, ivSeven, ivEight, ivNine, ivTen, ivTwi;
    private ImageView tvEle;

    public static NewZaojiaoFragment newInstance() {
        return new NewZaojiaoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before downloadGL, so the inherited field already holds the application context when
        // that call runs.
        mContext = MyApplication.context;
        downloadGL();
        return inflater.inflate(R.layout.fragment_new_zaojiao, container, false);
    }
}
