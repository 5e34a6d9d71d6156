/*
 * Common base for the app's activities. In onCreate each one becomes the static current activity
 * and registers with ActivityCollector, and onDestroy removes it again; it is also held in
 * portrait unless landscape was requested, and its Resources are reset to the default font scale.
 * After setting their layout, subclasses call menuInit and menuClick to highlight and wire the
 * bottom tab bar, where each tab starts its screen and finishes the current one. Login state lives
 * in SharedHelper keys: isLogin checks the stored token, and logout sends it to the server and, on
 * success, clears the keys and finishes every collected activity. The permission helpers request a
 * set of permissions and show a dialog for each denied storage, camera or phone-state permission.
 * openGelin either launches a separate installed app with the stored user's credentials or
 * installs its downloaded APK.
 */
package cn.ixtelix.lrapplication;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.ixtelix.lrapplication.activity.EduActivity;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.activity.NewsActivity;
import cn.ixtelix.lrapplication.activity.ShopActivity;
import cn.ixtelix.lrapplication.activity.StudyActivity;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.CheckApkExist;
import cn.ixtelix.lrapplication.utils.DeviceId;
import cn.ixtelix.lrapplication.utils.MD5Utils;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;
import cn.ixtelix.lrapplication.view.DialogUtils;
import cn.ixtelix.lrapplication.view.TabView;
import cn.ixtelix.lrapplication.view.TabViewA;

