/*
 * Lists Week entries in a ListView. Each row shows the day text, an on/off image chosen from isOn
 * and a connecting line. Rows are reused through a ViewHolder kept in the view's tag.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.Week;

import java.util.List;

public class WeekAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Week> mDatas;
    private int mLayoutId;
    private Context mContext;

    public WeekAdapter(Context context, List<Week> datas, int layoutId) {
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

            //赋值
            holder.ivIsOn = (ImageView) convertView.findViewById(R.id.ivIsOn);
            holder.ivDay = (TextView) convertView.findViewById(R.id.ivDay);
            holder.ivLine = (ImageView) convertView.findViewById(R.id.ivLine);
            holder.ivSolid = (LinearLayout) convertView.findViewById(R.id.ivSolid);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.ivDay.setText(mDatas.get(position).getDay());
        // Only positions 0 to 5 make the line visible, so in a seven-day list the seventh row
        // (position 6) is not switched on here.
        if(position<6){
            holder.ivLine.setVisibility(View.VISIBLE);
        }
       // An isOn of exactly 1 picks light_yes_03, and any other value picks light_no_05. One of
       // the two is set on every bind, so a reused row never keeps the old image.
       if(mDatas.get(position).getIsOn()==1){
           holder.ivIsOn.setImageResource(R.mipmap.light_yes_03);
       }else{
           holder.ivIsOn.setImageResource(R.mipmap.light_no_05);
       }


        return convertView;
    }

    private final class ViewHolder{
        ImageView ivIsOn;
        TextView ivDay;
        ImageView ivLine;
        LinearLayout ivSolid;
    }
}
