/*
 * Adapter for coupon rows that always inflates item_coupon, so it takes no layout id from the
 * caller. Each row caches its five TextViews in a ViewHolder stored as the view tag. A bind fills
 * them from one Coupon: the amount after a fixed prefix character, the minimum spend inside a
 * 满…元可用 phrase, and the category tip, doc and data text unchanged.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.Coupon;

import java.util.List;

/**
 * Coupon rows: amount, minimum spend, category, description and validity.
 */
public class CouponAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Coupon> mDatas;
    private Context mContext;

    public CouponAdapter(Context context, List<Coupon> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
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
            // Because the layout is fixed, every recycled view reaching the else branch carries
            // this adapter's ViewHolder tag.
            convertView = mInflater.inflate(R.layout.item_coupon, null,true);
            holder = new ViewHolder();
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.tvMin = (TextView) convertView.findViewById(R.id.tvMin);
            holder.tvCatetip = (TextView) convertView.findViewById(R.id.tvCatetip);
            holder.tvDoc = (TextView) convertView.findViewById(R.id.tvDoc);
            holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        Coupon coupon = mDatas.get(position);
        // The amount follows a fixed prefix character, so a money value of 20 shows as that
        // character followed by 20.
        holder.tvMoney.setText("\uffe5" + coupon.getMoney());
        // Wraps the minimum spend in fixed text, e.g. a min of 100 gives 满100元可用.
        holder.tvMin.setText("满" + coupon.getMin() + "元可用");
        holder.tvCatetip.setText(coupon.getCatetip());
        holder.tvDoc.setText(coupon.getDoc());
        // tvData receives whatever getData returns, unchanged.
        holder.tvData.setText(coupon.getData());
        return convertView;
    }

    private final class ViewHolder{
        TextView tvMoney;
        TextView tvMin;
        TextView tvCatetip;
        TextView tvDoc;
        TextView tvData;
    }
}
