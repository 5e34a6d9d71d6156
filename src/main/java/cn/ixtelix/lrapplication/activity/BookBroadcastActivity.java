/*
 * Lets a teacher book a new class live broadcast, or view, edit, start, stop, delete and share an
 * existing one. The mode comes from the "forwhat" extra: 1 books a new broadcast, 2 shows an
 * existing one. Server calls go through HttpRequest with the saved token. Their callbacks copy
 * JSON fields into the shared mData bean and post numbered messages to handler, which updates
 * buttons and status text on the main thread. In detail mode a Timer polls the broadcast every
 * eight seconds, except while editing. Starting a broadcast runs a server check, a countdown and
 * then MainActivity2's screen-live calls, whose events come back through nScreenLiveListener and
 * drive the stop and class-over paths.
 */
package cn.ixtelix.lrapplication.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.ClassBroadcast;
import cn.ixtelix.lrapplication.bean.TeacherInfo;
import cn.ixtelix.lrapplication.datepicker.CustomDatePicker;
import cn.ixtelix.lrapplication.datepicker.DateFormatUtils;
import cn.ixtelix.lrapplication.helper.SystemPictureSelector;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.ActionSheetDialog;
import cn.ixtelix.lrapplication.utils.CountTimerCallback;
import cn.ixtelix.lrapplication.utils.CountTimerUtil;
import cn.ixtelix.lrapplication.utils.ScreenLiveListener;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode is fixed once in onCreate through mFunc. After that, bEditing decides which views
 * accept input in detail mode, and isBroadcasting decides whether the main broadcast button starts
 * or stops.
 */
public class BookBroadcastActivity extends BaseActivity {



    private EditText ivClassTitle;
    private EditText ivDetail;
    private LinearLayout llBeginTime;
    private TextView tvBeginTime;
    private LinearLayout llEndTime;
    private TextView tvEndTime;
    private ImageView ivCover;
    private Button btnSubmit;
    private LinearLayout rlOperator;
    private LinearLayout llSubmit;
    private TextView tvActivityTitle;
    private Button btnStatus;
    private Button btnEdit;

    /**
     * stage picks the school level from arr. tag shows the subject list for that level, and its
     * adapter is replaced each time the stage selection changes.
     */
    private Spinner stage,tag ;
    private ArrayAdapter<String> tagAdapter;
    private Button goSetting;

    private Button btnBeginBroadcast;
    private Button btnDelete;
    private Button share;
    Bitmap cover;

    private CustomDatePicker mBeginTimerPicker;
    private CustomDatePicker mEndTimerPicker;

    private Uri uritempFile;
    /**
     * Holds the data string from the last successful image upload. doSubmit and editBroadcast send
     * it as the cover parameter, so it stays empty until an upload succeeds.
     */
    private String strCover = "";

    /**
     * The one record of the broadcast. It is filled from intent extras in detail mode and
     * overwritten by each successful broadcastinfo, submit or edit reply, and its id is the key of
     * every later request.
     */
    private ClassBroadcast mData;

    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;

    private SystemPictureSelector pictureSelector;

    /**
     * 1 for booking a new broadcast, 2 for the detail view; read from the "forwhat" extra,
     * defaulting to 1.
     */
    private int mFunc = 1;
    /**
     * Flipped by handler messages 1001, 1005, 1006 and 1007, and read by the broadcast button to
     * choose between beginBroadcast and cancelBroadcast.
     */
    private boolean isBroadcasting = false;
    /**
     * List position passed in by the caller and returned unchanged by backAndRefresh, together
     * with the broadcast id.
     */
    private int itemPos = 0;

    //处理裁剪回调
    private String savedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".png";

    /**
     * Request code for the camera permission. onRequestPermissionsResult matches it, and any other
     * code goes to the superclass.
     */
    private int REQUEST_TAKE_PHOTO_PERMISSION = 1112;

    /**
     * Target view for the CountTimerUtil countdown shown before a broadcast starts. onDestroy
     * clears its animation.
     */
    private TextView animNumberTv;
    //取最新的教师信息，以获取学段
    protected TeacherInfo info;

    /**
     * Set to 1, 2 or 3 by the stage listener for the preschool, primary or secondary list. 0 means
     * no list has been chosen, and the tag listener then only shows a toast. setDefaultTag also
     * stores a 0-based arr index here.
     */
    private int gradePosition = 0;
    /**
     * Subject index last picked in the tag spinner. The stage listener reapplies it to a new
     * subject list when it fits, and setDefaultTag seeds it from the saved tag.
     */
    private int tagPosition = 0;
    /**
     * Stage labels in spinner order. Index 0, 1 and 2 select proArr, priArr and midArr, and the
     * label becomes the prefix of glTag.
     */
    private String[] arr = {"学前", "小学", "中学"};
    /**
     * Preschool subjects. An entry's index is its tag spinner position, and its text is the part
     * of glTag after the underscore.
     */
    private String[] proArr = {"故事小屋","国学经典","儿歌天地","自然认知","习惯养成","快乐英语","安全知识","儿童唐诗","趣味学汉字","儿童互动口语","早教认知","视觉空间","数理逻辑"};
    /**
     * Primary-school subjects, indexed the same way as proArr.
     */
    private String[] priArr = {"名师语文","名师数学","名师英语","教辅语文","教辅数学","教辅英语","点读语文","点读数学","点读英语","同步题库","小升初必考点","同近反义词典","小学生全功能词典","现代汉语词典","中华成语词典","古汉语词典","英汉大词典","汉英大词典","实用英汉词典","实用汉英词典","拼音学习","汉字描绘","笔画学习","趣味学汉字","诗词欣赏","成语故事","课外阅读","作文指导","奥数课堂","数学公式","速算过关","几何图形","数字学习","趣味数学","阶梯应用题","趣味英语","myabc","分类词汇","英语写作","字母学习","音标学习"};
    /**
     * Secondary-school subjects, indexed the same way as proArr.
     */
    private String[] midArr = {"同步名师","同步辅导","中考精讲","课本点读","同步题库","文学常识","阅读理解","常用短语","英语百科","词典","课外阅读","地理知识","政治知识","生物常识","化学公式","物理公式","元素周期表","上下五千年","世界历史","动物世界","成语典故"};

    /**
     * Class tag of the form stage_subject; for example, stage 0 with subject 0 gives "学前_故事小屋".
     * doSubmit and editBroadcast send it as the tag parameter, and it is passed to openGelin.
     */
    private String glTag;

