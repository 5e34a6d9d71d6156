/*
 * Adapter for the goods inside one order, shown in a layout the caller picks. Each row caches its
 * thumbnail, title, price and quantity views in a ViewHolder stored as the view tag. A bind shows
 * the title, the price after a fixed prefix character and the quantity after an x. It then loads
 * the thumb with Glide, with a dark-gray fill shown while loading and on error.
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
import cn.ixtelix.lrapplication.bean.Order;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The goods of one order: thumb, title, price and quantity.
 */
public class OrderGoodAdapter extends BaseAdapter {
	private List<Order.goodBean> mDatas;
	/**
	 * The layout must contain ivThumb, tvTitle, tvPrice and tvNumber.
	 */
	private int mLayoutId;
	private LayoutInflater mInflater;
	private Context mContext;

	public OrderGoodAdapter(Context context, List<Order.goodBean> datas, int layoutId) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		this.mLayoutId = layoutId;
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
		if (convertView == null) {
			// Inflated with a null root, so the layout's own root layout params are not applied to
			// the row.
			convertView = mInflater.inflate(mLayoutId, null,true);
			holder = new ViewHolder();
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
			convertView.setTag(holder);
		} else {
			// The cast holds because every view this adapter creates is tagged with a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		Order.goodBean good = mDatas.get(position);
		holder.tvTitle.setText(good.getTitle());
		holder.tvPrice.setText("\uffe5" + good.getPrice());
		// A quantity of 3 shows as x3.
		holder.tvNumber.setText("x" + good.getNumber());
		// This bean's image comes from getThumb, and loading it into the reused ImageView replaces
		// any pending load from the row's earlier item.
		Glide.with(convertView).load(good.getThumb())
				.placeholder(new ColorDrawable(Color.DKGRAY))
				.error(new ColorDrawable(Color.DKGRAY))
				.into(holder.ivThumb);
		return convertView;
	}

	private final class ViewHolder {
		ImageView ivThumb;
		TextView tvTitle;
		TextView tvPrice;
		TextView tvNumber;
	}
}
