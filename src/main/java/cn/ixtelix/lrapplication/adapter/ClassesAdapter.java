/*
 * Adapter that turns Classes items into grid cells inflated from a layout the caller picks. Only
 * the thumbnail ImageView is cached, in the view's tag, while the title TextView is looked up
 * again on every bind. getView reuses recycled cells, sets the title and starts a Glide load of
 * the thumbnail, with a dark-gray fill shown while loading and on error.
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
import cn.ixtelix.lrapplication.bean.Classes;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid cells showing each class's thumbnail and title.
 */
public class ClassesAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Classes> mDatas;
    /**
     * Layout inflated for every cell; it must contain both ivThumb and tvTitle.
     */
    private int mLayoutId;
    private Context mContext;

    public ClassesAdapter(Context context, List<Classes> datas, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mLayoutId = layoutId;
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
        // The position doubles as the id, so an id refers to the same item only while the list is
        // unchanged.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView ivThumb;
        if(convertView == null){
            // Inflated with a null root, so the layout params declared on the layout's root
            // element are not applied to the cell.
            convertView = mInflater.inflate(mLayoutId, null,true);
            ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
            // The tag holds the ImageView itself rather than a holder object, so a recycled view
            // gives it back with a single cast.
            convertView.setTag(ivThumb);
        }else{
            ivThumb = (ImageView) convertView.getTag();
        }
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(mDatas.get(position).getTitle());
        // Glide.with(view) ties the load to that view's lifecycle, and loading into the same
        // ImageView again replaces any earlier request for it when the cell is reused.
        Glide.with(convertView).load(mDatas.get(position).getThumbnail())
                .placeholder(new ColorDrawable(Color.DKGRAY))
                .error(new ColorDrawable(Color.DKGRAY))
                .into(ivThumb);
        return convertView;
    }
}
