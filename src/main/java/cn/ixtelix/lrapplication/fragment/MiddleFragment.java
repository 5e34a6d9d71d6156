/*
 * Shows a page of 21 image tiles and an ad banner, and passes each tile tap on with that tile's
 * tag string. onCreateView binds the views, then topBanner fills the banner, initListener attaches
 * the click handlers and sets isVipView's visibility, and initTag gives every tile its tag. The
 * last two can run in either order because a tag is read only when a tile is clicked. On a click,
 * if CheckApkExist reports the app present the tag goes to openGelin, otherwise isWifiDownloaGL is
 * called. The banner's image list and src are fragment fields, so a recreated view reuses the
 * first non-empty response instead of asking again.
 */
package cn.ixtelix.lrapplication.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.GlideImageLoader;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.CheckApkExist;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiddleFragment extends BaseFragment {
    View rootView;
    private ImageView zhonggaokaojingjiang, kebendiandu,
            tongbufudao, tongbumingshi, wenxuechangshi,
            yuedulijie, tongbutiku, changyongduanyu, yingyubaike, cidian,
            kewaiyuedu, dilizhishi, zhengzhizhishi, shengwuchangshi,
            huaxuegongshi, wuligongshi, zhouqibiao, wuqiannian, shijielishi, dongwushijie, chengyudiangu;
    private TextView isVipView;
    /**
     * Value of the "combo" preference, 0 when it is absent; only 4 hides isVipView, and every
     * other value shows it.
     */
    private int isVip=0;
    private EditText iptKeyword;

    public static MiddleFragment newInstance() {
        return new MiddleFragment();
    }

    private Context mContext;
    /**
     * Last banner entry read; once non-empty, topBanner sends no more requests and shows the kept
     * images on the current banner. An empty "data"
     * array leaves it empty, so the request is repeated next time.
     */
    String src;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = MyApplication.context;
        // Read once per fragment creation. onConfigurationChanged re-runs initListener without
        // reading it again, so a changed "combo" value shows only after the fragment is created
        // anew.
        isVip=SharedHelper.getInt(mContext,"combo",0);
    }

    private Banner banner;
    /**
     * Banner image strings in response order. As a field it outlives the view, so when
     * onCreateView runs again topBanner hands the same list to the new Banner.
     */
    private List<String> images = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_middle, container, false);
        banner = rootView.findViewById(R.id.banner);
        isVipView = rootView.findViewById(R.id.isVipView);
        tongbumingshi=rootView.findViewById(R.id.tongbumingshi);
        tongbufudao = rootView.findViewById(R.id.tongbujiaofu);
        zhonggaokaojingjiang = rootView.findViewById(R.id.jingjiang);
        kebendiandu = rootView.findViewById(R.id.kebendiandu);
        tongbutiku=rootView.findViewById(R.id.tongbutiku);
        wenxuechangshi = rootView.findViewById(R.id.wenxuechangshi);
        yuedulijie = rootView.findViewById(R.id.yuedulijie);
        changyongduanyu = rootView.findViewById(R.id.changyongduanyu);
        yingyubaike = rootView.findViewById(R.id.yingyubaike);
        cidian = rootView.findViewById(R.id.cidian);
        kewaiyuedu = rootView.findViewById(R.id.kewaiyuedu);
        dilizhishi = rootView.findViewById(R.id.dilizhishi);
        zhengzhizhishi = rootView.findViewById(R.id.zhengzhizhishi);
        shengwuchangshi = rootView.findViewById(R.id.shengwuchangshi);
        huaxuegongshi = rootView.findViewById(R.id.huaxuegongshi);
        wuligongshi = rootView.findViewById(R.id.wuligongshi);
        zhouqibiao = rootView.findViewById(R.id.yuansuzhouqibiao);
        wuqiannian = rootView.findViewById(R.id.shangxiawuqiannian);
        shijielishi = rootView.findViewById(R.id.shijielishi);
        dongwushijie = rootView.findViewById(R.id.dongwushijie);
        chengyudiangu = rootView.findViewById(R.id.chengyudiangu);
        // topBanner must follow the findViewById calls because both of its paths use the banner
        // field.
        topBanner();
        initListener();
        initTag();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the view setup on the existing views. setOnClickListener replaces the earlier
        // handler, so clicks are not doubled, and a still-empty src sends the ad request again.
        topBanner();
        initListener();
        initTag();
    }

    private void initTag() {
        // Every tag is the same prefix, an underscore and the section name; the clicked tile's tag
        // is the only data openGelin receives.
        tongbumingshi.setTag("中学_同步名师");
        tongbufudao.setTag("中学_同步辅导");
        zhonggaokaojingjiang.setTag("中学_中考精讲");
        kebendiandu.setTag("中学_课本点读");
        tongbutiku.setTag("中学_同步题库");
        wenxuechangshi.setTag("中学_文学常识");
        yuedulijie.setTag("中学_阅读理解");
        changyongduanyu.setTag("中学_常用短语");
        yingyubaike.setTag("中学_英语百科");
        cidian.setTag("中学_词典");
        kewaiyuedu.setTag("中学_课外阅读");
        dilizhishi.setTag("中学_地理知识");
        zhengzhizhishi.setTag("中学_政治知识");
        shengwuchangshi.setTag("中学_生物常识");
        huaxuegongshi.setTag("中学_化学公式");
        wuligongshi.setTag("中学_物理公式");
        zhouqibiao.setTag("中学_元素周期表");
        wuqiannian.setTag("中学_上下五千年");
        shijielishi.setTag("中学_世界历史");
        dongwushijie.setTag("中学_动物世界");
        chengyudiangu.setTag("中学_成语典故");
    }

    public void setOnClick(ImageView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every click, so an app installed after the page opened is used at the
                // next tap.
                if (CheckApkExist.checkAppExist(MyApplication.context)) {
                    // String.valueOf turns a missing tag into the text "null"; tapping cidian, for
                    // example, passes "中学_词典".
                    openGelin(String.valueOf(v.getTag()));
                } else {
                    isWifiDownloaGL();
                }
            }
        });
    }

    private void initListener() {
        setOnClick(tongbumingshi);
        setOnClick(tongbufudao);
        setOnClick(zhonggaokaojingjiang);
        setOnClick(kebendiandu);
        setOnClick(tongbutiku);
        setOnClick(wenxuechangshi);
        setOnClick(yuedulijie);
        setOnClick(changyongduanyu);
        setOnClick(yingyubaike);
        setOnClick(cidian);
        setOnClick(kewaiyuedu);
        setOnClick(dilizhishi);
        setOnClick(zhengzhizhishi);
        setOnClick(shengwuchangshi);
        setOnClick(huaxuegongshi);
        setOnClick(wuligongshi);
        setOnClick(zhouqibiao);
        setOnClick(wuqiannian);
        setOnClick(shijielishi);
        setOnClick(dongwushijie);
        setOnClick(chengyudiangu);
        if(isVip==4){
            isVipView.setVisibility(View.GONE);
        }else{
            isVipView.setVisibility(View.VISIBLE);
        }
    }

    private void topBanner() {
        if (!TextUtils.isEmpty(src)) {
            // A loader is set again each time because banner may be a newly inflated view after
            // onCreateView runs again.
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(images);
            banner.start();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pid", "11");
        HttpRequest.getAd(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // Each element of the "data" array must carry a "remark" string, which becomes
                    // one banner image; with two elements images grows by two and src ends as the
                    // second remark.
                    JSONArray jsonArray = new JSONObject(responseObj.toString()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        src = jsonArray.getJSONObject(i).getString("remark");
                        images.add(src);
                    }
                    // Reached only after the whole array is read; a parse error jumps to the empty
                    // catch, so the banner stays unstarted.
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(images);
                    banner.start();
                } catch (Exception e) {

                }
            }

            // Failures are ignored; src stays empty, so the next topBanner call asks again.
            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }
}