    /**
     * Created only in detail mode and cancelled in onDestroy. Its task runs on the Timer's own
     * thread, not the UI thread.
     */
    private Timer hbTimer;

    /**
     * True between the first and second taps of btnEdit. While set, polling and status refreshes
     * are skipped so that they don't overwrite the half-edited form.
     */
    private boolean bEditing = false;
    private boolean bModified = false;

    //处理执行结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Reached when the countdown started by doBroadcast ends. It passes the id,
                    // push URL and end time to MainActivity2 and registers nScreenLiveListener, so
                    // that later screen-live events come back to this activity.
                    MainActivity2 _ma = MainActivity2.getMainActivity();
                    long endtime = mData.getEnd_time();
                    _ma.startScreenLive(mData.getId(),mData.getPush_url(), endtime);

                    _ma.setScreenLiveListener(nScreenLiveListener);

                    btnBeginBroadcast.setText("停止");

                    btnStatus.setText("正在直播");

                    isBroadcasting = true;
                    btnBeginBroadcast.setEnabled(true);

                    btnEdit.setEnabled(false);
                    btnDelete.setEnabled(false);

                    share.setEnabled(true);
                    break;
                case 1002:
                    // Expects a Bitmap in msg.obj and shows it as the cover.
                    Bitmap _bmp = (Bitmap) msg.obj;
                    ivCover.setImageBitmap(_bmp);
                    break;

