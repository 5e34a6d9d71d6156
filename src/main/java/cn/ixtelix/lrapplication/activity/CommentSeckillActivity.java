/*
 * Shows the comments of one seckill product and lets the user favorite it, add it to the cart or
 * buy it. onCreate reads the product id from the intent and binds the views. It then sends two
 * requests: initData loads the product into goodItem and sets the empty panel and favorite button,
 * and getComment loads comments ten at a time into commentList. The fields page and tag are shared
 * by the filter buttons, the pull-to-refresh listener and getComment, which sends them as the page
 * and start parameters. goodItem must be loaded before the favorite request or the spec dialog
 * built by openSelect can run, and that dialog puts the chosen spec into the cart through CarBean.
 */
package cn.ixtelix.lrapplication.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.AttrAdapter;
import cn.ixtelix.lrapplication.adapter.CommentAdapter;
import cn.ixtelix.lrapplication.bean.Comment;
import cn.ixtelix.lrapplication.bean.Good;
import cn.ixtelix.lrapplication.car.CarBean;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentSeckillActivity extends BaseActivity {
    private int id; //商品ID
    private Context mContext;
    private int page=1;  //当前页数
    private int type=0;
    /**
     * Holds every comment loaded so far. A first page replaces it with the response list, later
     * pages append to it, and the adapter shows this same list object.
     */
    private List<Comment.DataBean> commentData =new ArrayList<Comment.DataBean>();
    private String shareTitle,shareDoc;
    /**
     * Sent as the start parameter of the comment request. tabComment replaces it with the tapped
     * button's tag, and the initial "0" matches no named case there, so it falls into the default
     * branch that highlights button one.
     */
    private String tag="0";
    private LinearLayout noMessage;
    private LinearLayout listMessage;
    private Button btnFav;
    /**
     * Set only by a successful initData reply and null until then; openSelect and addToFavorite
     * return without doing anything while it is null.
     */
    private Good goodItem;
    private Button one,two,three,four;
    /**
     * Specs shown in the dialog. openSelect replaces it with goodItem's list each time it runs,
     * and a click on a dialog row reads the entry at that position.
     */
    List <Good.SpecsBean>attrArray=new ArrayList<>();
    private ListView commentList;
    /**
     * Tag of the spec picked in the dialog; empty means no spec was chosen, which stops both
     * add-to-cart and buy. As a field it keeps its value after the dialog is dismissed.
     */
    String carTag="";
    /**
     * Built when the first page arrives with data; later pages only call notifyDataSetChanged on
     * it.
     */
    CommentAdapter adapter;
    /**
     * Texts of the picked spec built by string concatenation, e.g. a score of 20 becomes "20";
     * nowBean is parsed back to an int to decide whether the bean line shows.
     */
    private String nowPrice="",nowOldPrice="",nowBean="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_seckill);
        mContext=getApplicationContext();
        // A missing extra reads as 0, so the activity closes before any view is bound or any
        // request is sent.
        id=getIntent().getIntExtra("id",0);
        if(id ==0) {
            finish();
            return;
        }
        // Views are bound first because both request callbacks write to them.
        initView();
        initData();
        smartRefreshView();
        getComment();
    }

    private void getComment(){
        RequestParams requestParams = new RequestParams();

        requestParams.put("page","" + page);
        requestParams.put("id","" + id);
        requestParams.put("limit","10");
        requestParams.put("type","3");
        // start carries the filter tag last chosen in tabComment, so paging keeps the current
        // filter.
        requestParams.put("start",tag);

        HttpRequest.getComment(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Comment myCommentDTO = new Gson().fromJson(responseObj.toString(),Comment.class);
                // Only an empty first page shows the no-comment panel; an empty later page keeps
                // the list visible and shows the no-more toast further down.
                if(page==1&&myCommentDTO.getData().size()==0){
                    noMessage.setVisibility(View.VISIBLE);
                    listMessage.setVisibility(View.GONE);
                }else{
                    noMessage.setVisibility(View.GONE);
                    listMessage.setVisibility(View.VISIBLE);
                    // A first page builds a new adapter over the response list, so a refresh or
                    // filter change drops all earlier pages.
                    if(page==1){
                        if(myCommentDTO.getData().size()>0){
                            commentData=myCommentDTO.getData();
                            adapter = new CommentAdapter(mContext,commentData,R.layout.comment_list);
                            commentList.setAdapter(adapter);
                        }
                    }else{
                        if(myCommentDTO.getData().size()>0){
                            // Appending to the list the adapter already holds and then notifying
                            // shows the new page under the old rows.
                            commentData.addAll(myCommentDTO.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // After a non-empty page the list is resized to fit every loaded row, e.g. ten
                    // rows after page 1 and twenty after page 2.
                    if(myCommentDTO.getData().size()>0){
                        setListViewHeightBasedOnChildren(commentList);
                    }
                    if(myCommentDTO.getData().size()==0){
                        ToastUtils.showSafeToast(mContext,"已经没有更多的评论了!");
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext,failuer.getEmsg());
            }
        });
    }
    private void initData(){
        RequestParams requestParams = new RequestParams();

        requestParams.put("id", "" + id);
        requestParams.put("task","seckill");
        requestParams.put("token",SharedHelper.getString(mContext,"token",""));

        HttpRequest.getGoodDetial(requestParams,new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // data is parsed twice: as a JSONObject for the fields read below, and by Gson
                    // into goodItem for the dialog and favorite logic.
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    Gson gson = new Gson();
                    goodItem = gson.fromJson(jsonObject.getString("data"), Good.class);

                    shareTitle=dataObject.getString("shorttitle");
                    shareDoc=dataObject.getString("title");

                    // evaluate is compared as a number; any value above zero shows the list panel,
                    // zero or less shows the empty panel.
                    if(dataObject.getInt("evaluate")>0){
                        listMessage.setVisibility(View.VISIBLE);
                        noMessage.setVisibility(View.GONE);
                    }else{
                        noMessage.setVisibility(View.VISIBLE);
                        listMessage.setVisibility(View.GONE);
                    }

                    // Only isfav equal to 1 changes the button; any other value leaves its text
                    // and icon as they are.
                    if(dataObject.getInt("isfav")==1){
                        btnFav.setText("已收藏");

                        Drawable drawable = getResources().getDrawable(R.mipmap.fav_on);
                        btnFav.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }
                } catch (Exception e) {
                    // A parse failure, such as a missing key, shows the exception message.
                    // goodItem may already be set if the failure came after the Gson step.
                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                    Log.e("failuer1=",e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(getApplicationContext(),failuer.getEmsg(),Toast.LENGTH_SHORT).show();
                Log.e("failuer2=",failuer.getEmsg());
            }
        });
    }
    private void initView(){
        noMessage=findViewById(R.id.noMessage);
        listMessage=findViewById(R.id.messageList);

        btnFav=findViewById(R.id.btnFav);
        commentList=findViewById(R.id.commentList);

        one=findViewById(R.id.one);
        two=findViewById(R.id.two);
        three=findViewById(R.id.three);
        four=findViewById(R.id.four);

    }
    /**
     * The tag picks the highlighted button: "5" selects two, "3" selects three and "1" selects
     * four. Any other tag selects one. The request starts again from page 1.
     */
    public void tabComment(View view){
        tag=view.getTag().toString();
        // Going back to page 1 makes getComment rebuild the list for the new filter instead of
        // appending to the old one.
        page=1;
        if(tag.equals("5")){
            one.setBackgroundResource(R.drawable.button_comment);
            one.setTextColor(Color.parseColor("#666666"));
            two.setBackgroundResource(R.drawable.button_comment_on);
            two.setTextColor(Color.parseColor("#ffffff"));
            three.setBackgroundResource(R.drawable.button_comment);
            three.setTextColor(Color.parseColor("#666666"));
            four.setBackgroundResource(R.drawable.button_comment);
            four.setTextColor(Color.parseColor("#666666"));
        }else if(tag.equals("3")){
            one.setBackgroundResource(R.drawable.button_comment);
            one.setTextColor(Color.parseColor("#666666"));
            three.setBackgroundResource(R.drawable.button_comment_on);
            three.setTextColor(Color.parseColor("#ffffff"));
            two.setBackgroundResource(R.drawable.button_comment);
            two.setTextColor(Color.parseColor("#666666"));
            four.setBackgroundResource(R.drawable.button_comment);
            four.setTextColor(Color.parseColor("#666666"));
        }else if(tag.equals("1")){
            one.setBackgroundResource(R.drawable.button_comment);
            one.setTextColor(Color.parseColor("#666666"));
            four.setBackgroundResource(R.drawable.button_comment_on);
            four.setTextColor(Color.parseColor("#ffffff"));
            two.setBackgroundResource(R.drawable.button_comment);
            two.setTextColor(Color.parseColor("#666666"));
            three.setBackgroundResource(R.drawable.button_comment);
            three.setTextColor(Color.parseColor("#666666"));
        }else{
            four.setBackgroundResource(R.drawable.button_comment);
            four.setTextColor(Color.parseColor("#666666"));
            one.setBackgroundResource(R.drawable.button_comment_on);
            one.setTextColor(Color.parseColor("#ffffff"));
            two.setBackgroundResource(R.drawable.button_comment);
            two.setTextColor(Color.parseColor("#666666"));
            three.setBackgroundResource(R.drawable.button_comment);
            three.setTextColor(Color.parseColor("#666666"));
        }
        getComment();
    }
    public void back(View view){
        finish();
    }
    private void smartRefreshView(){
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新数据
                page=1;
                // Starting again from page 1 replaces the whole list once the reply arrives.
                getComment();
                // finishRefresh runs right after getComment returns, not inside its callback.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //请求更多数据
                page=page+1;
                getComment();
                refreshLayout.finishLoadMore();
            }
        });
    }
    public void addToFavorite(View view){
        // The request is sent only after goodItem has loaded and only when its isfav value is 0.
        if(goodItem!=null&&goodItem.getIsfav()==0){
            RequestParams requestParams = new RequestParams();

            requestParams.put("token",SharedHelper.getString(mContext,"token",""));
            requestParams.put("type","3");
            requestParams.put("id","" + id);

            HttpRequest.addFavorite(requestParams,new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    ToastUtils.showSafeToast(mContext,"收藏成功!");
                    btnFav.setText("已收藏");

                    Drawable drawable = getResources().getDrawable(R.mipmap.fav_on);
                    btnFav.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    ToastUtils.showSafeToast(mContext,failuer.getEmsg());
                }
            });
        }
    }
    public void goShop(View view){
        startActivity(new Intent(mContext, ShopActivity.class));
        // Finishing removes this screen, so pressing back in the shop does not return here.
        finish();
    }
    public void onBuyGood(View view){
        openSelect(2);
    }
    public void btnAddCar(View view){
        openSelect(1);
    }
    /**
     * type 1 shows only the add-to-cart button, type 2 shows only buy, and any other value shows
     * both. Nothing opens until initData has loaded goodItem.
     */
    private void openSelect(int type){
        if(goodItem==null){
            return;
        }
        // Each call builds a new dialog and a new content view, so no state of an earlier dialog
        // carries over except the activity fields.
        final Dialog bottomDialog = new Dialog(CommentSeckillActivity.this, R.style.BottomDialog);
        final View contentView = LayoutInflater.from(CommentSeckillActivity.this).inflate(R.layout.dialog_select, null);
        Button btnClose=contentView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        ImageView goods_icon=contentView.findViewById(R.id.sel_thumb);
        final TextView price=contentView.findViewById(R.id.sel_price);
        final TextView xudou=contentView.findViewById(R.id.sel_xudou);
        final TextView sel_unit=contentView.findViewById(R.id.sel_unit);
        final TextView oldprice=contentView.findViewById(R.id.sel_oldprice);
        TextView stock=contentView.findViewById(R.id.sel_stock);
        ListView select_attr=contentView.findViewById(R.id.sel_attr);
        Button reduce=contentView.findViewById(R.id.sel_reduce);
        Button add=contentView.findViewById(R.id.sel_add);
        Button ivBtnAddCar=contentView.findViewById(R.id.ivBtnAddCar);
        Button ivBtnBuy=contentView.findViewById(R.id.ivBtnBuy);
        if(type==1){
            ivBtnBuy.setVisibility(View.GONE);
            ivBtnAddCar.setVisibility(View.VISIBLE);
        }else if(type==2){
            ivBtnBuy.setVisibility(View.VISIBLE);
            ivBtnAddCar.setVisibility(View.GONE);
        }else{
            ivBtnBuy.setVisibility(View.VISIBLE);
            ivBtnAddCar.setVisibility(View.VISIBLE);
        }
        final TextView number=contentView.findViewById(R.id.number);
        Glide.with(contentView)
                .load(goodItem.getThumbnail())
                .placeholder(new ColorDrawable(Color.DKGRAY))
                .error(new ColorDrawable(Color.DKGRAY))
                .into(goods_icon);
        // The dialog starts with the product's own price, old price and integral; tapping a spec
        // replaces these texts.
        price.setText(goodItem.getPrice()+"");
        oldprice.setText(goodItem.getOld_price()+"");
        oldprice.getPaint().setAntiAlias(true);
        oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The bean count and its unit are made visible only for a positive integral; otherwise
        // their visibility is left as the layout sets it.
        int integral=goodItem.getIntegral();
        if(integral>0){
            xudou.setVisibility(View.VISIBLE);
            xudou.setText(integral+"");
            sel_unit.setVisibility(View.VISIBLE);
        }
        stock.setText("库存"+goodItem.getStock()+"件");
        attrArray=goodItem.getSpecs();
        final AttrAdapter adapter=new AttrAdapter(mContext,attrArray,R.layout.select_attr);
        select_attr.setAdapter(adapter);
        // The attribute list is given the summed height of all its rows, so every spec is laid out
        // at once.
        setListViewHeightBasedOnChildren(select_attr);
        select_attr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setPosition followed by notifyDataSetChanged makes the adapter redraw its rows
                // with the new position.
                adapter.setPosition(position);
                adapter.notifyDataSetChanged();

                carTag=attrArray.get(position).getTag();
                nowBean=""+attrArray.get(position).getScore();
                nowPrice=""+attrArray.get(position).getPrice();
                nowOldPrice=""+attrArray.get(position).getOldPrice();
                price.setText(nowPrice);
                oldprice.setText(nowOldPrice);
                // A positive score shows the bean line with that value; a score of 0 hides both
                // the count and its unit.
                if(Integer.parseInt(nowBean)>0){
                    xudou.setText(nowBean);
                    xudou.setVisibility(View.VISIBLE);
                    sel_unit.setVisibility(View.VISIBLE);
                }else{
                    xudou.setVisibility(View.GONE);
                    sel_unit.setVisibility(View.GONE);
                }
            }
        });
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is kept only in the number TextView. Reduce stops at 1, so 3 becomes 2
                // but 1 stays 1.
                int number_size=Integer.parseInt(number.getText().toString());
                if(number_size>1){
                    number.setText((number_size-1)+"");
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number_size=Integer.parseInt(number.getText().toString());
                number_size++;
                number.setText(number_size+"");
            }
        });
        ivBtnAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty carTag means no spec row has been tapped since the activity started.
                if(carTag.length()==0){
                    ToastUtils.showSafeToast(mContext,"请选择规格！");
                }else{
                    // putCar returns true when the item was added and false otherwise, in which
                    // case CarBean.getError supplies the message; the dialog closes in both cases.
                    if(CarBean.putCar(goodItem,Integer.parseInt(number.getText().toString()),carTag))
                        ToastUtils.showSafeToast(mContext,"已添加到购物车！");
                    else
                        ToastUtils.showSafeToast(mContext,CarBean.getError());
                    bottomDialog.dismiss();
                }
            }
        });
        ivBtnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(carTag.length()==0){
                    ToastUtils.showSafeToast(mContext,"请选择规格！");
                }else{
                    // Buying first puts the item in the cart, then opens the confirm screen with
                    // the product's id and type. On failure the error is shown and the dialog
                    // stays open.
                    if(CarBean.putCar(goodItem,Integer.parseInt(number.getText().toString()),carTag)){
                        Intent intent=new Intent(mContext,CarConfirmActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putInt("id",goodItem.getId());
                        bundle.putInt("type",goodItem.getType());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else
                        ToastUtils.showSafeToast(mContext,CarBean.getError());
                }
            }
        });

        bottomDialog.setContentView(contentView);
        // The view was inflated without a parent, so it gets layout params only once
        // setContentView attaches it; the width can be set only after that call.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The width is set to the full screen width in pixels, and Gravity.BOTTOM then places the
        // window at the bottom edge.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }
    public void setListViewHeightBasedOnChildren(ListView listView) {
        //获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for(int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            // getView with a null convertView builds a new row for each position; measure(0, 0)
            // passes an UNSPECIFIED spec, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }
        // Each row adds 30 more pixels. Example: three rows of 100 px with a 2 px divider give 300
        // + 90 + 2 * 2 = 394.
        totalHeight+=30*listAdapter.getCount();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
