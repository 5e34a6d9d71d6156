/*
 * Builds the account screen. onCreateView inflates the layout and binds views, then fires
 * independent HTTP requests: teacher status, user info, ads, broadcast counts and the linked
 * student list. Each callback fills in views and writes values into SharedHelper, and click
 * listeners open the matching activities. The application button's tag carries the teacher status
 * string from initTeacher to both click paths. teacherStatus, studentModel and the combo
 * preference are written by one callback and read later by another method. initView must run
 * before anything that touches the bound fields, and onResume and pull-to-refresh re-issue most of
 * the requests.
 */
package cn.ixtelix.lrapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.ActivitionActivity;
import cn.ixtelix.lrapplication.activity.BindStudentActivity;
import cn.ixtelix.lrapplication.activity.BookBroadcastActivity;
import cn.ixtelix.lrapplication.activity.BroadcastActivity;
import cn.ixtelix.lrapplication.activity.CardActivity;
import cn.ixtelix.lrapplication.activity.CouponActivity;
import cn.ixtelix.lrapplication.activity.CustomerActivity;
import cn.ixtelix.lrapplication.activity.FavActivity;
import cn.ixtelix.lrapplication.activity.HistoryActivity;
import cn.ixtelix.lrapplication.activity.InfoActivity;
import cn.ixtelix.lrapplication.activity.MainActivity2;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.activity.OrderListActivity;
import cn.ixtelix.lrapplication.activity.PersonalActivity;
import cn.ixtelix.lrapplication.activity.PictrueWebActivity;
import cn.ixtelix.lrapplication.activity.ProfitActivity;
import cn.ixtelix.lrapplication.activity.QrcodeActivity;
import cn.ixtelix.lrapplication.activity.RegisterTeacherActivity;
import cn.ixtelix.lrapplication.activity.ScoreActivity;
import cn.ixtelix.lrapplication.activity.StudentInfoActivity;
import cn.ixtelix.lrapplication.activity.TeacherInfoActivity;
import cn.ixtelix.lrapplication.activity.TeamActivity;
import cn.ixtelix.lrapplication.activity.VipActivity;
import cn.ixtelix.lrapplication.activity.VipItemActivity;
import cn.ixtelix.lrapplication.bean.BindStudentModel;
import cn.ixtelix.lrapplication.bean.CardInfo;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

/**
 * Implements OnRefreshListener so the SmartRefreshLayout pull gesture calls onRefresh, which
 * re-issues the data requests.
 */
public class MineFragment extends BaseFragment implements OnRefreshListener {


    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout llVipUpgrade;
    private ImageView ivVip;

    private IWXAPI iwxapi;
    private LinearLayout llCardImg;
    private LinearLayout llCardImgB;
    private TextView cardTxt;
    /**
     * Filled by requestCardInfo from the Gson-parsed card response; only the first data entry's
     * title is displayed.
     */
    private CardInfo cardInfo;
    private String currId;
    private LinearLayout llUserInfo;
    private LinearLayout llBroadcast;

    private TextView tvBroadcasting;
    private TextView tvPendingBroadcast;
    private TextView tvDoneBroadcast;
    private TextView tvTeacherTag;
    private Button application;


    private LinearLayout lyMyChildBind;
    private LinearLayout lyMyChildInfo;

    private Button btnBindMyChild;
    private TextView tvMyChildInfo;
    /**
     * isTeacher becomes true the first time a broadcastSum request succeeds and is passed to
     * InfoActivity. No shown code sets it back to false.
     */
    boolean isResume = false;
    boolean isTeacher = false;
    /**
     * True while a broadcastSum request is outstanding. openBroadcastOrRegisterTeacher ignores
     * non-teacher clicks during that time instead of redirecting to registration.
     */
    boolean getingBroadcastSum = false;
    /**
     * Stays -1 until getBroadcastSum parses teacher_status. It is kept separately from the string
     * tag that initTeacher puts on the application button.
     */
    int teacherStatus = -1;
    /**
     * Null until getStudentList finds an entry with is_associated == 1; the child info row's click
     * listener reads its fields.
     */
    private BindStudentModel studentModel = null;
    private static final int RESULT_CODE_BIND = 0x00020001;
    private boolean isRelativeToStudent = false;