                case 1003:
                    // Posted after the picture selector returns a cropped file; msg.obj carries
                    // its Uri.
                    doUploadCover((Uri)msg.obj);
                    break;
                case 1004:
                    // info is only set by getInfo in booking mode. Its stage value is used
                    // directly as a position in arr.
                    if(info !=null){
                        stage.setSelection(info.getStage());
                    }
                    break;
                case 1005:
                    // Posted after each successful poll. Skipping it while editing keeps the
                    // edit-mode button states in place.
                    if(!bEditing) {
                        int iStatus = mData.getStatus();
                        // Status 3 shows as live, 9 as paused, 4 to 7 as stopped. 0 (awaiting
                        // review) and 1 (not started) only change the label and leave edit and
                        // delete as they were.
                        if (iStatus == 3) {
                            btnStatus.setText("正在直播");
                            btnBeginBroadcast.setText("停止");

                            btnEdit.setEnabled(false);
                            btnDelete.setEnabled(false);

                            isBroadcasting = true;
                        } else if (iStatus == 9) {
                            btnStatus.setText("暂停中");
                            btnBeginBroadcast.setText("直播");

                            isBroadcasting = false;
                            btnEdit.setEnabled(true);
                            btnDelete.setEnabled(true);
                        } else if (iStatus == 4 || iStatus == 5 || iStatus == 6 || iStatus == 7) {
                            btnStatus.setText("已停止");
                            btnBeginBroadcast.setText("直播");

                            isBroadcasting = false;
                            btnEdit.setEnabled(true);
                            btnDelete.setEnabled(true);
                        } else if (iStatus == 0) {
                            btnStatus.setText("待审核");
                        } else if (iStatus == 1) {
                            btnStatus.setText("待开始");
                        }
                        // setupUI disables this button in detail mode until the first status reply
                        // arrives, so the first 1005 message turns it on.
                        btnBeginBroadcast.setEnabled(true);
                    }
                    break;
                case 1006:
                    // Posted after the server accepts a cancel. The UI switches to paused, edit
                    // stays off and delete on, then MainActivity2's screen live is stopped.
                    isBroadcasting = false;
                    btnBeginBroadcast.setEnabled(true);
                    btnBeginBroadcast.setText("直播");
                    btnBeginBroadcast.setEnabled(true);
                    btnEdit.setEnabled(false);
                    btnDelete.setEnabled(true);
                    share.setEnabled(true);
                    btnStatus.setText("暂停中");
                    MainActivity2.getMainActivity().stopScreenLive();
                    break;
                case 1007:
                    // Posted after the automatic end-of-class cancel. The broadcast button is
                    // disabled, so the broadcast can't be restarted from this screen.
                    isBroadcasting = false;
                    btnBeginBroadcast.setText("直播");
                    btnStatus.setText("已下课");
                    btnBeginBroadcast.setEnabled(false);
                    btnEdit.setEnabled(false);
                    btnDelete.setEnabled(true);
                    share.setEnabled(true);
                    break;
            }
        }

    };

    /**
     * Receives events from MainActivity2 once handler case 1001 has registered it.
     */
    private ScreenLiveListener nScreenLiveListener = new ScreenLiveListener() {
        @Override
        public void onEvent(int event) {
            // Event 1004 runs openGelin with the current tag, tells the server the broadcast
            // started, begins pushing and pauses screen live, in that order.
            if (event == 1004) {
                //打开格林，通知服务器开始直播，然后开始推流
                openGelin(glTag);
                onStartBroadcast();
                MainActivity2.getMainActivity().startPush();
                MainActivity2.getMainActivity().pauseScreenLive();
            } else if (event == 1001) {
            } else if (event == 1002) {
                //Handle start msg
                Toast.makeText(BookBroadcastActivity.this, "开始直播", Toast.LENGTH_LONG).show();
            } else if (event == -1308) {
                //Handle error msg
                Toast.makeText(BookBroadcastActivity.this, "启动直播失败，请检查网络环境", Toast.LENGTH_LONG).show();
                // A failed start is undone by the same server cancel as a manual stop, which ends
                // in handler message 1006.
                doCancelBroadcast();
            } else if (event == 499) {
                // Event 499 takes the same cancel path as a manual stop, without the confirmation
                // dialog.
                doCancelBroadcast();
            } else if (event == 599) {
                // 做下课处理
                doneCancelBroadcast();
            }
        }
    };

    /**
     * Builds mData before the UI. In detail mode it fills mData from the extras and starts
     * polling, and in booking mode it loads the teacher info. Any exception is printed, and
     * setupUI runs either way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookbroadcast);


        mData = new ClassBroadcast();

        //根据自定义flag做不同处理
        try{
            // In detail mode every listed extra is read from this bundle. A missing bundle throws,
            // which skips the rest of the block and leaves mData with its defaults.
            Bundle extras = getIntent().getExtras();
            mFunc = getIntent().getIntExtra("forwhat", 1);
            if(mFunc == 2){
                mData.setId(extras.getInt("id"));
                mData.setUserid(extras.getInt("userid"));
                mData.setClass_name(extras.getString("class_name"));
                mData.setClass_desc(extras.getString("class_desc"));
                mData.setClass_tag(extras.getString("class_tag"));
                mData.setClass_cover(extras.getString("class_cover"));
                mData.setBegin_time(extras.getInt("begin_time"));
                mData.setEnd_time(extras.getInt("end_time"));
                mData.setStream_name(extras.getInt("stream_name"));
                mData.setPush_url(extras.getString("push_url"));
                mData.setPull_url(extras.getString("pull_url"));
                mData.setSave_file(extras.getInt("save_file"));
                mData.setFile_url(extras.getString("file_url"));
                mData.setStatus(extras.getInt("status"));
                mData.setCreatetime(extras.getString("createtime"));
                mData.setStatustime(extras.getInt("statustime"));

                // Kept so that backAndRefresh can return the caller's row position.
                itemPos = extras.getInt("position");
                glTag = mData.getClass_tag();

                // The first status request. Its reply posts 1005, which enables the broadcast
                // button that setupUI disabled.
                getBroadcastInfo();

                hbTimer = new Timer();
                // The first poll fires eight seconds after this call.
                heartbeat();
            }else{
                getInfo();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs after mData is filled, so detail mode can copy its fields into the views.
        setupUI();
    }


    /**
     * Refreshes the status whenever the screen returns to the front in detail mode. On first start
     * this follows the request already sent from onCreate.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(mFunc == 2){
            getBroadcastInfo();
        }
    }


    /**
     * Polls every 8000 ms after an 8000 ms delay. The TimerTask runs on a background thread, and
     * the results reach the UI only through handler message 1005.
     */
    private void heartbeat(){
        hbTimer.schedule(new TimerTask(){

            @Override
            public void run() {
                if(!bEditing) {
                    getBroadcastInfo();
                }
            }
        },8000,8000);
    }



    //获取信息，填补信息的空白项
    public void getInfo() {
        // Used in booking mode to preselect the stage from the teacher's record. Failures are
        // ignored, and the stage then keeps the default chosen in setupUI.
        RequestParams params = new RequestParams();
        params.put("token", SharedHelper.getString(getApplicationContext(), "token", ""));
        HttpRequest.teacherinfo(params, new ResponseCallback() {
            @Override
            public void onFailure(OkHttpException failuer) {
            }

            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject dataJson = new JSONObject(responseObj.toString());
                    // Only code 1 builds info and posts 1004. Any other code is ignored without a
                    // message, and a malformed reply shows a server-error toast.
                    if (dataJson.getInt("code") == 1) {
                        JSONObject responseJson = new JSONObject(dataJson.getString("data"));
                        info = new TeacherInfo();
                        info.setId(responseJson.getInt("id"));
                        info.setUserid(responseJson.getInt("userid"));
                        info.setProvince_id(responseJson.getInt("province_id"));
                        info.setCity_id(responseJson.getInt("city_id"));
                        info.setCounty_id(responseJson.getInt("county_id"));
                        info.setSchool_id(responseJson.getInt("school_id"));
                        info.setProvince_id(responseJson.getInt("province_id"));
                        info.setSchool_name(responseJson.getString("school_name"));
                        info.setArea_name(responseJson.getString("area_name"));
                        info.setMobile(responseJson.getString("mobile"));
                        info.setStage(responseJson.getInt("stage"));
                        info.setGrade(responseJson.getInt("grade"));
                        info.setClass_index(responseJson.getInt("class_index"));
                        info.setReal_name(responseJson.getString("real_name"));
                        info.setStatus(responseJson.getInt("status"));
                        info.setCreatetime(responseJson.getInt("createtime"));
                        info.setStatustime(responseJson.getInt("statustime"));
                        info.setGrade_class(responseJson.getString("grade_class"));
                        info.setCourse_name(responseJson.getString("course_name"));
                        info.setStatus_text(responseJson.getString("status_text"));

                        Message msg = new Message();
                        msg.what = 1004;
                        msg.obj = "";
                        handler.sendMessage(msg);

                    }
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                    Toast.makeText(getApplicationContext(), "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Sends the token and mData's id, then overwrites mData's broadcast fields with the reply. id
     * and userid are kept as they were.
     */
    private void getBroadcastInfo(){
        RequestParams params = new RequestParams();
        params.put("token",SharedHelper.getString(getApplicationContext(),"token",""));
        params.put("id",String.valueOf(mData.getId()));
        HttpRequest.broadcastinfo(params, new ResponseCallback() {
            @Override
            public void onFailure(OkHttpException failuer) {

            }

            @Override
            public void onSuccess(Object responseObj) {
                try{
                    JSONObject dataJson = new JSONObject(responseObj.toString());
                    // Only code 1 updates mData and posts 1005; failures and other codes leave the
                    // current screen state unchanged.
                    if(dataJson.getInt("code") == 1){
                        JSONObject responseJson = new JSONObject(dataJson.getString("data"));
                        mData.setClass_name(responseJson.getString("class_name"));
                        mData.setClass_desc(responseJson.getString("class_desc"));
                        mData.setClass_tag(responseJson.getString("class_tag"));
                        mData.setClass_cover(responseJson.getString("class_cover"));
                        mData.setBegin_time(responseJson.getInt("begin_time"));
                        mData.setEnd_time(responseJson.getInt("end_time"));
                        mData.setStream_name(responseJson.getInt("stream_name"));
                        mData.setPush_url(responseJson.getString("push_url"));
                        mData.setPull_url(responseJson.getString("pull_url"));
                        mData.setSave_file(responseJson.getInt("save_file"));
                        mData.setFile_url(responseJson.getString("file_url"));
                        mData.setStatus(responseJson.getInt("status"));
                        mData.setCreatetime(responseJson.getString("createtime"));
                        mData.setStatustime(responseJson.getInt("statustime"));

                        Message msg = new Message();
                        msg.what = 1005;
                        msg.obj = "";
                        handler.sendMessage(msg);

                    }
                }catch (JSONException jsone){
                    jsone.printStackTrace();
                    Toast.makeText(BookBroadcastActivity.this,"服务器错误，请稍后再试",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so that no further poll is scheduled after the activity is
        // gone.
        super.onDestroy();

        if(hbTimer != null){
            hbTimer.cancel();
            hbTimer = null;
        }

        // Both pickers are created in setupUI through initTimerPicker, which onCreate always
        // reaches.
        mBeginTimerPicker.onDestroy();

        mEndTimerPicker.onDestroy();


        if(animNumberTv != null) {
            animNumberTv.clearAnimation();
        }
    }


    /**
     * Click handler for the back view. Leaving this way reports the broadcast id and row back to
     * the caller.
     */
    public void back(View v){
        backAndRefresh();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    //UI初始化
    private void setupUI(){
        // Cropped picks use a 3:2 ratio scaled to 600x400 and are written to savedPath. That path
        // is fixed when the activity is constructed, so each new pick overwrites the same file.
        SystemPictureSelector.Builder builder = new SystemPictureSelector.Builder(this);
        builder.isCropped(true)
                .setCropSize(3,2)
                .setOutputSize(600,400)
                .setOutputPath(savedPath)
                .setOnSelectListener(new SystemPictureSelector.OnSystemPictureSelectListener() {
                    @Override
                    public void onSelectedSuccess(File file) {
                        // The cropped file is shown right away through Glide. Message 1003 then
                        // uploads it, and strCover is set only when that upload succeeds.
                        Uri uritempFile = Uri.fromFile(file);


                        Glide.with(BookBroadcastActivity.this).load(uritempFile).into(ivCover);

                        Message msg = new Message();
                        msg.what = 1003;
                        msg.obj = uritempFile;
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void onSelectedMessage(String msg) {
                        Toast.makeText(BookBroadcastActivity.this,msg,Toast.LENGTH_LONG).show();
                    }

                });

        pictureSelector = builder.create();

        tvActivityTitle = (TextView)findViewById(R.id.idTitleOfBroadcast);

        animNumberTv = (TextView)findViewById(R.id.tv_number_anim);

        btnStatus = (Button)findViewById(R.id.btnStatus);

        ivCover = (ImageView)findViewById(R.id.ivCover);

        // In booking mode the cover is always changeable. In detail mode it can only be changed
        // while editing.
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFunc == 1){
                    uploadCover();
                }else{
                    if(bEditing){
                        uploadCover();
                    }
                }

            }
        });

        llBeginTime = (LinearLayout)findViewById(R.id.ll_begin_time);

        // The time rows follow the same rule as the cover. Each picker opens at the time currently
        // shown in its text view.
        llBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFunc == 1){
                    mBeginTimerPicker.show(tvBeginTime.getText().toString());
                }else{
                    if(bEditing){
                        mBeginTimerPicker.show(tvBeginTime.getText().toString());
                    }
                }
            }
        });

        tvBeginTime = (TextView)findViewById(R.id.tv_begin_time);

        llEndTime = (LinearLayout)findViewById(R.id.ll_end_time);

        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFunc == 1){
                    mEndTimerPicker.show(tvEndTime.getText().toString());
                }else{
                    if(bEditing){
                        mEndTimerPicker.show(tvEndTime.getText().toString());
                    }
                }
            }
        });

        // Both time views must be looked up before initTimerPicker, which writes the current time
        // into them.
        tvEndTime = (TextView)findViewById(R.id.tv_end_time);

        //开始和结束时间默认为当前时间
        initTimerPicker();

        ivClassTitle = (EditText)findViewById(R.id.ivClassTitle);
        ivDetail = (EditText)findViewById(R.id.ivDetail);
        stage = (Spinner)findViewById(R.id.sp_grade) ;
        tag = (Spinner)findViewById(R.id.sp_tag);
        // Stage adapter over arr. Selecting an item swaps the subject adapter on tag.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( this,R.layout.item_spinner_text,arr );
        stage.setAdapter(adapter);
        stage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Each case installs a new subject adapter and sets gradePosition one higher than
                // the spinner position. For example, picking "小学" (position 1) loads priArr and
                // sets gradePosition to 2.
                switch (i){
                    case 0:
                        tagAdapter = new ArrayAdapter<String> ( BookBroadcastActivity.this,R.layout.item_spinner_text,proArr) ;
                        tag.setAdapter(tagAdapter);
                        gradePosition = 1;
                        break;
                    case 1:
                        tagAdapter = new ArrayAdapter<String> ( BookBroadcastActivity.this,R.layout.item_spinner_text,priArr) ;
                        tag.setAdapter(tagAdapter);
                        gradePosition = 2;
                        break;
                    case 2:
                        tagAdapter = new ArrayAdapter<String> ( BookBroadcastActivity.this,R.layout.item_spinner_text,midArr) ;
                        tag.setAdapter(tagAdapter);
                        gradePosition = 3;
                        break;
                }
                // The new adapter resets the subject list. The remembered subject index is
                // reapplied to it when the new list is long enough.
                tag.setSelection(tagPosition < tagAdapter.getCount() ? tagPosition : 0);


            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Preselects the stage from the saved "grade" string. "初高中" maps to the secondary entry at
        // position 2, and any other or missing value falls back to preschool.
        String grade = SharedHelper.getString(this, "grade", "");
        if("学前".equals(grade)){
            stage.setSelection(0);
        }else if("小学".equals(grade)){
            stage.setSelection(1);
        }else if("初高中".equals(grade)){
            stage.setSelection(2);
        }else{
            stage.setSelection(0);
        }
        // Rebuilds glTag from gradePosition and the picked index. For example, gradePosition 2 and
        // index 0 give "小学_名师语文".
        tag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored before the switch, so the index survives a later stage change even when
                // no glTag was built.
                tagPosition = i;
                switch (gradePosition) {
                    case 0:
                        ToastUtils.show(BookBroadcastActivity.this, "请先选择年级", Toast.LENGTH_SHORT);
                        break;
                    case 1:
                        glTag = "学前_" + proArr[i];
                        break;
                    case 2:
                        glTag = "小学_" + priArr[i];
                        break;
                    case 3:
                        glTag = "中学_" + midArr[i];
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs after both listeners are attached, so its stage selection goes through the stage
        // listener, which loads the matching subject list and reapplies tagPosition.
        setDefaultTag();

        goSetting = (Button)findViewById(R.id.bt_gosetting);
        goSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //先格林打开设置页
                if(TextUtils.isEmpty(glTag)){
                    // Does nothing until a subject has produced a tag.
                    return;
                }
                openGelin(glTag);
            }
        });

        btnSubmit = (Button)findViewById(R.id.idBtnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation failures show their own toast and stop the submit.
                if(!checkInputs())return;
                doSubmit();
            }
        });

        rlOperator = (LinearLayout)findViewById(R.id.rlOperator);
        llSubmit = (LinearLayout)findViewById(R.id.llSubmit);

        btnBeginBroadcast = (Button)findViewById(R.id.btnBeginBroadcast);

        // In detail mode the first status reply re-enables this button through handler message
        // 1005.
        if(mFunc == 2){
            btnBeginBroadcast.setEnabled(false);
        }

        btnBeginBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBroadcasting is only changed by handler messages, so a tap before the server
                // confirms still follows the earlier state.
                if(isBroadcasting){
                    cancelBroadcast();
                }else{
                    beginBroadcast();
                }
            }
        });

        btnEdit = (Button)findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap unlocks the text fields and spinners and blocks delete, share and
                // broadcast. The second tap runs checkInputs and leaves edit mode only if it
                // passes, so a failed check keeps the form open.
                if(!bEditing) {
                    bEditing = true;
                    btnEdit.setText("保存");
                    ivClassTitle.setEnabled(true);
                    ivDetail.setEnabled(true);
                    stage.setEnabled(true);
                    tag.setEnabled(true);
                    btnDelete.setEnabled(false);
                    share.setEnabled(false);
                    btnBeginBroadcast.setEnabled(false);
                }else if(checkInputs()){
                    // Saving locks the fields and runs editBroadcast only when validation passes.
                    bEditing = false;
                    btnEdit.setText("修改");
                    ivClassTitle.setEnabled(false);
                    ivDetail.setEnabled(false);
                    stage.setEnabled(false);
                    tag.setEnabled(false);
                    btnDelete.setEnabled(true);
                    share.setEnabled(true);
                    btnBeginBroadcast.setEnabled(true);
                    editBroadcast();
                }
            }
        });

        // Deletion asks for confirmation first, and only the delete button sends the request.
        btnDelete = (Button)findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BookBroadcastActivity.this);
                builder.setTitle("删除确认");
                builder.setMessage("是否确定删除课堂直播?");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteBroadcast();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setCancelable(false);

                AlertDialog ad = builder.create();
                // Not cancelable, so the back key or an outside tap can't close the dialog; only
                // its two buttons do.
                ad.setCancelable(false);

                ad.show();
            }
        });

        share = (Button)findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare(false);
            }
        });

        // Detail mode hides the submit row, shows the operation row and status, fills the views
        // from mData, and locks the fields until btnEdit is tapped.
        if(mFunc == 2){
            btnStatus.setVisibility(View.VISIBLE);
            btnStatus.setText(mData.getStatusText());
            llSubmit.setVisibility(View.GONE);
            tvActivityTitle.setText("课堂直播详情");

            // Loads the cover URL from mData and shows the default cover while loading and when
            // the load fails.
            Glide.with(ivCover).load(mData.getClass_cover()).placeholder(R.mipmap.default_class_cover).error(R.mipmap.default_class_cover).into(ivCover);


            ivClassTitle.setText(mData.getClass_name());
            ivDetail.setText(mData.getClass_desc());
            tvBeginTime.setText(mData.getBegin_timeText());
            tvEndTime.setText(mData.getEnd_timeText());
            rlOperator.setVisibility(View.VISIBLE);

            stage.setEnabled(false);
            tag.setEnabled(false);
            ivClassTitle.setEnabled(false);
            ivDetail.setEnabled(false);
        }

        // Sets the starting button states from the status in mData; later status changes are
        // handled by handler message 1005.
        if(mData.getStatus() == 1){
            //待开始
            btnBeginBroadcast.setEnabled(true);
            btnEdit.setEnabled(true);
            btnDelete.setEnabled(true);
            share.setEnabled(true);
        }else if(mData.getStatus() == 3){
            //进行中
            btnBeginBroadcast.setEnabled(true);
            btnEdit.setEnabled(false);
            btnDelete.setEnabled(false);
        }else if(mData.getStatus() == 4){
            //已停止
            btnBeginBroadcast.setEnabled(false);
            btnEdit.setEnabled(false);
            btnDelete.setEnabled(true);
            share.setEnabled(true);
        }

    }

    /*
     * 取得课程标签中的年级
     */
    private String getGrade(){
        // Returns the part of the class tag before the first underscore. For example, "小学_名师语文"
        // gives "小学", and a tag with no underscore gives an empty string.
        String tag = mData.getClass_tag();
        if(tag == null || tag.length() == 0)return "";
        String[] tags = tag.split("_");
        if(tags.length >= 2){
            return tags[0];
        }
        return "";
    }

    /*
     * 取得课程标签中的科目
     */
    private String getTag(){
        // Same split as getGrade, returning the second part. The method isn't called in the code
        // shown.
        String tag = mData.getClass_tag();
        if(tag == null || tag.length() == 0)return "";
        String[] tags = tag.split("_");
        if(tags.length >= 2){
            return tags[1];
        }
        return "";
    }

    /**
     * Finds the stage and subject indexes of the saved tag and selects that stage. Empty tags, or
     * tags without an underscore, leave the spinners unchanged.
     */
    private void setDefaultTag(){
        String tag = mData.getClass_tag();
        if(tag == null || tag.length() == 0) return;
        String[] tags = tag.split("_");
        if(tags.length < 2) return;

        String grade = tags[0];
        String _tag = tags[1];

        int i;

        // 未找到年级时不匹配任何科目
        int level = arr.length;

        // When the grade isn't in arr, level stays at arr.length (3). No subject branch then
        // matches, but the final setSelection still runs.
        for(i = 0;i<arr.length;i++){
            if(arr[i].equals(grade)){
                gradePosition = i;
                level = i;
                break;
            }
        }

        // Each branch scans the list for its stage and stores the first matching subject index. An
        // unmatched subject leaves tagPosition at its previous value.
        if(level == 0){
            for(i=0;i<proArr.length;i++){
                if(proArr[i].equals(_tag)){
                    tagPosition = i;
                    break;
                }
            }
        }else if(level == 1){
            for(i=0;i<priArr.length;i++) {
                if (priArr[i].equals(_tag)) {
                    tagPosition = i;
                    // A primary-school match selects the stage and returns at once. The result is
                    // the same as the shared selection at the end of the method.
                    stage.setSelection(gradePosition);
                    return;
                }
            }
        }else if(level == 2){
            for(i=0;i<midArr.length;i++){
                if(midArr[i].equals(_tag)){
                    tagPosition = i;
                    break;
                }
            }
        }

        stage.setSelection(gradePosition);

    }

    /**
     * Asks for the microphone through MainActivity2. Without overlay permission it opens the
     * system overlay settings and returns, so the user has to tap again after granting it.
     */
    private void beginBroadcast(){
        verifyAudioPermissions(MainActivity2.getMainActivity());

        // The audio request above is asynchronous, so the overlay check and the broadcast go ahead
        // without waiting for its answer.
        if(!permissionCheckOverlay(getApplicationContext())){
            try {
                permissionApplyOverlayInternal(getApplicationContext());//申请悬浮窗权限
            }catch (NoSuchFieldException nfe){
                nfe.printStackTrace();
            }catch (IllegalAccessException iae){
                iae.printStackTrace();
            }
            return;
        }

        doBroadcast();
    }

    /**
     * Asks the server whether the broadcast may start. onSuccess doesn't read the reply body, so
     * any successful response starts the countdown that leads to handler message 1001.
     */
    private void doBroadcast(){
        RequestParams params = new RequestParams();
        params.put("token",SharedHelper.getString(this,"token",""));
        params.put("id",String.valueOf(mData.getId()));

        HttpRequest.checkbroadcast(params, new ResponseCallback() {
            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(BookBroadcastActivity.this,failuer.getEmsg(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object responseObj) {
                // The countdown runs on animNumberTv, and screen live starts only after timerDone.
                CountTimerUtil.start(animNumberTv, new CountTimerCallback() {
                    @Override
                    public void timerDone() {
                        Message msg = new Message();
                        msg.what = 1001;
                        msg.obj = "";
                        handler.sendMessage(msg);
                    }
                });
            }
        });

    }

    /**
     * Requests RECORD_AUDIO with code 1 on the given activity, so the grant result goes to that
     * activity, not to this one.
     */
    private void verifyAudioPermissions(Activity activity){
        if(ActivityCompat.checkSelfPermission(activity,Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity,PERMISSION_AUDIO,GET_RECODE_AUDIO);
        }
    }

    /**
     * Calls Settings.canDrawOverlays through reflection on API 23 and above. Older versions, and
     * any reflection failure, count as granted and return true.
     */
    private boolean permissionCheckOverlay(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return (Boolean) Settings.class
                        .getDeclaredMethod("canDrawOverlays", Context.class)
                        .invoke(null, context);
            } catch (Exception e) {
                Log.e("Error permissionCheck", Log.getStackTraceString(e));
            }
        }

        return true;
    }

    /**
     * Request code for the audio permission. It has the same value as CAMERA_REQUEST_CODE, while
     * the camera permission uses REQUEST_TAKE_PHOTO_PERMISSION.
     */
    private final static int GET_RECODE_AUDIO = 1;
    private static String[] PERMISSION_AUDIO = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Reads the overlay-permission action constant from Settings through reflection. It opens that
     * settings screen for this package and throws if the field can't be read.
     */
    public static void permissionApplyOverlayInternal(Context context)
            throws NoSuchFieldException, IllegalAccessException {

        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

        Intent intent = new Intent(field.get(null).toString());
        // The caller passes the application context, which needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Confirmation before stopping. "否" (no) just closes the dialog, and "是" (yes) runs
     * doCancelBroadcast.
     */
    private void cancelBroadcast(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("停止直播确认");
        builder.setMessage("是否停止当前直播？停止后可以在截至时间前再次发起直播");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The label changes before the server answers. The other buttons change only when
                // handler message 1006 arrives.
                btnStatus.setText("暂停中");

                doCancelBroadcast();

            }
        });
        builder.setNegativeButton("否",null);
        AlertDialog dg = builder.create();
        dg.show();
    }

    /**
     * Shared stop request for the manual stop, a failed start and event 499. Success posts 1006,
     * which also stops MainActivity2's screen live.
     */
    private void doCancelBroadcast(){
        RequestParams params = new RequestParams();
        params.put("token",SharedHelper.getString(this,"token",""));
        params.put("id",String.valueOf(mData.getId()));

        HttpRequest.cancelbroadcast(params, new ResponseCallback() {
            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(BookBroadcastActivity.this,failuer.getEmsg(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object responseObj) {
                Message msg = new Message();
                msg.what = 1006;
                msg.obj = "";
                handler.sendMessage(msg);

            }
        });

    }

    //自动下课，需要刷新页面
    private void doneCancelBroadcast(){

        // Same cancel request as doCancelBroadcast, but success posts 1007, which marks the class
        // as over and disables restarting.
        RequestParams params = new RequestParams();
        params.put("token",SharedHelper.getString(this,"token",""));
        params.put("id",String.valueOf(mData.getId()));

        HttpRequest.cancelbroadcast(params, new ResponseCallback() {
            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(BookBroadcastActivity.this,failuer.getEmsg(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object responseObj) {
                Message msg = new Message();
                msg.what = 1007;
                msg.obj = "";
                handler.sendMessage(msg);

            }
        });

    }

    /**
     * Tells the server that pushing has begun. Only a failure shows anything, as a toast.
     */
    private void onStartBroadcast(){
        RequestParams params = new RequestParams();
        params.put("token",SharedHelper.getString(this,"token",""));
        params.put("id",String.valueOf(mData.getId()));
        HttpRequest.startbroadcast(params, new ResponseCallback() {
            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(BookBroadcastActivity.this,failuer.getEmsg(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object responseObj) {

            }
        });
    }

    /**
     * Shows a bottom sheet with two targets: chat and timeline. Each dismisses the sheet and calls
     * wxShare, and finishAfter closes the activity once the request is sent.
     */
    public void onShare(boolean finishAfter){
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);

        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        Button wechat = contentView.findViewById(R.id.wechat);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                wxShare(cover,"",finishAfter);
            }
        });
        Button quan = contentView.findViewById(R.id.quan);
        quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                wxShare(cover,"Timeline",finishAfter);
            }
        });
        bottomDialog.setContentView(contentView);
        // Stretches the sheet to the full screen width before it is shown at the bottom.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Shares a web page for this stream through the WeChat SDK. The thumbnail comes from ivCover,
     * not from the bmp argument.
     */
    protected void wxShare(Bitmap bmp, String mshare,boolean finishAfter) {
        IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        // The link is built from the stream name only, so it is meaningful only after mData has a
        // stream from the server.
        webpage.webpageUrl = Constant.DOMAIN+"home/index/live?stream_name="+mData.getStream_name();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // When mData has neither a tag grade nor a class name, the title and description come from
        // the input fields. Otherwise they come from mData, for example "在线直播 小学 <class name>".
        if(TextUtils.isEmpty(getGrade()) && TextUtils.isEmpty(mData.getClass_name())) {
            msg.title = "在线直播 "+ivClassTitle.getText().toString();
            msg.description = ivDetail.getText().toString();
        }else{

            msg.title = "在线直播 "+getGrade() + " " + mData.getClass_name();
            msg.description = mData.getClass_desc();
        }
        Bitmap thumb = null;
        try {
            // Only a BitmapDrawable yields a thumbnail. A null or different drawable throws here,
            // the exception is caught, and the message is sent without a thumbnail.
            thumb = ((BitmapDrawable)ivCover.getDrawable()).getBitmap();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(thumb != null){
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        Log.e("ttt",""+mshare.indexOf("Timeline"));
        // Any mshare containing "Timeline" posts to the timeline, and everything else, including
        // "", goes to a single chat.
        if(mshare.indexOf("Timeline") >= 0){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);

        // After booking, doSubmit passes true here, so sharing is followed by returning the new id
        // to the caller.
        if(finishAfter){
            backAndRefresh();
        }
    }


    /**
     * Both text views start at the current time. Both pickers accept times from now up to the
     * fixed upper bound below.
     */
    private void initTimerPicker() {
        String beginTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);

        tvBeginTime.setText(beginTime);
        tvEndTime.setText(beginTime);

        // Latest time either picker allows.
        String endTime = "2100-12-31 23:00";

        mBeginTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                tvBeginTime.setText(DateFormatUtils.long2Str(timestamp, true));
            }
        }, beginTime, endTime);
        // 允许点击屏幕或物理返回键关闭
        mBeginTimerPicker.setCancelable(true);
        // 显示时和分
        mBeginTimerPicker.setCanShowPreciseTime(true);
        // 允许循环滚动
        mBeginTimerPicker.setScrollLoop(true);
        // 允许滚动动画
        mBeginTimerPicker.setCanShowAnim(true);

        mEndTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                tvEndTime.setText(DateFormatUtils.long2Str(timestamp, true));
            }
        }, beginTime, endTime);
        // 允许点击屏幕或物理返回键关闭
        mEndTimerPicker.setCancelable(true);
        // 显示时和分
        mEndTimerPicker.setCanShowPreciseTime(true);
        // 允许循环滚动
        mEndTimerPicker.setScrollLoop(true);
        // 允许滚动动画
        mEndTimerPicker.setCanShowAnim(true);

    }

    /*
    * 课程名称：必须输入
    * 课程简介：必须输入
    * 直播时长：应该在5分钟至120分钟之间
     */
    private boolean checkInputs(){
        //课程名称
        if(ivClassTitle.getText().length()<=0){
            Toast.makeText(this,"课程名称不能为空",Toast.LENGTH_LONG).show();
            return false;
        }

        //课程简介
        if(ivDetail.getText().length()<=0){
            Toast.makeText(this,"请填写课程简介",Toast.LENGTH_LONG).show();
            return false;
        }

        // Both times are parsed from the displayed strings with minutes precision. The duration
        // must be between 300,000 ms (5 minutes) and 7,200,000 ms (120 minutes).
        long endTime = DateFormatUtils.str2Long(tvEndTime.getText().toString(), true);
        long beginTime = DateFormatUtils.str2Long(tvBeginTime.getText().toString(), true);
        // Equal times pass this check but then fail the minimum-duration check.
        if(endTime < beginTime){
            Toast.makeText(this,"开始时间不能大于结束时间",Toast.LENGTH_LONG).show();
            return false;
        }

        long diff = endTime - beginTime;

        // For example, 10:00 to 10:04 gives a diff of 240,000 ms and is rejected, while 10:00 to
        // 10:05 gives 300,000 ms and passes.
        if(diff < 5*60*1000){
            Toast.makeText(this,"课程时长不能小于5分钟",Toast.LENGTH_LONG).show();
            return false;
        }

        if(diff > 120*60*1000){
            Toast.makeText(this,"课程时长不能大于120分钟",Toast.LENGTH_LONG).show();
            return false;
        }


        return true;
    }

    /**
     * Books a new broadcast from the form, the tag and any uploaded cover. On code 1 it fills
     * mData from the reply and immediately opens a chat share that closes the screen afterwards.
     */
    private void doSubmit(){
        try{
            String class_name = ivClassTitle.getText().toString();
            String class_desc = ivDetail.getText().toString();
            String begin_time = tvBeginTime.getText().toString();
            String end_time = tvEndTime.getText().toString();

            RequestParams params = new RequestParams();
            params.put("token",SharedHelper.getString(this,"token",""));
            params.put("title",class_name);
            params.put("desc",class_desc);
            params.put("tag",glTag);
            params.put("begintime",begin_time);
            params.put("endtime",end_time);
            params.put("cover",strCover);

            // If the server's "data" is not a JSON object, or any field is missing, the
            // JSONException path shows the server-error toast after the success toast has already
            // appeared.
            HttpRequest.bookBroadcast(params, new ResponseCallback() {
                @Override
                public void onFailure(OkHttpException failuer) {
                    Toast.makeText(BookBroadcastActivity.this,failuer.getEmsg(),Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(Object responseObj) {
                    try{
                        JSONObject dataJson = new JSONObject(responseObj.toString());
                        if(dataJson.getInt("code") == 1){
                            String msg = dataJson.getString("msg");
                            Toast.makeText(BookBroadcastActivity.this,msg,Toast.LENGTH_LONG).show();
                            JSONObject responseJson = dataJson.getJSONObject("data");
                            mData.setId(responseJson.getInt("id"));
                            mData.setUserid(responseJson.getInt("userid"));
                            mData.setClass_name(responseJson.getString("class_name"));
                            mData.setClass_desc(responseJson.getString("class_desc"));
                            mData.setClass_tag(responseJson.getString("class_tag"));
                            mData.setClass_cover(responseJson.getString("class_cover"));
                            mData.setBegin_time(responseJson.getInt("begin_time"));
                            mData.setEnd_time(responseJson.getInt("end_time"));
                            mData.setStream_name(responseJson.getInt("stream_name"));
                            mData.setPush_url(responseJson.getString("push_url"));
                            mData.setPull_url(responseJson.getString("pull_url"));
                            mData.setSave_file(responseJson.getInt("save_file"));
                            mData.setFile_url(responseJson.getString("file_url"));
                            mData.setStatus(responseJson.getInt("status"));
                            mData.setCreatetime(responseJson.getString("createtime"));
                            mData.setStatustime(responseJson.getInt("statustime"));

                            // Runs only on code 1, once mData holds the new id and stream name
                            // that the share link needs.
                            wxShare(cover,"",true);

                        }

                    }catch (JSONException jsone){
                        jsone.printStackTrace();
                        Toast.makeText(BookBroadcastActivity.this,"服务器错误，请稍后再试",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }catch (Exception e){
            // Catches failures while building the request, separately from the server-error toast
            // inside the callback.
            e.printStackTrace();
            Toast.makeText(this,"错误418，请稍后再试",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns result code 8001 with the broadcast id as "bid" and the caller's row as "position",
     * then closes. This is the only exit route shown apart from the system back key.
     */
    private void backAndRefresh(){
        Intent intent = new Intent();
        intent.putExtra("bid",mData.getId());
        intent.putExtra("position",itemPos);
        setResult(8001,intent);

        finish();
    }




    /**
     * Action sheet with camera and gallery. The camera path first makes sure the CAMERA permission
     * is granted, while the gallery opens directly.
     */
    public void uploadCover() {
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                // When the permission is missing, the camera opens from
                                // onRequestPermissionsResult after it is granted.
                                if (ContextCompat.checkSelfPermission(BookBroadcastActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(BookBroadcastActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_TAKE_PHOTO_PERMISSION);
                                } else {
                                    pictureSelector.getSystemPhotoByCamera();
                                }

                            }
                        }).addSheetItem("选择相册", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        pictureSelector.getSystemPhotoByGallery();

                    }
                }).show();

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera code is handled here, and a denial shows a toast that points to the app
        // settings.
        if (requestCode == REQUEST_TAKE_PHOTO_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pictureSelector.getSystemPhotoByCamera();
            } else {
                Toast.makeText(BookBroadcastActivity.this, "您拒绝了权限，该功能不可用\n可在应用设置里授权拍照哦", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the picture selector, which ends in onSelectedSuccess
        // or onSelectedMessage.
        pictureSelector.bindingActivityForResult(requestCode, resultCode, data);

    }

    /**
     * Decodes the picked image, encodes it as Base64 JPEG and uploads it with the token. Only a
     * code 1 reply stores the returned string in strCover.
     */
    private void doUploadCover(Uri u) {
        try {

            // A file that can't be opened raises IOException and is only printed, so strCover
            // keeps its earlier value.
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(u));
            RequestParams params = new RequestParams();
            params.put("token", SharedHelper.getString(this, "token", ""));
            params.put("data", Bitmap2StrByBase64(bitmap));

            HttpRequest.uploadImage(params, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {

                    try {
                        JSONObject dataJson = new JSONObject(responseObj.toString());
                        if (dataJson.getInt("code") == 1) {
                            // Later doSubmit or editBroadcast calls send this value as the cover.
                            strCover = dataJson.getString("data");
                            Toast.makeText(BookBroadcastActivity.this, "图片上传成功", Toast.LENGTH_LONG).show();
                        }
                    }catch (JSONException jsone){
                        jsone.printStackTrace();
                    }


                }

                @Override
                public void onFailure(OkHttpException failuer) {
                }

            });

        }catch (IOException ioe){
            ioe.printStackTrace();
        }


    }
    public String Bitmap2StrByBase64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示最高质量
        byte[] bytes=bos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output, and that text is posted as the data
        // parameter.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Deletes by id after the dialog is confirmed. On code 1 it shows the server message and
     * returns to the caller with the same id and row.
     */
    private void deleteBroadcast(){
        RequestParams params = new RequestParams();
        params.put("token",SharedHelper.getString(this,"token",""));
        params.put("id",String.valueOf(mData.getId()));
        HttpRequest.deleteBroadcast(params, new ResponseCallback() {
            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(BookBroadcastActivity.this,failuer.getEmsg(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object responseObj) {
                try{
                    JSONObject dataJson = new JSONObject(responseObj.toString());
                    if(dataJson.getInt("code") == 1){
                        String msg = dataJson.getString("msg");
                        Toast.makeText(BookBroadcastActivity.this,msg,Toast.LENGTH_LONG).show();
                        backAndRefresh();

                    }

                }catch (JSONException jsone){
                    jsone.printStackTrace();
                    Toast.makeText(BookBroadcastActivity.this,"服务器错误，请稍后再试",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the edited form with the id and stream name. A code 1 reply overwrites mData's
     * broadcast fields and sets bModified.
     */
    private void editBroadcast(){
        try{
            String class_name = ivClassTitle.getText().toString();
            String class_desc = ivDetail.getText().toString();
            String begin_time = tvBeginTime.getText().toString();
            String end_time = tvEndTime.getText().toString();

            RequestParams params = new RequestParams();
            params.put("token",SharedHelper.getString(this,"token",""));
            params.put("id",String.valueOf(mData.getId()));
            params.put("title",class_name);
            params.put("desc",class_desc);
            params.put("tag",glTag);
            params.put("begintime",begin_time);
            params.put("endtime",end_time);
            params.put("cover",strCover);
            // The stream name is sent as the number mData holds, converted to a string.
            params.put("streamname",String.valueOf(mData.getStream_name()));

            HttpRequest.editBroadcast(params, new ResponseCallback() {
                @Override
                public void onFailure(OkHttpException failuer) {
                    Toast.makeText(BookBroadcastActivity.this,failuer.getEmsg(),Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(Object responseObj) {
                    try{
                        JSONObject dataJson = new JSONObject(responseObj.toString());
                        if(dataJson.getInt("code") == 1){
                            String msg = dataJson.getString("msg");
                            Toast.makeText(BookBroadcastActivity.this,msg,Toast.LENGTH_LONG).show();
                            JSONObject responseJson = new JSONObject(dataJson.getString("data"));
                            mData.setClass_name(responseJson.getString("class_name"));
                            mData.setClass_desc(responseJson.getString("class_desc"));
                            mData.setClass_tag(responseJson.getString("class_tag"));
                            mData.setClass_cover(responseJson.getString("class_cover"));
                            mData.setBegin_time(responseJson.getInt("begin_time"));
                            mData.setEnd_time(responseJson.getInt("end_time"));
                            mData.setStream_name(responseJson.getInt("stream_name"));
                            mData.setPush_url(responseJson.getString("push_url"));
                            mData.setPull_url(responseJson.getString("pull_url"));
                            mData.setSave_file(responseJson.getInt("save_file"));
                            mData.setFile_url(responseJson.getString("file_url"));
                            mData.setStatus(responseJson.getInt("status"));
                            mData.setCreatetime(responseJson.getString("createtime"));
                            mData.setStatustime(responseJson.getInt("statustime"));

                            // Set only after the server confirms the edit; no shown code reads it.
                            bModified = true;

                        }

                    }catch (JSONException jsone){
                        jsone.printStackTrace();
                        Toast.makeText(BookBroadcastActivity.this,"服务器错误，请稍后再试",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"错误419，请稍后再试",Toast.LENGTH_LONG).show();
        }
    }

}
