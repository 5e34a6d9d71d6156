/*
 * Fills each row of item_previewlist with one homework entry from a list of
 * WisdomWorkListModel.DataBean owned by a WisdomListActivity. Each row shows the formatted
 * deadline, name, status, a one-based row number and a subject cut from the grade name, plus the
 * total score for three grading statuses. The status text also picks the text colours and, on a
 * tap, the target screen: entries whose status contains "超时" or equals "未提交" open
 * WisdomWorkDetailActivity, and all others open ReportActivity. Both are started for result with
 * WisdomListActivity.REQUEST_CLOSE on the owning activity, so results come back there. The list is
 * held by reference, and setDate swaps it without notifying.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.ReportActivity;
import cn.ixtelix.lrapplication.activity.WisdomListActivity;
import cn.ixtelix.lrapplication.activity.WisdomWorkDetailActivity;
import cn.ixtelix.lrapplication.bean.WisdomWorkListModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * RecyclerView.Adapter is used without a holder type parameter, so onBindViewHolder receives the
 * base type and checks for MyHolder before casting.
 */
public class HomeworkRecordAdapter extends RecyclerView.Adapter {
    List<WisdomWorkListModel.DataBean>list;
    /**
     * Typed as WisdomListActivity rather than Context because clicks call startActivityForResult
     * on it.
     */
    WisdomListActivity mContext;

    public HomeworkRecordAdapter(List<WisdomWorkListModel.DataBean>list, WisdomListActivity context){
        this.list=list;
        this.mContext = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_previewlist, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof MyHolder){
            final WisdomWorkListModel.DataBean bean = list.get(position);
            // end_time is in seconds; multiplying by 1000 gives the milliseconds Date expects, so
            // 1500 becomes 1,500,000 ms. The pattern is formatted in the device's default time
            // zone.
            long endtime= bean.getEnd_time();
            Date endtimeDate= new Date(endtime * 1000);
            String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endtimeDate);
            final MyHolder holders = (MyHolder) holder;