    private LinearLayout gongkaike;

    /**
     * Shared by most listeners below. Each click overwrites it with the Intent it is about to
     * start.
     */
    Intent intent;

    /**
     * Creates the fragment without an arguments Bundle; everything it shows comes from
     * SharedHelper and network calls.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context, not the host activity. That is why the gongkaike listener
        // must add FLAG_ACTIVITY_NEW_TASK when starting an activity through mContext.
        mContext = MyApplication.context;
    }


    /**
     * Assigned in onCreateView; every find and every callback below looks up views through this
     * root.
     */
    View rootView;
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.Main_SRLayout);
        // Must come first: initTeacher's callback and initListener dereference fields such as
        // application, tvTeacherTag, llVipUpgrade and btnBindMyChild, which initView binds.
        initView();
        initTeacher();
        initUser();
        initAd();
        initListener();
        viewsAddListener();
        // 获取教师广播数量
        getBroadcastSum();
        return rootView;
    }

    @Override
    public void onStart() {
        // Re-queries teacher status each time the fragment becomes visible again. After returning
        // from RegisterTeacherActivity, the button then reflects the new state.
        initTeacher();
        super.onStart();
    }

    /**
     * Fetches teacher_status through getUserInfo and turns it into the application button's look,
     * text and tag. The tag ("0", "1" or "2") is the state that both click paths later read back.
     */
    private void initTeacher() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(mContext, "token", ""));
        requestParams.put("key", "teacher_status");
        HttpRequest.getUserInfo(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject((String) responseObj);
                    // getString on data, then re-parsing, works whether the server sends data as a
                    // nested object or as a JSON-encoded string.
                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                    String teacherStatus = jsonObject2.getString("teacher_status");
                    int status = -1;
                    // Only "0", "1" and "2" map to a status. Any other value, for example "3",
                    // leaves status at -1 and takes the default branch.
                    switch (teacherStatus) {
                        case "0":
                            status = 0;
                            break;
                        case "1":
                            status = 1;
                            break;
                        case "2":
                            status = 2;
                            break;
                    }

                    switch (status) {
                        // Case 2 and the default branch both produce "2", so unknown statuses are
                        // treated exactly like a user who has not applied.
                        case 2:
                            application.setBackground(getResources().getDrawable(R.drawable.button_red));
                            application.setText("立即申请");
                            application.setTag("2");
                            tvTeacherTag.setVisibility(View.GONE);
                            break;
                        // Status 0 means an application is pending: the button turns blue, and the
                        // click handler only shows a toast for tag "0".
                        case 0:
                            application.setBackground(getResources().getDrawable(R.drawable.button_common_blue));
                            application.setText("申请中");
                            application.setTag("0");
                            tvTeacherTag.setVisibility(View.GONE);
                            break;
                        case 1:
                            // 是老师
                            application.setBackground(getResources().getDrawable(R.drawable.button_red));
                            application.setText("预约直播");
                            application.setTag("1");
                            // Only a confirmed teacher sees tvTeacherTag here; cntHandler's 1004
                            // message can also make it visible later.
                            tvTeacherTag.setVisibility(View.VISIBLE);
                            break;
                        default:
                            application.setBackground(getResources().getDrawable(R.drawable.button_red));
                            application.setText("立即申请");
                            application.setTag("2");
                            tvTeacherTag.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }

    /**
     * Wires every clickable entry on the screen. It depends on initView having already bound
     * llVipUpgrade, btnBindMyChild, lyMyChildInfo and application.
     */
    private void initListener() {
        rootView.findViewById(R.id.llCardImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, CardActivity.class);
                startActivity(intent);


            }

        });
        rootView.findViewById(R.id.isVipDis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, VipItemActivity.class);
                startActivity(intent);
            }
        });
        llVipUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, VipActivity.class));
            }
        });
        rootView.findViewById(R.id.my_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, CardActivity.class);
                startActivity(intent);


            }
        });
        rootView.findViewById(R.id.myStudy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts when hosted by MainActivity2, asking it to switch to its study view;
                // under any other host the click does nothing.
                if (getActivity() instanceof MainActivity2) {
                    ((MainActivity2) getActivity()).study();
                }
            }
        });
        rootView.findViewById(R.id.fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, FavActivity.class);
                startActivity(intent);


            }
        });
        rootView.findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, HistoryActivity.class);
                startActivity(intent);


            }
        });
        rootView.findViewById(R.id.order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, OrderListActivity.class);
                startActivity(intent);


            }
        });
        rootView.findViewById(R.id.team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, TeamActivity.class);
                startActivity(intent);


            }
        });
        rootView.findViewById(R.id.exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, ActivitionActivity.class);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, CouponActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, QrcodeActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, ScoreActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.isProfit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, ProfitActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, CustomerActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.llUserInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, InfoActivity.class);
                // Passes isTeacher, which is false until at least one broadcastSum request has
                // succeeded since the fragment was created.
                intent.putExtra("is_teacher", isTeacher);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalActivity.class);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.llCardImgB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity2) {
                    ((MainActivity2) getActivity()).study();
                }
            }
        });

        // idBroadcastLayout is the same view bound to llBroadcast. It is shown only after a
        // successful broadcastSum response, but its click logic does not depend on that.
        rootView.findViewById(R.id.idBroadcastLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBroadcastOrRegisterTeacher();
            }
        });

        rootView.findViewById(R.id.gongkaike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PictrueWebActivity.class);
                // The page URL is Constant.DOMAIN with the openclass path appended.
                // PictrueWebActivity receives it under the "url" extra.
                intent.putExtra("url", Constant.DOMAIN + "home/index/openclass");
                // Required because mContext is the application context; starting an activity from
                // a non-activity context without this flag throws on Android.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });

        // 绑定我的孩子按钮
        btnBindMyChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BindStudentActivity.class);
                startActivity(intent);
            }
        });

        // Forwards the fields of the student that getStudentList picked as extras, so
        // StudentInfoActivity can render without another request.
        lyMyChildInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StudentInfoActivity.class);
                intent.putExtra("id", studentModel.getId());
                intent.putExtra("name", studentModel.getName());
                intent.putExtra("student_number", studentModel.getStudent_number());
                intent.putExtra("school_name", studentModel.getSchool_name());
                intent.putExtra("is_associated", studentModel.getIs_associated());
                intent.putExtra("grade_name", studentModel.getGrade_name());
                intent.putExtra("gender", studentModel.getGender());
                intent.putExtra("head_url", studentModel.getHead_url());
                intent.putExtra("birthday_time", studentModel.getBirthday_time());
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.btnSwitchChild).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BindStudentActivity.class);
                startActivity(intent);
            }
        });

        application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads back the tag initTeacher set. If no tag has been set, getTag returns null
                // and String.valueOf yields "null", which maps to -1 and opens registration.
                String tag = String.valueOf(application.getTag());
                int status = -1;
                switch (tag) {
                    case "0":
                        status = 0;
                        break;
                    case "1":
                        status = 1;
                        break;
                    case "2":
                        status = 2;
                        break;
                }
                // Tag "0" only shows a waiting toast, "1" opens booking of a broadcast, and "2" or
                // anything unrecognised opens teacher registration.
                switch (status) {
                    // 申请中
                    case 0:
                        ToastUtils.show(mContext, "正在审核中，请耐心等待", Toast.LENGTH_SHORT);
                        break;
                    // 已是老师
                    case 1:
                        startActivity(new Intent(mContext, BookBroadcastActivity.class));

                        break;
                    case 2:
                        // 未申请
                        startActivity(new Intent(mContext, RegisterTeacherActivity.class));
                        break;
                    default:
                        startActivity(new Intent(mContext, RegisterTeacherActivity.class));
                        break;

                }
            }
        });
    }

    /**
     * Combines two pieces of state. Tag "1" from initTeacher marks a teacher: with teacherStatus 1
     * from broadcastSum the broadcast list opens, otherwise TeacherInfoActivity. Without tag "1",
     * a click during an outstanding broadcastSum request is ignored; otherwise the user is told to
     * register and sent to RegisterTeacherActivity.
     */
    private void openBroadcastOrRegisterTeacher () {
        String tag = String.valueOf(application.getTag());

        if (tag.equals("1")) {
            if (teacherStatus == 1) {
                startActivity(new Intent(mContext, BroadcastActivity.class));
            } else {
                startActivity(new Intent(mContext, TeacherInfoActivity.class));
            }
        } else {
            if (!getingBroadcastSum) {
                Toast.makeText(mContext, "请您先登记成为老师", Toast.LENGTH_LONG ).show();
                startActivity(new Intent(mContext, RegisterTeacherActivity.class));

            }
        }
    }

    /**
     * Requests the teacher's broadcast order counts. The flag is raised before the call and
     * cleared in both callbacks, so openBroadcastOrRegisterTeacher can tell that an answer is
     * still pending.
     */
    private void getBroadcastSum() {
        getingBroadcastSum = true;
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(mContext, "token", ""));
        HttpRequest.broadcastSum(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                getingBroadcastSum = false;
                isTeacher = true;
                // The broadcast section is shown on any successful response, before parsing. It
                // stays visible even if the JSON below turns out malformed.
                llBroadcast.setVisibility(View.VISIBLE);

                try {
                    JSONObject jsonObject = new JSONObject((String) responseObj);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");

                    teacherStatus = jsonObject2.getInt("teacher_status");
                    // sum is a list of {status, cnt} rows. Each row's cnt is added to one of three
                    // buckets according to its status code.
                    JSONArray jsonArray = jsonObject2.getJSONArray("sum");
                    int pending = 0;
                    int done = 0;
                    int broadcasting = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int status = jsonArray.getJSONObject(i).getInt("status");
                        int orderCnt =  jsonArray.getJSONObject(i).getInt("cnt");
                        // Statuses up to 2 count as pending, 4 to 6 as done, and 3 or 9 as
                        // broadcasting; 7, 8 and anything above 9 are dropped. Example: rows
                        // (1,2), (3,1), (5,4), (7,3) give pending 2, broadcasting 1, done 4.
                        if (status <= 2) {
                            pending += orderCnt;
                        } else if (status >= 4 && status <= 6) {
                            done += orderCnt;
                        } else if (status == 3 || status == 9) {
                            broadcasting += orderCnt;
                        }
                    }

                    // A fresh Message is built for each send, because Android rejects sending a
                    // Message instance that is already queued. cntHandler applies the text on its
                    // own looper.
                    Message msg = new Message();
                    msg.what = 1001;
                    msg.obj = String.valueOf(broadcasting);
                    cntHandler.sendMessage(msg);

                    msg = new Message();
                    msg.what = 1002;
                    msg.obj = String.valueOf(pending);
                    cntHandler.sendMessage(msg);

                    msg = new Message();
                    msg.what = 1003;
                    msg.obj = String.valueOf(done);
                    cntHandler.sendMessage(msg);

                    // Code 1004 carries no payload; the handler ignores obj and only shows
                    // tvTeacherTag.
                    msg = new Message();
                    msg.what = 1004;
                    msg.obj = "";
                    cntHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // Clearing the flag on failure lets the next non-teacher click reach the
                // registration redirect again.
                getingBroadcastSum = false;
            }
        });
    }






    private void viewsAddListener() {
        smartRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Binds view fields and shows the cached avatar and nickname from SharedHelper. onResume and
     * onRefresh call it again, which re-binds the same views and re-shows the cached data.
     */
    public void initView() {


        llVipUpgrade = (LinearLayout) rootView.findViewById(R.id.id_ll_vip_upgrade);
        llCardImg = (LinearLayout) rootView.findViewById(R.id.llCardImg);
        llCardImgB = (LinearLayout) rootView.findViewById(R.id.llCardImgB);
        ivVip = rootView.findViewById(R.id.isVip);
        cardTxt = rootView.findViewById(R.id.cardTxt);
        llBroadcast = rootView.findViewById(R.id.idBroadcastLayout);

        tvBroadcasting = rootView.findViewById(R.id.tvBroadcasting);
        tvPendingBroadcast = rootView.findViewById(R.id.tvPendingBroadcast);
        tvDoneBroadcast = rootView.findViewById(R.id.tvDoneBroadcast);
        tvTeacherTag = rootView.findViewById(R.id.tvTeacherTag);
        application = rootView.findViewById(R.id.application);

        lyMyChildBind = rootView.findViewById(R.id.lyMyChildBind);
        lyMyChildInfo = rootView.findViewById(R.id.lyMyChildInfo);
        btnBindMyChild = rootView.findViewById(R.id.btnBindMyChild);
        tvMyChildInfo = rootView.findViewById(R.id.tvMyChildInfo);

        try {
            //头像
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.user_face);
            // RoundedCorners takes a radius in pixels. initUser later loads the server avatar into
            // the same ImageView with CircleCrop, replacing this image when that request succeeds.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(100));
            Glide.with(mContext)
                    .load(SharedHelper.getString(mContext, "avatar", "")).apply(options)
                    .into((ImageView) rootView.findViewById(R.id.face));

            TextView nickname = (TextView) rootView.findViewById(R.id.nickname);
            // A non-empty cached nickname wins; with an empty or missing nickname the cached
            // username is shown instead, possibly empty too.
            if (SharedHelper.getString(mContext, "nickname", "").length() > 0) {
                nickname.setText(SharedHelper.getString(mContext, "nickname", ""));
            } else {
                nickname.setText(SharedHelper.getString(mContext, "username", ""));
            }

        } catch (Exception ex) {
            // Any failure while binding the avatar or nickname is only logged, so the rest of the
            // screen still loads.
            Log.e("error=", ex.getMessage());
        }

    }


    /**
     * Loads the user profile, caches combo and grade in SharedHelper, and sets the VIP, group,
     * score, profit, coupon and avatar views. It then hands off to requestCardInfo, which depends
     * on the combo value stored here.
     */
    public void initUser() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(mContext, "token", ""));
        requestParams.put("key", "userInfo");
        HttpRequest.getUserInfo(requestParams, new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject((String) responseObj);
                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                    // Stored before requestCardInfo runs at the end of this callback, because that
                    // method reads combo back from SharedHelper rather than taking it as a
                    // parameter.
                    SharedHelper.putInt(mContext, "combo", jsonObject2.getInt("combo"));

                    TextView tvGrade = (TextView) rootView.findViewById(R.id.tvGrade);
                    tvGrade.setText(jsonObject2.getString("grade"));
                    SharedHelper.putString(mContext, "grade", jsonObject2.getString("grade"));

                    // Only isvip == 1 hides the upgrade entry; 0 or any other value shows it.
                    if (1 == jsonObject2.getInt("isvip")) {
                        llVipUpgrade.setVisibility(View.GONE);
                    } else {
                        llVipUpgrade.setVisibility(View.VISIBLE);
                    }

                    LinearLayout isVipDis = (LinearLayout) rootView.findViewById(R.id.isVipDis);

                    LinearLayout isProfit = (LinearLayout) rootView.findViewById(R.id.isProfit);
                    // Any group_id above 1 hides both the VIP discount entry and the profit entry.
                    if (jsonObject2.getInt("group_id") > 1) {
                        isProfit.setVisibility(View.GONE);
                        isVipDis.setVisibility(View.GONE);
                    } else {
                        isVipDis.setVisibility(View.VISIBLE);
                        isProfit.setVisibility(View.VISIBLE);
                    }


                    // Groups 2, 4 and 5 have their own badge; every other group_id falls back to
                    // group_1. Group 3 therefore gets the group_1 badge even though the check
                    // above hides its VIP and profit entries.
                    if (jsonObject2.getInt("group_id") == 2) {
                        ivVip.setImageDrawable(getResources().getDrawable(R.mipmap.group_2));
                    } else if (jsonObject2.getInt("group_id") == 4) {
                        ivVip.setImageDrawable(getResources().getDrawable(R.mipmap.group_4));
                    } else if (jsonObject2.getInt("group_id") == 5) {
                        ivVip.setImageDrawable(getResources().getDrawable(R.mipmap.group_5));
                    } else {
                        ivVip.setImageDrawable(getResources().getDrawable(R.mipmap.group_1));
                    }

                    TextView tvScore = (TextView) rootView.findViewById(R.id.tvScore);
                    tvScore.setText(jsonObject2.getString("score"));
                    TextView tvProfit = (TextView) rootView.findViewById(R.id.tvProfit);
                    tvProfit.setText(jsonObject2.getString("profit"));
                    TextView tvCoupon = (TextView) rootView.findViewById(R.id.tvCoupon);
                    tvCoupon.setText(jsonObject2.getString("coupon"));

                    //头像
                    RequestOptions requestOptions2 = new RequestOptions()
                            .error(R.drawable.user_face);
                    RequestOptions options2 = RequestOptions.bitmapTransform(new RoundedCorners(100));
                    // Overwrites the cached avatar that initView put in the same ImageView.
                    // default_header is shown while loading and when the URL fails.
                    Glide.with(mContext).load(jsonObject2.getString("avatar"))
                            .placeholder(R.mipmap.default_header).error(R.mipmap.default_header).apply(bitmapTransform(new CircleCrop()))
                            .into((ImageView) rootView.findViewById(R.id.face));

                    // Only reached if every field above parsed. A missing key skips the card
                    // request, leaving the card rows as they were.
                    requestCardInfo();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
            }
        });
    }

    /**
     * Fetches the ad list for position id "10" and uses each entry's remark field as an image URL.
     */
    public void initAd() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pid", "10");
        HttpRequest.getAd(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject((String) responseObj);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entry 0 goes to user_tuijian and entry 1 to my_banner; further entries
                        // are ignored. With an empty list both images keep their previous content.
                        if (i == 0) {
                            Glide.with(mContext)
                                    .load(jsonArray.getJSONObject(i).getString("remark"))
                                    .placeholder(new ColorDrawable(Color.DKGRAY))
                                    .error(new ColorDrawable(Color.DKGRAY))
                                    .into((ImageView) rootView.findViewById(R.id.user_tuijian));
                        }
                        if (i == 1) {
                            Glide.with(mContext)
                                    .load(jsonArray.getJSONObject(i).getString("remark"))
                                    .placeholder(new ColorDrawable(Color.DKGRAY))
                                    .error(new ColorDrawable(Color.DKGRAY))
                                    .into((ImageView) rootView.findViewById(R.id.my_banner));
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
            }
        });
    }


    /**
     * Switches between the two card rows based on the cached combo: above 0 shows llCardImgB and
     * fetches card details. A value of 0, or a missing value defaulting to 0, shows llCardImg
     * without a request.
     */
    private void requestCardInfo() {
        if (SharedHelper.getInt(mContext, "combo", 0) > 0) {
            llCardImgB.setVisibility(View.VISIBLE);
            llCardImg.setVisibility(View.GONE);
            RequestParams request = new RequestParams();
            request.put("token", SharedHelper.getString(mContext, "token", ""));
            HttpRequest.getUserCardInfo(request, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    Gson gson = new Gson();
                    cardInfo = gson.fromJson(responseObj.toString(), CardInfo.class);
                    // Displays the title of the first card in the response's data list.
                    cardTxt.setText(cardInfo.getData().get(0).getTitle());
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    // An error message containing "login" is treated as an expired session:
                    // logout() clears the stored data, the login screen opens and a timeout toast
                    // shows. Any other message is shown to the user as is.
                    if (failuer.getEmsg().indexOf("login") >= 0) {
                        logout();//清空数据
                        Intent intent = new Intent(mContext, NewLoginActivity.class);
                        startActivity(intent);
                        ToastUtils.showSafeToast(mContext, "登陆已超时!请重新登录");
                    } else {
                        ToastUtils.showSafeToast(mContext, failuer.getEmsg());
                    }
                }
            });
        } else {
            llCardImgB.setVisibility(View.GONE);
            llCardImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-issues the user, ad, broadcast and student requests but does not re-query teacher status.
     * finishRefresh and the toast run immediately, before any of those responses arrive.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        initUser();
        initAd();
        getBroadcastSum();
        initView();
        getStudentList();
        smartRefreshLayout.finishRefresh();
        Toast.makeText(mContext, "刷新完成！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Repeats the same requests as a refresh each time the fragment resumes, so data changed in a
     * launched activity appears when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUser();
        initAd();
        initView();

        getBroadcastSum();
        getStudentList();
    }

    /**
     * Loads the students linked to the user, identified by the cached token and the int id
     * preference ("0" if missing). A response code other than 1 leaves the child section
     * unchanged.
     */
    private void getStudentList() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(mContext, "token", ""));
        requestParams.put("user_id", String.valueOf(SharedHelper.getInt(mContext, "id", 0)));

        HttpRequest.getRelativeStudentList(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    if (jsonObject.getInt("code") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // This local shadows the field of the same name. The field is only
                        // replaced, via MineFragment.this, once every value of the chosen entry
                        // has parsed.
                        BindStudentModel studentModel = null;
                        int is_associated = 0;
                        // Takes the first entry with is_associated == 1 and stops there; later
                        // associated entries are never shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            is_associated = jsonArray.getJSONObject(i).getInt("is_associated");
                            if (is_associated == 1) {
                                studentModel = new BindStudentModel();
                                studentModel.setId(jsonArray.getJSONObject(i).getInt("id"));
                                studentModel.setName(jsonArray.getJSONObject(i).getString("name"));
                                studentModel.setStudent_number(jsonArray.getJSONObject(i).getString("student_number"));
                                studentModel.setGrade_id(jsonArray.getJSONObject(i).getInt("grade_id"));
                                studentModel.setClass_name(jsonArray.getJSONObject(i).getString("class_name"));
                                studentModel.setClass_code(jsonArray.getJSONObject(i).getString("class_code"));
                                studentModel.setIs_associated(is_associated);
                                studentModel.setGrade_name(jsonArray.getJSONObject(i).getString("grade_name"));
                                studentModel.setSchool_name(jsonArray.getJSONObject(i).getString("school_name"));
                                studentModel.setGender(jsonArray.getJSONObject(i).getInt("gender"));
                                studentModel.setHead_url(jsonArray.getJSONObject(i).getString("head_url"));
                                studentModel.setBirthday_time(jsonArray.getJSONObject(i).getString("birthday_time"));

                                lyMyChildInfo.setVisibility(View.VISIBLE);
                                lyMyChildBind.setVisibility(View.GONE);
                                tvMyChildInfo.setText(studentModel.getName() + " " + studentModel.getGrade_name());
                                MineFragment.this.studentModel = studentModel;
                                isRelativeToStudent = true;

                                //头像
                                Glide.with(mContext).load(studentModel.getHead_url())
                                        .placeholder(R.mipmap.icon_child).error(R.mipmap.icon_child).apply(bitmapTransform(new CircleCrop()))
                                        .into((ImageView) rootView.findViewById(R.id.mychildheadimg));

                                // Writes the same two SharedHelper keys that onEmptyStudent
                                // resets, so the stored values always describe the last result.
                                SharedHelper.putString(mContext, "student_number", studentModel.getStudent_number());
                                SharedHelper.putBoolean(mContext, "is_relative_student", true);
                                break;
                            }
                        }
                        // After the loop, is_associated holds the last inspected entry's value: 1
                        // when a match broke out, otherwise the final entry's value. An empty list
                        // leaves 0 and shows the bind prompt; a final value such as 2 changes
                        // nothing.
                        if (is_associated == 0) {
                            onEmptyStudent();
                        }
                    }
                } catch (JSONException e) {
                    // A missing key aborts the scan. The views and the studentModel field stay as
                    // they were before this response.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // Any request failure is treated like having no linked student, so the bind prompt
                // returns and the stored keys are cleared.
                onEmptyStudent();
            }
        });

    }

    /**
     * Shows the bind prompt and resets the stored student number and flag. The studentModel field
     * keeps its last value.
     */
    private void onEmptyStudent () {
        lyMyChildBind.setVisibility(View.VISIBLE);
        lyMyChildInfo.setVisibility(View.GONE);
        SharedHelper.putString(mContext, "student_number", "");
        SharedHelper.putBoolean(mContext, "is_relative_student", false);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Count updates sent from the network callback are therefore applied on that thread.
     */
    private Handler cntHandler = new Handler ()  {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1001 to 1003 carry the broadcasting, pending and done counts as strings. 1004
            // only shows the teacher tag, and any other code is ignored.
            switch (msg.what) {
                case 1001:
                    tvBroadcasting.setText(msg.obj.toString());
                    break;
                case 1002:
                    tvPendingBroadcast.setText(msg.obj.toString());
                    break;
                case 1003:
                    tvDoneBroadcast.setText(msg.obj.toString());
                    break;
                case 1004:
                    // This can show the tag after initTeacher hid it; whichever of the two
                    // responses is handled last decides its visibility.
                    tvTeacherTag.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
