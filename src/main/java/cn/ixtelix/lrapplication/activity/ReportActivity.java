/*
 * Shows the score report for one learning item. It reads the item id and pass-through values from
 * the launching intent, then requests the report for the stored student number and token. The
 * report's error, correct and pending-marking counts are drawn as a three-slice arc chart, next to
 * the level, score and comment text. The chart view and the comment view are bound inside
 * initView, so initView must run before the comment text is set. Buttons open the work detail
 * screen with cando set to false, or the wrong-topic book, and leaving posts a list refresh event
 * carrying the item's position.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.ReportModel;
import cn.ixtelix.lrapplication.bean.Times;
import cn.ixtelix.lrapplication.event.RefreeshWisdomListEvent;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.view.ArcView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 成绩统计
 */

public class ReportActivity extends BaseActivity {
    private ArcView mArcview;
    private RelativeLayout mTop;
    private TextView mText;
    private Button mBtnDetail;
    private TextView mTvTitle;
    private TextView mComment;
    /**
     * Id of the learning item whose report is shown; it goes into the report request and is passed
     * on to the detail screen.
     */
    private String mLearning_id;
    /**
     * These values are passed from the launching intent to the detail screen; position is also
     * sent in the refresh event when leaving.
     */
    int status;
    int flag;
    int position;
    /**
     * Returned as the result code in back(); the default 1 is replaced by the required extra in
     * onCreate.
     */
    int requestcode = 1;
    private TextView mTvLevel;
    private TextView mTvGrade;
    private TextView mCorrect;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Every extra read here must be present, because the int casts unbox; the title is also
        // captured by the detail button's listener.
        Bundle bundleobj = getIntent().getExtras();
        mLearning_id = (String) bundleobj.get("learning_id");
        mTop = (RelativeLayout) findViewById(R.id.top);
        mText = (TextView) findViewById(R.id.text);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnDetail = (Button) findViewById(R.id.btn_detail);
        String learning_title = (String) getIntent().getExtras().get("name");
        status = (int) getIntent().getExtras().get("status");
        flag = (int) getIntent().getExtras().get("flag");
        position = (int) getIntent().getExtras().get("position");
        requestcode = (int) getIntent().getExtras().get("requestcode");
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        mTvGrade = (TextView) findViewById(R.id.tv_grade);
        mCorrect = (TextView) findViewById(R.id.correct);
        mTvTitle.setText(learning_title);
        // Starts the report request once the other views are bound; the chart and comment views
        // are bound in initView.
        initDate();
        mBtnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivity.this, WisdomWorkDetailActivity.class);
                intent.putExtra("learning_id", mLearning_id);
                intent.putExtra("status", status);
                intent.putExtra("name", learning_title);
                intent.putExtra("flag", flag);
                intent.putExtra("position", position);
                intent.putExtra("cando", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        mCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivity.this, WrongTopicBookActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void initDate() {
        // Credentials come from shared preferences and default to empty strings when not stored.
        String student_number = SharedHelper.getString(ReportActivity.this, "student_number", "");
        RequestParams requestParams = new RequestParams();
        String token = SharedHelper.getString(ReportActivity.this, "token", "");
        requestParams.put("token", token);
        requestParams.put("student_number", student_number);
        requestParams.put("learning_id", mLearning_id);
        HttpRequest.getReport(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object success) {
                Gson mGson = new Gson();
                ReportModel reportModel = mGson.fromJson(success.toString(), ReportModel.class);
                double tit_error = reportModel.getData().getTit_error();
                double tit_success = reportModel.getData().getTit_success();
                double tit_marked = reportModel.getData().getTit_marked();
                // Must run before the comment is set below, because initView is where mComment is
                // bound.
                initView(tit_error, tit_success, tit_marked);
                mTvLevel.setText("等级 " + reportModel.getData().getLevel());
                mTvGrade.setText("分数 " + reportModel.getData().getTotal_num());
                // The comment is the first entry of the learning data; an empty list means no comment.
                String comment = reportModel.getData().getLearning_info().getLearning_data().getData().isEmpty() ? null
                        : reportModel.getData().getLearning_info().getLearning_data().getData().get(0).getText();
                // An empty list (which gives null above) and an empty text both fall back to the
                // placeholder; otherwise the text is rendered as HTML.
                if (comment == null || comment.length() == 0) {
                    mComment.setText("暂无。");
                } else {
                    mComment.setText(Html.fromHtml(reportModel.getData().getLearning_info().getLearning_data().getData().get(0).getText()));
                }
                initView(tit_error, tit_success, tit_marked);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // Only this server message draws a chart, with 0 errors, 0 correct and 100
                // pending, so the pending slice is the only non-zero one; any other failure leaves
                // the chart undrawn.
                if (failuer.getEmsg().equals("Undefined index: score_num")) {
                    initView(0, 0, 100);
                }


            }
        });
    }

    /**
     * Builds three slices in a fixed order (error, correct, pending) and sets the total to their
     * sum; for example, 2 errors, 7 correct and 1 pending give a total of 10.
     */
    private void initView(double tit_error, double tit_success, double tit_marked) {
        mArcview = (ArcView) findViewById(R.id.arcview);
        List<Times> slices = new ArrayList<>();
        Times errorSlice = new Times();
        errorSlice.setHour(tit_error);
        errorSlice.setText("错误");
        slices.add(errorSlice);

        Times successSlice = new Times();
        successSlice.setHour(tit_success);
        successSlice.setText("正确");
        slices.add(successSlice);

        Times markedSlice = new Times();
        markedSlice.setHour(tit_marked);
        markedSlice.setText("待批改");
        slices.add(markedSlice);

        mArcview.setMaxNum(3);

        // The adapter is an inner class of ArcView, created on mArcview; it reads each Times
        // entry's hour as the slice value and its text as the label.
        mArcview. new ArcViewAdapter<Times>() {
            @Override
            public double getValue(Times viewBean) {
                return viewBean.getHour();
            }

            @Override
            public String getText(Times viewBean) {
                return viewBean.getText();
            }
        }.setData(slices);

        mArcview.setTotal(tit_error + tit_success + tit_marked);
        mArcview.reDraw();
        mComment = (TextView) findViewById(R.id.comment);

    }

    /**
     * Handler for the back view: it returns requestcode as the result code with an empty intent,
     * posts the refresh event with the position as a string, and closes.
     */
    public void back(View view) {
        Intent intent = new Intent();
        setResult(requestcode, intent);
        EventBus.getDefault().post(RefreeshWisdomListEvent.getInstance(String.valueOf(this.position)));
        finish();

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key posts the same refresh event as back() but sets no result; the
        // superclass handling then proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(RefreeshWisdomListEvent.getInstance(String.valueOf(this.position)));
        }

        return super.onKeyDown(keyCode, event);
    }
}
