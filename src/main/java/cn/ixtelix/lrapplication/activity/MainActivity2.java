/*
 * Main screen holding a four-tab pager, plus the controls for a screen-capture live push with a
 * floating control window. onCreate builds the tabs and, on first run, fetches an event picture
 * for a dialog; onStart rescans installed packages to store one package's version code. Live
 * pushing follows a fixed order: startScreenLive creates the pusher and opens the float window,
 * startPush begins sending to the stored RTMP URL, and pauseScreenLive and stopScreenLive end it.
 * The pusher, isPause, liveFloat and _gbid are shared by these calls, the float window callbacks
 * and the broadcast-status listeners. A static reference exposes the most recently created
 * instance to other code.
 */
package cn.ixtelix.lrapplication.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.MyViewPagerAdapter;
import cn.ixtelix.lrapplication.adapter.SectionsPagerAdapter;
import cn.ixtelix.lrapplication.bean.AppInfo2;
import cn.ixtelix.lrapplication.helper.PictureDialog;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.BroadcastStatusListener;
import cn.ixtelix.lrapplication.utils.LiveFloat;
import cn.ixtelix.lrapplication.utils.LiveFloatListener;
import cn.ixtelix.lrapplication.utils.ScreenLiveListener;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;
import cn.ixtelix.lrapplication.view.FragmentViewPager;

