/*
 * Returns a device identifier: the telephony device ID is used when available, otherwise the
 * ANDROID_ID setting.
 */
package cn.pelveza.csps.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class SystemUtils {

    /**
     * 设备 IMEI。没有 READ_PHONE_STATE 权限或系统不再给出 IMEI（Android 10 起）时，
     * 用 ANDROID_ID 代替，不抛异常。
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            LogUtil.e("SystemUtils", "getIMEI: " + e.getMessage());
        }
        // Covers both the caught exception and a device ID that comes back null or empty.
        if (imei == null || imei.isEmpty()) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }
}
