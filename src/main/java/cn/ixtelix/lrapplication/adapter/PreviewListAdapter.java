/*
 * Binds each PreviewListModel.DataBean to an item_previewlist row and opens
 * WisdomWorkDetailActivity when a row is tapped. onBindViewHolder formats the end time and numbers
 * the row from 1. It also cuts a subject out of the grade name and picks visibility and colours
 * from the status text. The list is held by reference: getItemCount and each click read whatever
 * list is current, and setDate swaps it. Each view in MyHolder gets its text, visibility or colour
 * set on every bind, because rows are recycled across positions.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.WisdomWorkDetailActivity;
import cn.ixtelix.lrapplication.bean.PreviewListModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PreviewListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list, not a copy, so changes the caller makes to it reach the rows on the next
     * bind or count.
     */
    List<PreviewListModel.DataBean> list;
    Context mContext;

    public PreviewListAdapter(List<PreviewListModel.DataBean> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_previewlist, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Always true here, since onCreateViewHolder only ever creates MyHolder.
        if (holder instanceof MyHolder) {
            PreviewListModel.DataBean dataBean = list.get(position);
            long time = dataBean.getEnd_time();
            // end time is given in seconds
            Date date = new Date(time * 1000);
            // The pattern is applied in the device's default time zone, so the same end time can
            // read differently on devices set to different zones.
            String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            ((MyHolder) holder).item.setVisibility(View.VISIBLE);
            ((MyHolder) holder).tvTime.setText(endTime);
            ((MyHolder) holder).tvSubject.setText(dataBean.getName());
            ((MyHolder) holder).tvStatus.setText(dataBean.getStatus_name());
            ((MyHolder) holder).position.setText(String.valueOf(position + 1));
            // If the grade name is null or has no slash, headSubject is left empty.
            ((MyHolder) holder).headSubject.setText("");
            String grade_name = dataBean.getGrade_name();
            if (grade_name != null) {
                if (grade_name.contains("/")) {

                    // Keeps the text after the first slash, up to the last slash when there are
                    // two or more. For example, "a/b" gives first = last = 1 and substring(2) =
                    // "b". "a/b/c" gives first = 1, last = 3 and substring(2, 3) = "b", and
                    // "a/b/c/d" gives "b/c".
                    int first = grade_name.indexOf("/");
                    int last = grade_name.lastIndexOf("/");
                    if (last == first) {
                        String substring = grade_name.substring(first + 1);
                        ((MyHolder) holder).headSubject.setText(substring);
                    } else {
                        String substring = grade_name.substring(first + 1, last);
                        ((MyHolder) holder).headSubject.setText(substring);
                    }
                }
            }

            // The count is shown only for these two statuses and set GONE otherwise; the else
            // branch matters because a recycled row may still be showing it.
            if ((dataBean.getStatus_name().equals("待批改") || dataBean.getStatus_name().equals("已批改"))) {
                ((MyHolder) holder).totalNum.setText(String.valueOf(dataBean.getTotal_num()));
                ((MyHolder) holder).totalNum.setVisibility(View.VISIBLE);
            } else {
                ((MyHolder) holder).totalNum.setVisibility(View.GONE);
            }
            // The first matching branch wins. A status containing "未提交" turns status and time red,
            // and "超时" makes the status red and the time R.color.aaaaaa. The three listed statuses
            // make the status orange, and anything else green. Both colours are set in every
            // branch so a recycled row drops its old colours.
            if (dataBean.getStatus_name().contains("未提交")) {
                ((MyHolder) holder).tvStatus.setTextColor(mContext.getResources().getColor(R.color.common_red));
                ((MyHolder) holder).tvTime.setTextColor(mContext.getResources().getColor(R.color.common_red));
            } else if (dataBean.getStatus_name().equals("超时")) {
                ((MyHolder) holder).tvStatus.setTextColor(mContext.getResources().getColor(R.color.common_red));
                ((MyHolder) holder).tvTime.setTextColor(mContext.getResources().getColor(R.color.aaaaaa));
            } else if (dataBean.getStatus_name().equals("超时补做") || dataBean.getStatus_name().equals("待批改") || dataBean.getStatus_name().equals("未批改")) {
                ((MyHolder) holder).tvStatus.setTextColor(mContext.getResources().getColor(R.color.orange));
                ((MyHolder) holder).tvTime.setTextColor(mContext.getResources().getColor(R.color.aaaaaa));
            } else {
                ((MyHolder) holder).tvStatus.setTextColor(mContext.getResources().getColor(R.color.greentext));
                ((MyHolder) holder).tvTime.setTextColor(mContext.getResources().getColor(R.color.aaaaaa));
            }
            ((MyHolder) holder).item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WisdomWorkDetailActivity.class);
                    // holder.getPosition() is read when the click happens, so these extras come
                    // from the row's position at that moment.
                    intent.putExtra("learning_id", String.valueOf(list.get(holder.getPosition()).getAdd_id()));
                    // status is 1 only for "已批改" and 0 for every other status text.
                    intent.putExtra("status", list.get(holder.getPosition()).getStatus_name().equals("已批改") ? 1 : 0);
                    intent.putExtra("flag", 1);
                   // cando is true only when the status equals one of these two strings exactly.
                   if(list.get(position).getStatus_name().equals("未提交")||list.get(position).getStatus_name().equals("超时补做")){
                       intent.putExtra("cando",true);
                   }else{
                       intent.putExtra("cando",false);
                   }
                    intent.putExtra("name", list.get(holder.getPosition()).getName());
                    // Sent 0-based, while the row label shows position + 1.
                    intent.putExtra("position", holder.getPosition());
                    // Lets startActivity run even when mContext is not an Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * Only swaps the list reference; nothing here redraws the rows.
     */
    public void setDate(List<PreviewListModel.DataBean> list) {
        this.list = list;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds each row view once at inflation so binding only sets values; item is the clickable row
     * container.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTime, position, headSubject, totalNum;
        TextView tvSubject;
        TextView tvStatus;
        LinearLayout item;

        public MyHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvSubject = itemView.findViewById(R.id.tv_subject);
            tvStatus = itemView.findViewById(R.id.tv_status);
            item = itemView.findViewById(R.id.list_item);
            headSubject = itemView.findViewById(R.id.head_subject);
            position = itemView.findViewById(R.id.position);
            totalNum = itemView.findViewById(R.id.total_num);

        }
    }
}
