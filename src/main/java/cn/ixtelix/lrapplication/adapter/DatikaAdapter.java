/*
 * Shows an answer sheet as a RecyclerView of numbered circles, one per question, each marked
 * answered in blue or unanswered in gray. The item count comes from the constructor and not from
 * the model list, so questions without a model entry still show as unanswered. A tap hands the
 * position to the owning DatikaFragment through clicItem.
 */
package cn.ixtelix.lrapplication.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.DatikaitemModel;
import cn.ixtelix.lrapplication.fragment.DatikaFragment;

import java.util.List;

public class DatikaAdapter extends RecyclerView.Adapter {
    /**
     * Number of cells to show. It may be larger than list.
     */
    int mListCount = 0;

    List<DatikaitemModel> list;
    DatikaFragment mContext;

    public DatikaAdapter(int count, List<DatikaitemModel> list, DatikaFragment context) {
        this.list = list;
        mContext = context;
        mListCount = count;
    }

    View view;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This must be assigned before MyHolder is built, because the holder's field initializers
        // look up their views in this adapter field.
        view = LayoutInflater.from(mContext.getContext()).inflate(R.layout.item_datika, parent, false);
        MyHolder myholder = new MyHolder(view);


        return myholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            MyHolder holder_item = (MyHolder) holder;
            // Labels are 1-based: position 0 shows "1".
            holder_item.number.setText(String.valueOf(position + 1));
            // The answered style applies only when an entry exists for this position and its
            // status is not the unanswered text. For example, with count 10 and 4 entries,
            // positions 4 to 9 take the else branch.
            if (list.size() != 0 && position < list.size() && !list.get(position).getStatus().equals("未作答")) {
                holder_item.status.setText(list.get(position).getStatus());
                holder_item.status.setTextColor(mContext.getResources().getColor(R.color.blue_45a7ff));
                holder_item.number.setBackground(mContext.getContext().getDrawable(R.drawable.bg_circle_blue));
                holder_item.number.setTextColor(mContext.getResources().getColor(R.color.blue_45a7ff));
            } else {
                holder_item.status.setText("未作答");
                holder_item.status.setTextColor(mContext.getContext().getResources().getColor(R.color.gray_999999));
                holder_item.number.setBackground(mContext.getContext().getDrawable(R.drawable.bg_circle));
                holder_item.number.setTextColor(mContext.getContext().getResources().getColor(R.color.gray_999999));
            }
            holder_item.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.clicItem(position);
                }
            });


        }

    }

    @Override
    public int getItemCount() {
        return mListCount;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        /**
         * These initializers run during construction and read the outer view field, not the
         * constructor argument.
         */
        TextView number = view.findViewById(R.id.number);
        TextView status = view.findViewById(R.id.status);
        LinearLayout item = view.findViewById(R.id.item);

        public MyHolder(View view) {
            super(view);
        }
    }

}
