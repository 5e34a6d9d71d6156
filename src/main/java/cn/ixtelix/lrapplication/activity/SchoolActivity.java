/*
 * On create it sets up the bottom menu, then sends two requests whose replies fill the screen: one
 * for banner images and one for up to 13 entries of category 93. The first seven entries go to
 * seven fixed image slots, each tagged with its title; the rest go to a grid. Tapping a slot or a
 * grid cell passes that entry's title to openGelin from DoloadGLBaseActivity. The three school
 * buttons open the matching screen and finish this one.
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

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 初中: the same page as EduActivity, for category 93.
 */
public class SchoolActivity extends DoloadGLBaseActivity {
    private Context mContext;
    private Banner banner;
    /**
     * Banner image urls; each banner reply appends to it and nothing clears it.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Seven fixed slots; entry i (0 to 6) of the list reply fills ivs[i].
     */
    private ImageView[] ivs;
    private MyGridView eduList;
    private List<Classes> eduClasses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        mContext = getApplicationContext();
        super.menuInit("1");
        super.menuClick();
        banner = (Banner) findViewById(R.id.banner);
        initBanner();
        ivs = new ImageView[]{(ImageView) findViewById(R.id.ivOne), (ImageView) findViewById(R.id.ivTwo),
                (ImageView) findViewById(R.id.ivThree), (ImageView) findViewById(R.id.ivFour),
                (ImageView) findViewById(R.id.ivFive), (ImageView) findViewById(R.id.ivSix),
                (ImageView) findViewById(R.id.ivSeven)};
        // Listeners are set before data arrives, so a slot tapped before the reply, or left
        // unfilled because fewer than seven entries came back, passes a null tag.
        for (ImageView slot : ivs) {
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the entry title that getListData stored on this slot.
                    openGelin((String) v.getTag());
                }
            });
        }
        eduList = (MyGridView) findViewById(R.id.eduList);
        getListData();
        eduList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                // The qualified super call reaches DoloadGLBaseActivity's openGelin directly,
                // skipping any override in this class.
                SchoolActivity.super.openGelin(eduClasses.get(i).getTitle());
            }
        });
    }

    public void getListData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("cid", "93");//初中
        // 13 covers the 7 image slots plus up to 6 grid cells.
        requestParams.put("limit", "13");
        requestParams.put("flag", "1");
        HttpRequest.getClasses(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONArray data = new JSONObject(responseObj.toString()).getJSONArray("data");
                    // A new list per reply, so the grid shows only this reply's entries.
                    eduClasses = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        // The index splits the reply: with 13 entries, 0 to 6 fill the slots and 7
                        // to 12 become six grid items.
                        if (i > 6) {
                            Classes classes = new Classes();
                            classes.setId(item.getInt("id"));
                            classes.setThumbnail(item.getString("thumbnail"));
                            classes.setTitle(item.getString("title"));
                            eduClasses.add(classes);
                        } else {
                            // Glide is given the application context, so the load is not tied to
                            // this activity's lifecycle.
                            Glide.with(getApplicationContext()).load(item.getString("thumbnail")).placeholder(new ColorDrawable(Color.DKGRAY)).error(new ColorDrawable(Color.DKGRAY)).into(ivs[i]);
                            ivs[i].setTag(item.getString("title"));
                        }
                    }
                    eduList.setAdapter(new ClassesAdapter(mContext, eduClasses, R.layout.item_classes));
                } catch (Exception e) {
                    // Errors are only logged; the screen keeps whatever was filled before the
                    // error, and the grid gets no adapter.
                    Log.e("error=", e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Log.e("failuer=", failuer.getEmsg());
            }
        });
    }

    public void initBanner() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pid", "2"); //轮播
        HttpRequest.getAd(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONArray data = new JSONObject(responseObj.toString()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Each ad's image url comes from its remark field.
                        images.add(data.getJSONObject(i).getString("remark"));
                    }
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(images);
                    // The banner starts only after its images are in; a failed or unparsable reply
                    // leaves it empty and shows no message.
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
     * Each of the three switches finishes this screen after starting the next one, so switching
     * does not stack screens.
     */
    public void smallSchool(View view) {
        startActivity(new Intent(mContext, EduActivity.class));
        finish();
    }

    public void middleSchool(View view) {
        // Opens this same screen anew, which reloads the banner and the list.
        startActivity(new Intent(mContext, SchoolActivity.class));
        finish();
    }

    public void bigSchool(View view) {
        startActivity(new Intent(mContext, MiddleActivity.class));
        finish();
    }
}
