/*
 * Binds student records into a RecyclerView. Each row shows name, grade, a "学号：" number label, an
 * avatar loaded by Glide, and a check icon that is checked when is_associated equals 1. Tapping a
 * row hands its position and record to the BindStudentItemClickListener set with
 * setBindStudentItemListener. setData swaps the list's content and rebinds every row.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.BindStudentModel;
import cn.ixtelix.lrapplication.utils.BindStudentItemClickListener;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 内容摘要：选择并绑定学生
 */

public class BindStudentAdapter extends RecyclerView.Adapter<BindStudentAdapter.RecyclerHolder> {

    private Context mContext;
    /**
     * This is the same list object the caller passed in, and setData edits it in place.
     */
    private List<BindStudentModel> mDataList;
    private LayoutInflater mInflater;
    private int mLayoutId;
    private BindStudentItemClickListener mListener;

    public BindStudentAdapter(Context mContext, List<BindStudentModel> mDataList, int mLayoutId) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.mLayoutId = mLayoutId;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Null is ignored. Otherwise the list is cleared, refilled and all rows redrawn.
     */
    public void setData(List<BindStudentModel> entities){
        if (entities != null){
            mDataList.clear();
            mDataList.addAll(entities);
            notifyDataSetChanged();
        }
    }

    /**
     * The row position serves as the item id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The listener is optional; rows tapped before it is set do nothing.
     */
    public void setBindStudentItemListener(BindStudentItemClickListener mListener) {
        this.mListener = mListener;
    }

    View view;

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(mContext).inflate(R.layout.item_bindstudent, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        String name = mDataList.get(position).getName();
        holder.tvName.setText(name);
        String grade_name = mDataList.get(position).getGrade_name();
        holder.tvGrade.setText(grade_name);
        // Example: student number 1024 shows as "学号：1024".
        String messageText = "学号：" + mDataList.get(position).getStudent_number();
        holder.tvNo.setText(messageText);
        Glide.with(mContext).load(mDataList.get(position).getHead_url()).into(holder.ivHead);
        // Both branches set the icon because holders are reused; any value other than 1 shows the
        // unchecked icon.
        if (mDataList.get(position).getIs_associated() == 1) {
            holder.ivCheck.setBackgroundResource(R.mipmap.radio_checked);
        } else {
            holder.ivCheck.setBackgroundResource(R.mipmap.radio_uncheck);
        }
        // The click listener captures the bind-time position and is replaced on each bind.
        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null){
                    mListener.OnClick(position,mDataList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {

        LinearLayout ly;
        ImageView ivHead;
        TextView tvName, tvGrade, tvNo;
        ImageView ivCheck;

        public RecyclerHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvGrade = (TextView) itemView.findViewById(R.id.tvGrade);
            tvNo = (TextView) itemView.findViewById(R.id.tvNo);
            ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
            ly = (LinearLayout) itemView.findViewById(R.id.item);
        }
    }
}
