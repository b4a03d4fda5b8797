/*
 * Sends debug and error messages to android.util.Log only while the isDebug switch is on; the
 * one-argument forms use the fixed TAG.
 */
package cn.pelveza.csps.common;

public class LogUtil {
    public static final String TAG = "示例应用";//debug时使用的tag
    /**
     * Read on every call, so setting it to false at runtime silences all later output from these
     * four methods.
     */
    public static boolean isDebug = true; //打开此开关输出log
    public static void d(String tag, String msg) {
        if (isDebug) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            android.util.Log.d(TAG, msg);
        }
    }

    public static void e(String tag,String msg){
        if (isDebug) {
            android.util.Log.e(tag, msg);
        }
    }
    public static void e(String msg){
        if (isDebug) {
            android.util.Log.e(TAG, msg);
        }
    }
}
