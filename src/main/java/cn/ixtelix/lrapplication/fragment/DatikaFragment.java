package cn.ixtelix.lrapplication.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtelix.lrapplication.EventMsg;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.WisdomWorkDetailActivity;
import cn.ixtelix.lrapplication.adapter.DatikaAdapter;
import cn.ixtelix.lrapplication.bean.DatikaitemModel;
import cn.ixtelix.lrapplication.event.DatikadismissEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 答题卡: one cell per question; a tap jumps to that question, 提交 submits.
 */
public class DatikaFragment extends DialogFragment {

    int mCount;
    List<DatikaitemModel> mList;
    WisdomWorkDetailActivity mActivity;

    public DatikaFragment(int count, List<DatikaitemModel> list, WisdomWorkDetailActivity activity) {
        mCount = count;
        mList = list;
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_datika, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.rv_datika);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setAdapter(new DatikaAdapter(mCount, mList, this));
        root.findViewById(R.id.btn_datika_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventBus.getDefault().post(DatikadismissEvent.getInstance(EventMsg.OK));
            }
        });
        return root;
    }

    public void clicItem(int position) {
        mActivity.clicItem(position);
    }
}
