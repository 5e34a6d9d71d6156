/*
 * Supplies rows for an AdapterView listing a good's spec options, each with a thumbnail and tag
 * text. One row at a time can be marked as selected: setPosition stores its index, and getView
 * draws that row with the good_select_on background and red text. Every other row gets good_select
 * and dark text. Views are reused through a ViewHolder held in the view's tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.Good;

import com.bumptech.glide.Glide;

import java.util.List;

public class AttrAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    @SuppressWarnings("unused")
    private Context mContext;
    private List<Good.SpecsBean> mDatas;
    /**
     * Index of the highlighted row. -1 matches no position, so nothing is highlighted until
     * setPosition is called.
     */
    private int pposition = -1;
    private int mLayoutId;

    public AttrAdapter(Context mContext, List<Good.SpecsBean> mDatas, int mLayoutId) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mLayoutId = mLayoutId;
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

        ViewHolder mHolder = null;
        // A new row is inflated only when no recycled view is offered, and its holder is stored as
        // the view's tag for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, null, true);
            mHolder = new ViewHolder();
            mHolder.goodThumb = (ImageView) convertView.findViewById(R.id.goodThumb);
            mHolder.title = (TextView) convertView.findViewById(R.id.title);
            mHolder.attrLine = (LinearLayout) convertView.findViewById(R.id.attrLine);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.title.setText(mDatas.get(position).getTag());

        // Both branches set background and color, because a reused view may come from the
        // highlighted row.
        if (pposition == position){

            mHolder.attrLine.setBackgroundResource(R.drawable.good_select_on);
            mHolder.title.setTextColor(Color.parseColor("#df252e"));
        }else{

            mHolder.attrLine.setBackgroundResource(R.drawable.good_select);
            mHolder.title.setTextColor(Color.parseColor("#1e1e1e"));
        }
        // Glide loads the thumbnail with a dark gray fill that shows while loading and on error.
        Glide.with(convertView)
                .load(mDatas.get(position).getThumb())
                .placeholder(new ColorDrawable(Color.DKGRAY))
                .error(new ColorDrawable(Color.DKGRAY))
                .into(mHolder.goodThumb);
        return convertView;
    }



    /**
     * Only stores the index. Rows repaint with it once the view calls getView again, e.g. after
     * notifyDataSetChanged.
     */
    public void setPosition(int position){
        this.pposition = position;
    }

    private final class ViewHolder {
        ImageView goodThumb;
        TextView title;
        LinearLayout attrLine;
    }

}
