/*
 * Backs a ListView of orders: each row shows creation time, status text, item count, total price
 * and up to six action buttons. It then nests a ListView of the order's goods through a fresh
 * OrderGoodAdapter. A button is visible only when its flag in the Order is exactly 1. Every tap is
 * passed, with the row's position, to the OnClickListView given at construction, which decides
 * what the action does. Row views are recycled through convertView, with a ViewHolder kept in the
 * view's tag.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.Order;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private List<Order> mDatas;
	private int mLayoutId;
	private LayoutInflater mInflater;
	private Context mContext;
	OnClickListView onClickListView;
	private OrderGoodAdapter orderGoodAdapter;

	public OrderAdapter(Context context, List<Order> datas, int layoutId,OnClickListView onClickListView) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		this.mLayoutId = layoutId;
		this.onClickListView = onClickListView;
	}

	/**
	 * Does not touch mDatas; it only asks the ListView to redraw from whatever the shared list now
	 * holds, so the caller clears or changes that list first.
	 */
	public void setEmptyData(){
		this.notifyDataSetChanged();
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
		// The id is just the position, so ids follow rows, not orders, when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookups happen only for a new row; a recycled convertView already
		// carries its ViewHolder in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutId, null,true);
			holder = new ViewHolder();
			holder.ivTime = (TextView) convertView.findViewById(R.id.ivTime);
			holder.ivStatusTxt = (TextView) convertView.findViewById(R.id.ivStatusTxt);
			holder.ivTotalNum = (TextView) convertView.findViewById(R.id.ivTotalNum);
			holder.ivTotalPrice = (TextView) convertView.findViewById(R.id.ivTotalPrice);
			holder.ivAgainBuy = (TextView) convertView.findViewById(R.id.ivAgainBuy);
			holder.ivCance = (TextView) convertView.findViewById(R.id.ivCance);
			holder.ivRemind = (TextView) convertView.findViewById(R.id.ivRemind);
			holder.ivPay = (TextView) convertView.findViewById(R.id.ivPay);
			holder.ivView = (TextView) convertView.findViewById(R.id.ivView);
			holder.ivReview = (TextView) convertView.findViewById(R.id.ivReview);

			holder.ivGood = (ListView) convertView.findViewById(R.id.ivGood);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ivTime.setText(mDatas.get(position).getCreatetime());
		holder.ivStatusTxt.setText(mDatas.get(position).getStatusTxt());


		// Count and price are wrapped in text: a getTotalNum of 3 shows "共3件", and a price of 12.5
		// shows "12.5元".
		holder.ivTotalNum.setText("共"+mDatas.get(position).getTotalNum()+"件");
		holder.ivTotalPrice.setText(mDatas.get(position).getTotalPrice()+"元");
		// Each flag is compared to 1, and any other value hides the button. Both branches are
		// needed because a recycled row may keep an earlier order's visibility.
		if (mDatas.get(position).getIvAgainBuy()==1){
			holder.ivAgainBuy.setVisibility(View.VISIBLE);
		}else {
			holder.ivAgainBuy.setVisibility(View.GONE);
		}
		// Listeners are set on every bind so that the captured position matches the order now in
		// this row.
		holder.ivAgainBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListView.click_ivAgainBuy(v,position);
			}
		});

		if (mDatas.get(position).getIvCance()==1){
			holder.ivCance.setVisibility(View.VISIBLE);
		}else {
			holder.ivCance.setVisibility(View.GONE);
		}
		holder.ivCance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListView.click_ivCance(v,position);
			}
		});

		if (mDatas.get(position).getIvRemind()==1){
			holder.ivRemind.setVisibility(View.VISIBLE);
		}else {
			holder.ivRemind.setVisibility(View.GONE);
		}
		holder.ivRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListView.click_ivRemind(v,position);
			}
		});


		if (mDatas.get(position).getIvPay() == 1){
			holder.ivPay.setVisibility(View.VISIBLE);
		}else {
			holder.ivPay.setVisibility(View.GONE);
		}
		holder.ivPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListView.click_ivPay(v,position);
			}
		});

		if (mDatas.get(position).getIvView()==1){
			holder.ivView.setVisibility(View.VISIBLE);
		}else {
			holder.ivView.setVisibility(View.GONE);
		}
		holder.ivView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListView.click_ivView(v,position);
			}
		});

		if (mDatas.get(position).getIvReview() == 1){
			holder.ivReview.setVisibility(View.VISIBLE);
		}else {
			holder.ivReview.setVisibility(View.GONE);
		}
		holder.ivReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListView.click_ivReview(v,position);
			}
		});

		// A new adapter is built on every bind with this order's goods; the field keeps only the
		// one made last.
		orderGoodAdapter = new OrderGoodAdapter(mContext,mDatas.get(position).getGood(),R.layout.item_order_good);
		holder.ivGood.setAdapter(orderGoodAdapter);

		return convertView;
	}
	/**
	 * Implemented by the list's owner. Each method gets the tapped view and the row position,
	 * which indexes mDatas.
	 */
	public interface OnClickListView {
		void click_ivReview(View v, int position);
		void click_ivAgainBuy(View v, int position);
		void click_ivCance(View v, int position);
		void click_ivRemind(View v, int position);
		void click_ivPay(View v, int position);
		void click_ivView(View v, int position);
	}
	private final class ViewHolder {
		TextView ivTime;
		TextView ivStatusTxt;
		TextView ivTotalNum;
		TextView ivTotalPrice;
		TextView ivReview;
		TextView ivAgainBuy;
		TextView ivCance;
		TextView ivPay;
		TextView ivView;
		TextView ivRemind;
		ListView ivGood;
	}
}
