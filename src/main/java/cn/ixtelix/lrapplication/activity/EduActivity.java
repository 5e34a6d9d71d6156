/*
 * Builds an education page from two network requests started in onCreate: an ad carousel, seven
 * fixed image slots and a grid below them. getListData asks for one category list and splits it by
 * position. The first seven entries go into the image slots, with the thumbnail loaded by Glide
 * and the title stored as the view's tag, and the rest go into eduClasses, which backs the grid
 * adapter. Tapping a slot or a grid item passes the stored title to the inherited openGelin.
 * initBanner fills the carousel from a separate ad request, and three click handlers replace this
 * screen with another screen.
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
import android.widget.ImageView;

import cn.ixtelix.lrapplication.DoloadGLBaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.ClassesAdapter;
import cn.ixtelix.lrapplication.adapter.GlideImageLoader;
import cn.ixtelix.lrapplication.bean.Classes;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.MyGridView;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EduActivity extends DoloadGLBaseActivity {
    /**
     * Application context, used for preferences, the grid adapter and the navigation intents.
     */
    private Context mContext;
    private Banner banner;
    /**
     * Carousel image addresses, taken from each ad's remark field; initBanner appends to this
     * list.
     */
    private List<String> images = new ArrayList<>();
    private ImageView ivOne, ivTwo, ivThree, ivFour, ivFive, ivSix, ivSeven;
    private ClassesAdapter classesAdapter;
    private int mid = 0;
    private EditText iptKeyword;
    private String keyword;
    private MyGridView eduList;
    /**
     * Reply entries from position seven onward, in server order; grid positions index straight
     * into this list.
     */
    private List<Classes> eduClasses = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu);
        mContext = getApplicationContext();
        super.menuInit("1");
        super.menuClick();
        // Read from shared preferences under "id", falling back to 0 when nothing is stored.
        mid = SharedHelper.getInt(mContext, "id", 0);
        banner = (Banner) findViewById(R.id.banner);
        // initBanner touches only banner, so it can start before the slot views below are looked
        // up.
        initBanner();
        ivOne = (ImageView) findViewById(R.id.ivOne);
        ivTwo = (ImageView) findViewById(R.id.ivTwo);
        ivThree = (ImageView) findViewById(R.id.ivThree);
        ivFour = (ImageView) findViewById(R.id.ivFour);
        ivFive = (ImageView) findViewById(R.id.ivFive);
        ivSix = (ImageView) findViewById(R.id.ivSix);
        ivSeven = (ImageView) findViewById(R.id.ivSeven);
        // One listener serves all seven slots and reads the title from the tapped view's tag,
        // which getListData sets when it fills that slot; a slot the reply has not reached yet has
        // no tag and passes null.
        View.OnClickListener openSlot = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGelin((String) v.getTag());
            }
        };
        for (ImageView slot : new ImageView[]{ivOne, ivTwo, ivThree, ivFour, ivFive, ivSix, ivSeven}) {
            slot.setOnClickListener(openSlot);
        }
        eduList = (MyGridView) findViewById(R.id.eduList);
        // Grid items appear only once the reply sets the adapter; until then the grid is empty.
        getListData();
        eduList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                // Position i maps straight into eduClasses because getListData builds the adapter
                // from that same list; for example, the grid's first item is reply entry 7.
                Classes c = eduClasses.get(i);
                EduActivity.super.openGelin(c.getTitle());
            }
        });
    }

    /**
     * Requests up to 13 entries of category 92 with flag 1 and splits the reply; a full reply of
     * 13 puts entries 0–6 into ivOne–ivSeven and entries 7–12 into six grid items, fewer than
     * eight entries leave the grid empty, and fewer than seven leave some slots without an image
     * or tag.
     */
    public void getListData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("cid", "92");//教育
        requestParams.put("limit", "13");
        requestParams.put("flag","1");
        HttpRequest.getClasses(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject response = new JSONObject(responseObj.toString());
                    JSONArray data = response.getJSONArray("data");
                    // A fresh list on each reply, so a repeated call replaces the grid contents
                    // rather than adding to them.
                    eduClasses = new ArrayList<>();
                    for(int i=0;i<data.length();i++){
                        // Indices above 6 become grid items; indices 0–6 each go to the slot that
                        // the switch picks.
                        if(i>6){
                            Classes classes = new Classes();
                            classes.setId(data.getJSONObject(i).getInt("id"));
                            classes.setThumbnail(data.getJSONObject(i).getString("thumbnail"));
                            classes.setTitle(data.getJSONObject(i).getString("title"));
                            eduClasses.add(classes);
                        }else{
                            // the first seven entries fill the fixed image slots
                            switch (i){
                                case 0:
                                    // Dark gray shows while the thumbnail loads and stays if
                                    // loading fails; the title goes into the tag that openSlot
                                    // reads.
                                    Glide.with(getApplicationContext()).load(data.getJSONObject(i).getString("thumbnail")).placeholder(new ColorDrawable(Color.DKGRAY)).error(new ColorDrawable(Color.DKGRAY)).into(ivOne);
                                    ivOne.setTag(data.getJSONObject(i).getString("title"));
                                    break;
                                case 1:
                                    Glide.with(getApplicationContext()).load(data.getJSONObject(i).getString("thumbnail")).placeholder(new ColorDrawable(Color.DKGRAY)).error(new ColorDrawable(Color.DKGRAY)).into(ivTwo);
                                    ivTwo.setTag(data.getJSONObject(i).getString("title"));
                                    break;
                                case 2:
                                    Glide.with(getApplicationContext()).load(data.getJSONObject(i).getString("thumbnail")).placeholder(new ColorDrawable(Color.DKGRAY)).error(new ColorDrawable(Color.DKGRAY)).into(ivThree);
                                    ivThree.setTag(data.getJSONObject(i).getString("title"));
                                    break;
                                case 3:
                                    Glide.with(getApplicationContext()).load(data.getJSONObject(i).getString("thumbnail")).placeholder(new ColorDrawable(Color.DKGRAY)).error(new ColorDrawable(Color.DKGRAY)).into(ivFour);
                                    ivFour.setTag(data.getJSONObject(i).getString("title"));
                                    break;
                                case 4:
                                    Glide.with(getApplicationContext()).load(data.getJSONObject(i).getString("thumbnail")).placeholder(new ColorDrawable(Color.DKGRAY)).error(new ColorDrawable(Color.DKGRAY)).into(ivFive);
                                    ivFive.setTag(data.getJSONObject(i).getString("title"));
                                    break;
                                case 5:
                                    Glide.with(getApplicationContext()).load(data.getJSONObject(i).getString("thumbnail")).placeholder(new ColorDrawable(Color.DKGRAY)).error(new ColorDrawable(Color.DKGRAY)).into(ivSix);
                                    ivSix.setTag(data.getJSONObject(i).getString("title"));
                                    break;
                                case 6:
                                    Glide.with(getApplicationContext()).load(data.getJSONObject(i).getString("thumbnail")).placeholder(new ColorDrawable(Color.DKGRAY)).error(new ColorDrawable(Color.DKGRAY)).into(ivSeven);
                                    ivSeven.setTag(data.getJSONObject(i).getString("title"));
                                    break;

                            }
                        }
                    }
                    Log.e("eduClasses.size", eduClasses.size() + "");
                    // The adapter is rebuilt around the new list on every reply rather than
                    // updated in place.
                    classesAdapter = new ClassesAdapter(mContext, eduClasses, R.layout.item_classes);
                    eduList.setAdapter(classesAdapter);
                } catch (Exception e) {
                    Log.e("error=", e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // Network failures are only logged, and the screen keeps whatever it already
                // shows.
                Log.e("failuer=", failuer.getEmsg());
            }
        });
    }

    /**
     * Asks for the ads with pid 2 and uses each entry's remark as a carousel image address; the
     * Glide loader and the images are set before start so that the banner can draw them.
     */
    public void initBanner() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pid", "2"); //轮播
        HttpRequest.getAd(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {

                // Parse errors are swallowed and request failures are ignored, so in either case
                // the carousel stays empty.
                try {
                    JSONObject response = new JSONObject(responseObj.toString());
                    JSONArray data = response.getJSONArray("data");
                    // Entries are appended to the images field, so each call adds to whatever
                    // earlier calls left there.
                    for (int i = 0; i < data.length(); i++) {
                        String remark = data.getJSONObject(i).getString("remark");
                        images.add(remark);
                    }
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(images);
                    banner.start();

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
            }
        });
    }
    /**
     * Starts a new instance of this same screen and finishes the current one.
     */
    public void smallSchool(View view) {
        Intent intent = new Intent(mContext, EduActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens SchoolActivity and finishes this screen, so pressing back does not return here.
     */
    public void middleSchool(View view) {
        Intent intent = new Intent(mContext, SchoolActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens MiddleActivity and likewise finishes this screen.
     */
    public void bigSchool(View view) {
        Intent intent = new Intent(mContext, MiddleActivity.class);
        startActivity(intent);
        finish();
    }

}
