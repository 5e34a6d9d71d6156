/*
 * Builds a school-level screen that fills a top image carousel, a single banner image and eight
 * grids of course entries from server responses. onCreate starts six asynchronous requests, and
 * their callbacks fill the field lists and attach adapters when data arrives. Only after all init
 * methods have run does onCreate attach click listeners, because those methods are what assign the
 * grid fields. A click looks up the tapped position in the list backing that grid. It passes the
 * item's title to the base class's openGelin when CheckApkExist reports true, and otherwise calls
 * isWifiDownloaGL. Three public handlers switch to another activity and close this one.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import cn.ixtelix.lrapplication.DoloadGLBaseActivity;
import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.ClassesAdapter;
import cn.ixtelix.lrapplication.adapter.GlideImageLoader;
import cn.ixtelix.lrapplication.bean.Classes;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.service.DownloadService;
import cn.ixtelix.lrapplication.utils.CheckApkExist;
import cn.ixtelix.lrapplication.utils.MyGridView;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高中
 */
public class MiddleActivity extends DoloadGLBaseActivity {

    /**
     * Application context, used for adapters, Glide loading and the intents in the switch
     * handlers; the activity's own context is not stored.
     */
    private Context mContext;
    /**
     * Filled only by the initPeiYou callback: response items 0 and 1 go here, item 2 goes to
     * peiYouTwoData, and the rest go to peiYouThreeData. Each list is handed by reference to its
     * adapter, so a grid position maps directly to a list index in the click listeners.
     */
    private List<Classes> peiYouOneData = new ArrayList<>();
    private List<Classes> peiYouTwoData = new ArrayList<>();
    private List<Classes> peiYouThreeData = new ArrayList<>();
    /**
     * Hold every item from their respective responses without splitting; they are read by position
     * in the gvYuwen and gvEnglish listeners.
     */
    private List<Classes> yuwenDb = new ArrayList<>();
    private List<Classes> englishDb = new ArrayList<>();
    /**
     * Filled by the initAll callback, split by response index into 2, then 6, then the remaining
     * items.
     */
    private List<Classes> allOneData = new ArrayList<>();
    private List<Classes> allTwoData = new ArrayList<>();
    private List<Classes> allThreeData = new ArrayList<>();
    /**
     * Image addresses taken from each ad's remark field; only ever appended to, so another
     * topBanner call on this instance would add duplicates.
     */
    private List<String> images = new ArrayList<>();
    private EditText iptKeyword;
    private Banner banner;


    /**
     * Assigned by findViewById inside the init methods, not directly in onCreate, so they stay
     * null until those methods have run.
     */
    private GridView gvEnglish, gvYuwen;
    private GridView gvPeiYouOne, gvPeiYouTwo, gvPeiYouThree;
    private GridView gvAllOne,gvAllTwo;
    private MyGridView gvAllThree;

    /**
     * Each adapter is created once, inside a success callback, after its list has been fully built
     * from the response.
     */
    private ClassesAdapter peiYouOneAdapter, peiYouTwoAdapter, peiYouThreeAdapter, yuwenAdapter, englishAdapter,allOneAdapter,allTwoAdapter,allThreeAdapter;


    private DownloadService.DownloadBinder downloadBinder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede every findViewById call, including those made inside the init methods.
        setContentView(R.layout.activity_middle);

        mContext = getApplicationContext();
        super.menuInit("1");
        super.menuClick();
        // Looked up before topBanner runs, because its success callback uses this field.
        banner = (Banner) findViewById(R.id.banner);
        // Each of these calls only sends a request and returns at once; the banners and grids are
        // filled later, when the responses arrive.
        topBanner();
        initBanner();
        initPeiYou();
        initYuwen();
        initEnglish();
        initAll();

