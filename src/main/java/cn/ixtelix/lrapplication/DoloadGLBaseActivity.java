/*
 * On creation, starts and binds DownloadService unless MyApplication already holds its binder; on
 * connection the binder is stored in MyApplication, so later activities reuse it instead of
 * binding again. When the connection arrives and CheckApkExist reports the app missing, it checks
 * the network: on Wi-Fi it downloads at once, otherwise a dialog that cannot be cancelled offers
 * to pause or continue. downloadGL asks the server for upgrade data and passes the returned APK
 * path to the binder. onDestroy unbinds and ignores the error raised when this instance never
 * bound.
 */
package cn.ixtelix.lrapplication;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.ixtelix.lrapplication.bean.Upgrade;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.service.DownloadService;
import cn.ixtelix.lrapplication.utils.CheckApkExist;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import com.google.gson.Gson;

public class DoloadGLBaseActivity extends BaseActivity {
    /**
     * Taken from MyApplication or set in onServiceConnected, and null until then, so the download
     * methods check it first.
     */
    protected DownloadService.DownloadBinder mBinder;
    MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (MyApplication) getApplication();
        // When the application already holds a binder, nothing is bound here, so
        // onServiceConnected, and with it the automatic download check, does not run for this
        // activity.
        mBinder = application.getmBinder();
        if(mBinder==null){
            Intent intent = new Intent(this, DownloadService.class);
            intent.setAction(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE);
            // 启动并绑定服务
            startService(intent);
            // startService keeps the service running after unbindService in onDestroy; bindService
            // delivers the binder to mConnection.
            bindService(intent, mConnection, BIND_AUTO_CREATE);
        }
    }
    //启动download服务
    //Activity 与Service 绑定

    protected ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Only the first binder is stored, both here and app-wide; if another activity stored
            // one first, mBinder keeps its earlier value.
            if (application.getmBinder() ==null) {
                mBinder = (DownloadService.DownloadBinder) iBinder;
                application.setmBinder(mBinder);
            }

            boolean is_install = CheckApkExist.checkAppExist(MyApplication.context);
            if (!is_install){
                isWifiDownloaGL();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    //判断是否wifi下载
    public void isWifiDownloaGL(){
        //判断 wifi
        if( !isWifi(this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提醒");
            builder.setMessage("当前处于非wifi环境,继续下载将消耗流量,是否继续下载?");
            // The positive button is the "later" choice and pauses any running download; the
            // negative button starts the download.
            builder.setPositiveButton("稍后下载",new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mBinder != null)
                        mBinder.pauseDownLoad();

                }
            });
            builder.setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadGL();
                }
            });
            // 设置是否可以被取消
            builder.setCancelable(false);
            //创建对象
            AlertDialog alertDialog = builder.create();
            // Back press and outside touches cannot close the dialog, so one of the two buttons
            // must be chosen.
            alertDialog.setCancelable(false);
            alertDialog.show();

        }else{
            downloadGL();
        }
    }

    //下载格林app
    public void downloadGL(){
        // Does nothing until the service is bound.
        if(mBinder!=null){

            HttpRequest.getUpgrade(new RequestParams(), new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    Gson gson = new Gson();
                    Upgrade upgrade = gson.fromJson(responseObj.toString(), Upgrade.class);
                    // Only code 1 with a non-empty gelin_app path starts a download; the toast
                    // shows the progress last saved under "progress", default "0%".
                    if(upgrade.getCode()==1){
                        String apkPath = upgrade.getData().getGelin_app();
                        if(apkPath.length()>0){
                            //去下载
                            String progress = SharedHelper.getString(MyApplication.context, "progress", "0%");
                            Toast.makeText(MyApplication.context,"别急哟，课堂内容正在加载中......"+progress,Toast.LENGTH_LONG).show();
                            mBinder.startDownLoad(apkPath);
                        }
                    }
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                        Log.e("failuer1:",failuer.getEmsg());
                }
            });

        }
    }
    /**
     * No active network counts as not Wi-Fi, which sends isWifiDownloaGL to the data-usage dialog.
     */
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException when this instance never bound, which
        // happens when the binder was already in MyApplication; the catch ignores it.
        try {
            unbindService(mConnection);
        }catch (Exception err){
        }
    }
}
