/*
 * Static typed reads and writes on the single private preferences file named by
 * Constant.FILE_NAME. Each call looks the file up again from the given context.
 */
package cn.ixtelix.lrapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ixtelix.lrapplication.Constant;

/**
 * 应用的 SharedPreferences 读写
 */
public class SharedHelper {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