        // Listeners can be attached before any data arrives, since they read the backing list only
        // at click time. A grid with no adapter shows no cells, so no out-of-range position can
        // reach these lists.
        gvEnglish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checked on every click, so a change in what checkAppExist reports takes effect
                // without recreating the activity.
                if(CheckApkExist.checkAppExist(MyApplication.context)){
                    Classes classes = englishDb.get(position);
                    MiddleActivity.super.openGelin(classes.getTitle());
                }else {
                    isWifiDownloaGL();
                }
            }
        });
        gvPeiYouOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(CheckApkExist.checkAppExist(MyApplication.context)){
                    Classes classes = peiYouOneData.get(position);
                    MiddleActivity.super.openGelin(classes.getTitle());
                }else {
                    isWifiDownloaGL();
                }
            }
        });
        gvPeiYouTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(CheckApkExist.checkAppExist(MyApplication.context)){
                    Classes classes = peiYouTwoData.get(position);
                    MiddleActivity.super.openGelin(classes.getTitle());
                }else {
                    isWifiDownloaGL();
                }
            }
        });
        gvPeiYouThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(CheckApkExist.checkAppExist(MyApplication.context)){
                    Classes classes = peiYouThreeData.get(position);
                    MiddleActivity.super.openGelin(classes.getTitle());
                }else {
                    isWifiDownloaGL();
                }
            }
        });
        gvYuwen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(CheckApkExist.checkAppExist(MyApplication.context)){
                    Classes classes = yuwenDb.get(position);
                    MiddleActivity.super.openGelin(classes.getTitle());
                }else {
                    isWifiDownloaGL();
                }
            }
        });
        gvAllOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(CheckApkExist.checkAppExist(MyApplication.context)){
                    Classes classes = allOneData.get(position);
                    MiddleActivity.super.openGelin(classes.getTitle());
                }else {
                    isWifiDownloaGL();
                }
            }
        });
        gvAllTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(CheckApkExist.checkAppExist(MyApplication.context)){
                    Classes classes = allTwoData.get(position);
                    MiddleActivity.super.openGelin(classes.getTitle());
                }else {
                    isWifiDownloaGL();
                }
            }
        });
        gvAllThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(CheckApkExist.checkAppExist(MyApplication.context)){
                    Classes classes = allThreeData.get(position);
                    MiddleActivity.super.openGelin(classes.getTitle());
                }else {
                    isWifiDownloaGL();
                }
            }
        });
    }
    /**
     * Requests ads with pid "11" and treats each item's remark string as an image address for the
     * carousel. Any exception while parsing or starting the banner is swallowed, and request
     * failures are ignored, so in either case the carousel simply stays empty.
     */
    private void topBanner() {
        //顶部轮播图
        RequestParams requestParams = new RequestParams();
        requestParams.put("pid", "11");
        HttpRequest.getAd(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // Example: a data array of three objects adds three addresses to images, and
                    // the banner cycles through three slides.
                    JSONArray jsonArray = new JSONObject(responseObj.toString()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String remark = jsonArray.getJSONObject(i).getString("remark");
                        images.add(remark);
                    }
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(images);
                    banner.start();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
            }
        });
    }

    /**
     * Requests up to 14 items for cid "96" and splits them across three grids by position in the
     * response. With 14 items, indices 0–1 fill gvAllOne, 2–7 fill gvAllTwo and 8–13 fill
     * gvAllThree, giving 2, 6 and 6. With 5 items the split is 2, 3 and 0.
     */
    private void initAll() {
        gvAllOne = (GridView) findViewById(R.id.gvAllOne);
        gvAllTwo = (GridView) findViewById(R.id.gvAllTwo);
        gvAllThree = (MyGridView) findViewById(R.id.gvAllThree);
        RequestParams requestParams1 = new RequestParams();
        requestParams1.put("cid", "96");
        requestParams1.put("flag", "1");
        requestParams1.put("limit", "14");
        HttpRequest.getClasses(requestParams1, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONArray jsonArray = new JSONObject(responseObj.toString()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Classes classes = new Classes();
                        classes.setId(jsonArray.getJSONObject(i).getInt("id"));
                        classes.setTitle(jsonArray.getJSONObject(i).getString("title"));
                        classes.setThumbnail(jsonArray.getJSONObject(i).getString("thumbnail"));
                        // 前2个、接下来6个、其余的分别放入三个网格
                        if (i < 2) {
                            allOneData.add(classes);
                        } else if (i < 8) {
                            allTwoData.add(classes);
                        } else {
                            allThreeData.add(classes);
                        }
                    }
                    // Adapters are set after the loop, so a JSONException partway through leaves
                    // the partly filled lists without any adapter and all three grids stay empty.
                    allOneAdapter = new ClassesAdapter(mContext, allOneData, R.layout.grid_peiyou);
                    gvAllOne.setAdapter(allOneAdapter);
                    allTwoAdapter = new ClassesAdapter(mContext, allTwoData, R.layout.grid_peiyou);
                    gvAllTwo.setAdapter(allTwoAdapter);
                    allThreeAdapter = new ClassesAdapter(mContext, allThreeData, R.layout.grid_peiyou);
                    gvAllThree.setAdapter(allThreeAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Failures are only logged; the grids keep no adapter and show nothing.
                Log.e("failuer=", e.getEmsg());
            }
        });
    }

    /**
     *
     * 英语
     */
    private void initEnglish() {
        // Requests up to 2 items for cid "95" and places every returned item in englishDb, which
        // backs gvEnglish.
        gvEnglish = (GridView) findViewById(R.id.gvEnglish);
        RequestParams requestParams1 = new RequestParams();
        requestParams1.put("cid", "95");
        requestParams1.put("flag", "1");
        requestParams1.put("limit", "2");
        HttpRequest.getClasses(requestParams1, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONArray jsonArray = new JSONObject(responseObj.toString()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Classes classes = new Classes();
                        classes.setId(jsonArray.getJSONObject(i).getInt("id"));
                        classes.setTitle(jsonArray.getJSONObject(i).getString("title"));
                        classes.setThumbnail(jsonArray.getJSONObject(i).getString("thumbnail"));
                        englishDb.add(classes);
                    }
                    // Reached only if every item parsed; a missing id, title or thumbnail field
                    // throws before this line, so no adapter is set.
                    englishAdapter = new ClassesAdapter(mContext, englishDb, R.layout.grid_peiyou);
                    gvEnglish.setAdapter(englishAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(OkHttpException e) {
                Log.e("failuer=", e.getEmsg());
            }
        });
    }


    /**
     *
     * 语文
     */
    private void initYuwen() {
        // Same flow as initEnglish, using cid "94" and filling yuwenDb for gvYuwen.
        gvYuwen = (GridView) findViewById(R.id.gvYuwen);
        RequestParams requestParams1 = new RequestParams();
        requestParams1.put("cid", "94");
        requestParams1.put("flag", "1");
        requestParams1.put("limit", "2");
        HttpRequest.getClasses(requestParams1, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONArray jsonArray = new JSONObject(responseObj.toString()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Classes classes = new Classes();
                        classes.setId(jsonArray.getJSONObject(i).getInt("id"));
                        classes.setTitle(jsonArray.getJSONObject(i).getString("title"));
                        classes.setThumbnail(jsonArray.getJSONObject(i).getString("thumbnail"));
                        yuwenDb.add(classes);
                    }
                    yuwenAdapter = new ClassesAdapter(mContext, yuwenDb, R.layout.grid_peiyou);
                    gvYuwen.setAdapter(yuwenAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Log.e("failuer=", e.getEmsg());
            }
        });
    }

    /**
     *
     * 陪诵
     */
    private void initPeiYou() {
        // Requests up to 5 items for cid "91" and splits them over three grids by index. With 5
        // items, indices 0 and 1 go to gvPeiYouOne, index 2 to gvPeiYouTwo, and 3 and 4 to
        // gvPeiYouThree. With only 2 items the second and third grids get empty adapters.
        gvPeiYouOne = (GridView) findViewById(R.id.gvPeiYouOne);
        gvPeiYouTwo = (GridView) findViewById(R.id.gvPeiYouTwo);
        gvPeiYouThree = (GridView) findViewById(R.id.gvPeiYouThree);
        RequestParams requestParams = new RequestParams();
        requestParams.put("cid", "91");
        requestParams.put("flag", "1");
        requestParams.put("limit", "5");
        HttpRequest.getClasses(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONArray jsonArray = new JSONObject(responseObj.toString()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Classes classes = new Classes();
                        classes.setId(jsonArray.getJSONObject(i).getInt("id"));
                        classes.setTitle(jsonArray.getJSONObject(i).getString("title"));
                        classes.setThumbnail(jsonArray.getJSONObject(i).getString("thumbnail"));
                        // The middle grid takes at most one item, because only index 2 satisfies i
                        // == 2.
                        if (i < 2) {
                            peiYouOneData.add(classes);
                        } else if (i == 2) {
                            peiYouTwoData.add(classes);
                        } else {
                            peiYouThreeData.add(classes);
                        }
                    }
                    peiYouOneAdapter = new ClassesAdapter(mContext, peiYouOneData, R.layout.grid_peiyou);
                    gvPeiYouOne.setAdapter(peiYouOneAdapter);

                    peiYouTwoAdapter = new ClassesAdapter(mContext, peiYouTwoData, R.layout.grid_peiyou);
                    gvPeiYouTwo.setAdapter(peiYouTwoAdapter);

                    peiYouThreeAdapter = new ClassesAdapter(mContext, peiYouThreeData, R.layout.grid_peiyou);
                    gvPeiYouThree.setAdapter(peiYouThreeAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Log.e("failuer=", e.getEmsg());
            }
        });
    }

    /**
     * Requests ads with pid "4" and loads only the first item's remark into the s_banner
     * ImageView. The response is cast to String here, whereas topBanner uses toString. An empty
     * data array, a bad cast or a parse error throws, and the exception is swallowed, leaving the
     * view unchanged.
     */
    public void initBanner() {
        //单张横幅图
        RequestParams requestParams = new RequestParams();
        requestParams.put("pid", "4");
        HttpRequest.getAd(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONArray jsonArray = new JSONObject((String) responseObj).getJSONArray("data");
                    // A dark gray drawable is shown while loading and kept if the load fails, so
                    // the view is never blank during those states.
                    Glide.with(mContext)
                            .load(jsonArray.getJSONObject(0).getString("remark"))
                            .placeholder(new ColorDrawable(Color.DKGRAY))
                            .error(new ColorDrawable(Color.DKGRAY))
                            .into((ImageView)findViewById(R.id.s_banner));
                }
                catch (Exception e){
                }
            }
            @Override
            public void onFailure(OkHttpException e) {
            }
        });
    }
    //小学
    public void smallSchool(View view) {
        // The intent is started before finish, so this screen is removed from the back stack and
        // Back will not return to it. The View parameter is not used.
        startActivity(new Intent(mContext,EduActivity.class));
        finish();
    }
    //初中
    public void middleSchool(View view){
        // Same pattern as smallSchool, opening SchoolActivity.
        startActivity(new Intent(mContext,SchoolActivity.class));
        finish();
    }
    //高中
    public void bigSchool(View view){
        // Opens a new instance of this same class and finishes the current one. The new instance
        // begins with empty lists and sends all six requests again.
        startActivity(new Intent(mContext,MiddleActivity.class));
        finish();
    }
}
