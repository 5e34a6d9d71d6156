/*
 * Adapter for StudyCourse rows in a layout the caller picks. Each row caches five views in a
 * ViewHolder stored as the view tag, so recycled rows skip findViewById. A bind copies the name,
 * time, progress and number straight into their TextViews without formatting. It then loads the
 * thumb with Glide, with a dark-gray fill shown while loading and on error.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.StudyCourse;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Course rows: thumb, name, time, progress and number.
 */
public class StudyCourseAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<StudyCourse> mDatas;
    /**
     * The layout must contain ivThumb, tvName, tvTime, tvProgress and tvNumber, since the holder
     * reads all five.
     */
    private int mLayoutId;
    private Context mContext;

    public StudyCourseAdapter(Context context, List<StudyCourse> datas, int layoutId) {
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
            // Inflated with a null root, so the layout's root layout params are not applied to the
            // row.
            convertView = mInflater.inflate(mLayoutId, null,true);
            holder = new ViewHolder();
            holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            convertView.setTag(holder);
        }else{
            // Valid because each view this adapter creates is tagged with its ViewHolder before it
            // is returned.
            holder = (ViewHolder)convertView.getTag();
        }
        StudyCourse course = mDatas.get(position);
        holder.tvName.setText(course.getName());
        holder.tvTime.setText(course.getTime());
        // The progress and number values are shown exactly as the bean returns them, with no unit
        // or percent sign added.
        holder.tvProgress.setText(course.getProgress());
        holder.tvNumber.setText(course.getNumber());
        // Loading into the recycled ImageView replaces any request left from the row's earlier
        // course, so the right thumbnail ends up shown.
        Glide.with(convertView).load(course.getThumb())
                .placeholder(new ColorDrawable(Color.DKGRAY))
                .error(new ColorDrawable(Color.DKGRAY))
                .into(holder.ivThumb);
        return convertView;
    }

    private final class ViewHolder{
        ImageView ivThumb;
        TextView tvName;
        TextView tvTime;
        TextView tvProgress;
        TextView tvNumber;
    }
}
