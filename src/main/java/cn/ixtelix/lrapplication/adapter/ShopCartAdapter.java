/*
 * Builds each cart row from a CarGoods item and turns taps into changes on that same object. A row
 * tap flips the checked flag, passes the item to CarBean.update, syncs the checkbox and tells the
 * listener. It then rebinds all rows and asks for a new total. A stepper press stores the new
 * count, then runs the same update and total steps. Each handler casts the listener to
 * CarActivity, so the listener passed in must be that activity for a tap or press to finish.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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
import cn.ixtelix.lrapplication.activity.CarActivity;
import cn.ixtelix.lrapplication.car.CarBean;
import cn.ixtelix.lrapplication.car.CarGoods;
import cn.ixtelix.lrapplication.utils.CartShopProvider;
import cn.ixtelix.lrapplication.widget.NumberAddSubView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Cart rows with checkbox, price, struck-through old price, beans and a quantity stepper. Edits
 * are written into the CarGoods objects and kept by CarBean, and CarActivity recomputes the total.
 */
public class ShopCartAdapter extends RecyclerView.Adapter<ShopCartAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's own list; the handlers change the CarGoods objects inside it, so the caller
     * sees new checked and count values directly.
     */
    private List<CarGoods> mDatas;
    private CheckItemListener mCheckListener;
    private CartShopProvider mCartShopProvider;

    public ShopCartAdapter(Context context, List<CarGoods> datas, CheckItemListener listener) {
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
        final CarGoods cart = mDatas.get(position);
        holder.mTvTitle.setText(cart.getTitle());
        holder.mTvPrice.setText("￥" + cart.getPrice());
        // Shown as plain text, without the currency sign used for the current price.
        holder.moldPrice.setText(cart.getOldprice()+"");
        holder.moldPrice.getPaint().setAntiAlias(true);//抗锯齿
        holder.moldPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG ); //中划线
        // Any exception from getBeans leaves beans at 0, which hides the bean text and its unit
        // below.
        int beans = 0;
        try {
            beans = cart.getBeans();
        }catch (Exception e){

        }
        // A positive count shows as "+" and the number, e.g. 5 becomes "+5". Both branches set
        // visibility because recycled rows may still show a previous item's beans.
        if(beans>0){
            holder.text_integral.setText("+"+beans);
            holder.text_integral.setVisibility(View.VISIBLE);
            holder.txtUnit.setVisibility(View.VISIBLE);
        }else{
            holder.text_integral.setVisibility(View.GONE);
            holder.txtUnit.setVisibility(View.GONE);
        }

        // The flag is an int: 1 is checked, any other value unchecked.
        holder.mCheckBox.setChecked(cart.getChecked() == 1);
        holder.mNumberAddSubView.setValue(cart.getCount());
        holder.mTag.setText(cart.getTag());
        // Loads through the application context; a dark grey fill shows while loading and when the
        // load fails.
        Glide.with(MyApplication.context).load(mDatas.get(position).getThumbail()).placeholder(new ColorDrawable(Color.DKGRAY)).error(new ColorDrawable(Color.DKGRAY))
                .into(holder.mIvLogo);
        //设置商品条目点击事件
        holder.mLlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 - flag turns 1 into 0 and 0 into 1.
                cart.setChecked(1 - cart.getChecked());
                CarBean.update(cart);
                holder.mCheckBox.setChecked(cart.getChecked() == 1);
                // The checkbox was just set from the new flag, so isChecked() hands the listener
                // the state after the flip.
                if (mCheckListener != null) {
                    //接口回调，将cart与checkbox的状态传给Activity
                    mCheckListener.itemChecked(cart, holder.mCheckBox.isChecked());
                }
                // Rebinds every row, not just this one, before the total is recomputed.
                notifyDataSetChanged();
                //调用Activity的选取商品时改变总价的方法
                ((CarActivity) mCheckListener).showTotalPrice();
            }
        });
        //设置商品数字加减事件
        holder.mNumberAddSubView.setOnButtonClickListener(new NumberAddSubView.OnButtonClickListener() {
            @Override
            public void onButtonAddClick(View view, int value) {
                // value is the stepper's new count; it is stored as given, then saved and the
                // total refreshed as for a check toggle.
                cart.setCount(value);
                CarBean.update(cart);
                //调用Activity的选取商品时改变总价的方法
                ((CarActivity) mCheckListener).showTotalPrice();
            }

            @Override
            public void onButtonSubClick(View view, int value) {
                // Same steps as the add handler; only the button that reported the value differs.
                cart.setCount(value);
                CarBean.update(cart);
                ((CarActivity) mCheckListener).showTotalPrice();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //接口回调
    public interface CheckItemListener {
        /**
         * Called with the item and its checked state after a row tap.
         */
        void itemChecked(CarGoods cart, boolean isChecked);
    }

    /**
     * Holds the row views found in template_cart; mLlContent takes the row tap and
     * mNumberAddSubView the count changes.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlContent;
        private CheckBox mCheckBox;
        private ImageView mIvLogo;
        private TextView mTvTitle;
        private TextView mTvPrice;
        private TextView mTag;
        private TextView moldPrice;
        private TextView text_integral;
        private NumberAddSubView mNumberAddSubView;
        private TextView txtUnit;

        public ViewHolder(View view) {
            super(view);
            mLlContent = (LinearLayout) view.findViewById(R.id.ll_item);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
            mIvLogo = (ImageView) view.findViewById(R.id.iv_view);
            mTvTitle = (TextView) view.findViewById(R.id.text_title);
            mTvPrice = (TextView) view.findViewById(R.id.text_price);
            mTag = (TextView) view.findViewById(R.id.tag);
            moldPrice = (TextView) view.findViewById(R.id.oldPrice);
            text_integral = (TextView) view.findViewById(R.id.text_integral);
            mNumberAddSubView = (NumberAddSubView) view.findViewById(R.id.num_control);
            txtUnit = (TextView) view.findViewById(R.id.txtUnit);
        }
    }
}
