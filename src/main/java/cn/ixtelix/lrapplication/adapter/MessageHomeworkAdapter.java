/*
 * Lists homework notices from MessageListModel.DataBean in rows of iten_messagehomework: name, raw
 * publish time, formatted deadline and a subject label cut from the grade name. The is_read flag
 * chooses the label background and the text colours. Tapping a row sets is_read to 1 on the shared
 * model entry and opens MessageHomeworkDeatailActivity with the entry's add_id as learning_id. The
 * row's look changes only when it is next bound. setDtae swaps the list without notifying.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.MessageHomeworkDeatailActivity;
import cn.ixtelix.lrapplication.bean.MessageListModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageHomeworkAdapter  extends RecyclerView.Adapter {
    List<MessageListModel.DataBean>list;
    Context mContext;

    public MessageHomeworkAdapter(List<MessageListModel.DataBean>list, Context mContext){
        this.list=list;
        this.mContext = mContext;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.iten_messagehomework, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof MyHolder){
            MyHolder myholder = (MyHolder) holder;
            myholder.name.setText(list.get(position).getName());
            // add_time is shown as received, while end_time below is converted from seconds and
            // formatted.
            myholder.startTime.setText("发布时间:"+list.get(position).getAdd_time());
            // Seconds times 1000 gives Date milliseconds: an end_time of 60 becomes 60,000 ms.
            // Formatting uses the default time zone.
            long endtime= list.get(position).getEnd_time();
            Date endtimeDate= new Date(endtime * 1000);
            String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endtimeDate);
            String itemName=list.get(position).getGrade_name();
            // Same rule as the homework list: the text after the first '/' up to the last '/' goes
            // into tit. "a/b/c" gives "b". Without a '/', tit is left empty.
            myholder.tit.setText("");
            if(itemName!=null){
                if(itemName.contains("/")){
                    int positions=itemName.indexOf("/");
                    int lastIndex=itemName.lastIndexOf("/");
                    if(lastIndex==positions){
                        String headsubject=itemName.substring(positions+1);
                        myholder.tit.setText(headsubject);
                    }else{
                        String headsubject=itemName.substring(positions+1,lastIndex);
                        myholder.tit.setText(headsubject);
                    }
                }
            }

            myholder.endTime.setText("截止时间:" + endTime);
            // Copied into a final local so the click listener sends the id of the entry bound
            // here.
            final int add_id = list.get(position).getAdd_id();
            // An is_read equal to 1 gets bg_message_subject_unread and grey 0xff9f9f9f texts; any
            // other value gets bg_message_subject, a black name and 0xff7b7b7b times. Both
            // branches set every style because holders are reused across entries.
            if(list.get(position).getIs_read()==1){
                myholder.tit.setBackground(mContext.getDrawable(R.drawable.bg_message_subject_unread));
                myholder.name.setTextColor(0xff9f9f9f);
                myholder.startTime.setTextColor(0xff9f9f9f);
                myholder.endTime.setTextColor(0xff9f9f9f);
            }else{
                myholder.tit.setBackground(mContext.getDrawable(R.drawable.bg_message_subject));
                myholder.name.setTextColor(Color.BLACK);
                myholder.startTime.setTextColor(0xff7b7b7b);
                myholder.endTime.setTextColor(0xff7b7b7b);
            }
            myholder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext, MessageHomeworkDeatailActivity.class);
                    intent.putExtra("learning_id", add_id);
                    // Changes only the model object. No notify call follows, so the row keeps its
                    // old colours until it is rebound.
                    list.get(position).setIs_read(1);
                    // FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is a plain Context
                    // rather than an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }
    /**
     * Replaces the list reference only; call notifyDataSetChanged afterwards to refresh rows.
     */
    public void setDtae(List<MessageListModel.DataBean> list){
        this.list=list;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    class MyHolder extends RecyclerView.ViewHolder{
        TextView tit,name,startTime,endTime;
        LinearLayout item;
        public MyHolder(View view) {
            super(view);
            tit=(TextView)view.findViewById(R.id.title);
            name=(TextView)view.findViewById(R.id.name);
            startTime=(TextView)view.findViewById(R.id.starttime);
            endTime=(TextView)view.findViewById(R.id.endtime);
            item=(LinearLayout)view.findViewById(R.id.item);
        }
    }
}
