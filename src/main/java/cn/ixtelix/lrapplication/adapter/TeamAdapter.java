/*
 * Fills a ListView with Team.DataBean entries. Rows are reused through a ViewHolder stored in each
 * row's tag. Each getView call writes nickname, mobile, name and creation time as text and loads
 * the avatar through Glide, cropped to a circle.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.Team;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class TeamAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Team.DataBean> mDatas;
    private int mLayoutId;
    private Context mContext;

    public TeamAdapter(Context context, List<Team.DataBean> datas, int layoutId) {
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
        // The row id is simply its position.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and searched for views; a reused row brings its holder back
        // through getTag.
        if(convertView == null){
            // With a null root, the inflater does not apply the layout params of the row's root
            // element and the true flag has no effect.
            convertView = mInflater.inflate(mLayoutId, null,true);
            holder = new ViewHolder();

            //赋值
            holder.tvAvatar = (ImageView) convertView.findViewById(R.id.tvAvatar);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
            holder.tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvNickName.setText(mDatas.get(position).getNickname());
        holder.tvMobile.setText(mDatas.get(position).getMobile());
        holder.tvGroup.setText(mDatas.get(position).getName());
        holder.tvTime.setText(mDatas.get(position).getCreatetime());
        // default_header shows while the avatar loads and when it fails; CircleCrop trims the
        // loaded bitmap to a circle.
        Glide.with(convertView).load(mDatas.get(position).getAvatar()).placeholder(R.mipmap.default_header).error(R.mipmap.default_header)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.tvAvatar);
        return convertView;
    }

    /**
     * Caches the row's views so reused rows skip findViewById.
     */
    private final class ViewHolder{
        ImageView tvAvatar;
        TextView tvNickName;
        TextView tvMobile;
        TextView tvGroup;
        TextView tvTime;
    }
}
