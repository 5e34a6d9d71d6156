/*
 * Loads one good by the int extra "id" with the user's token, fills the header views and the
 * favourite state, and lists its specs in a grid. Tapping a spec marks it in AttrAdapter and
 * stores its tag in carTag; the plus and minus buttons change the quantity text. Add-to-cart and
 * buy-now both go through putCar, which joins the loaded good, that quantity and carTag; buy-now
 * then opens CarConfirmActivity with the good's id and type. goodItem stays null until the reply
 * arrives.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.AttrAdapter;
import cn.ixtelix.lrapplication.bean.Good;
import cn.ixtelix.lrapplication.car.CarBean;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.MyGridView;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Goods detail: pick a spec and a quantity, then add to the cart, buy now or add to favourites.
 */
public class DetailActivity extends BaseActivity {
    private Context mContext;
    private int id = 0;
    /**
     * 1 when the good is already a favourite, 0 otherwise; set from the reply and by a successful
     * addToFavorite.
     */
    private int isFav = 0;
    private Good goodItem;
    /**
     * Tag of the chosen spec; empty means none has been picked yet.
     */
    private String carTag = "";
    private AttrAdapter attrAdapter;
    private ImageView ivThumb;
    private TextView tvTitle, tvPrice, tvXueDou, tvOldPrice, number;
    private MyGridView mgAttr;
    private Button btnFav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mContext = getApplicationContext();
        id = getIntent().getIntExtra("id", 0);
        ivThumb = findViewById(R.id.ivThumb);
        tvTitle = findViewById(R.id.tvTitle);
        tvPrice = findViewById(R.id.tvPrice);
        tvXueDou = findViewById(R.id.tvXueDou);
        tvOldPrice = findViewById(R.id.tvOldPrice);
        number = findViewById(R.id.number);
        mgAttr = findViewById(R.id.mgAttr);
        btnFav = findViewById(R.id.btnFav);
        mgAttr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The adapter gets the position to mark the chosen cell, and notifyDataSetChanged
                // redraws the grid so the mark moves.
                attrAdapter.setPosition(position);
                attrAdapter.notifyDataSetChanged();
                // Grid positions match goodItem's spec list, because the adapter was built from
                // that same list.
                carTag = goodItem.getSpecs().get(position).getTag();
            }
        });
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.put("id", "" + id);
        params.put("token", SharedHelper.getString(mContext, "token", ""));
        HttpRequest.getGoodDetial(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    String data = new JSONObject(responseObj.toString()).getString("data");
                    goodItem = new Gson().fromJson(data, Good.class);
                    Glide.with(mContext).load(goodItem.getThumbnail()).placeholder(new ColorDrawable(Color.DKGRAY))
                            .error(new ColorDrawable(Color.DKGRAY)).into(ivThumb);
                    tvTitle.setText(goodItem.getTitle());
                    tvPrice.setText("￥" + goodItem.getPrice());
                    // The 学豆 part appears only for a positive integral; at 0 the view keeps its
                    // layout text.
                    if (goodItem.getIntegral() > 0) {
                        tvXueDou.setText(" + " + goodItem.getIntegral() + "学豆");
                    }
                    tvOldPrice.setText("￥" + goodItem.getOld_price());
                    // Draws a line through the text so the original price shows crossed out.
                    tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    isFav = goodItem.getIsfav();
                    if (isFav == 1) {
                        btnFav.setText("已收藏");
                    }
                    attrAdapter = new AttrAdapter(mContext, goodItem.getSpecs(), R.layout.select_attr);
                    mgAttr.setAdapter(attrAdapter);
                } catch (Exception e) {
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext, failuer.getEmsg());
            }
        });
    }

    /**
     * Puts the good, once loaded, with the chosen spec and quantity into the SQLite cart; a good
     * with specs needs one picked.
     */
    private boolean putCar() {
        if (goodItem == null) {
            return false;
        }
        // A good without specs may go in with an empty tag; a good with specs and an empty tag
        // stops here.
        if (carTag.length() == 0 && goodItem.getSpecs().size() > 0) {
            ToastUtils.showSafeToast(mContext, "请选择规格！");
            return false;
        }
        // The quantity is parsed from the number text; when CarBean refuses, its getError() gives
        // the toast text.
        if (CarBean.putCar(goodItem, Integer.parseInt(number.getText().toString()), carTag)) {
            return true;
        }
        ToastUtils.showSafeToast(mContext, CarBean.getError());
        return false;
    }

    public void btnAddCar(View view) {
        if (putCar()) {
            ToastUtils.showSafeToast(mContext, "已添加到购物车！");
        }
    }

    public void onBuyGood(View view) {
        if (putCar()) {
            Intent intent = new Intent(mContext, CarConfirmActivity.class);
            Bundle bundle = new Bundle();
            // Passed as ints, so the receiving screen has to read them with getInt.
            bundle.putInt("id", goodItem.getId());
            bundle.putInt("type", goodItem.getType());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public void reduce(View view) {
        int num = Integer.parseInt(number.getText().toString());
        // The quantity never goes below 1: at "1" a tap changes nothing, at "3" it becomes "2".
        if (num > 1) {
            number.setText("" + (num - 1));
        }
    }

    public void add(View view) {
        // No upper bound is checked here; "4" becomes "5".
        number.setText("" + (Integer.parseInt(number.getText().toString()) + 1));
    }

    public void addToFavorite(View view) {
        // Only a good that is not yet a favourite sends a request; once it is marked, taps do
        // nothing.
        if (isFav == 0) {
            RequestParams params = new RequestParams();
            params.put("token", SharedHelper.getString(mContext, "token", ""));
            params.put("type", "1");
            params.put("id", "" + id);
            HttpRequest.addFavorite(params, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    ToastUtils.showSafeToast(mContext, "收藏成功!");
                    btnFav.setText("已收藏");
                    // Set only after the server accepts, so a failed request leaves isFav at 0 and
                    // the button can be tapped again.
                    isFav = 1;
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    ToastUtils.showSafeToast(mContext, failuer.getEmsg());
                }
            });
        }
    }

    public void goCar(View view) {
        startActivity(new Intent(mContext, CarActivity.class));
    }

    public void back(View view) {
        finish();
    }
}