import com.tencent.mm.opensdk.utils.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends AppCompatActivity {
    /**
     * Requested as one array by initPermission(): one missing entry causes the whole array to be
     * requested again, not only that entry.
     */
    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.INTERNET,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.CAMERA,
            Manifest.permission.INSTALL_PACKAGES,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.REQUEST_INSTALL_PACKAGES};
    /**
     * Request code used by both initPermission overloads; onRequestPermissionsResult does not
     * check it, so results from either request are handled the same way.
     */
    private static final int REQUEST_PERMISSION = 1;
    /**
     * Time of the last back press in milliseconds, compared in onKeyDown against the current time
     * minus TIME_EXIT.
     */
    private long mBackPressed;
    private static final int TIME_EXIT = 2000;
    /**
     * Static and shared by every subclass; each onCreate overwrites it, so it holds the most
     * recently created activity, and volatile makes the latest write visible to other threads.
     */
    private static volatile Activity mCurrentActivity;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press within TIME_EXIT (2000 ms) of mBackPressed asks for confirmation through
        // listener; otherwise the activity finishes at once. Returning false leaves the key event
        // unconsumed.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mBackPressed + TIME_EXIT > System.currentTimeMillis()){
                //退出
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提醒");
                builder.setMessage("确定要退出么");
                builder.setPositiveButton("确定", listener);
                builder.setNegativeButton("取消",null);
                builder.create().show();
            }else{
                finish();
            }
        }
        return false;
    }
    //    监听
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            switch (i){
                case  DialogInterface.BUTTON_POSITIVE:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources() here applies its font-scale reset before the superclass handles
        // the new configuration.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any non-default font scale, for example 1.3 from system settings, is replaced by a
        // default Configuration, so text sizes ignore the user's font setting; setToDefaults()
        // resets every field of the new Configuration, not only fontScale.
        if (res.getConfiguration().fontScale!=1)
        {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加至管理器
        setCurrentActivity(this);
        ActivityCollector.addActivity(getCurrentActivity());
    }

    @Override
    protected void onDestroy() {
        //删除
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        //非横屏时固定为竖屏
        if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onResume();
    }
    //底部标签
    public void menuInit(String menuInx){
        // Layouts without the comm_menu include are left untouched, so any subclass can call this
        // whatever its layout.
        View menu=this.findViewById(R.id.comm_menu);
        if(menu!=null){
            //底部菜单
            TabView eduClick= (TabView) menu.findViewById(R.id.eduClick);
            TabView shopClick= (TabView) menu.findViewById(R.id.shopClick);
            TabViewA studyClick= (TabViewA) menu.findViewById(R.id.studyClick);

            TabView newsClick= (TabView) menu.findViewById(R.id.newsClick);
            TabView myClick= (TabView) menu.findViewById(R.id.myClick);

            // Each tab gets a normal and a selected icon; the study tab uses the same icon for
            // both and is never given a progress value below.
            eduClick.setIconAndText(R.mipmap.i_edu,R.mipmap.i_edu_on,"教育");
            shopClick.setIconAndText(R.mipmap.i_shop,R.mipmap.i_shop_on,"商城");
            studyClick.setIconAndText(R.mipmap.study,R.mipmap.study,"学习");
            newsClick.setIconAndText(R.mipmap.i_news,R.mipmap.i_news_on,"资讯");
            myClick.setIconAndText(R.mipmap.i_my,R.mipmap.i_my_on,"我的");
            //index
            switch (menuInx){
                // menuInx picks the tab highlighted with setProgress(1): "2" shop, "4" news, "5"
                // my, and any other value, such as "1", edu. A null menuInx throws
                // NullPointerException from the String switch.
                case "2":
                    eduClick.setProgress(0);
                    shopClick.setProgress(1);
                    newsClick.setProgress(0);
                    myClick.setProgress(0);
                    break;
                // "3" clears all four TabView highlights, leaving only the study tab, which gets
                // no progress call.
                case "3":
                    eduClick.setProgress(0);
                    shopClick.setProgress(0);
                    newsClick.setProgress(0);
                    myClick.setProgress(0);
                    break;
                case "4":
                    eduClick.setProgress(0);
                    shopClick.setProgress(0);
                    newsClick.setProgress(1);
                    myClick.setProgress(0);
                    break;
                case "5":
                    eduClick.setProgress(0);
                    shopClick.setProgress(0);
                    newsClick.setProgress(0);
                    myClick.setProgress(1);
                    break;
                default:
                    eduClick.setProgress(1);
                    shopClick.setProgress(0);
                    newsClick.setProgress(0);
                    myClick.setProgress(0);
                    break;
            }
        }
    }


    //底部注册事件
    public void menuClick(){
        // Each tab starts its screen from the application context and then finishes this activity,
        // so switching tabs replaces the current screen instead of stacking it; tapping the
        // current page's own tab restarts that page.
        View menu=this.findViewById(R.id.comm_menu);
        if(menu!=null){
            //底部菜单
            View eduClick= menu.findViewById(R.id.eduClick);
            View shopClick= menu.findViewById(R.id.shopClick);
            View studyClick= menu.findViewById(R.id.studyClick);

            View newsClick= menu.findViewById(R.id.newsClick);
            View myClick= menu.findViewById(R.id.myClick);
            //点击事件
            eduClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getApplicationContext(),EduActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            shopClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getApplicationContext(),ShopActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            studyClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getApplicationContext(),StudyActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            newsClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getApplicationContext(),NewsActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            myClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The my tab opens MainActivity with extra "tab" = 3 instead of a separate
                    // activity.
                    Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                    intent.putExtra("tab",3);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
    //点击登出
    public void logout(){
        RequestParams params = new RequestParams();
        // Sends the stored token, or an empty string when none is saved.
        params.put("token", SharedHelper.getString(getApplicationContext(), "token", ""));
        HttpRequest.getLogOut(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                final JSONObject json;
                try {
                    json = new JSONObject(String.valueOf(responseObj));
                    int code = json.getInt("code");
                    // Only code 1 logs out locally: the stored keys are cleared, the login screen
                    // is started and every activity tracked by ActivityCollector is finished.
                    // Other codes and unparsable replies leave the local session unchanged.
                    if(code==1){
                        clearLogin();

                        Intent intent=new Intent(MyApplication.context, NewLoginActivity.class);
                        startActivity(intent);

                        ActivityCollector.finishAll();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure changes nothing locally.
            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }
    //清除登录信息
    public void clearLogin(){
        // Each login key is overwritten with an empty, 0 or false value rather than removed;
        // isLogin and openGelin read token and id back with these same defaults.
        SharedHelper.putString(getApplicationContext(),"token","");
        SharedHelper.putString(getApplicationContext(),"nickname","");
        SharedHelper.putString(getApplicationContext(),"avatar","");
        SharedHelper.putInt(MyApplication.context,"id",0);
        SharedHelper.putInt(getApplicationContext(),"group_id",0);
        SharedHelper.putString(getApplicationContext(),"username","");
        SharedHelper.putString(getApplicationContext(),"mobile","");
        SharedHelper.putInt(getApplicationContext(),"gender",0);
        SharedHelper.putInt(getApplicationContext(),"isVip",0);
        SharedHelper.putInt(getApplicationContext(),"combo",0);
        SharedHelper.putString(getApplicationContext(),"student_number","");
        SharedHelper.putBoolean(getApplicationContext(),"is_relative_student",false);
    }
    //判断是否存了Token
    public boolean isLogin(){
        // Each call also reports the device to the server; the reply is ignored and does not
        // affect the result.
        RequestParams params=new RequestParams();
        String deviceid= DeviceId.getInstance(this).getUniqueID();
        params.put("deviceid",deviceid);
        // base_key is the MD5Utils hash of the salt constant followed by the device ID, and is
        // sent together with deviceid.
        String md5= MD5Utils.md5Encrypt32Upper("YOUR_DEVICE_KEY_SALT"+deviceid);
        params.put("base_key",md5);
        HttpRequest.getDeviceNote(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(OkHttpException failuer) {
            }
        });
        // Logged in means only that a non-empty token is stored locally; it is not checked with
        // the server.
        if(SharedHelper.getString( getApplicationContext(),"token","").length()<=0)
            return false;
        else
            return true;
    }
    //权限设置开关
    /**
     * 初始化权限
     */
    public void initPermission() {
        //获取版本号到23就做处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //是否已全部授权
            boolean is_permission = true;
            // On API 23 and above, the scan stops at the first permission that is not granted and
            // the whole array is requested. Below API 23 permissions are granted at install time,
            // so nothing is done.
            for (String s:PERMISSIONS){
                if (ActivityCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED){
                    is_permission= false;
                    break;
                }
            }
            if (!is_permission) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION);
            }
        }
    }
    /**
     * Same as initPermission() but for an array passed by the caller; its results reach
     * onRequestPermissionsResult under the same request code.
     */
    public void initPermission(String[] permissions) {
        //获取版本号到23就做处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //是否已全部授权
            boolean is_permission = true;
            for (String s:permissions){
                if (ActivityCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED){
                    is_permission= false;
                    break;
                }
            }
            if (!is_permission) {
ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
            }
        }
    }
    /**
     * Returns true below API 23, where permissions are granted at install time; otherwise it
     * reports the current grant state of the one permission.
     */
    public boolean isPermission(String permission) {
        boolean is_permission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ActivityCompat.checkSelfPermission(this, permission)==PackageManager.PERMISSION_GRANTED){
                is_permission = true;
                return is_permission;
            }
            is_permission =false;
            return is_permission;
        }
        return is_permission;
    }
    //权限回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets its annotated methods and callbacks run; the loop
        // below then adds this class's own dialogs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        //读取权限
        int i=0;
        // i is the matching position in permissions for each entry of grantResults, since the two
        // arrays are parallel.
        for (int res:grantResults){
            if (res != PackageManager.PERMISSION_GRANTED){
                String p = permissions[i];
                // Each denied permission is mapped to a dialog index. Any other denied permission
                // keeps -1 and shows nothing. Read and write storage share one message, so denying
                // both shows that dialog twice.
                int index=-1;
                switch (p){
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        index=0;
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        index=1;
                        break;
                    case Manifest.permission.CAMERA:
                        index=2;
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        index=3;
                        break;
                }
                switch (index){
                    case 0:
                    case 1:
                        //不允许并且选择不在提示
                        DialogUtils.showNormalDialog(this,"读写权限未开启");
                        break;
                    case 2:
                        DialogUtils.showNormalDialog(this,"相机权限未开启");
                        break;
                    case 3:
                        DialogUtils.showNormalDialog(this,"手机信息权限未开启");
                        break;
                }
            }
            i++;
        }
    }

    public void setHorizontalGridView(int itemCount,GridView gridView) {
        // itemCount是item的总数量,一屏显示3项
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // One screen holds three items: 60 px is taken off the screen width and the rest is split
        // by 3, and the grid width adds a 30 px gap between items. For a 1080 px screen and 5
        // items, itemWidth = (1080 - 60) / 3 = 340 and gridviewWidth = 5 * 340 + 4 * 30 = 1820.
        int itemWidth = (dm.widthPixels - 60) / 3; // item的宽度
        int gridviewWidth = itemCount * itemWidth + (itemCount - 1) * 30; // gridview的总长度

        // LinearLayout.LayoutParams assumes the grid's parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); // 重点

        gridView.setColumnWidth(itemWidth); // 宽度

        gridView.setHorizontalSpacing(30); // X轴的间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        // All items sit in one row, with one column per item; NO_STRETCH keeps the computed column
        // width.
        gridView.setNumColumns(itemCount); // 每行数量

    }
    /**
     * 判断当前手机是否是小米
     */
    public static boolean isMIUI() {
        // Compares the device manufacturer string with a fixed name, ignoring case.
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    //判断app版本
    public static int judgeVersion(){

        // Delegates to MyApplication using the application context.
        return  MyApplication.getAppVersionCode(MyApplication.context);
    }
    //跳到格林
    public void openGelin(String tag){
        //检查是否安装
        if(CheckApkExist.checkAppExist(MyApplication.context)){
            // The installed app is launched only when the stored user id is above 0; id and combo
            // default to 0 when absent.
            int id=SharedHelper.getInt(MyApplication.context,"id",0);
            int combo=SharedHelper.getInt(MyApplication.context,"combo",0);
            if(id<=0){
                //未登录
                ToastUtils.showSafeToast(MyApplication.context,"请登录");
                //跳转登录页
                Intent intent=new Intent(MyApplication.context,NewLoginActivity.class);
                startActivity(intent);

            }else{
                //开启格林
                Intent intent = new Intent();
                // The target activity is named explicitly by package and class. The extras carry
                // the tag, the id and combo as strings and isVip as a boolean (true when combo >
                // 0), plus auth_userid, auth_token and the device ID as sid.
                intent.setClassName("com.wyt.classxiaoyou", "com.wyt.classxiaoyou.activity.MainActivity");
                intent.putExtra("tag",tag);
                intent.putExtra("mid", id + "");
                intent.putExtra("combo", combo + "");
                intent.putExtra("isVip", combo > 0 );

                //认证信息
                String userId = String.valueOf(SharedHelper.getInt(this,"id",0));
                String userToken = String.valueOf(SharedHelper.getString(this,"token",""));
                String virtualNumber = String.valueOf(DeviceId.getInstance(this).getUniqueID());

                intent.putExtra("auth_userid", userId);
                intent.putExtra("auth_token", userToken);
                intent.putExtra("sid", virtualNumber);
                Log.e("combo=", combo + "");
                Log.e("isVip=", String.valueOf(combo > 0));
                // Started with request code 1, so the launched app's result comes back to this
                // activity's onActivityResult.
                startActivityForResult(intent,1);

            }
        }else{
            //下载
            //获取当前下载进度
            String progress = SharedHelper.getString(MyApplication.context, "progress", "0%");

            // When the app is not installed, the download progress saved under "progress" (default
            // "0%") must equal "100%" exactly before an install is started.
            if(progress.equals("100%")){
                //进入安装
                String url = SharedHelper.getString(MyApplication.context, "lrGeLinApp", "");
                // lrGeLinApp holds the downloaded APK's file path; when it is empty, the method
                // does nothing.
                if(url.length()>0){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String SDPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                    File file = new File(url);

                    //判断 如果是7.0 处理下file路径
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        //参数 1 上下文 参数2 AndroidManifest中的authorities 参数3 共享的文件
                        Uri contentUri = FileProvider.getUriForFile(EduActivity.getCurrentActivity(), EduActivity.getCurrentActivity().getPackageName() + ".fileprovider", file);

                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                    }
                    //防报错
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }else{
                // Before the download completes, only a toast is shown, with the saved progress
                // appended, for example "45%".
                ToastUtils.showSafeToast(MyApplication.context,"星光学苑教育内容正在加载中......"+progress);
            }
        }
    }
    //获取当前Activity
    public static Activity getCurrentActivity() {
        // Null until the first BaseActivity's onCreate runs.
        return mCurrentActivity;
    }


    /**
     * Only onCreate writes the shared field.
     */
    private void setCurrentActivity(Activity mCurrentActivity) {
        BaseActivity.mCurrentActivity = mCurrentActivity;

    }
}
