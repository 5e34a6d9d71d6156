/*
 * Binds a list of class broadcasts to cards in a RecyclerView, each showing the class name, a
 * status label, a start-to-end time line and a cover image loaded through Glide. The adapter keeps
 * one list that setData refills in place, so the caller's list passed to the constructor is
 * changed as well. A tap on a card reports the position and its broadcast to the listener set with
 * setItemListener, if any.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.ClassBroadcast;
import cn.ixtelix.lrapplication.utils.OnBroadcastItemListener;

import com.bumptech.glide.Glide;

import java.util.List;

public class BroadCastRvAdapter extends RecyclerView.Adapter<BroadCastRvAdapter.RecyclerHolder> {

    private List<ClassBroadcast> dataList;
    private Context mContext;
    private int mLayoutId;
    private LayoutInflater mInflater;
    private OnBroadcastItemListener itemListener;

    public BroadCastRvAdapter(Context mContext, List<ClassBroadcast> dataList, int mLayoutId) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.mLayoutId = mLayoutId;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the held list is cleared,
     * refilled and the whole view is redrawn.
     */
    public void setData(List<ClassBroadcast> list) {
        if (null != list) {
            this.dataList.clear();
            this.dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setItemListener(OnBroadcastItemListener listener) {
        this.itemListener = listener;
    }

    View view;

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always inflates item_bookbroadcast, not the layout id given to the constructor.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_bookbroadcast,parent,false);
        RecyclerHolder myholder = new RecyclerHolder(view);
        return myholder;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        holder.tvClassName.setText(dataList.get(position).getClass_name());

        String status = dataList.get(position).getStatusText();
        holder.tvStatus.setText(status);

        String time = "直播时间:" + dataList.get(position).getBegin_timeText() + " 至 " + dataList.get(position).getEnd_timeText();
        holder.tvTime.setText(time);

        // Status below 3 is blue, 3 and 9 are red, and any other value is dark gray. For example,
        // status 5 falls to the last branch.
        int st_int = dataList.get(position).getStatus();
        if (st_int < 3) {
            holder.tvStatus.setTextColor(Color.BLUE);
        } else if (st_int == 3) {
            holder.tvStatus.setTextColor(Color.RED);
        }else if(st_int==9){
            holder.tvStatus.setTextColor(Color.RED);
        } else {
            holder.tvStatus.setTextColor(Color.DKGRAY);
        }

        Glide.with(mContext).load(dataList.get(position).getClass_cover()).into(holder.ivThumb);

        // The listener captures the position from this bind, so a click reports the row as it was
        // when it was last bound.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemListener) {
                    itemListener.OnClick(position, dataList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows move.
        return position;
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder  {
        ImageView ivThumb;
        TextView tvClassName;
        TextView tvStatus;
        TextView tvTime;
        LinearLayout item;

        public RecyclerHolder(View view) {
            super(view);
            ivThumb = (ImageView)view.findViewById(R.id.ivThumbnail);
            tvClassName = (TextView)view.findViewById(R.id.tvClassName);
            tvStatus = (TextView)view.findViewById(R.id.tvStatus);
            tvTime = (TextView)view.findViewById(R.id.tvTime);
            item = (LinearLayout)view.findViewById(R.id.item);
        }
    }
}
