/*
 * Adapter for Good items shown in a layout the caller picks. getView recycles rows through a
 * ViewHolder tag and fills the title and the price after a fixed prefix character. It shows or
 * hides the integral line depending on its value. Finally, it loads the thumbnail with Glide on a
 * dark-gray placeholder that also stands in on error.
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
import cn.ixtelix.lrapplication.bean.Good;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Goods grid cells: thumbnail, title, price and, when above 0, the study beans given.
 */
public class GoodAdapter extends BaseAdapter {
    private List<Good> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The layout must contain ivThumb, tvTitle, tvPrice and tvIntegral, since the holder reads all
     * four.
     */
    private int mLayoutId;

    public GoodAdapter(Context context, List<Good> list, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = list;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null root, so layout params on the layout's root element are not
            // applied to the cell.
            view = mInflater.inflate(mLayoutId, null, true);
            holder = new ViewHolder();
            holder.ivThumb = (ImageView) view.findViewById(R.id.ivThumb);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            holder.tvIntegral = (TextView) view.findViewById(R.id.tvIntegral);
            view.setTag(holder);
        } else {
            // Valid because every view this adapter inflates is tagged with a ViewHolder before it
            // is returned.
            holder = (ViewHolder) view.getTag();
        }
        Good good = mDatas.get(i);
        holder.tvTitle.setText(good.getTitle());
        holder.tvPrice.setText("\uffe5" + good.getPrice());
        // An integral of 5 shows +5学豆, while zero or a negative value hides the line.
        if (good.getIntegral() > 0) {
            holder.tvIntegral.setText("+" + good.getIntegral() + "学豆");
            holder.tvIntegral.setVisibility(View.VISIBLE);
        } else {
            // Hiding must be explicit, because a recycled cell may still be VISIBLE from an
            // earlier good; GONE also frees the space the line took.
            holder.tvIntegral.setVisibility(View.GONE);
        }
        // Loading into the same ImageView replaces the request left from the cell's previous item,
        // so a reused cell shows the right thumbnail.
        Glide.with(view).load(good.getThumbnail())
                .placeholder(new ColorDrawable(Color.DKGRAY))
                .error(new ColorDrawable(Color.DKGRAY))
                .into(holder.ivThumb);
        return view;
    }

    private final class ViewHolder {
        ImageView ivThumb;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvIntegral;
    }
}
