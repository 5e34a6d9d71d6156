/*
 * Adapter for MySer entries that works with more than one row layout. Each inflated view gets a
 * ViewHolder that looks up tvTitle and tvBody once. A null tvBody marks a layout without a body,
 * and then only the title is set. Title and body are written exactly as the entries return them.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.MySer;

import java.util.List;

/**
 * Service entries: the title, and the body where the row layout has a tvBody.
 */
public class MySerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<MySer> mDatas;
    /**
     * Chosen by the caller; any layout works as long as it has a tvTitle, and tvBody may be
     * absent.
     */
    private int mLayoutId;
    private Context mContext;

    public MySerAdapter(Context context, List<MySer> datas, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mLayoutId = layoutId;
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
        ViewHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(mLayoutId, null,true);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            // findViewById returns null when the layout has no tvBody; that null stays in the
            // holder and is checked on every bind.
            holder.tvBody = (TextView) convertView.findViewById(R.id.tvBody);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tvTitle.setText(mDatas.get(position).getTitle());
        // The grid tag layout (ser_style_dai) has no body view; the dialog row does.
        if(holder.tvBody != null){
            holder.tvBody.setText(mDatas.get(position).getBody());
        }
        return convertView;
    }

    private final class ViewHolder{
        TextView tvTitle;
        TextView tvBody;
    }
}