            holders.item.setVisibility(View.VISIBLE);
            holders.tvTime.setText("截止时间 :" + endTime);
            holders.tvSubject.setText(bean.getName());
            holders.tvStatus.setText(bean.getStatus_name());
            // Row numbers are one-based: position 0 shows "1".
            holders.position.setText(String.valueOf(position+1));
            // The text after the first '/' is shown, cut at the last '/' when there are two or
            // more. "a/b" gives "b" and "a/b/c" gives "b". With no '/', or a null name,
            // headSubject is left empty.
            holders.headSubject.setText("");
            String itemName=bean.getGrade_name();
            if(itemName!=null){
                if(itemName.contains("/")) {
                    int positions = itemName.indexOf("/");
                    int lastIndex = itemName.lastIndexOf("/");
                    if(lastIndex==positions){
                        String headsubject=itemName.substring(positions+1);
                        holders.headSubject.setText(headsubject);
                    }else{
                        String headsubject=itemName.substring(positions+1,lastIndex);
                        holders.headSubject.setText(headsubject);
                    }
                }
            }
            //显示总分的标记
            if(bean.getStatus_name().equals("待批改")||bean.getStatus_name().equals("已批改")||bean.getStatus_name().equals("未批改")){
                // The score gets the "分" suffix, so a total_num of 95 shows as "95分".
                holders.totalNum.setText(String.valueOf(bean.getTotal_num())+"分");
                holders.totalNum.setVisibility(View.VISIBLE);
            }else{
                // Hiding the score again is needed because a recycled holder may still show the
                // score of an earlier entry.
                holders.totalNum.setVisibility(View.GONE);
            }
            // The checks run in order and the first match wins: a status containing "未提交" makes
            // both texts red; exactly "超时" makes the status red and the time grey; "超时补做", "待批改"
            // or "未批改" make the status orange; anything else is green. "超时补做" does not equal "超时",
            // so it lands in the orange group.
            if (bean.getStatus_name().contains("未提交")) {
                holders.tvStatus.setTextColor(mContext.getResources().getColor(R.color.common_red));
                holders.tvTime.setTextColor(mContext.getResources().getColor(R.color.common_red));
            }else if (bean.getStatus_name().equals("超时")) {
                holders.tvStatus.setTextColor(mContext.getResources().getColor(R.color.common_red));
                holders.tvTime.setTextColor(mContext.getResources().getColor(R.color.aaaaaa));
            } else if (bean.getStatus_name().equals("超时补做") || bean.getStatus_name().equals("待批改") || bean.getStatus_name().equals("未批改")) {
                holders.tvStatus.setTextColor(mContext.getResources().getColor(R.color.orange));
                holders.tvTime.setTextColor(mContext.getResources().getColor(R.color.aaaaaa));
            } else {
                holders.tvStatus.setTextColor(mContext.getResources().getColor(R.color.greentext));
                holders.tvTime.setTextColor(mContext.getResources().getColor(R.color.aaaaaa));
            }
            holders.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // contains("超时") matches both "超时" and "超时补做". cando is true for "未提交" and
                    // "超时补做" and false for plain "超时". The status extra is 1 only for "已批改", which
                    // cannot reach this branch, so here it is 0; in the ReportActivity branch
                    // graded entries send 1.
                    if (list.get(position).getStatus_name().contains("超时")||list.get(position).getStatus_name().equals("未提交")){
                        Intent intent = new Intent(mContext, WisdomWorkDetailActivity.class);
                        intent.putExtra("learning_id",String.valueOf(list.get(holder.getPosition()).getAdd_id()));
                        intent.putExtra("status", list.get(holder.getPosition()).getStatus_name().equals("已批改")?1:0);
                        intent.putExtra("flag", 2);
                        intent.putExtra("name",list.get(position).getName());
                        intent.putExtra("position",holder.getPosition());
                        if(list.get(position).getStatus_name().equals("未提交")||list.get(position).getStatus_name().equals("超时补做")){
                            intent.putExtra("cando",true);
                        }else{
                            intent.putExtra("cando",false);
                        }
                        mContext.startActivityForResult(intent, WisdomListActivity.REQUEST_CLOSE);
                    }else{
                        Intent intent = new Intent(mContext, ReportActivity.class);
                        intent.putExtra("learning_id", String.valueOf(list.get(holder.getPosition()).getAdd_id()));
                        intent.putExtra("name",list.get(position).getName());
                        intent.putExtra("status", list.get(holder.getPosition()).getStatus_name().equals("已批改")?1:0);
                        intent.putExtra("flag", 2);
                        intent.putExtra("position",holder.getPosition());
                        intent.putExtra("requestcode", 1);
                        mContext.startActivityForResult(intent, WisdomListActivity.REQUEST_CLOSE);
                    }

                }
            });
        }
    }
    /**
     * Replaces the list reference only; the caller must call notifyDataSetChanged for rows to
     * refresh.
     */
    public void setDate(List<WisdomWorkListModel.DataBean> list){
        this.list=list;
    }
    @Override
    public int getItemCount() {
        // Needs a non-null list; an empty one shows no rows.
        return list.size();
    }
    /**
     * Caches the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        TextView tvTime,tvSubject,tvStatus,headSubject,position,totalNum;
        LinearLayout item;
        public MyHolder(View view) {
            super(view);
            tvTime=(TextView)view.findViewById(R.id.tv_time);
            tvSubject=(TextView)view.findViewById(R.id.tv_subject);
            tvStatus=(TextView)view.findViewById(R.id.tv_status);
            item=(LinearLayout)view.findViewById(R.id.list_item);
            headSubject=(TextView) view.findViewById(R.id.head_subject);
            position=(TextView) view.findViewById(R.id.position);
            totalNum=(TextView) view.findViewById(R.id.total_num);
        }
    }
}
