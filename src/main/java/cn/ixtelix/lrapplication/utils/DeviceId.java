/*
 * A process-wide singleton that reads device identifiers, holding the application context so that
 * no Activity is retained. Each getter returns an empty string when its value cannot be read,
 * except getUniqueID, which falls back to a random ID that it generates once and persists through
 * SharedHelper.
 */
package cn.ixtelix.lrapplication.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识；取不到的项为空串
 */
public class DeviceId {
    private static final String KEY_UUID = "device_uuid";
    private static DeviceId instance;
    private final Context mContext;

    private DeviceId(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DeviceId getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceId(context);
        }
        return instance;
    }

    /**
     * ANDROID_ID，没有时用首次生成并保存的 UUID
     */
    public String getUniqueID() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The fallback is 32 hex characters, stored under device_uuid so that later calls return
        // the same value until the app data is cleared.
        id = SharedHelper.getString(mContext, KEY_UUID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedHelper.putString(mContext, KEY_UUID, id);
        }
        return id;
    }

    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // An empty string covers a missing service, a null ID and, below, a SecurityException
            // when the phone permission is not granted.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 由硬件信息拼出的伪唯一 ID
     */
    public String getPesudoUniqueID() {
        String[] fields = {Build.BOARD, Build.BRAND, Build.DEVICE, Build.DISPLAY, Build.HOST, Build.ID,
                Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE, Build.USER};
        // The result is the fixed prefix followed by one digit per field, the field's length
        // modulo 10, giving 14 characters in all. For example, a BRAND of length 6 gives 6, and a
        // null field gives 0.
        StringBuilder sb = new StringBuilder("35");
        for (String f : fields) {
            sb.append(f == null ? 0 : f.length() % 10);
        }
        return sb.toString();
    }

    public String getWLANMACAddress() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public String getBTMACAddress() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            String mac = adapter == null ? null : adapter.getAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }
}
