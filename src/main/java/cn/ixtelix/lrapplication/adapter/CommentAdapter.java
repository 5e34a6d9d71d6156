/*
 * Adapter that turns Comment.DataBean entries into rows of a layout the caller picks. Each row
 * caches its four views in a ViewHolder stored as the view tag, so recycled rows skip
 * findViewById. Every bind writes the nickname, content and createtime unchanged. It then loads
 * the avatar with Glide, cropped to a circle, with default_header standing in while loading and on
 * failure.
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
import cn.ixtelix.lrapplication.bean.Comment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Comment rows: round avatar, nickname, content and time.
 */
public class CommentAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Comment.DataBean> mDatas;
    /**
     * The layout must contain ivAvatar, tvNickname, tvContent and tvTime; otherwise a holder field
     * stays null and binding throws.
     */
    private int mLayoutId;
    private Context mContext;

    public CommentAdapter(Context context, List<Comment.DataBean> datas, int layoutId) {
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
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflated with a null root, so the row's root layout params from the layout file are
            // not applied.
            convertView = mInflater.inflate(mLayoutId, null,true);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        }else{
            // The cast holds because every view this adapter creates is tagged with a ViewHolder
            // before it is returned.
            holder = (ViewHolder)convertView.getTag();
        }
        Comment.DataBean comment = mDatas.get(position);
        holder.tvNickname.setText(comment.getNickname());
        holder.tvContent.setText(comment.getContent());
        // createtime is shown exactly as the bean returns it, with no date formatting.
        holder.tvTime.setText(comment.getCreatetime());
        // default_header serves as both placeholder and error image, and the CircleCrop transform
        // is applied to the loaded avatar.
        Glide.with(convertView).load(comment.getAvatar()).placeholder(R.mipmap.default_header).error(R.mipmap.default_header)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.ivAvatar);
        return convertView;
    }

    /**
     * Per-row cache of looked-up views, kept in the row's tag.
     */
    private final class ViewHolder{
        ImageView ivAvatar;
        TextView tvNickname;
        TextView tvContent;
        TextView tvTime;
    }
}
