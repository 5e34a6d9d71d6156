/*
 * Shows one homework item fetched by the learning_id passed in the intent: the name, a subject cut
 * from the grade name, the set and due times, the text, and an optional picture. onCreate reads
 * the id, starts the detail request and binds the views. The success callback fills those views,
 * and tapping the picture opens PhotoActivity with the URL kept in mUrl. TouchListener, distance
 * and mid together drag and pinch-scale mPic by rewriting its image matrix.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.MessagehomeWorkDeailModel;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

public class MessageHomeworkDeatailActivity extends BaseActivity {

    private RelativeLayout mTop;
    private TextView mIdTitleOfBroadcast;
    private ImageView mPic;
    private TextView mText;
    private TextView mName;
    private TextView mStarttime;
    private TextView mSubject;
    private TextView mEndtime;
    /**
     * String.valueOf turns whatever type the extra holds into text; a missing key becomes the
     * string "null".
     */
    String mLearning_id;
    /**
     * Set only when a picture is shown, and handed to PhotoActivity by the click handler.
     */
    private String mUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagehomeworkdetai);
        Bundle extras = getIntent().getExtras();
        // extras is null-checked nowhere, so the intent must carry extras.
        mLearning_id = String.valueOf(extras.get("learning_id"));

        initDate();
        initView();
    }

    private void initDate(){
        RequestParams params=new RequestParams();
        String student_number = SharedHelper.getString(this, "student_number", "");
        params.put("learning_id",mLearning_id);
        params.put("student_number",student_number);
        params.put("token",SharedHelper.getString(this,"token",""));

        HttpRequest.getMessageHomeworkDetail(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {

                Gson gson=new Gson();
                MessagehomeWorkDeailModel messagehomeWorkDeailModel = gson.fromJson(obj.toString(), MessagehomeWorkDeailModel.class);
                mName.setText(messagehomeWorkDeailModel.getData().getName());
                String grade_name = messagehomeWorkDeailModel.getData().getGrade_name();
                // The subject is the part after the first slash, up to the last slash when there
                // are two or more. "A/B/C" gives indexes 1 and 3 and so "B", "A/B" gives "B", and
                // "A/B/C/D" gives "B/C". With no slash, mSubject keeps its layout text.
                if (grade_name!=null&&grade_name.contains("/")){
                    int indexof = grade_name.indexOf("/");
                    int lastindexof = grade_name.lastIndexOf("/");
                    if (lastindexof==indexof){
                        String substring = grade_name.substring(indexof + 1);
                        mSubject.setText(substring);
                    }else {
                        String substring = grade_name.substring(indexof + 1, lastindexof);
                        mSubject.setText(substring);
                    }
                }
                mStarttime.setText("布置时间: "+messagehomeWorkDeailModel.getData().getAdd_time());
                mEndtime.setText("截止时间: "+messagehomeWorkDeailModel.getData().getEnd_time());

                // A null, empty or "0" URL hides the picture with GONE, so it takes no space and
                // cannot be tapped.
                if (messagehomeWorkDeailModel.getData().getLearning_topic().getUrl()==null||messagehomeWorkDeailModel.getData().getLearning_topic().getUrl().length()==0||messagehomeWorkDeailModel.getData().getLearning_topic().getUrl().equals("0")){
                    mPic.setVisibility(View.GONE);
                }else {
                    mPic.setVisibility(View.VISIBLE);
                    mUrl =
                            messagehomeWorkDeailModel.getData().getLearning_topic().getUrl();
                    // Loads into the same pic view that mPic refers to, with the application
                    // context as the Glide scope.
                    Glide.with(getApplicationContext()).load(mUrl).into((ImageView) findViewById(R.id.pic));
                }

                // Every ".z" sequence is removed from the content text before display.
                mText.setText(messagehomeWorkDeailModel.getData().getLearning_topic().getContent_word().replace(".z",""));


            }

            // Errors are ignored, so every view keeps what the layout gave it.
            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });

    }

    private void initView() {

        mTop = (RelativeLayout) findViewById(R.id.top);
        mIdTitleOfBroadcast = (TextView) findViewById(R.id.idTitleOfBroadcast);
        mPic = (ImageView) findViewById(R.id.pic);
        mText = (TextView) findViewById(R.id.text);
        mName = (TextView) findViewById(R.id.name);
        mStarttime = (TextView) findViewById(R.id.starttime);
        mSubject = (TextView) findViewById(R.id.subject);
        mEndtime = (TextView) findViewById(R.id.endtime);
        mPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MessageHomeworkDeatailActivity.this,PhotoActivity.class);
                intent.putExtra("url",mUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

    }



    /**
     * Handles drag and pinch-zoom for mPic. Each gesture starts from a snapshot of the image
     * matrix in currentMatrix and rebuilds matrix from it on every move, so movement is measured
     * from where the fingers first landed rather than summed event by event.
     */
    private final class TouchListener implements View.OnTouchListener {
        /** 记录是拖拉照片模式还是放大缩小照片模式 */

        private static final int DRAG = 1;// 拖动
        private static final int ZOOM = 2;// 放大
        /**
         * 0 means no gesture is in progress, and MOVE events change nothing in that state.
         */
        private int mode = 0;

        private PointF startPoint = new PointF();
        private Matrix matrix = new Matrix();
        private Matrix currentMatrix = new Matrix();
        private float startDis;
        private PointF midPoint;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Masking strips the pointer-index bits, so a second finger going down or up matches
            // the POINTER cases whatever its index.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode = DRAG;

                    currentMatrix.set(mPic.getImageMatrix());
                    startPoint.set(event.getX(), event.getY());
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:

                    mode = ZOOM;

                    startDis = distance(event);
                    // A finger gap of 10 px or less is treated as too small to scale from, so the
                    // midpoint and snapshot are not taken.
                    if (startDis > 10f) {
                        midPoint = mid(event);
                        currentMatrix.set(mPic.getImageMatrix());

                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
                        float dy = event.getY() - startPoint.y; // 得到y轴的移动距离

                        matrix.set(currentMatrix);
                        matrix.postTranslate(dx, dy);
                    } else if (mode == ZOOM) {

                        float endDis = distance(event);// 结束距离
                        if (endDis > 10f) {
                            // The scale is the ratio of the current finger gap to the starting
                            // one: fingers that start 100 px apart and spread to 150 give 1.5,
                            // applied around the midpoint taken at POINTER_DOWN.
                            float scale = endDis / startDis;// 得到缩放倍数

                            matrix.set(currentMatrix);
                            matrix.postScale(scale, scale,midPoint.x,midPoint.y);
                        }
                    }
                    break;


                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mode = 0;
                    break;
            }
            // The matrix is applied on every event. Returning true claims the gesture, so later
            // MOVE and UP events keep arriving.
            mPic.setImageMatrix(matrix);
            return true;

        }


    }
    /** 多点触控 计算两指间的距离 */
    public float distance(MotionEvent event) {
        // Reads pointers 0 and 1, so two fingers must be down. Fingers at (0,0) and (30,40) give
        // 50.
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /** 多点触控 中心点 */
    public static PointF mid(MotionEvent event) {
        // Averages the two pointers: (0,0) and (30,40) give (15,20).
        float midx = event.getX(1) + event.getX(0);
        float midy = event.getY(1) + event.getY(0);
        return new PointF(midx / 2, midy / 2);
    }


    public void back(View view){
        finish();
    }
}
