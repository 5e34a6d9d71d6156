/*
 * Saves the application context in a static field when the process starts, offers a version-code
 * lookup, and holds a download binder and a first-run counter that last as long as the process.
 */
package cn.ixtelix.lrapplication;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.ixtelix.lrapplication.service.DownloadService;

public class MyApplication extends Application {
    public static Context context;
    private DownloadService.DownloadBinder mBinder;
    private int runCount;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields 0, so callers get 0 instead of an exception.
            return 0;
        }
    }

    public DownloadService.DownloadBinder getmBinder() {
        return mBinder;
    }

    public void setmBinder(DownloadService.DownloadBinder mBinder) {
        this.mBinder = mBinder;
    }

    //本次进程内首次调用返回1
    public int isFirstRunning() {
        // The post-increment compares the old count, so the count still rises by one on every
        // call, the first included.
        return runCount++ == 0 ? 1 : 0;
    }
}
