/*
 * Lists the VIP membership items and shares an invite page to WeChat. onCreate calls initData,
 * which sends two independent requests. getVipParam stores vipData and fills the bottom equity
 * text. getVipGood builds cardDb, binds a VipAdapter that also receives the agreement checkbox,
 * and lays the grid out as one horizontal row. onShare needs vipData, so it does nothing until the
 * first request has succeeded; each of its two buttons loads the thumbnail through Glide and calls
 * wxShare with either the chat or the timeline scene.
 */
package cn.ixtelix.lrapplication.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.VipAdapter;
import cn.ixtelix.lrapplication.bean.VipGood;
import cn.ixtelix.lrapplication.bean.VipParma;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成为会员
 */
public class VipItemActivity extends BaseActivity {
    private GridView ivGridView;
    private Context mContext;
    /**
     * Items are appended on each getVipGood success; initData runs only from onCreate, so the list
     * is filled once.
     */
    private List<VipGood> cardDb = new ArrayList<>();
    private VipAdapter vipAdapter;
    /**
     * 底部文本内容
     */
    private TextView bootomTxt;
    private CheckBox checkBox;
    private TextView protocol;
    /**
     * Null until getVipParam succeeds; onShare returns early while it is null, and wxShare reads
     * the title, body and thumbnail URL from it.
     */
    private VipParma vipData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vip_item);
        mContext = getApplicationContext();
        bootomTxt = (TextView) findViewById(R.id.bootomTxt);
        ivGridView = (GridView) findViewById(R.id.ivGridView);
        checkBox = (CheckBox) findViewById(R.id.checkbox0);
        checkBox.setChecked(true);
        protocol = (TextView) findViewById(R.id.protocol0);
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(VipItemActivity.this, NewProtocolActivity.class);
                it.putExtra("TYPE", 4);
                startActivity(it);
            }
        });
        initData();
    }

    public void back(View v) {
        finish();
    }

    public void initData() {
        // Both requests start together and may finish in either order; neither reads the other's
        // result.
        HttpRequest.getVipParam(new RequestParams(), new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new Gson();
                vipData = gson.fromJson(responseObj.toString(), VipParma.class);
                bootomTxt.setText(vipData.getData().getEquity());
            }

            @Override
            public void onFailure(OkHttpException error) {
                String msg = error.getEmsg();
                // A message about the login redirects to login; any other is shown.
                int i = msg.indexOf("login");
                if (i >= 0) {
                    Intent it = new Intent(mContext, NewLoginActivity.class);
                    startActivity(it);
                    // The login screen is started and this screen closes, so returning from login
                    // does not come back here.
                    finish();
                } else {
                    ToastUtils.showSafeToast(mContext, msg);
                }
            }
        });
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(mContext, "token", ""));
        HttpRequest.getVipGood(params, new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject ret = new JSONObject(responseObj.toString());
                    JSONArray data = ret.getJSONArray("data");
                    // Each element must carry id, title, price and thumb. A missing field throws
                    // into the catch below, and the grid is then never bound, though items read
                    // before the error stay in cardDb.
                    for (int i = 0; i < data.length(); i++) {
                        VipGood good = new VipGood();
                        good.setId(data.getJSONObject(i).getInt("id"));
                        good.setTitle(data.getJSONObject(i).getString("title"));
                        good.setPrice(data.getJSONObject(i).getString("price"));
                        good.setThumb((data.getJSONObject(i).getString("thumb")));
                        cardDb.add(good);
                    }

                    // The agreement checkbox is passed to the adapter along with the items and the
                    // item layout.
                    vipAdapter = new VipAdapter(mContext, cardDb, R.layout.vip_h_item, checkBox);
                    ivGridView.setAdapter(vipAdapter);
                    setHorizontalGridView(cardDb.size(), ivGridView);
                } catch (Exception e) {
                    ToastUtils.showSafeToast(mContext, e.getMessage());
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException error) {
                ToastUtils.showSafeToast(VipItemActivity.this.mContext, error.getEmsg());
            }
        });
    }

    @Override
    public void setHorizontalGridView(int size, GridView gridView) {
        // 所有项排成一行横向滚动，每项宽度约为屏幕宽度的一半
        int itemWidth = (getResources().getDisplayMetrics().widthPixels - 10) / 2;
        // The width fits every item plus 10px gaps. For example, with widthPixels 1080, itemWidth
        // = (1080 - 10) / 2 = 535, and three items give 3 * 535 + 2 * 10 = 1625px.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(size * itemWidth + (size - 1) * 10, ViewGroup.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(10);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per item keeps all items in a single row.
        gridView.setNumColumns(size);
    }

    /**
     * 分享弹窗
     */
    public void onShare(View v) {
        // There is nothing to share before getVipParam has returned.
        if (vipData == null) {
            return;
        }
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        Button wechat = contentView.findViewById(R.id.wechat);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thumbnail is cropped to 100x100 for the share card. If loading fails, the
                // dialog still closes and the share goes out with a null image; the empty scene
                // string selects a chat session.
                Glide.with(mContext).asBitmap().load(vipData.getData().getThumb())
                        .centerCrop().override(100, 100).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bottomDialog.dismiss();
                        wxShare(resource, "");
                        Log.e("aaaa=", String.valueOf(resource));

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        bottomDialog.dismiss();
                        wxShare(null, "");

                    }
                });
            }
        });
        Button quan = contentView.findViewById(R.id.quan);
        quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the chat button, but passes "WXSceneTimeline" so wxShare targets the
                // timeline.
                Glide.with(mContext).asBitmap().load(vipData.getData().getThumb())
                        .centerCrop().override(100, 100).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bottomDialog.dismiss();
                        Log.e("eeee=", String.valueOf(resource));

                        wxShare(resource, "WXSceneTimeline");

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        bottomDialog.dismiss();
                        wxShare(null, "WXSceneTimeline");
                    }
                });
            }
        });
        bottomDialog.setContentView(contentView);
        // setContentView attaches the view and gives it layout params, which are then widened to
        // the full screen width so the dialog spans the bottom edge.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * 微信分享
     */
    protected void wxShare(Bitmap resource, String scene) {
        // A scene of "WXSceneTimeline" shares to the timeline. Any other value, including the
        // empty string, shares to a chat session.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext,
                Constant.APP_ID);
        // A new IWXAPI is created with Constant.APP_ID on every share.
        WXWebpageObject webpage = new WXWebpageObject();
        // The link is built from Constant.DOMAIN, "invite/" and the stored user "id", which falls
        // back to 0 when not stored.
        webpage.webpageUrl = Constant.DOMAIN + "invite/" + SharedHelper.getInt(mContext, "id", 0);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = vipData.getData().getTitle();
        msg.description = vipData.getData().getBody();
        msg.setThumbImage(resource);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        if (scene.equals("WXSceneTimeline")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // The request goes out on the calling thread; both callers reach this point from Glide's
        // result callbacks.
        api.sendReq(req);
    }
}
