/*
 * Binds a list of Address rows into a RecyclerView, each row showing name, mobile, address and a
 * default tag. Tapping the row passes the address id to the OnItemClickListener given at
 * construction. The edit icon opens CreateAddressActivity with that id as the "id" extra. setData
 * swaps the content of the held list and redraws all rows.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.OnItemClickListener;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.CreateAddressActivity;
import cn.ixtelix.lrapplication.bean.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容摘要：收货地址适配器
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.RecyclerHolder>{

    private Context mContext;
    /**
     * The constructor replaces this with its argument, so the adapter works on the caller's list
     * object, not on this empty initial list.
     */
    private List<Address> dataList = new ArrayList<>();
    private OnItemClickListener mListener;

    public AddressAdapter(Context mContext, List<Address> dataList, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.mListener = mListener;
    }

    /**
     * A null argument is ignored and keeps the current rows. Otherwise the held list is cleared,
     * refilled and every row rebound.
     */
    public void setData(List<Address> entities){
        if (entities != null){
            dataList.clear();
            dataList.addAll(entities);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_address, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {

        holder.iTvName.setText(dataList.get(position).getName());
        holder.iTvMobile.setText(dataList.get(position).getMobile());
        holder.iTvAddress.setText(dataList.get(position).getAddress());
        // Both branches set visibility because holders are reused; a recycled default row would
        // otherwise keep its tag visible.
        if (dataList.get(position).getIsdefault() == 1){
            holder.iTvDef.setVisibility(View.VISIBLE);
        }else {
            holder.iTvDef.setVisibility(View.GONE);
        }
        // The click listeners capture the position given at bind time and are replaced on each
        // bind.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.returnData(dataList.get(position).getId());
            }
        });

        holder.editAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CreateAddressActivity.class);
                intent.putExtra("id",dataList.get(position).getId());
                // NEW_TASK lets startActivity work when mContext is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.iTvName.setText(dataList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's views once per holder, so binding needs no findViewById calls.
     */
    public class  RecyclerHolder extends RecyclerView.ViewHolder {

        TextView iTvName, iTvMobile, iTvAddress, iTvDef;
        LinearLayout llItem;
        ImageView editAddress;

        public RecyclerHolder(View itemView) {
            super(itemView);

            iTvName = (TextView) itemView.findViewById(R.id.tvName);
            iTvMobile = (TextView) itemView.findViewById(R.id.tvMobile);
            iTvDef = (TextView) itemView.findViewById(R.id.tvDef);
            iTvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            llItem = (LinearLayout) itemView.findViewById(R.id.llItem);
            editAddress = (ImageView) itemView.findViewById(R.id.editAddress);
        }
    }

}
