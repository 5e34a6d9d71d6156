/*
 * Holds the name, package, version and icon of one app in public fields, and can log them.
 */
package cn.ixtelix.lrapplication.bean;

import android.graphics.drawable.Drawable;
import android.util.Log;

public class AppInfo2 {

    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    public Drawable appIcon;

    public void print() {
        // Logs at info level under the tag AppInfo2; the icon is left out of the message.
        Log.i("AppInfo2", "appName:" + appName + " packageName:" + packageName
                + " versionName:" + versionName + " versionCode:" + versionCode);
    }
}
