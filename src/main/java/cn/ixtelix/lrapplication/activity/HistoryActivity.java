/*
 * Loads the user's course history from the server with the saved token and a page number, turns
 * each JSON record into a StudyCourse, and shows the list in a ListView through a newly built
 * StudyCourseAdapter. Tapping a row opens that record's tag through openGelin when the tag is not
 * empty. The click listener reads dataList by position, so dataList must stay the list that the
 * current adapter was given.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.StudyCourseAdapter;
import cn.ixtelix.lrapplication.bean.StudyCourse;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity{
    private ListView lvList;
    /**
     * Page 1 replaces dataList and a higher page would append to it; nothing in this class changes
     * the value from 1.
     */
    private int page = 1;
    private List<StudyCourse> dataList = new ArrayList<StudyCourse>();
    public Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mContext = getApplicationContext();
        lvList = (ListView) findViewById(R.id.lvData);
        getCourseList();
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag serves as the URL to open. getString never returns null, so only an
                // empty tag is skipped.
                String url = dataList.get(position).getTag();
                if(url.length() > 0){
                    HistoryActivity.super.openGelin(url);
                }
            }
        });
    }

    private void getCourseList() {
        RequestParams params = new RequestParams();
        // When no token is stored, an empty string is sent.
        params.put("token", SharedHelper.getString(mContext,"token",""));
        params.put("page", page+"");
        HttpRequest.getHistory(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty data array on page 1 installs an adapter over an empty list, so the
                    // list clears. On a later page the current rows stay and a "no more records"
                    // toast is shown.
                    if (page >= 1 && jsonArray.length() <= 0 ){
                        if(page == 1){
                            dataList = new ArrayList<>();
                            StudyCourseAdapter studyCourseAdapter = new StudyCourseAdapter(mContext,dataList,R.layout.item_study_course);
                            lvList.setAdapter(studyCourseAdapter);
                        }else {
                            ToastUtils.showSafeToast(mContext,"已经没有更多记录了");
                        }
                    }else if (page >= 1 && jsonArray.length() > 0){
                        if(page == 1){
                            dataList = new ArrayList<StudyCourse>();
                        }
                        // Each field is read with getInt or getString, which throw if a key is
                        // missing. One bad record aborts the whole loop: the records before it
                        // stay in dataList, but no adapter is set for them.
                        for(int i = 0;i < jsonArray.length();i++){
                            StudyCourse studyCourse = new StudyCourse();
                            studyCourse.setId(jsonArray.getJSONObject(i).getInt("id"));
                            studyCourse.setThumb(jsonArray.getJSONObject(i).getString("thumb"));
                            studyCourse.setName(jsonArray.getJSONObject(i).getString("name"));
                            studyCourse.setTag(jsonArray.getJSONObject(i).getString("tag"));
                            studyCourse.setTime(jsonArray.getJSONObject(i).getString("time"));
                            studyCourse.setProgress(jsonArray.getJSONObject(i).getString("progress"));
                            studyCourse.setNumber(jsonArray.getJSONObject(i).getString("number"));
                            dataList.add(studyCourse);
                        }
                        // A new adapter is built on every load rather than refreshing the old one,
                        // so the list redraws from the start.
                        StudyCourseAdapter studyCourseAdapter = new StudyCourseAdapter(mContext,dataList,R.layout.item_study_course);
                        lvList.setAdapter(studyCourseAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // Shows the exception's getMessage text, whereas the other screens show getEmsg.
                ToastUtils.showSafeToast(mContext,failuer.getMessage());
            }
        });
    }

    public void back(View view) {
        finish();
    }
}
