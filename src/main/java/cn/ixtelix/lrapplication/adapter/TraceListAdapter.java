/*
 * Adapter that lists Trace names, one per row, inflated from item_trace, whose root view is used
 * directly as the TextView. There is no holder: the recycled view is itself the cached text view,
 * and only its text changes on each bind.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.Trace;

import java.util.List;

/**
 * The regions picked so far, one name a row.
 */
public class TraceListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Trace> mDatas;
    private Context mContext;

    public TraceListAdapter(Context context, List<Trace> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
    }
    @Override
    public int getCount() {
        return mDatas.size();
    }
    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflated against the parent without attaching it, so the list's layout params apply
            // to the row.
            convertView = mInflater.inflate(R.layout.item_trace, parent, false);
        }
        ((TextView) convertView).setText(mDatas.get(position).getName());
        return convertView;
    }
}