import com.bumptech.glide.Glide;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class  MainActivity2 extends BaseActivity {

    /**
     * tab is kept so study() can select the education tab later; tab1 holds the second tab.
     */
    TabLayout.Tab tab, tab1;
    /**
     * Both pusher fields are non-null only between startScreenLive and stopScreenLive, which is
     * why every user checks mLivePusher for null.
     */
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;
    /**
     * Receives the pusher's event codes and also codes 499 and 599 raised by the float window
     * callbacks.
     */
    private ScreenLiveListener mScreenLiveListener = null;
    private LiveFloat liveFloat;
    MyViewPagerAdapter myViewPagerAdapter;
    int position;
    /**
     * True whenever frames are not being pushed; starts true, becomes false in startPush, and is
     * flipped by each single tap on the float window.
     */
    private boolean isPause = true;
    private long mBackPressed = 0;
    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always show
     * the toast, since the current time minus 0 exceeds TIME_EXIT.
     */
    private long exitTime = 0;
    private static final int TIME_EXIT = 2000;
    /**
     * Saved by startScreenLive and read later by startPush.
     */
    private String mRtmpUrl = "";
    /**
     * Passed to every broadcast-status listener; stopScreenLive leaves it unchanged, so listeners
     * get the same id on start and stop.
     */
    private int _gbid = 0;
    private static MainActivity2 gMainActivity;
    /**
     * Created lazily on the first addBroadcastStatusListener call and stays null until then.
     */
    private ArrayList<BroadcastStatusListener>  listBroadcastStatusListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each new instance overwrites the reference, so it points at the latest created activity.
        gMainActivity = this; // 静态变量用于存储当前实例，供其它地方使用
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainactivity2);
        initData();
        if (((MyApplication)getApplication()).isFirstRunning()==1){ // 首次启动时加载活动弹窗
            getEventMsg();
        }
    }
    public static MainActivity2 getMainActivity() { // 返回静态存储的MainActivity2实例，供其它地方使用
        return gMainActivity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called for its side effect of writing the GELINPACKAGE value; the returned list is
        // discarded, and the scan repeats on every onStart.
        getAppInfo(2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void getEventMsg() {
        // The dialog is created before the request so the callback can reference it as a final
        // variable.
        final PictureDialog dialog = new PictureDialog(this, R.layout.dialog_yiqing);
        RequestParams requestParams = new RequestParams();
        HttpRequest.getEventPic(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    if (json.has("code")) {
                        if (json.getInt("code") == 1) {
                            // The msg and name values are discarded, but getString throws
                            // JSONException when a key is missing, so such a response ends in the
                            // catch block and its toast.
                            json.getString("msg");
                            JSONObject json1 = json.getJSONObject("data");
                            json1.getString("name");
                            final String mUrl = json1.getString("remark");
                            // An empty remark means there is no event picture, so no dialog is
                            // shown.
                            if (TextUtils.isEmpty(mUrl))
                                return;
                            // Title and message are single spaces and the negative text is empty,
                            // so the loaded picture is the dialog's content; tapping the picture
                            // or the positive button opens CardActivity.
                            dialog.setMessage(" ").setTitle(" ").setNegtive("").setUri(Uri.parse(mUrl)).setOnClickBottomListener(new PictureDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    Intent intent = new Intent(MainActivity2.this, CardActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onNegtiveClick() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onBackgroundClick() {
                                    Intent intent = new Intent(MainActivity2.this, CardActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                            // If the image fails to load, a dark gray drawable fills the image
                            // view instead.
                            Glide.with(MainActivity2.this).load(mUrl).error(new ColorDrawable(Color.DKGRAY)).into(dialog.getImageView());
                        }
                    }
                } catch (JSONException e) {
                    ToastUtils.show(MainActivity2.this, "remark", Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
            }

            // Network failures are ignored and no dialog appears.
            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }

    /// @param flags:  1表示获取全部应用程序，2表示获取第三方应用程序，3表示获取系统应用程序
    public List<AppInfo2> getAppInfo(int flags) {

        List<AppInfo2> list = new ArrayList<>();
        // Flag 0 asks for basic package info only.
        List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo packageInfo = packageInfoList.get(i);
            AppInfo2 appInfo = new AppInfo2();

            appInfo.appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            appInfo.packageName = packageInfo.packageName;
            appInfo.versionName = packageInfo.versionName;
            appInfo.versionCode = packageInfo.versionCode;
            appInfo.appIcon = packageInfo.applicationInfo.loadIcon(getPackageManager());
            // Writes 0 on every pass before the check, so the stored value stays 0 unless the
            // matching package is found, in which case its versionCode is the last value written
            // because the loop stops.
            SharedHelper.putInt(MyApplication.context,"GELINPACKAGE", 0);
            // 找到该应用时记录其版本号并结束遍历
            if (appInfo.packageName.equals("com.wyt.classxiaoyou") ) {
                SharedHelper.putInt(MyApplication.context,"GELINPACKAGE",appInfo.versionCode);
                appInfo.print();
                break;
            }

            // Filtering runs only for packages reached before the match; the match itself is not
            // added. Example: flags 2 adds only packages whose FLAG_SYSTEM bit is clear, and any
            // value other than 1 to 3 returns an empty list.
            if (flags == 1) {
                list.add(appInfo);
            } else if (flags == 2) {
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    list.add(appInfo);
                }
            } else if (flags == 3) {
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    list.add(appInfo);
                }
            }
        }
        return list;
    }

    /**
     * 初始化执行属性操作
     */
    private void initData() {
        try {
            // A missing extras bundle or key throws here and is swallowed, leaving position at its
            // default 0.
            position = (int) getIntent().getExtras().get("MainActivity2");
        } catch (Exception e) {
        }


        /*
            加载下面部分教程控件
         */
        SectionsPagerAdapter sectionspageradapter = new SectionsPagerAdapter(MainActivity2.this, getSupportFragmentManager(), 5); //声明一个适配器用于控制切换滑动界面
        FragmentViewPager view_pager = findViewById(R.id.view_pager); //声明切换滑动界面填充控件
        view_pager.setAdapter(sectionspageradapter); //给切换滑动界面设置适配器
        // Keeps five pages alive on each side, so fragments are not recreated when switching tabs.
        view_pager.setOffscreenPageLimit(5);
        TabLayout tabLayout = findViewById(R.id.tabs); //声明一个类用于控制菜单栏
        // This adapter replaces the SectionsPagerAdapter set above, so the pager shows
        // MyViewPagerAdapter pages built with position.
        view_pager.setAdapter(myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),position)); //给切换滑动界面填充的控件设置适配器
        tabLayout.setupWithViewPager(view_pager); //将菜单栏与切换滑动界面关联
        // setupWithViewPager fills the tabs from the adapter's titles; removing them lets the four
        // custom-view tabs below take their place in pager order.
        tabLayout.removeAllTabs();  //删除所有菜单栏按钮

        //构建第一个教育菜单栏按钮
        View tabView1 = LayoutInflater.from(this).inflate(R.layout.tab_primary, null);
        final TextView tv = tabView1.findViewById(R.id.tv_tab);
        tab = tabLayout.newTab();
        tv.setText("教育");
        tab.setCustomView(tabView1);
        tabLayout.addTab(tab);  //往菜单栏控制类添加一个菜单栏按钮


        //构建第二个学习菜单栏按钮
        View tabView2 = LayoutInflater.from(this).inflate(R.layout.tab_view_a, null);
        final TextView tv2 = tabView2.findViewById(R.id.tv_tab);
        tab1 = tabLayout.newTab();
        tv2.setText("学习");
        tab1.setCustomView(tabView2);
        tabLayout.addTab(tab1); //往菜单栏控制类添加一个菜单栏按钮

        //构建第三个资讯菜单栏按钮
        View tabView3 = LayoutInflater.from(this).inflate(R.layout.tab_message, null);
        final TextView tv3 = tabView3.findViewById(R.id.tv_tab);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tv3.setText("资讯");
        tab2.setCustomView(tabView3);
        tabLayout.addTab(tab2); //往菜单栏控制类添加一个菜单栏按钮

        //构建第四个我的菜单栏按钮
        View tabView4 = LayoutInflater.from(this).inflate(R.layout.tab_mine, null);
        final TextView tv4 = tabView4.findViewById(R.id.tv_tab);
        TabLayout.Tab tab3 = tabLayout.newTab();
        tv4.setText("我的");
        tab3.setCustomView(tabView4);
        tabLayout.addTab(tab3); //往菜单栏控制类添加一个菜单栏按钮
        tabLayout.setSelectedTabIndicatorHeight(0); // 使菜单栏按钮默认的下划线不显示
        // The "tab" extra picks the starting tab, 0 by default; the valid range is 0 to 3, since
        // getTabAt returns null for any other index.
        tabLayout.getTabAt(getIntent().getIntExtra("tab", 0)).select();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN counts. Example: exitTime 0 and a press at 10000 ms shows the toast and
        // stores 10000; a press at 11500 ms is 1500 ms later, within 2000, so finish() runs.
        // Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //当两次返回间隔大于TIME_EXIT时，提示“再按一次退出程序”，否则关闭当前页面
            if ((System.currentTimeMillis() - exitTime) > TIME_EXIT) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any open window is closed first so only one float exists; endTime is handed to
     * LiveFloat.open unchanged, and startScreenLive passes the seconds remaining.
     */
    public void openFloatWin(long endTime) {

        if (liveFloat != null) {
            liveFloat.close();
            liveFloat = null;
        }
        liveFloat = new LiveFloat(this.getApplicationContext(), this.getLayoutInflater());
        liveFloat.setLiveFloatClickListener(new LiveFloatListener() {
            @Override
            public void OnClick() {
                // Taps do nothing when no pusher exists; otherwise they resume or pause both the
                // pusher and the float's display, then flip isPause.
                if (mLivePusher != null) {
                    if (isPause) {
                        mLivePusher.resumePusher();
                        liveFloat.resume();
                    } else {
                        mLivePusher.pausePusher();
                        liveFloat.pause();
                    }
                    isPause = !isPause;
                }
            }

            @Override
            public void OnDoubleClick() {
                // The confirmation dialog needs a resumed activity; with none, the listener gets
                // 499, or the live is stopped directly when no listener is set.
                Activity activity = getTopActivityInstance();
                if (activity == null) {
                    if (mScreenLiveListener != null) {
                        mScreenLiveListener.onEvent(499);
                    } else {
                        stopScreenLive();
                    }
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("停止直播确认");
                builder.setMessage("是否停止当前直播？停止后可以在截至时间前再次发起直播");
                // Confirming only forwards 499 to the listener; stopping the push is left to that
                // listener, so with no listener nothing stops.
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mScreenLiveListener != null) {
                            mScreenLiveListener.onEvent(499);
                        }
                    }
                });
                builder.setNegativeButton("否", null);
                AlertDialog dialog1 = builder.create();

                Window dlgWin = dialog1.getWindow();
                if (dlgWin == null) {
                    Log.w("system dialog", "dialog window is null");
                } else {
                    // The overlay window type lets the dialog show above other apps; API 26 and
                    // later require TYPE_APPLICATION_OVERLAY, while earlier versions use
                    // TYPE_SYSTEM_ALERT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        dlgWin.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    else
                        dlgWin.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                    dialog1.show();
                }
            }

            @Override
            public void OnTimeout() {
                // The push is stopped before the listener hears 599, so the listener sees an
                // already-stopped state.
                stopScreenLive();
                if (mScreenLiveListener != null) {
                    mScreenLiveListener.onEvent(599);
                }
                Activity activity = getTopActivityInstance();
                if (activity == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("直播结束提醒");
                builder.setMessage("您的直播已经到点结束！");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog1 = builder.create();
                Window dlgWin = dialog1.getWindow();
                // This dialog keeps its default window type and stays attached to the activity
                // found above.
                if (dlgWin == null)
                    return;

                dialog1.show();
            }
        });

        liveFloat.open(endTime);
    }

    public void closeFloatWin() {
        if (liveFloat != null) {
            liveFloat.close();
            liveFloat = null;
        }
    }

    /**
     * Capture starts here, but frames are not sent until startPush supplies the URL. endTime is in
     * epoch seconds; if endTime is now plus 3600, the float window gets 3600. Listeners are
     * notified after _gbid is stored so they receive the new id.
     */
    public void startScreenLive(int gbid, String rtmpUrl, long endTime) {

        mLivePusher = new TXLivePusher(getApplicationContext());
        mLivePushConfig = new TXLivePushConfig();

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.live_is_pausing);
        // The decoded bitmap becomes the pause image in the config the pusher uses.
        mLivePushConfig.setPauseImg(bitmap);
        mLivePushConfig.setVideoResolution(5);
        mLivePusher.setConfig(mLivePushConfig);
        mRtmpUrl = rtmpUrl;
        // The listener is attached before capture starts so early pusher events reach
        // mScreenLiveListener.
        mLivePusher.setPushListener(mLiveListener);

            mLivePusher.startScreenCapture();

        openFloatWin(endTime-((new Date()).getTime()/1000));

        _gbid = gbid;
        notifyBroadcastStatus();
    }

    public void startPush()
    {
        // Without a pusher this does nothing, though isPause is still set to false.
        if (mLivePusher != null)
            mLivePusher.startPusher(mRtmpUrl);
        isPause = false;
    }


    public void pauseScreenLive()
    {
        // Pausing is skipped when the pusher is not pushing; isPause becomes true in every case.
        if (mLivePusher != null && mLivePusher.isPushing()){
            mLivePusher.pausePusher();
        }

        isPause = true;
    }

    /**
     * Can be called when nothing is running; it then only resets isPause, closes any float window
     * and notifies listeners.
     */
    public void stopScreenLive() {

        if (mLivePusher != null)
        {
            mLivePusher.stopScreenCapture();

            // The listener is detached before stopPusher, so events from stopping are not
            // forwarded to mScreenLiveListener.
            mLivePusher.setPushListener(null);
            mLivePusher.stopPusher();

            mLivePusher = null;
            mLivePushConfig = null;
        }
        isPause = true;
        closeFloatWin();
        notifyBroadcastStatus();
    }

    /**
     * Every push event code is forwarded unchanged; network status updates are ignored.
     */
    private ITXLivePushListener mLiveListener = new ITXLivePushListener() {
        @Override
        public void onPushEvent(int event, Bundle param) {

            Log.i("ITXLivePushListener","event="+ String.valueOf(event));
            if (mScreenLiveListener != null) {
                mScreenLiveListener.onEvent(event);
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    };

    public void setScreenLiveListener( ScreenLiveListener liveListener) {
        mScreenLiveListener = liveListener;
    }

    /**
     * Reads ActivityThread's internal activity map by reflection and returns the first record
     * whose paused flag is false. When several qualify, the map's iteration order decides. Any of
     * the caught reflection exceptions gives null.
     */
    public static Activity getTopActivityInstance() {
        Object activity = null;
        try {
            // 获取ActivityThread实例
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread")
                    .invoke(null);
            // 获取mActivities变量
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);

            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activity = activityField.get(activityRecord);
                    break;
                }
            }

            // Returns null when every activity is paused.
            return (Activity) activity;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // exception
        return null;
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice.
     */
    public void addBroadcastStatusListener(BroadcastStatusListener l){
        if(listBroadcastStatusListener == null){
            listBroadcastStatusListener = new ArrayList<>();
        }
        listBroadcastStatusListener.add(l);
    }

    /**
     * Removes one occurrence of the listener per call.
     */
    public void removeBroadcastStatusListener(BroadcastStatusListener l){
        if(listBroadcastStatusListener != null) {
            listBroadcastStatusListener.remove(l);
        }
    }

    /**
     * Walks the list by index and skips null entries, passing the current _gbid to each listener.
     */
    private void notifyBroadcastStatus(){
        if(listBroadcastStatusListener != null) {
            for (int i = 0; i < listBroadcastStatusListener.size(); i++) {
                BroadcastStatusListener l = listBroadcastStatusListener.get(i);
                if (l != null) {
                    l.OnStatusChanged(_gbid);
                }
            }
        }
    }

	/**
	 * Depends on initData having created tab during onCreate; before that tab is null.
	 */
	public void study() { //切换到教育菜单栏
		tab.select();
	}
}
