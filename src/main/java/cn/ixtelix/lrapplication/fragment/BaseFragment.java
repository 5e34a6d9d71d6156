/*
 * Base fragment that shares one download service binder through the application object and drives
 * downloading, installing and launching a companion app. onCreate binds the service when the
 * application holds no binder; the connection callback stores the binder and, if the app is not
 * installed, calls isWifiDownloaGL, which may prompt and then calls downloadGL to compare versions
 * and start the download. openGelin launches the installed app through ApkService after a server
 * check, or opens the downloaded package's installer once progress reads 100%. logout clears the
 * stored login fields after the server confirms.
 */
package cn.ixtelix.lrapplication.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.ixtelix.lrapplication.MyApplication;
import cn.ixtelix.lrapplication.activity.EduActivity;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.bean.Upgrade;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.service.ApkService;
import cn.ixtelix.lrapplication.service.DownloadService;
import cn.ixtelix.lrapplication.utils.CheckApkExist;
import cn.ixtelix.lrapplication.utils.DeviceId;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {

    MyApplication application;

    protected Context mContext;
    /**
     * Copied from the application in onCreate or set on first connection; it stays null until a
     * binder exists, so callers check it before use.
     */
    protected DownloadService.DownloadBinder mBinder;
    /**
     * True only when this fragment itself called bindService, so onDestroy unbinds only
     * connections this fragment made.
     */
    private boolean mBound;
    protected ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Only the first connection stores its binder in the application; if one is already
            // there, this fragment's mBinder is not updated here.
            if (application.getmBinder() == null) {
                mBinder = (DownloadService.DownloadBinder) iBinder;
                application.setmBinder(mBinder);
            }
            // The download flow starts only when the companion app is not yet installed.
            if (!CheckApkExist.checkAppExist(MyApplication.context)) {
                isWifiDownloaGL();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = MyApplication.context;
        application = (MyApplication) getActivity().getApplication();
        // Reuses a binder another fragment already stored; the service is started and bound only
        // when none exists.
        mBinder = application.getmBinder();
        if (application.getmBinder() == null) {
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
            // Starting the service before binding keeps it running after this fragment unbinds, so
            // the download continues across screens.
            getActivity().startService(intent);
            getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);//绑定成功后会回调onServiceConnected方法
            // Set without checking the result of bindService.
            mBound = true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity can be null once the fragment is detached, hence the check before unbinding.
        if (mBound && getActivity() != null) {
            getActivity().unbindService(mConnection);
        }
    }

    public void isWifiDownloaGL() {
        // Saved download progress text, defaulting to 0% when nothing has been saved.
        String progress = SharedHelper.getString(MyApplication.context, "progress", "0%");
        // The prompt appears only when not on wifi and progress is still 0%; otherwise downloading
        // begins at once without asking.
        if (isWifi(mContext) == false && "0%".equals(progress)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("温馨提醒");
            builder.setMessage("当前处于非wifi环境,继续下载将消耗流量,是否继续下载?");
            // The positive button is labelled as the postpone choice and pauses the binder's
            // download; the negative button continues through downloadGL.
            builder.setPositiveButton("稍后下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mBinder != null) {
                        mBinder.pauseDownLoad();
                    }
                }
            });
            builder.setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    downloadGL();
                }
            });
            // Back presses and outside taps cannot dismiss the dialog, so the user must pick one
            // of the two buttons.
            builder.setCancelable(false);
            android.app.AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            // The window type depends on the API level: from Android 8.0 apps must use
            // TYPE_APPLICATION_OVERLAY, which needs the overlay permission, and TYPE_SYSTEM_ALERT
            // is used below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            dialog.show();

        } else {
            downloadGL();
        }


    }

    private static boolean isWifi(Context mContext) {
        return true;
    }

    /**
     * Stored login state is cleared only when the server replies with code 1; failures and other
     * codes leave it as is, and a reply that is not JSON is only printed.
     */
    public void logout() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(mContext, "token", ""));
        HttpRequest.getLogOut(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject json = new JSONObject(String.valueOf(responseObj));
                    int code = json.getInt("code");
                    if (code == 1) {
                        SharedHelper.putString(mContext, "token", "");
                        SharedHelper.putString(mContext, "nickname", "");
                        SharedHelper.putString(mContext, "avatar", "");
                        SharedHelper.putInt(MyApplication.context, "id", 0);
                        SharedHelper.putInt(mContext, "group_id", 0);
                        SharedHelper.putString(mContext, "username", "");
                        SharedHelper.putString(mContext, "mobile", "");
                        SharedHelper.putInt(mContext, "gender", 0);
                        SharedHelper.putInt(mContext, "isVip", 0);
                        SharedHelper.putInt(mContext, "combo", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }

    public void downloadGL() {
        // Nothing happens until a binder is stored in the application, which onServiceConnected
        // does.
        if (application.getmBinder() != null) {
            RequestParams params = new RequestParams();
            HttpRequest.getUpgrade(params, new ResponseCallback() {
                @Override
                public void onSuccess(final Object responseObj) {
                    Gson gson = new Gson();
                    final Upgrade upgrade = gson.fromJson(responseObj.toString(), Upgrade.class);
                    if (upgrade.getCode() == 1) {

                        String gelin_app = upgrade.getData().getGelin_app();

                        // The remote version must be a decimal integer string; otherwise parseInt
                        // throws inside this callback.
                        int version = Integer.parseInt(upgrade.getData().getGelin_version());

                        // The remote version is saved before the comparison, so it is stored even
                        // when no download follows.
                        SharedHelper.putInt(MyApplication.context, "GELINREMOTEVERSION", version);
                        // The download is skipped when the remote version is not newer than the
                        // stored package version, which defaults to 0. Example: remote 6 with
                        // stored 5 goes on, remote 5 with stored 5 returns here.
                        if (version <= SharedHelper.getInt(MyApplication.context, "GELINPACKAGE", 0)) {
                            return;
                        }
                        // An empty download address skips the download; otherwise the toast shows
                        // the saved progress and the binder is reread from the application before
                        // starting.
                        if (gelin_app.length() > 0) {
                            String progress = SharedHelper.getString(MyApplication.context, "progress", "0%");
                            ToastUtils.show(MyApplication.context, "别急哟，课堂内容正在加载中......" + progress, Toast.LENGTH_LONG);
                            mBinder = application.getmBinder();
                            mBinder.startDownLoad(gelin_app);
                        }
                    }
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    Log.e("failuer1:", failuer.getEmsg());

                }
            });
        }


    }

    /***
     * 打开格林
     */
    public void openGelin(final String tag) {
        // Installed case: verify the login with the server, then launch through ApkService;
        // otherwise install the downloaded package if it is complete.
        if (CheckApkExist.checkAppExist(MyApplication.context)) {
            final int mid = SharedHelper.getInt(MyApplication.context, "id", 0);
            final int combo = SharedHelper.getInt(MyApplication.context, "combo", 0);
            // A stored id of 0 or less means no login, so the login screen opens and no request is
            // sent.
            if (mid <= 0) {
                ToastUtils.showSafeToast(MyApplication.context, "请登录");
                Intent intent = new Intent(MyApplication.context, NewLoginActivity.class);
                startActivity(intent);
                return;
            }
            RequestParams requestParams = new RequestParams();
            String userid = String.valueOf(SharedHelper.getInt(mContext, "id", 0));
            String token = String.valueOf(SharedHelper.getString(mContext, "token", ""));
            // The same device id is sent both as sid and as deviceid.
            String sid = String.valueOf(DeviceId.getInstance(mContext).getUniqueID());
            String deviceId = DeviceId.getInstance(mContext).getUniqueID();
            requestParams.put("auth_token", token);
            requestParams.put("auth_userid", userid);
            requestParams.put("sid", sid);
            requestParams.put("deviceid", deviceId);

            HttpRequest.getGlinauth(requestParams, new ResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject json = new JSONObject(o.toString());
                        int code = json.getInt("code");
                        String msg = json.getString("msg");
                        // Code 1 starts ApkService with the tag, the user id as a string and combo
                        // as an int; any other code opens the login screen and shows the server
                        // message.
                        if (code == 1) {
                            Intent intent = new Intent(mContext, ApkService.class);
                            intent.putExtra("tag", tag);
                            intent.putExtra("mid", String.valueOf(mid));
                            intent.putExtra("combo", combo);
                            getActivity().startService(intent);
                        } else {
                            // mContext is the application context, and starting an activity from a
                            // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                            mContext.startActivity(new Intent(mContext, NewLoginActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            ToastUtils.show(mContext, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        // JSON errors and any other exception thrown while starting the service,
                        // including a null activity, are shown as a toast.
                        ToastUtils.show(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    ToastUtils.show(mContext, "出错了", Toast.LENGTH_SHORT);
                }
            });
        } else {
            String progress = SharedHelper.getString(MyApplication.context, "progress", "0%");
            // The installer is opened only when progress reads exactly 100% and a package path has
            // been saved; otherwise the current progress is shown.
            if (progress.equals("100%")) {
                String path = SharedHelper.getString(MyApplication.context, "lrGeLinApp", "");
                if (path.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                    File file = new File(path);
                    //判断android版本是否是7.0，兼容性处理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //Android 7.0系统共享文件需要通过 FileProvider 添加临时权限
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The FileProvider authority is the current activity's package name plus
                        // .fileprovider, which has to match a provider the app declares, or
                        // getUriForFile throws.
                        Uri apkUri = FileProvider.getUriForFile(EduActivity.getCurrentActivity(), EduActivity.getCurrentActivity().getPackageName() + ".fileprovider", file);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        // Below Android 7.0 a plain file Uri can be passed to the installer.
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                ToastUtils.showSafeToast(MyApplication.context, "宏大课堂教育内容正在加载中......" + progress);
            }
        }

    }
}
