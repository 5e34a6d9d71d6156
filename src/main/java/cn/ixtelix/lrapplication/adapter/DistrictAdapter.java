/*
 * RecyclerView adapter that shows each District name in an item_district view whose root is itself
 * the TextView. It remembers the RecyclerView it is attached to, so that a tap can report that
 * parent, the tapped view, the position and the District. These go to the single listener set
 * through setOnItemClickListener.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.District;

import java.util.List;

/**
 * Region names as tappable chips; a tap reports the district through OnItemClickListener.
 */
public class DistrictAdapter extends RecyclerView.Adapter<DistrictAdapter.RecyclerHolder> {

    private Context mContext;
    private List<District> dataList;
    private OnItemClickListener mListener;
    /**
     * Assigned in onAttachedToRecyclerView and null until the adapter is attached; it is passed to
     * the listener as the parent.
     */
    private RecyclerView mRecyclerView;

    public DistrictAdapter(Context mContext, List<District> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    /**
     * Must be called before the first tap, because onClick calls mListener without checking it for
     * null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, so the RecyclerView adds the view
        // itself and the parent's layout params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_district, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        holder.tvName.setText(dataList.get(position).getName());
        // A fresh listener is set on every bind, replacing the one left from the view's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(mRecyclerView, v, position, dataList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, District district);
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public RecyclerHolder(View itemView) {
            super(itemView);
            // The whole item view is cast to TextView, so the root of item_district must be a
            // TextView or holder creation throws.
            tvName = (TextView) itemView;
        }
    }
}
