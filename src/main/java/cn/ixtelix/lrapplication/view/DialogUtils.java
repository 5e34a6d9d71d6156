/*
 * Builds and shows a permission-prompt alert dialog. Its confirm button opens the system
 * app-details settings screen for the calling activity's own package, so the user can grant
 * permissions there. Its close button does nothing beyond dismissing the dialog.
 */
package cn.ixtelix.lrapplication.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class DialogUtils {
    public static void showNormalDialog(Activity activity,String message) {
        /* @setTitle 设置对话框标题
         * @setMessage 设置对话框消息提示
         */
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(activity);
        normalDialog.setTitle("权限提示");
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 打开本应用的设置详情页
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI tells the details-settings action which app's page to
                        // open, here the app that owns the passed activity.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                });
        // The empty listener still shows the button, and AlertDialog closes itself on any button
        // click, so this only dismisses.
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }
}
