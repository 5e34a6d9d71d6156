/*
 * Reports whether the package named by GELIN_PACKAGE is installed on the device. It asks
 * PackageManager for that package's info and treats NameNotFoundException as not installed.
 */
package cn.ixtelix.lrapplication.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查格林 App 是否已安装
 */
public class CheckApkExist {
    private static final String GELIN_PACKAGE = "com.wyt.classxiaoyou";

    public static boolean checkAppExist(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GELIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
