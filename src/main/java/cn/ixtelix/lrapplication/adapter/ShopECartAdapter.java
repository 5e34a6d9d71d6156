/*
 * Shows CarGoods items as checkable rows and reports each toggle to a CheckItemListener. A tap
 * flips the item's checked flag in place and calls the listener with the new state. It then
 * rebinds all rows so the checkbox matches the flag. It neither saves through CarBean nor calls
 * CarActivity. The listener is called without a null check, so one must be supplied.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.car.CarGoods;
import cn.ixtelix.lrapplication.utils.CartShopProvider;
import cn.ixtelix.lrapplication.widget.NumberAddSubView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Uses the same template_cart layout as ShopCartAdapter but binds only title, price, checkbox,
 * count and image. A row tap toggles its check; no stepper listener is attached here.
 */
public class ShopECartAdapter extends RecyclerView.Adapter<ShopECartAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list; toggles change its CarGoods objects directly.
     */
    private List<CarGoods> mDatas;
    private CheckItemListener mCheckListener;
    private CartShopProvider mCartShopProvider;

    public ShopECartAdapter(Context context, List<CarGoods> datas, CheckItemListener listener) {
        mContext = context;
        mDatas = datas;
        mCheckListener = listener;
        mCartShopProvider = new CartShopProvider(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.template_cart, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CarGoods goods = mDatas.get(position);

        holder.mTvTitle.setText(goods.getTitle());
        holder.mTvPrice.setText("￥" + goods.getPrice());
        // 1 is checked; any other value shows unchecked.
        holder.mCheckBox.setChecked(goods.getChecked() == 1);
        holder.mNumberAddSubView.setValue(goods.getCount());
        holder.mLlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 - flag turns 1 into 0 and 0 into 1.
                goods.setChecked(1 - goods.getChecked());
                // Passes the state after the flip, so true means the item was just selected.
                mCheckListener.itemChecked(goods, goods.getChecked() == 1);
                // The checkbox only changes through this rebind, which reads the updated flag.
                notifyDataSetChanged();
            }
        });

        // A dark grey fill shows while loading and when the image cannot load.
        Glide.with(MyApplication.context).load(mDatas.get(position).getThumbail()).placeholder(new ColorDrawable(Color.DKGRAY)).error(new ColorDrawable(Color.DKGRAY))
                .into(holder.mIvLogo);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //接口回调
    public interface CheckItemListener {
        void itemChecked(CarGoods goods, boolean isChecked);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlContent;
        private CheckBox mCheckBox;
        private ImageView mIvLogo;
        private TextView mTvTitle;
        private TextView mTvPrice;
        private NumberAddSubView mNumberAddSubView;

        public ViewHolder(View itemView) {
            super(itemView);
            mLlContent = (LinearLayout) itemView.findViewById(R.id.ll_item);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            mIvLogo = (ImageView) itemView.findViewById(R.id.iv_view);
            mTvTitle = (TextView) itemView.findViewById(R.id.text_title);
            mTvPrice = (TextView) itemView.findViewById(R.id.text_price);
            mNumberAddSubView = (NumberAddSubView) itemView.findViewById(R.id.num_control);
        }
    }
}
