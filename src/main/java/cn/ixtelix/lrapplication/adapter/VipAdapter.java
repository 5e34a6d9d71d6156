/*
 * Adapter for VipGood cells in a layout the caller picks. Each bind fills the title and price,
 * loads the thumbnail with Glide and attaches a click listener to ivBtn. That listener first
 * checks the CheckBox handed in by the owning screen. When it is unchecked, a toast asks the user
 * to read and agree to the member agreement and nothing opens. When it is checked,
 * VipConfirmActivity starts with the good's id under the key id. The checkbox is read at click
 * time, so checking it later needs no rebind.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.VipConfirmActivity;
import cn.ixtelix.lrapplication.bean.VipGood;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * VIP goods. A cell's button opens VipConfirmActivity with the good's id, only while the
 * agreement checkbox is checked.
 */
public class VipAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<VipGood> mDatas;
    private int mLayoutId;
    private Context mContext;
    /**
     * One checkbox owned by the screen rather than by a row; every cell's button reads this same
     * instance.
     */
    private CheckBox mCheckBox;

    public VipAdapter(Context context, List<VipGood> datas, int layoutId, CheckBox checkBox) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mLayoutId = layoutId;
        mCheckBox = checkBox;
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
            // cell.
            convertView = mInflater.inflate(mLayoutId, null,true);
            holder = new ViewHolder();
            holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            // Kept as a plain View, since only its click is used.
            holder.ivBtn = convertView.findViewById(R.id.ivBtn);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tvTitle.setText(mDatas.get(position).getTitle());
        // The price is shown exactly as getPrice returns it, with no prefix added.
        holder.tvPrice.setText(mDatas.get(position).getPrice());
        // Copied to a final local so that the listener keeps this row's id; when the cell is
        // reused, the next bind installs a new listener with the new id.
        final int id = mDatas.get(position).getId();
        holder.ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mCheckBox.isChecked()){
                    ToastUtils.showSafeToast(mContext, "请先阅读并同意会员协议");
                    return;
                }
                Intent intent = new Intent(mContext, VipConfirmActivity.class);
                Bundle bundle = new Bundle();
                // The int id is sent as a string, so an id of 12 arrives as "12".
                bundle.putString("id", id+"");
                intent.putExtras(bundle);
                // mContext may not be an Activity, and starting an activity from a non-Activity
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // Loading into the reused ImageView replaces the request left from the cell's earlier
        // good.
        Glide.with(convertView).load(mDatas.get(position).getThumb())
                .placeholder(new ColorDrawable(Color.DKGRAY))
                .error(new ColorDrawable(Color.DKGRAY))
                .into(holder.ivThumb);
        return convertView;
    }

    private final class ViewHolder{
        ImageView ivThumb;
        TextView tvTitle;
        TextView tvPrice;
        View ivBtn;
    }
}
