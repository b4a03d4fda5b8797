/*
 * Stand-in for Tencent XG push (not served by any registry): registration answers on the main
 * thread with the device token (XGPushConfig.getToken) and flag 0; the notification callback is
 * kept for notifications, which only a push server (not reachable here) would send.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

    private static XGPushNotifactionCallback notifactionCallback;

    private XGPushManager() {
    }

    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        final String token = context == null ? null : XGPushConfig.getToken(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (token == null) {
                    callback.onFail(null, 10001, "context is null");
                } else {
                    callback.onSuccess(token, 0);
                }
            }
        });
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }
}
