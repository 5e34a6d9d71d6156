/*
 * A started service that opens another installed app's main activity by explicit class name. It
 * passes on tag, mid and combo from its start intent, adds the stored user id, token and device
 * id, and then stops itself.
 */
package cn.ixtelix.lrapplication.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.ixtelix.lrapplication.utils.DeviceId;
import cn.ixtelix.lrapplication.utils.SharedHelper;

//打开格林
public class ApkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // combo defaults to 0; e.g. 3 is sent as "3" with isVip true, while 0 gives isVip false.
        int combo = intent.getIntExtra("combo", 0);
        Intent gelin = new Intent();
        gelin.setClassName("com.wyt.classxiaoyou", "com.wyt.classxiaoyou.activity.MainActivity");
        gelin.putExtra("tag", intent.getStringExtra("tag"));
        gelin.putExtra("mid", intent.getStringExtra("mid"));
        gelin.putExtra("combo", combo + "");
        gelin.putExtra("isVip", combo > 0);
        gelin.putExtra("auth_userid", String.valueOf(SharedHelper.getInt(this, "id", 0)));
        gelin.putExtra("auth_token", SharedHelper.getString(this, "token", ""));
        gelin.putExtra("sid", DeviceId.getInstance(this).getUniqueID());
        // A Service has no task of its own, so the activity must be started with NEW_TASK.
        gelin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(gelin);
        stopSelf(startId);
        // NOT_STICKY means the system won't restart the service with a null intent after it is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
