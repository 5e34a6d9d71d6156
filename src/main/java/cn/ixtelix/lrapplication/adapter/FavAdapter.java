/*
 * Fills a list of favourites, each row showing a title, a price with a fullwidth yen sign, a
 * thumbnail loaded by Glide and a button. Rows are reused through a Holder stored in the view's
 * tag. A button press is passed to the Callback given at construction, along with the row's
 * position, so the caller decides what the press does.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.Fav;

import com.bumptech.glide.Glide;

import java.util.List;

public class FavAdapter extends BaseAdapter {
    private List<Fav> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayoutId;
    private Callback mCallback;
    public FavAdapter(Context context, List<Fav> list,int layoutId,Callback callback){
        mContext = context;
        mDatas = list;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mCallback = callback;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A new row finds its views and stores them in the tag. A recycled row takes them back
        // from the tag.
        if(view == null){
            // mLayoutId为之前初始化好的item的xml文件
            view = mInflater.inflate(mLayoutId,null,true);
            // 创建视图容器
            holder = new Holder();
            holder.mivTitle = (TextView)view.findViewById(R.id.ivTitle);
            holder.mivPrice = (TextView)view.findViewById(R.id.ivPrice);
            holder.mivButton = (Button) view.findViewById(R.id.ivButton);
            view.setTag(holder);

        }else{
            holder = (Holder)view.getTag();
        }
        holder.mivTitle.setText(mDatas.get(i).getTitle());
        holder.mivPrice.setText("\uffe5"+mDatas.get(i).getPrice());

        // The image view is looked up on every bind. Dark gray fills it while loading and when the
        // load fails.
        Glide
                .with(view)
                .load(mDatas.get(i).getThumb())
                .placeholder(new ColorDrawable(Color.DKGRAY))
                .error(new ColorDrawable(Color.DKGRAY))
                .into((ImageView) view.findViewById(R.id.ivImage));

        holder.mivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so the callback passed to the constructor must not
                // be null.
                mCallback.onClickFav(view,i);
            }
        });
        // The tag also carries the position, for handlers that read it from the button.
        holder.mivButton.setTag(i);
        return view;
    }
    public interface Callback {
        public void onClickFav(View v, int position);
    }
    public class Holder{
        TextView mivTitle;
        TextView mivPrice;
        Button mivButton;
        ImageView mivImage;
    }
}
