/*
 * Shows one group-buy product, with a banner, prices, services, reviews summary, an HTML detail
 * page and recommended goods, and lets the user pick a spec and quantity to buy alone or start a
 * group order. onCreate binds the views first, then starts two independent requests: the detail
 * request fills goodItem and the visible fields, and the recommendation request fills commonGoods.
 * goodItem is the shared state the later actions read; openSelect and viewAllComment return early
 * until the detail response has set it. Purchases go through CarBean.putCar and then
 * CarConfirmActivity, and the cart badge on tvCar is recounted from CarBean after each attempt and
 * on restart.
 */
package cn.ixtelix.lrapplication.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.AttrAdapter;
import cn.ixtelix.lrapplication.adapter.GlideImageLoader;
import cn.ixtelix.lrapplication.adapter.GoodAdapter;
import cn.ixtelix.lrapplication.adapter.MySerAdapter;
import cn.ixtelix.lrapplication.bean.Good;
import cn.ixtelix.lrapplication.bean.MySer;
import cn.ixtelix.lrapplication.car.CarBean;
import cn.ixtelix.lrapplication.car.MydbHelper;
import cn.ixtelix.lrapplication.helper.SharePresenter;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.BarUtils;
import cn.ixtelix.lrapplication.utils.CartShopProvider;
import cn.ixtelix.lrapplication.utils.CountDownTextView;
import cn.ixtelix.lrapplication.utils.MyGridView;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.SizeUtils;
import cn.ixtelix.lrapplication.utils.ToastUtils;
import cn.ixtelix.lrapplication.widget.TabWithScrollView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * Most fields are bound in initView and filled asynchronously by the request callbacks, so their
 * contents depend on whether those responses have arrived.
 */
public class DetailGroupActivity extends BaseActivity {

    private TextView tvTitle;

    private TextView userCount;

    private TextView tvShortTitle;

    private TextView tvPrice;

    private TextView xudouUnit;

    private TextView tvXueDou;

    private TextView tvOldPrice;

    private TextView evaluateNum;

    private LinearLayout llTimes;

    private CountDownTextView dms;

    private LinearLayout messageList;

    private LinearLayout noMessage;

    private Button btnFav;

    Banner banner;

    MyGridView mySer;

    MyGridView myCommonGoods;

    TextView tvCar;

    private TabWithScrollView mainNestScroll;
    private LinearLayout goodDetail;
    private LinearLayout commGoods;
    private LinearLayout viewGood;
    private RelativeLayout toolbar;
    private TabLayout tabLayout;

    private List<MySer> mySerData = new ArrayList<MySer>();

    Good good = new Good();

    private List<String> images = new ArrayList<>();
    GoodAdapter commonGoodsAdapter;

    List<Good> commonGoods = new ArrayList<Good>();

    String[] tabList = new String[]{"商品", "详情", "推荐"};

    List<Good.SpecsBean> attrArray = new ArrayList<Good.SpecsBean>();

    Button btnAddCar;
    Button onBuyGood;

    private MySerAdapter mySerAdapter;

    private WebView webViewShowHtml;

    /**
     * Product id taken from the launching intent; it stays 0 if the intent carries no extras.
     */
    private int id = 0;

    private Context mContext;

    /**
     * 1 when the server reports the product as favorited, or after addToFavorite succeeds;
     * addToFavorite sends a request only while this is 0.
     */
    private int isFav = 0;

    private Spanned spanned;

    /**
     * Parsed detail object from the group request; null until initData's response succeeds.
     */
    private Good goodItem;

    /**
     * Tag of the last spec tapped in the select dialog. As a field it is not reset when a new
     * dialog opens, so a spec chosen earlier still counts later.
     */
    String carTag = "";

    /**
     * Set on spec tap: nowPrice is the product's own price, while nowOldPrice and nowBean come
     * from the chosen spec.
     */
    private String nowPrice = "";
    private String nowOldPrice = "";
    private String nowBean = "";

