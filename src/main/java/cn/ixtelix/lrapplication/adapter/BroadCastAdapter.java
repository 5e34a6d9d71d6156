/*
 * Feeds class broadcast entries to an AdapterView, each row showing the class name, a status text,
 * a time range and a cover image. getView inflates the layout passed to the constructor only when
 * no view is recycled. It keeps the child views in a ViewHolder stored as the view's tag.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.ClassBroadcast;

import com.bumptech.glide.Glide;

import java.util.List;

public class BroadCastAdapter extends BaseAdapter {

    private Context mContext;
    private List<ClassBroadcast> mDataList;
    private int mLayoutId;
    private LayoutInflater mInflater;


    public BroadCastAdapter(Context mContext, List<ClassBroadcast> mDataList, int mLayoutId) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.mLayoutId = mLayoutId;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, null, true);
            mHolder = new ViewHolder();
            mHolder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumbnail);
            mHolder.tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
            mHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            mHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tvClassName.setText(mDataList.get(position).getClass_name());
        String statusShow = mDataList.get(position).getStatusText();
        mHolder.tvStatus.setText(statusShow);
        // Joins the begin and end texts: begin "9:00" and end "10:00" give "直播时间:9:00 至 10:00".
        String timeShow = "直播时间:"+mDataList.get(position).getBegin_timeText() + " 至 " + mDataList.get(position).getEnd_timeText();
        mHolder.tvTime.setText(timeShow);
        // The no_pic drawable shows while the cover loads and when loading fails.
        Glide.with(convertView)
                .load(mDataList.get(position).getClass_cover())
                .placeholder(R.drawable.no_pic)
                .error(R.drawable.no_pic)
                .into(mHolder.ivThumb);

        return convertView;
    }

    /**
     * Caches the row's child views so rebinding skips findViewById.
     */
    public class ViewHolder {
        ImageView ivThumb;
        TextView tvClassName;
        TextView tvStatus;
        TextView tvTime;
    }
}
