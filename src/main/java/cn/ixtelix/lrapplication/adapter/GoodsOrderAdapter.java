/*
 * Shows the goods of an order through BaseQuickAdapter, one template_order_goods row per CarGoods,
 * and sums totals over the same list. The list passed in is kept both by the base class and in
 * mDatas, so the totals always follow whatever that list holds. Each total multiplies an item's
 * count by one per-unit value and returns 0 for a null or empty list.
 */
package cn.ixtelix.lrapplication.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.car.CarGoods;
import cn.ixtelix.lrapplication.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsOrderAdapter extends BaseQuickAdapter<CarGoods, BaseViewHolder> {

    private List<CarGoods> mDatas;

    public GoodsOrderAdapter(List<CarGoods> data) {
        super(R.layout.template_order_goods, data);
        this.mDatas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarGoods item) {
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvPrice = helper.getView(R.id.tvPrice);
        TextView tvBeanNum = helper.getView(R.id.tvIntegral);
        TextView tvNum = helper.getView(R.id.tvNum);
        TextView tvOldPrice = helper.getView(R.id.oldPrice);
        TextView tvUnit = helper.getView(R.id.unit);
        TextView tvTag = helper.getView(R.id.tag);

        tvTitle.setText(item.getTitle());
        tvTag.setText(item.getTag());
        tvPrice.setText("￥" + item.getPrice());
        // Beans and their unit label show only when the bean count is above 0. Zero or a negative
        // count hides both.
        int b = item.getBeans();
        if (b > 0) {
            tvBeanNum.setText("" + b);
            tvBeanNum.setVisibility(View.VISIBLE);
            tvUnit.setVisibility(View.VISIBLE);
        } else {
            tvBeanNum.setVisibility(View.GONE);
            tvUnit.setVisibility(View.GONE);
        }
        tvOldPrice.setText("￥" + item.getOldprice());
        tvNum.setText("x" + item.getCount());

        ImageView imageView = helper.getView(R.id.tvThumb);
        GlideUtils.load(MyApplication.context,item.getThumbail(),imageView);
    }

    public float getTotalPrice() {
        float s = 0;
        if (!hasItems()) {
            return 0;
        }
        // Sums count times price. For example, 2 × 3.5 plus 1 × 10 gives 17.0.
        for (CarGoods item : mDatas) {
            s = s + item.getCount() * item.getPrice();
        }
        return s;
    }

    public float getTotalOldPrice() {
        float s = 0;
        if (!hasItems()) {
            return 0;
        }
        for (CarGoods item : mDatas) {
            s = s + item.getCount() * item.getOldprice();
        }
        return s;
    }

    /**
     * Beans are whole numbers, but the sum is returned as a float.
     */
    public float getTotalBean() {
        float s = 0;
        if (!hasItems()) {
            return 0;
        }
        for (CarGoods item : mDatas) {
            s = s + item.getCount() * item.getBeans();
        }
        return s;
    }

    /**
     * True only when the list is non-null and has at least one item.
     */
    private boolean hasItems() {
        if (mDatas != null && mDatas.size() > 0) {
            return true;
        }
        return false;
    }
}
