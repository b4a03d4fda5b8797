/*
 * Shows a long toast from either literal text or a string resource ID; the int overload resolves
 * the resource through the given context.
 */
package cn.pelveza.csps.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    public static void show(Context mContext, int msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
