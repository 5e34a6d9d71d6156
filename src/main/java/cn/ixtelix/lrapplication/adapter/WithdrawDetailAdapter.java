/*
 * Lists withdrawal records in a RecyclerView, showing at most the first ten. Each bound row shows
 * type, creation time, money and paymoney from a WithdrawDetail.DataBean.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.WithdrawDetail;

import java.util.List;

public class WithdrawDetailAdapter extends RecyclerView.Adapter {

    List<WithdrawDetail.DataBean> list;
    Context mContext;

    /**
     * Takes the context first and the list second.
     */
    public WithdrawDetailAdapter( Context mContext,List<WithdrawDetail.DataBean> list) {
        this.list = list;
        this.mContext = mContext;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_withdrawdetail, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof MyHolder) {
            // createtime is shown as String.valueOf gives it, with no date formatting.
            WithdrawDetail.DataBean dataBean = list.get(position);
            ((MyHolder) holder).tv_withdrawType.setText(dataBean.getType());
          ((MyHolder) holder).tv_withdrawTime.setText(String.valueOf(dataBean.getCreatetime()));
            ((MyHolder) holder).tv_withdrawMoney.setText(dataBean.getMoney());
            ((MyHolder) holder).tv_withdrawMoney2.setText(dataBean.getPaymoney());

        }

    }


    @Override
    public int getItemCount() {
        // A null or empty list gives 0; otherwise the size is capped at 10. For example, 4 records
        // give 4 rows and 25 give 10, so only positions 0 to 9 are ever bound.
        if (list != null && list.size() > 0) {
            return list.size() <=10?list.size():10;
        }
        return 0;
    }

    /**
     * Caches the four text views of item_withdrawdetail so binding only sets text.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView tv_withdrawType;
        TextView tv_withdrawTime;
        TextView tv_withdrawMoney;
        TextView tv_withdrawMoney2;


        public MyHolder(View itemView) {
            super(itemView);
           tv_withdrawType=itemView.findViewById(R.id.tv_withdrawtype);
           tv_withdrawTime=itemView.findViewById(R.id.tv_withdrawtime);
            tv_withdrawMoney=itemView.findViewById(R.id.tv_withdrawmoney);
            tv_withdrawMoney2=itemView.findViewById(R.id.tv_withdrawmoney2);

        }

    }


}
