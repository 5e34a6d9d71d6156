/*
 * Builds the shop screen from two independent requests started at the end of onCreate. initBanner
 * fetches ad entries and hands each entry's remark string to the Banner as an image address.
 * initChannel fetches the channel list, parses it with Gson and binds it to the ListView through a
 * ChannelAdapter. Both callbacks write into banner and lvChannel, so the views must be found
 * before either request starts. A failed banner load is only logged, while a failed channel load
 * shows a toast; neither retries.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.ChannelAdapter;
import cn.ixtelix.lrapplication.adapter.GlideImageLoader;
import cn.ixtelix.lrapplication.bean.Channel;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shop home: the shop banner and the goods channels; ChannelAdapter opens goods and channel lists.
 */
public class ShopActivity extends BaseActivity {
    /**
     * Application context taken in onCreate; the channel adapter and every toast here use it
     * instead of the activity.
     */
    private Context mContext;
    private Banner banner;
    private ListView lvChannel;
    /**
     * Filled by initBanner from the ad response before the list is handed to the Banner.
     */
    private List<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        mContext = getApplicationContext();
        super.menuInit("2");
        super.menuClick();
        banner = findViewById(R.id.banner);
        lvChannel = findViewById(R.id.lvChannel);
        // Both requests are started only after the findViewById calls above, because their
        // callbacks write straight into these fields.
        initBanner();
        initChannel();
    }

    public void initBanner() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pid", "3");
        HttpRequest.getAd(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // Expects a JSON object whose data field is an array; any other shape throws
                    // into the catch below, and the banner is then never started.
                    JSONArray data = new JSONObject(responseObj.toString()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Each element's remark field is taken as one image address, so a data
                        // array of three entries gives a three-image banner.
                        images.add(data.getJSONObject(i).getString("remark"));
                    }
                    // The image loader and images are set before start(), which begins showing the
                    // images.
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(images);
                    banner.start();
                } catch (Exception e) {
                    Log.e("error=", e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Log.e("failuer=", failuer.getEmsg());
            }
        });
    }

    public void initChannel() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("task", "channel");
        HttpRequest.getGoods(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // data is read back as raw JSON text so that Gson can parse it into a typed
                    // list.
                    String data = new JSONObject(responseObj.toString()).getString("data");
                    // The anonymous TypeToken subclass keeps the generic type List<Channel> at
                    // runtime, which Gson needs to build Channel objects rather than maps.
                    List<Channel> channels = new Gson().fromJson(data, new TypeToken<List<Channel>>() {
                    }.getType());
                    lvChannel.setAdapter(new ChannelAdapter(mContext, channels, R.layout.item_channel));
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
}
