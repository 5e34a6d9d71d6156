/*
 * Shows one row of item_learningsituation per course from a LearningSituationListModel.DataBean
 * list: the course name and five rates, each with "%" appended. The list passed to the constructor
 * is kept by reference and read on every bind, so the adapter shows whatever it holds when the
 * RecyclerView rebinds.
 */
package cn.ixtelix.lrapplication.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.LearningSituationActivity;
import cn.ixtelix.lrapplication.bean.LearningSituationListModel;

import java.util.List;

public class LearningSituationAdapter extends RecyclerView.Adapter {
    LearningSituationActivity mContext;
    List<LearningSituationListModel.DataBean> list;
    public LearningSituationAdapter(LearningSituationActivity context, List<LearningSituationListModel.DataBean> datas){
        mContext=context;
        list=datas;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_learningsituation, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MyHolder){
            MyHolder holders= (MyHolder)holder;
            holders.subject.setText(list.get(position).getCourse_name());
            // Values are concatenated as the getters return them, so a rate of 85 shows as "85%".
            // The two gap fields get the same treatment.
            holders.mylevel.setText(list.get(position).getRate_self()+"%");
            holders.classlevel.setText(list.get(position).getRate_self_class()+"%");
            holders.gradelevel.setText(list.get(position).getRate_self_grade()+"%");
            holders.distance.setText(list.get(position).getRate_self_class_gap()+"%");
            holders.gradeDistance.setText(list.get(position).getRate_self_grade_gap()+"%");
        }
    }
    @Override
    public int getItemCount() {
        // The constructor stores the list without a null check, so it must be non-null before the
        // first layout.
        return list.size();
    }
    /**
     * Holds the six text views, found once per inflated row and reused on every bind.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        TextView mylevel,classlevel,gradelevel,distance,subject,gradeDistance;

        public MyHolder(View view) {
            super(view);
            mylevel=(TextView) view.findViewById(R.id.mylevel);
            classlevel=(TextView) view.findViewById(R.id.classlevel);
            gradelevel=(TextView) view.findViewById(R.id.gradelevel);
            distance=(TextView) view.findViewById(R.id.distance);
            subject=(TextView) view.findViewById(R.id.subject);
            gradeDistance=(TextView) view.findViewById(R.id.gradedistance);
        }
    }
}