    CartShopProvider cartShopProvider;

    private int type = 1;

    private MydbHelper dbHelper;

    private SQLiteDatabase db;

    String shareTitle;
    String shareDoc;


    private int sid = 0;

    private QBadgeView qBadgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_group);
        mContext = getApplicationContext();

        // getExtras may return null; the call on it then throws and is swallowed, leaving id at 0.
        Bundle bundle = getIntent().getExtras();
        try {
            id = bundle.getInt("id");
        } catch (Exception e) {
        }
        // initView must run before the requests, because their callbacks write into the views it
        // binds.
        initView();
        initData();
        initCommend();
        myCommonGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the commonGoods field at click time, so it sees the list that initCommend
                // replaces when its response arrives.
                Good contentEntity = commonGoods.get(position);

                // Only entries with a positive id open a page, and they open DetailActivity rather
                // than this group page.
                if (contentEntity.getId() > 0) {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", contentEntity.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }
        });

        dbHelper = MydbHelper.getInstance(mContext);
        // Shows the cart count right away, before any network response.
        getCarNum();

    }

    /**
     * Loads every navigated URL in the same WebView; returning true tells the view the navigation
     * was handled here.
     */
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //使用WebView加载显示url
            //返回true
            view.loadUrl(url);
            return true;
        }
    };

    public void initData() {


        // The request asks for the group variant of the detail through task=group, and sends the
        // stored token, or an empty one.
        RequestParams params = new RequestParams();
        params.put("id", "" + id);
        params.put("task", "group");
        params.put("token", SharedHelper.getString(mContext, "token", ""));

        HttpRequest.getGoodDetial(params, new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // The same data object is read twice. The raw JSONObject feeds the text
                    // fields, and Gson fills goodItem, which openSelect, viewAllComment and the
                    // group labels depend on. The first two do nothing until this response has
                    // set goodItem.
                    JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                    Gson gson = new Gson();
                    // goodItem is assigned before any view updates, so if a later step throws,
                    // goodItem is still set and the dialogs can open.
                    goodItem = gson.fromJson(jsonObject.getString("data"), Good.class);

                    // shareTitle and shareDoc stay null until this point, so onShare passes nulls
                    // before the response.
                    shareTitle = dataJson.getString("shorttitle");

                    shareDoc = dataJson.getString("title");

                    String[] albums = {};

                    // The empty check is needed because splitting an empty string on "," gives one
                    // empty element, not zero.
                    if (dataJson.getString("albums").length() <= 0) {

                        albums = new String[0];

                    } else {
                        // For example, "a.jpg,b.jpg" yields two entries, and the banner then shows
                        // two images.
                        albums = dataJson.getString("albums").split(",");
                    }

                    // images is only appended to here, so each successful response adds its URLs
                    // to whatever the list already holds.
                    if (albums.length > 0) {
                        for (int i = 0; i < albums.length; i++) {
                            images.add(albums[i]);
                        }

                        banner.setImageLoader(new GlideImageLoader());
                        banner.setImages(images);
                        banner.start();
                    } else {
                        // With no albums the thumbnail is the only image; if that is empty too the
                        // banner is never started.
                        if (dataJson.getString("thumbnail").length() > 0) {
                            images.add(dataJson.getString("thumbnail"));
                            banner.setImageLoader(new GlideImageLoader());
                            banner.setImages(images);
                            banner.start();
                        }
                    }


                    tvTitle.setText(dataJson.getString("title"));
                    tvShortTitle.setText(dataJson.getString("shorttitle"));
                    tvPrice.setText(dataJson.getString("price"));
                    // price is read again as a number to choose the bean label format below.
                    double price = dataJson.getDouble("price");
                    int xuedou = dataJson.getInt("integral");
                    tvOldPrice.setText(dataJson.getString("old_price"));
                    //设置中划线
                    tvOldPrice.getPaint().setAntiAlias(true);
                    tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    // Example: price 0 and integral 50 shows "50"; price 12.5 and integral 50
                    // shows " + 50"; integral 0 leaves the bean label and unit as the layout sets
                    // them.
                    if (xuedou > 0) {
                        xudouUnit.setVisibility(View.VISIBLE);
                    }
                    if (xuedou > 0 && price == 0) {
                        tvXueDou.setText("" + xuedou);
                    }

                    if (xuedou > 0 && price > 0) {
                        tvXueDou.setText(" + " + xuedou);
                    }
                    // evaluate is read as a string for the label and again as an int to pick
                    // between the comment list and the empty placeholder.
                    evaluateNum.setText("评论(" + dataJson.getString("evaluate") + ")");
                    if (dataJson.getInt("evaluate") > 0) {
                        messageList.setVisibility(View.VISIBLE);
                        noMessage.setVisibility(View.GONE);
                    } else {
                        noMessage.setVisibility(View.VISIBLE);
                        messageList.setVisibility(View.GONE);
                    }

                    isFav = dataJson.getInt("isfav");

                    // Only the favorited state is drawn; for 0 the button keeps its layout look.
                    if (isFav == 1) {
                        btnFav.setText("已收藏");
                        Drawable top = getResources().getDrawable(R.mipmap.fav_on);
                        btnFav.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                    }

                    //mysers
                    JSONArray mysers = dataJson.getJSONArray("ser");
                    // Each service entry is appended to mySerData, which showSer reuses for its
                    // dialog list.
                    for (int i = 0; i < mysers.length(); i++) {
                        MySer serItem = new MySer();
                        serItem.setBody(mysers.getJSONObject(i).getString("body"));
                        serItem.setTitle(mysers.getJSONObject(i).getString("title"));
                        mySerData.add(serItem);
                    }
                    mySerAdapter = new MySerAdapter(mContext, mySerData, R.layout.ser_style_dai);
                    mySer.setAdapter(mySerAdapter);

                    //buyuserCount
                    int count = goodItem.getGroup().getBuy_user().size();
                    if (count > 0) {
                        userCount.setText(count + "人在拼团，可直接参与");
                    }

                    //gooodDetail
                    btnAddCar.setText("￥" + goodItem.getOld_price() + "\n单独购买");

                    onBuyGood.setText("￥" + goodItem.getPrice() + "\n发起拼团");


                    // The web view is looked up only here, so it stays unset if parsing fails
                    // earlier.
                    webViewShowHtml = findViewById(R.id.webView_detail);


                    // 设置背景颜色 透明
                    getWindow().setFormat(PixelFormat.TRANSLUCENT);
                    // 默认隐藏输入法，弹出时调整布局大小
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    WebSettings webSettings = webViewShowHtml.getSettings();
                    // 让WebView能够执行javaScript
                    webSettings.setJavaScriptEnabled(true);
                    // 让JavaScript可以自动打开windows
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    //启用定位
                    webSettings.setGeolocationEnabled(true);

                    // Narrow columns reflow the text; geolocation data is stored under the app's
                    // files directory.
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                    webSettings.setGeolocationDatabasePath(getFilesDir().getPath());


                    // setMixedContentMode needs API 21; 0 is the always-allow mode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        webSettings.setMixedContentMode(0);
                    }

                    // Caching is off, so the detail HTML is fetched again on each load.
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                    webViewShowHtml.getView().getWidth();


                    webViewShowHtml.setWebViewClient(client);
                    // Loads the server-rendered detail page for goodItem's id, which may differ
                    // from the intent id used for the request.
                    webViewShowHtml.loadUrl(Constant.URL + "good/ddetail?id=" + goodItem.getId());


                } catch (Exception e) {
                    // Any missing key or wrong type ends up here; views updated before the failure
                    // keep their new values.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("failuer1=", e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(getApplicationContext(), failuer.getEmsg(), Toast.LENGTH_SHORT).show();
                Log.e("failuer2=", failuer.getEmsg());
            }
        });

    }

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);

        userCount = findViewById(R.id.userCount);

        tvShortTitle = findViewById(R.id.tvShortTitle);
        tvPrice = findViewById(R.id.tvPrice);
        xudouUnit = findViewById(R.id.xudouUnit);
        tvXueDou = findViewById(R.id.tvXueDou);
        tvOldPrice = findViewById(R.id.tvOldPrice);

        evaluateNum = findViewById(R.id.evaluateNum);
        llTimes = findViewById(R.id.llTimes);
        dms = findViewById(R.id.dms);
        messageList = findViewById(R.id.messageList);
        noMessage = findViewById(R.id.noMessage);
        btnFav = findViewById(R.id.btnFav);

        banner = findViewById(R.id.banner);
        mySer = findViewById(R.id.mySer);
        myCommonGoods = findViewById(R.id.myCommonGoods);

        tvCar = findViewById(R.id.tvCar);


        mainNestScroll = findViewById(R.id.mainNestScroll);
        goodDetail = findViewById(R.id.goodDetail);
        commGoods = findViewById(R.id.commGoods);
        viewGood = findViewById(R.id.viewGood);
        toolbar = findViewById(R.id.top);


        tabLayout = findViewById(R.id.tabLayout);

        // Tabs are added in tabList order so that they line up with the anchor views added below.
        for (String tab : tabList) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        btnAddCar = findViewById(R.id.ivBtnAddCar);
        onBuyGood = findViewById(R.id.ivBtnBuy);

        //初始化滚动到的锚点
        List<View> anchorList = new LinkedList<View>();
        // Anchors are added in the same order as the tab titles: product, detail, then
        // recommendations.
        anchorList.add(viewGood);
        anchorList.add(goodDetail);
        anchorList.add(commGoods);

        mainNestScroll.setAnchorList(anchorList);
        mainNestScroll.setupWithTabLayout(tabLayout);
        // Shifts the scroll view down by the toolbar height plus the status bar height so its
        // content starts below them.
        mainNestScroll.setTranslationY(SizeUtils.getMeasuredHeight(toolbar) + BarUtils.getStatusBarHeight());
        mainNestScroll.setOnScrollCallback(new TabWithScrollView.OnScrollCallback() {

            @Override
            public void onScrollCallback(int x, int y, int oldx, int oldy) {

            }
        });

    }


    /**
     * Each of these three handlers takes a View, as layout onClick handlers do, and opens the
     * select dialog in one mode: 1 solo purchase, 2 start group, 0 choose spec.
     */
    public void btnAddCar(View view) {
        openSelect(1);
    }

    public void onBuyGood(View view) {
        openSelect(2);
    }

    public void openAttr(View view) {
        openSelect(0);
    }

    /**
     * Builds a new bottom dialog on every call. The type parameter shadows the field and is
     * captured by the buy listener below.
     */
    private void openSelect(int type) {
        // Nothing opens until the detail response has set goodItem.
        if (goodItem == null) {
            return;
        }
        //Show bottom sheet
        final Dialog bottomSheetDialog = new Dialog(DetailGroupActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select, null);
        Button btnClose = contentView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        final ImageView thumb = contentView.findViewById(R.id.sel_thumb);
        final TextView sel_price = contentView.findViewById(R.id.sel_price);
        final TextView sel_xudou = contentView.findViewById(R.id.sel_xudou);

        final TextView sel_unit = contentView.findViewById(R.id.sel_unit);
        final TextView sel_oldprice = contentView.findViewById(R.id.sel_oldprice);
        final TextView stock = contentView.findViewById(R.id.sel_stock);

        final ListView attrView = contentView.findViewById(R.id.sel_attr);
        Button reduce = contentView.findViewById(R.id.sel_reduce);
        Button add = contentView.findViewById(R.id.sel_add);

        // Rebinds these fields to the dialog's buttons. From here on they no longer refer to the
        // page buttons.
        btnAddCar = contentView.findViewById(R.id.ivBtnAddCar);

        onBuyGood = contentView.findViewById(R.id.ivBtnBuy);

        // Modes 1 and 2 show only the buy button and differ only in which branch its listener
        // takes. Mode 0 shows both buttons, and its buy button follows the group branch.
        if (type == 1) {
            //单独购买
            onBuyGood.setVisibility(View.VISIBLE);
            btnAddCar.setVisibility(View.GONE);
        } else if (type == 2) {
            //发起拼团
            onBuyGood.setVisibility(View.VISIBLE);
            btnAddCar.setVisibility(View.GONE);
        } else {
            //选择规格
            onBuyGood.setVisibility(View.VISIBLE);
            btnAddCar.setVisibility(View.VISIBLE);
        }

        final TextView number = contentView.findViewById(R.id.number);

        // Dark gray is used both while the thumbnail loads and if loading fails.
        Glide.with(contentView).load(goodItem.getThumbnail()).placeholder(new ColorDrawable(Color.DKGRAY))
                .error(new ColorDrawable(Color.DKGRAY))
                .into(thumb);

        sel_price.setText("" + goodItem.getPrice());
        sel_oldprice.setText(String.valueOf(goodItem.getOld_price()));
        sel_oldprice.getPaint().setAntiAlias(true);
        sel_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        int bean = goodItem.getIntegral();

        if (bean > 0) {
            sel_xudou.setVisibility(View.VISIBLE);
            sel_xudou.setText("" + bean);
            sel_unit.setVisibility(View.VISIBLE);
        }

        stock.setText("库存" + goodItem.getNumber() + "件");

        // Spec list comes straight from goodItem, and the adapter rows index into it.
        attrArray = goodItem.getSpecs();

        final AttrAdapter adapter = new AttrAdapter(mContext, attrArray, R.layout.select_attr);
        attrView.setAdapter(adapter);

        // The list is sized to hold every spec row, so the dialog shows all specs without
        // scrolling inside it.
        setListViewHeightBasedOnChildren(attrView);

        attrView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the selected row and redrawn so it can show the selection.
                adapter.setPosition(position);

                adapter.notifyDataSetChanged();

                carTag = attrArray.get(position).getTag();

                nowBean = attrArray.get(position).getScore() + "";

                nowPrice = goodItem.getPrice() + "";

                nowOldPrice = attrArray.get(position).getPrice() + "";

                sel_price.setText(nowPrice);

                sel_oldprice.setText(nowOldPrice);

                // A spec with score above 0 shows the bean amount and unit; otherwise both are
                // hidden. The score text must parse as an integer.
                if (Integer.parseInt(nowBean) > 0) {

                    sel_xudou.setText(nowBean);
                    sel_xudou.setVisibility(View.VISIBLE);
                    sel_unit.setVisibility(View.VISIBLE);
                } else {
                    sel_xudou.setVisibility(View.GONE);
                    sel_unit.setVisibility(View.GONE);
                }

            }
        });

        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity lives only in the TextView's text, read and parsed on each press;
                // reduce stops at 1.
                int num = Integer.parseInt(number.getText().toString());
                if (num > 1) {
                    number.setText("" + (num - 1));
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(number.getText().toString());
                // add raises the quantity by 1 each press; this code sets no upper bound.
                number.setText("" + (num + 1));
            }
        });

        btnAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart path needs a chosen spec; without one it only shows a prompt.
                if (carTag.length() == 0) {
                    ToastUtils.showSafeToast(mContext, "请选择规格！");
                } else {
                    // putCar's boolean decides between opening the order confirmation for this id
                    // and type, or showing CarBean's error text.
                    if (CarBean.putCar(goodItem, Integer.parseInt(number.getText().toString()), carTag)) {

                        Intent intent = new Intent(mContext, CarConfirmActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putInt("id", goodItem.getId());
                        bundle.putInt("type", goodItem.getType());

                        intent.putExtras(bundle);

                        startActivity(intent);

                    } else {
                        ToastUtils.showSafeToast(mContext, CarBean.getError());
                    }

                    getCarNum();
                    ToastUtils.showSafeToast(mContext, "已添加到购物车！");
                }


                // The dialog closes after every press, whatever the outcome.
                bottomSheetDialog.dismiss();
            }
        });

        //onBuyGood
        onBuyGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The solo path passes carTag without checking it, so it may be empty here.
                if (type == 1) {//单独购买
                    if (CarBean.putCar(goodItem, Integer.parseInt(number.getText().toString()), carTag)) {

                        Intent intent = new Intent(mContext, CarConfirmActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putInt("id", goodItem.getId());
                        bundle.putInt("type", goodItem.getType());

                        intent.putExtras(bundle);

                        startActivity(intent);

                    } else {
                        ToastUtils.showSafeToast(mContext, CarBean.getError());
                    }

                    getCarNum();


                } else {//拼团购买


                    // isbegin 0 means the group has not started; the toast shows the time left,
                    // formatted by CarBean from begintime.
                    if (goodItem.getGroup().getIsbegin() == 0) {
                        ToastUtils.showSafeToast(mContext, "距离开始：" + CarBean.generateTime(goodItem.getGroup().getBegintime()));
                    } else {

                        // A positive endtime lets the order go ahead; 0 or less is reported as
                        // ended.
                        if (goodItem.getGroup().getEndtime() > 0) {

                            if (carTag.length() == 0) {
                                ToastUtils.showSafeToast(mContext, "请选择规格！");
                            } else {

                                if (CarBean.putCar(goodItem, Integer.parseInt(number.getText().toString()), carTag)) {

                                    Intent intent = new Intent(mContext, CarConfirmActivity.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("id", goodItem.getId());
                                    // The group order also passes sid, which the solo path leaves
                                    // out.
                                    bundle.putInt("sid", goodItem.getSid());
                                    bundle.putInt("type", goodItem.getType());

                                    intent.putExtras(bundle);

                                    startActivity(intent);

                                } else {
                                    ToastUtils.showSafeToast(mContext, CarBean.getError());
                                }

                                getCarNum();
                            }

                        } else {
                            ToastUtils.showSafeToast(mContext, "很遗憾！已经结束了");
                        }
                    }
                }

                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.setContentView(contentView);
        // contentView takes its layout params from setContentView above, so this must come after
        // it; the width is then set to the full screen width.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        // Gravity and animation make the dialog appear as a sheet sliding up from the bottom.
        bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomSheetDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomSheetDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recounts the cart when returning, for example from the cart or confirmation screen.
        getCarNum();
    }

    /**
     * 计算购物车数量
     */

    private void getCarNum() {
        // The badge is created and bound to tvCar once, on the first call; later calls only change
        // its text.
        if (qBadgeView == null) {
            qBadgeView = new QBadgeView(mContext);
            qBadgeView.bindTarget(tvCar).setBadgeTextSize(8, true)
                    .setBadgeBackgroundColor(getResources().getColor(R.color.car_bg))
                    .setExactMode(true)
                    .setGravityOffset(-3, -3, true)
                    .setBadgeTextColor(Color.WHITE);
        }

        long count = CarBean.getCount();

        // A count of 0 clears the badge text; any other count is shown in full, since exact mode
        // is on.
        if (count == 0) {
            qBadgeView.setBadgeText(null);
        } else {
            qBadgeView.setBadgeText("" + count);
        }


    }


    public void initCommend() {

        RequestParams params = new RequestParams();
        // Asks for 6 recommended goods; only thumbnail, title, price, integral and id are copied
        // from each entry.
        params.put("pagesize", "6");

        HttpRequest.getGoods(params, new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    JSONArray dataJson = jsonObject.getJSONArray("data");
                    // The field gets a new list instead of being cleared in place, and the click
                    // listener in onCreate reads whichever list the field holds.
                    commonGoods = new ArrayList<Good>();
                    for (int i = 0; i < dataJson.length(); i++) {
                        Good item = new Good();
                        item.setThumbnail(dataJson.getJSONObject(i).getString("thumbnail"));
                        item.setTitle(dataJson.getJSONObject(i).getString("title"));
                        // price is read as an int here, so a fractional price from the server is
                        // truncated.
                        item.setPrice(dataJson.getJSONObject(i).getInt("price"));
                        item.setIntegral(dataJson.getJSONObject(i).getInt("integral"));
                        item.setId(dataJson.getJSONObject(i).getInt("id"));

                        commonGoods.add(item);

                    }

                    commonGoodsAdapter = new GoodAdapter(mContext, commonGoods, R.layout.item_shop_comm);
                    myCommonGoods.setAdapter(commonGoodsAdapter);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("failuer1=", e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(getApplicationContext(), failuer.getEmsg(), Toast.LENGTH_SHORT).show();
                Log.e("failuer=", failuer.getEmsg());
            }
        });
    }

    public void back(View view) {
        finish();
    }


    /**
     * Lists the services collected by initData; before that response it opens with an empty list.
     */
    public void showSer(View view) {
        //Show bottom sheet
        final Dialog bottomSheetDialog = new Dialog(DetailGroupActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_server, null);
        Button btnClose = contentView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        ListView lvSer = contentView.findViewById(R.id.lvSer);

        lvSer.setAdapter(new MySerAdapter(mContext, mySerData, R.layout.dialog_list_ser));
        setListViewHeightBasedOnChildren(lvSer);
        Button btnConfirm = contentView.findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });


        bottomSheetDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomSheetDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomSheetDialog.show();
    }

    /**
     * Fixes the list height to the sum of its rows so the full list shows inside a scrolling
     * parent or dialog.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec in both directions, so each row reports its
            // natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            // Each row gets 30 extra pixels. Example: 3 rows of 100 px and a 2 px divider give 3 ×
            // 130 + 2 × 2 = 394 px.
            totalHeight += listItem.getMeasuredHeight() + 30; // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public void goCar(View view) {

        Intent intent = new Intent(mContext, CarActivity.class);

        startActivity(intent);

    }

    public void onShare(View view) {
        // Uses the titles saved from the detail response, which are null before it arrives.
        SharePresenter.getInstance().showShareDialogOnBottom(0, this, shareTitle, shareDoc, "0");
    }

    public void viewAllComment(View view) {
        if (goodItem == null) {
            return;
        }

        Intent intent = new Intent(mContext, CommentGroupActivity.class);

        Bundle bundle = new Bundle();
        // Passes the group's id, not the product id, together with type 3 for the comment screen.
        bundle.putInt("id", goodItem.getGroup().getId());
        bundle.putInt("type", 3);

        intent.putExtras(bundle);

        startActivity(intent);
    }

    public void goShop(View view) {
        Intent intent = new Intent(mContext, ShopActivity.class);

        startActivity(intent);
        // Finishes this page after starting the shop, so back does not return here.
        finish();
    }

    public void addToFavorite(View view) {

        // Sends the favorite request only while unfavorited; this code has no path that sets the
        // state back to 0.
        if (isFav == 0) {
            RequestParams params = new RequestParams();
            params.put("token", SharedHelper.getString(mContext, "token", ""));
            params.put("type", "2");
            // Uses the id from the intent with type 2, not goodItem's id.
            params.put("id", "" + id);

            HttpRequest.addFavorite(params, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    ToastUtils.showSafeToast(mContext, "收藏成功!");

                    btnFav.setText("已收藏");
                    Drawable top = getResources().getDrawable(R.mipmap.fav_on);
                    btnFav.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                    // Setting 1 makes further presses do nothing.
                    isFav = 1;

                }

                @Override
                public void onFailure(OkHttpException failuer) {

                    ToastUtils.showSafeToast(mContext, failuer.getEmsg());

                }
            });

        }

    }
}
