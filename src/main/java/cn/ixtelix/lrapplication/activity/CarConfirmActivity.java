/*
 * Builds the order confirmation screen from local cart rows, prices them against the server's user
 * data, and submits the order. onCreate wires the views, then showData picks the rows, creates
 * GoodsOrderAdapter and calls initData, which needs that adapter; displayAddress runs after it and
 * fetches the address for addressid. The shared fields goodMoney, frightMoney and totalMoney are
 * written by the order-user callback and by the coupon result in onActivityResult, and
 * postNewOrder reads totalMoney, addressid and couponId. When an order is created with a positive
 * id, the purchased rows are deleted from the cart and PayActivity opens in this screen's place.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.GoodsOrderAdapter;
import cn.ixtelix.lrapplication.bean.OrderUser;
import cn.ixtelix.lrapplication.bean.ShoppingCart;
import cn.ixtelix.lrapplication.car.CarBean;
import cn.ixtelix.lrapplication.car.CarGoods;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarConfirmActivity extends BaseActivity implements View.OnClickListener{

    /**
     * dataArray is declared here but never assigned or read in this class; the rows actually shown
     * are held in orderGood.
     */
    private List<ShoppingCart> dataArray;
    RecyclerView mRecyclerView;
    private Button ivBtnBuy;
    private int id;
    private int type;
    private OrderUser orderUser;
    private String orderNum;
    private Context mContext;
    /**
     * goodMoney is the goods subtotal after the bean rule and any coupon, frightMoney is the
     * freight, and totalMoney is their sum, which is sent as the order amount.
     */
    private float amount,goodMoney,frightMoney,totalMoney;
    /**
     * Total beans the listed goods need, taken from the adapter in initData and compared with the
     * user's bean balance.
     */
    private float goodBean = 0;
    /**
     * Sent as "id" to both the address request and the order request; it stays 0 until the address
     * picker returns an "aid".
     */
    private int addressid = 0;
    private TextView ivName, ivMobile, ivAddress;
    private GoodsOrderAdapter mAdapter;
    /**
     * The cart rows being ordered; the adapter shows them, and postNewOrder deletes exactly these
     * rows once the order succeeds.
     */
    List<CarGoods> orderGood;
    public final static int REQUEST_CHOOSE_ADDRESS = 2;
    public final static int REQUEST_CODE_PAYMENT = 1;
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_BFB = "bfb";
    /**
     * channels and the three payment channel constants are not referenced anywhere in this class.
     */
    private HashMap<String, RelativeLayout> channels = new HashMap<>();
    private TextView mTvFreight, mTxtTotal,mTvFreeShipping,tvGoodMoney;
    private TextView calMoney,tvBean,beanNo,calBean,couponCount,protocol0;
    private LinearLayout llCouDan,llBean;
    private CheckBox checkBean,checkBox;
    /**
     * Sent with the order; it stays 0 until a coupon is picked through request code 9.
     */
    private int couponId = 0;
    private TextView tvTFreight;
    /**
     * Deducted from the goods subtotal only in onActivityResult; initData does not apply it.
     */
    private float couponMoney = 0;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_confirm);
        mContext = getApplicationContext();
        mTxtTotal = findViewById(R.id.txt_total);
        mRecyclerView = findViewById(R.id.recycler_view);
        
        // The login screen is launched, but onCreate keeps running, so the requests below go out
        // with the stored token or an empty one.
        if(!isLogin()){
            startActivity(new Intent(mContext,NewLoginActivity.class));
        }
        tvGoodMoney = findViewById(R.id.goodMoney);
        mTvFreeShipping =  findViewById(R.id.tvFreeShipping);
        mTvFreight =  findViewById(R.id.tvFreight);
        tvTFreight =  findViewById(R.id.tvTFreight);
        llCouDan = findViewById(R.id.llCouDan);
        calMoney =  findViewById(R.id.calMoney);
        tvBean =  findViewById(R.id.tvBean);
        beanNo =  findViewById(R.id.beanNo);
        couponCount =  findViewById(R.id.couponCount);
        checkBean =  findViewById(R.id.checkBean);
        llBean =  findViewById(R.id.llBean);
        calBean =  findViewById(R.id.calBean);

        checkBox =  findViewById(R.id.checkbox0);
        protocol0 = findViewById(R.id.protocol0);
        button = findViewById(R.id.button);
        // The agreement box starts checked, so the button is enabled at first; unchecking it
        // disables the button and swaps its background.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    button.setEnabled(true);
                    button.setBackground(getResources().getDrawable(R.drawable.block_card_orderx4));
                }else{
                    button.setBackground(getResources().getDrawable(R.drawable.block_card_orderx2));
                    button.setEnabled(false);
                }
            }
        });
        protocol0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarConfirmActivity.this, NewProtocolActivity.class);
                intent.putExtra("TYPE",3);
                startActivity(intent);
            }
        });
        // showData must run before anything reads mAdapter, because it creates the adapter and
        // then calls initData.
        showData();
        displayAddress();
    }

    /**
     * Sends the adapter's discounted total as "money" and fills in the subtotal, freight, bean and
     * coupon views from the response; it reads mAdapter, so it must run after showData sets it.
     */
    private void initData() {
        goodMoney = mAdapter.getTotalPrice();
        goodBean = mAdapter.getTotalBean();

        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext,"token",""));
        params.put("money", "" + goodMoney);
        HttpRequest.getOrderUser(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new Gson();
                orderUser = gson.fromJson(responseObj.toString(), OrderUser.class);
                //学豆不足时按原价计算
                if(orderUser.getData().getBean() < goodBean){
                    goodMoney = mAdapter.getTotalOldPrice();
                }
                tvGoodMoney.setText("￥"+goodMoney);
                // The free-shipping threshold is parsed as an int, so a non-integer string throws
                // here. Freight is charged only while the threshold is strictly greater than
                // goodMoney. For example, a threshold of 99 and goods of 60.0 charge freight and
                // show a remaining 39.0; goods of exactly 99.0 ship free.
                float free_shipping = Integer.parseInt(orderUser.getData().getFree_shipping());
                if(free_shipping > goodMoney){
                    frightMoney = Float.parseFloat(orderUser.getData().getFreight());
                    mTvFreeShipping.setText("满"+orderUser.getData().getFree_shipping()+"免邮费");
                    mTvFreight.setText("￥"+frightMoney);
                    calMoney.setText("再购"+(free_shipping-goodMoney)+"元可免运费");
                    llCouDan.setVisibility(View.VISIBLE);
                }else{
                    frightMoney = 0;
                    llCouDan.setVisibility(View.GONE);
                    mTvFreeShipping.setText("满"+orderUser.getData().getFree_shipping()+"免邮费");
                    mTvFreight.setText("￥0");
                }
                int bean = orderUser.getData().getBean();
                tvBean.setText("共"+bean);
                // The check is strict. With 100 beans and goodBean 100.0, the else branch runs and
                // shows a shortfall of 0.0, even though the price above stayed at the discounted
                // price (100 < 100 is false).
                if(bean > goodBean){
                    beanNo.setVisibility(View.GONE);
                    checkBean.setVisibility(View.VISIBLE);
                    checkBean.setChecked(true);
                    llBean.setVisibility(View.GONE);
                }else{
                    beanNo.setVisibility(View.VISIBLE);
                    checkBean.setVisibility(View.GONE);
                    llBean.setVisibility(View.VISIBLE);
                    calBean.setText("还差"+(goodBean-bean)+"学豆，赶紧去学习吧~");
                }
                couponCount.setText(orderUser.getData().getCnum()+"张可用");
                // The freight note is only hidden, never shown again, so a later reload that
                // charges freight would keep it hidden.
                if(frightMoney>0){
                    tvTFreight.setText("含运费"+frightMoney+"元");
                }else{
                    tvTFreight.setVisibility(View.GONE);
                }

                //设置显示总金额
                totalMoney = goodMoney+frightMoney;
                mTxtTotal.setText(""+totalMoney);
            }

            @Override
            public void onFailure(OkHttpException failuereObj) {
                // A failed request leaves the subtotal, freight and total views as they were and
                // shows the server's error message.
                ToastUtils.showSafeToast(mContext, failuereObj.getEmsg());
            }
        });
    }

    public void showData() {
        // A positive "id" extra limits the order to the row matched by CarBean.getWhere(id, type);
        // otherwise all rows that CarBean.getAllBuy returns are ordered.
        id = getIntent().getIntExtra("id",0);
        type = getIntent().getIntExtra("type",0);

        if(id > 0) {
            orderGood = CarBean.getWhere(id,type);
        } else {
            orderGood = CarBean.getAllBuy();
        }

        // finish() only schedules the close, so with no rows the method still builds the adapter
        // and requests totals.
        if(orderGood.size() <= 0) {
            ToastUtils.showSafeToast(mContext, "请选择要购买的商品!");
            finish();
        }

        mAdapter = new GoodsOrderAdapter(orderGood);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setAdapter(mAdapter);
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    public void back(View v) {
        this.finish();
    }

    /**
     * The result arrives in onActivityResult under REQUEST_CHOOSE_ADDRESS with the chosen id in
     * the "aid" extra.
     */
    public void chooseAddress(View v) {
        Intent intent = new Intent(mContext, AddressListActivity.class);
        this.startActivityForResult(intent, REQUEST_CHOOSE_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent, such as a picker closed without returning data, changes
        // nothing.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE_ADDRESS) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                addressid = bundle.getInt("aid");
                displayAddress();
            }
        }else if(requestCode==3){
            showData();
            displayAddress();
        }else if(requestCode==9){
            couponId = data.getIntExtra("id",0);
            // The "money" extra must be a numeric string; null or other text makes
            // Float.parseFloat throw.
            couponMoney = Float.parseFloat(data.getStringExtra("money"));
            couponCount.setText("("+data.getStringExtra("name")+")"+data.getStringExtra("money"));
            // The subtotal is rebuilt from the adapter, not taken from the current goodMoney, so
            // picking a second coupon replaces the first instead of deducting both.
            goodMoney = mAdapter.getTotalPrice();
            //学豆不足时按原价计算
            if(orderUser != null && orderUser.getData().getBean() < goodBean){
                goodMoney = mAdapter.getTotalOldPrice();
            }
            goodMoney = goodMoney - couponMoney;
            // The subtotal is clamped at zero. For example, goods of 50.0 with a 60.0 coupon give
            // 0, and the total becomes just the freight. The freight is not recalculated against
            // the reduced subtotal.
            goodMoney = goodMoney>0?goodMoney:0;
            tvGoodMoney.setText("￥"+goodMoney);

            //设置显示总金额
            totalMoney = goodMoney+frightMoney;
            mTxtTotal.setText(""+totalMoney);
        }
    }

    /**
     * The address views are looked up again on each call, and the request sends addressid, so it
     * is safe to call again after a new address is picked.
     */
    private void displayAddress() {
        // 获取 TextView
        ivName = this.findViewById(R.id.ivName);
        ivMobile = this.findViewById(R.id.ivMobile);
        ivAddress = this.findViewById(R.id.ivAddress);

        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext,"token",""));
        params.put("id", "" + addressid);
        HttpRequest.getDefAddress(params, new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                String errorMsg = "";
                try {
                    // 返回状态
                    JSONObject res = new JSONObject(responseObj.toString());
                    // "data" is read as a string and parsed again, which with org.json accepts
                    // either a nested object or a JSON-encoded string.
                    String dataStr = res.getString("data");
                    JSONObject dataObj = new JSONObject(dataStr);
                    // 组织信息对象
                    ivName.setText(dataObj.getString("name"));
                    ivMobile.setText(dataObj.getString("mobile"));
                    ivAddress.setText(dataObj.getString("address"));

                } catch ( JSONException e) {
                    e.printStackTrace();
                    errorMsg = e.getMessage();
                    ToastUtils.showSafeToast(mContext, errorMsg);
                }
            }

            @Override
            public void onFailure(OkHttpException failuereObj) {
                String msg = failuereObj.getEmsg();
                // The toast is suppressed only when "login" appears after the first character. A
                // message without it (-1) or starting with it (0) is still shown.
                if(msg.indexOf("login")<=0){
                    ToastUtils.showSafeToast(mContext, msg);
                }
            }
        });
    }

    /**
     * The buy button is disabled while the request is in flight and re-enabled in both callbacks,
     * which prevents a second submit during the call.
     */
    public void postNewOrder(View v) {
        ivBtnBuy = this.findViewById(R.id.ivBtnBuy);

        String itemJson = this.getGoods();
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext,"token",""));
        params.put("item_json", itemJson);
        // The amount sent is the client-side totalMoney from the latest initData or coupon result.
        params.put("amount", ""+totalMoney);
        params.put("addressid", "" + addressid);
        params.put("couponId", ""+couponId);

        // 设置不可点击
        ivBtnBuy.setEnabled(false);

        HttpRequest.postOrderData(params, new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                String errorMsg = "";
                ivBtnBuy.setEnabled(true);
                try {
                    //返回状态
                    JSONObject res = new JSONObject(responseObj.toString());
                    String dataStr = res.getString("data");
                    JSONObject dataObj = new JSONObject(dataStr);
                    //组织信息对象
                    int orderId = dataObj.getInt("orderId");
                    // Only a positive orderId counts as created. The purchased rows are then
                    // removed from the local cart and PayActivity takes this screen's place; any
                    // other value leaves the cart as it is and shows nothing.
                    if(orderId>0){
                        for(int i=0;i<orderGood.size();i++){
                            // Each row is removed from the local cart by its own _id, so rows not
                            // in this order stay in the cart.
                            CarBean.delete(orderGood.get(i).get_id());
                        }
                        Intent intent = new Intent(mContext, PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", ""+orderId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMsg = e.getMessage();
                    ToastUtils.showSafeToast(mContext, errorMsg);
                }
            }

            @Override
            public void onFailure(OkHttpException failuereObj) {
                ivBtnBuy.setEnabled(true);
                String msg = failuereObj.getEmsg();
                if(msg.indexOf("login")<=0){
                    ToastUtils.showSafeToast(mContext, msg);
                }
            }
        });
    }

    //获得商品参数字符串
    private String getGoods() {

        List<CarGoods> goods = mAdapter.getData();
        List<WareItem> items = new ArrayList<>(goods.size());
        for (CarGoods item : goods) {
            // good_id is converted through its string form, so any numeric type parses, but a
            // non-numeric value throws NumberFormatException.
            items.add(new WareItem(Long.parseLong(String.valueOf(item.getGood_id())), item.getPrice(), item.getCount(),item.getTag(),item.getBeans(),item.getType(),item.getSid()));
        }

        Gson gson = new Gson();

        // Gson takes the JSON keys from WareItem's field names: goodid, amount, num, tag, bean,
        // type and sid.
        return gson.toJson(items);
    }

    //选择优惠券
    public void selectCoupon(View v){
        // The coupon list receives the same goods JSON that is sent with the order; its answer
        // comes back under request code 9 with the "id", "money" and "name" extras.
        String good_Json = this.getGoods();
        Intent intent = new Intent(mContext, CouponListActivity.class);
        intent.putExtra("good",good_Json);
        this.startActivityForResult(intent, 9);
    }

    public void goShop(View view){
        startActivity(new Intent(mContext,ShopActivity.class));
        finish();
    }

    /**
     * Holds one serialized order line per cart row; amount carries the row's price, and num
     * carries its count.
     */
    class WareItem {
        private Long goodid;

        private float amount;

        private int num;

        private String tag;

        private int bean;

        private int type;

        private int sid;

        public WareItem(Long goodid, float amount, int num,String tag,int bean,int type,int sid) {
            this.goodid = goodid;
            this.amount = amount;
            this.num = num;
            this.tag = tag;
            this.bean = bean;
            this.type = type;
            this.sid = sid;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public int getBean() {
            return bean;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public Long getGoodid() {
            return goodid;
        }

        public void setGoodid(Long goodid) {
            this.goodid = goodid;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
