/*
 * Binds a list of wrong-question records to RecyclerView rows. Each row shows the source, subject,
 * correction status and the question stem, which is rendered as HTML in a WebView. Data enters
 * through the constructor or setDate, which both keep the caller's list by reference, and
 * onBindViewHolder reads it by position. A tap starts the detail activity with no extras; the
 * tapped question and those after it reach that activity only as an EventBus event, posted one
 * second later from a background thread. toMathJaxHtml prepares each stem before it is loaded.
 */
package cn.ixtelix.lrapplication.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.WrongTopicBookActivity;
import cn.ixtelix.lrapplication.activity.WrongTopicBookDetailActivity;
import cn.ixtelix.lrapplication.bean.WrongTopicBookModel;
import cn.ixtelix.lrapplication.event.WrongTopicBookDetailEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WrongTopicBookAdapter extends RecyclerView.Adapter{
    WrongTopicBookActivity mContext;
    List<WrongTopicBookModel.DataBean.ItemErrrorBean> mList;
    /**
     * Holds the row view inflated last; each onCreateViewHolder call overwrites it.
     */
    View view;
    /**
     * Size of the list when it was last set; getItemCount reads mList.size() instead, so later
     * changes to the list are not reflected here.
     */
    int count = 0;
    /**
     * After construction this points to the same list object as mList, so the initial empty
     * ArrayList is discarded.
     */
    List<WrongTopicBookModel.DataBean.ItemErrrorBean> originList = new ArrayList<>();
    public WrongTopicBookAdapter(WrongTopicBookActivity context, List<WrongTopicBookModel.DataBean.ItemErrrorBean> mList ) {
        mContext = context;
        this.mList = mList;
        originList = mList;
        count = mList.size();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_wrongtopicbook,viewGroup,false);
        return new MyHolder(view);
    }
    /**
     * Replaces the whole list and rebinds every visible row; there is no per-item change
     * notification.
     */
    public void setDate(List<WrongTopicBookModel.DataBean.ItemErrrorBean> mList){
        this.mList = mList;
        originList = mList;
        count = mList.size();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof MyHolder){
            /**
             * 试题来源
             */
            if(mList.get(position).getResource_type() == 1){
                ((MyHolder) holder).tvSource.setText("错题订正");
            }else{
                ((MyHolder) holder).tvSource.setText("作业");
            }
            /**
             * 科目名称
             */
            ((MyHolder) holder).tvSubject.setText(mList.get(position).getCourse_name());
            /**
             * 是否订正
             */
            if(mList.get(position).getIs_rectify() == 0){
                ((MyHolder) holder).tvStatus.setText("未订正");
                ((MyHolder) holder).tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_wrongbook_weipigai));
                ((MyHolder) holder).tvStatus.setTextColor(mContext.getResources().getColor(R.color.common_red));
            }else{
                ((MyHolder) holder).tvStatus.setText("已订正");
                ((MyHolder) holder).tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_wrongbook_yidingzheng));
                ((MyHolder) holder).tvStatus.setTextColor(mContext.getResources().getColor(R.color.yidingzheng));
            }
            /**
             * 试题内容
             */
            ((MyHolder) holder).webView.loadDataWithBaseURL("",toMathJaxHtml(mList.get(position).getContent_text().getStem_name()),"text/html", "utf-8","");
            /**
             * 跳转错题订正详情页
             */
            ((MyHolder) holder).item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen gets the clicked question and those after it, so the
                    // clicked one is its index 0; this list keeps every row.
                    final List<WrongTopicBookModel.DataBean.ItemErrrorBean> rest = new ArrayList<>(mList.subList(position, mList.size()));
                    // The intent carries no data; the detail screen depends on the event posted
                    // below.
                    Intent intent = new Intent(mContext, WrongTopicBookDetailActivity.class);
                    mContext.startActivity(intent);
                    // EventBus.post reaches only subscribers registered at that moment, so the
                    // detail screen gets the list only if it has subscribed within this one-second
                    // delay.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                EventBus.getDefault().post(WrongTopicBookDetailEvent.getInstance(rest));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                }
            });
            /**
             * webView开始加载时显示布局
             */
            ((MyHolder) holder).webView.setWebViewClient(new WebViewClient(){
                // Each bind sets a new client, which makes the row's item layout visible once its
                // page starts loading.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    ((MyHolder) holder).item.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * The row's views are looked up once per holder, so binding does not search the view tree
     * again.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        TextView tvSubject,tvTime,tvSource,tvStatus;
        WebView webView;
        LinearLayout info;
        LinearLayout item;
        View line;
        public MyHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_time);
            tvSubject =view.findViewById(R.id.tv_subject);
            tvStatus = view.findViewById(R.id.tv_status);
            tvSource = view.findViewById(R.id.tv_source);
            webView = view.findViewById(R.id.web);
            item = view.findViewById(R.id.item);
            info = view.findViewById(R.id.ll_info);
            line = view.findViewById(R.id.line);
        }
    }
    /**
     * Throws if in is null. Every MathML math tag gets a MathJax script tag in front of it. Then
     * newlines are dropped; quotes and backslashes stay as they are, since the page is loaded as
     * HTML.
     */
    private String toMathJaxHtml(String in){
        // String.replace swaps every occurrence, not only the first; the contains check just skips
        // the replace when there is no match.
        if(in.contains("<math xmlns=\"http://www.w3.org/1998/Math/MathML")){
            in = in.replace("<math xmlns=\"http://www.w3.org/1998/Math/MathML","<script type=\"text/javascript\" src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-MML-AM_CHTML\"></script> <math xmlns=\"http://www.w3.org/1998/Math/MathML");
        }
        String out="";
        // Drops only '\n', so "x\r\ny" becomes "x\ry"; building the string by concatenation is
        // quadratic in the stem's length.
        for(int i=0; i<in.length(); i++){
            if(in.charAt(i)!='\n') out+=in.charAt(i);
        }
        return out;
    }
}
