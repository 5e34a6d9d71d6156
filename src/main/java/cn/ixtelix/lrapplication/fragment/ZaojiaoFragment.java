/*
 * Builds a preschool home screen from a layout that holds an ad banner and thirteen image tiles,
 * each tile tagged with a category string. A tap on any tile passes that tile's tag to openGelin
 * when CheckApkExist.checkAppExist reports true, and calls isWifiDownloaGL otherwise. Banner
 * images arrive asynchronously from HttpRequest.getAd and are shown through GlideImageLoader once
 * the response has been parsed. onCreateView must fill every view field before initTag,
 * initListerner and initBanner run, because all three read those fields.
 */
package cn.ixtelix.lrapplication.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.ClassesAdapter;
import cn.ixtelix.lrapplication.adapter.GlideImageLoader;
import cn.ixtelix.lrapplication.bean.Classes;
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

public class ZaojiaoFragment extends BaseFragment{

    private Context mContext;
    private Banner banner;
    private ImageView ivOne,ivTwo,ivThree,ivFour,ivFive,ivSix,ivSeven,ivEight,ivNine,ivTen,ivEle,ivTwi,ivThe;
    private String keyword;
    private EditText iptKeyword;
    /**
     * Image sources for the banner, rebuilt from each ad response; the list object itself lives as
     * long as the fragment.
     */
    private List<String> images = new ArrayList<>();
    private int mid = 0;
    private ClassesAdapter classesAdapter;
    private List<Classes> eduClasses = new ArrayList<>();
    String tag;

    /**
     * No arguments are put into a Bundle, so the fragment needs nothing from its caller to be
     * created.
     */
    public static ZaojiaoFragment newInstance() {
        ZaojiaoFragment fragment = new ZaojiaoFragment();
        return fragment;
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The context comes from the static field on MyApplication rather than from the host
        // activity, and is used here only for the SharedHelper read.
        mContext = MyApplication.context;

        // downloadGL runs on every view creation, before the layout is inflated and before any
        // tile exists.
        downloadGL();   //下载格林动画

        rootView = inflater.inflate(R.layout.fragment_new_zaojiao, container, false);
        // Reads the integer stored under "id", passing 0 as the default for when nothing has been
        // saved yet.
        mid = SharedHelper.getInt(mContext, "id", 0);
        banner = (Banner) rootView.findViewById(R.id.banner);
        ivOne = (ImageView) rootView.findViewById(R.id.ivOne);
        ivTwo = (ImageView) rootView.findViewById(R.id.ivTwo);
        ivThree = (ImageView) rootView.findViewById(R.id.ivThree);
        ivFour = (ImageView) rootView.findViewById(R.id.ivFour);
        ivFive = (ImageView) rootView.findViewById(R.id.ivFive);
        ivSix = (ImageView) rootView.findViewById(R.id.ivSix);
        ivSeven = (ImageView) rootView.findViewById(R.id.ivSeven);
        ivEight = (ImageView) rootView.findViewById(R.id.ivEight);
        ivNine = (ImageView) rootView.findViewById(R.id.ivNine);
        ivTen = (ImageView) rootView.findViewById(R.id.ivTen);
        ivEle = (ImageView) rootView.findViewById(R.id.ivEle);
        ivTwi = (ImageView) rootView.findViewById(R.id.ivTwi);
        ivThe = (ImageView) rootView.findViewById(R.id.ivThe);

        // Order matters: tags must be set before any click can read them, and all three calls need
        // the ImageView and Banner fields found above, or they throw NullPointerException.
        initTag();
        initListerner();
        initBanner();

        return rootView;
    }

    /**
     * The tag is the only per-tile data the click handlers use; each one shares the same prefix,
     * then an underscore and a category name. A tile with no tag would throw NullPointerException
     * on click at v.getTag().toString().
     */
    private void initTag() {
        ivOne.setTag("学前_故事小屋");
        ivTwo.setTag("学前_国学经典");
        ivThree.setTag("学前_儿歌天地");
        ivFour.setTag("学前_自然认知");
        ivFive.setTag("学前_习惯养成");
        ivSix.setTag("学前_快乐英语");
        ivSeven.setTag("学前_安全知识");
        ivEight.setTag("学前_儿童唐诗");
        ivNine.setTag("学前_趣味学汉字");
        ivTen.setTag("学前_儿童互动口语");
        ivEle.setTag("学前_早教认知");
        ivTwi.setTag("学前_视觉空间");
        ivThe.setTag("学前_数理逻辑");
    }

    /**
     * Installs thirteen identical handlers, so a change in tap behaviour has to be repeated in
     * every one. Example: tapping ivNine while checkAppExist returns true calls
     * openGelin("学前_趣味学汉字") and stops there; if it returns false, isWifiDownloaGL runs instead and
     * openGelin is not called.
     */
    private void initListerner() {
        ivOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The early return keeps the download check from running once the tile has been
                // opened.
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivEle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivTwi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
        ivThe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckApkExist.checkAppExist(MyApplication.context)){
                    openGelin(v.getTag().toString());
                    return;
                }
                isWifiDownloaGL();      //判断是否要下载格林动画
            }
        });
    }


    /**
     * Only delegates to the base class; nothing is reloaded when the fragment becomes visible
     * again.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Requests ads with pid "2". On success it takes the "remark" string of every element of the
     * "data" array as one banner image, in array order. Example: a response with three items in
     * "data" yields three banner pages.
     */
    public void initBanner() {
        RequestParams params = new RequestParams();
        params.put("pid", "2");

        HttpRequest.getAd(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Any parsing error, such as a missing "data" array or a missing "remark" key,
                    // jumps to the empty catch, so the banner is never started for that response.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray data = jsonObject.getJSONArray("data");
                    // Clearing first means a repeated call replaces the previous images rather
                    // than appending to them.
                    images.clear();
                    for (int i = 0; i < data.length(); i++) {
                        String image = data.getJSONObject(i).getString("remark");
                        images.add(image);
                    }

                    // The loader is set before the images and start() because start() is what
                    // renders the pages, using whatever loader and images are set at that moment.
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(images);
                    banner.start();
                } catch (Exception e) {
                }
            }

            // A failed request does nothing, so the banner stays empty.
            @Override
            public void onFailure(OkHttpException failuer) {
            }
        });
    }
}
