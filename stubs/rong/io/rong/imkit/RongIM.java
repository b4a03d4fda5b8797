/*
 * Stand-in for Rong Cloud's IM kit (not served by any registry): init and connect go to
 * RongIMClient; a customer-service chat needs the chat server, which can't be reached here, so
 * opening one starts no screen: it is logged, once connected.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

public class RongIM {

    private static final String TAG = "RongIM";
    private static final RongIM INSTANCE = new RongIM();

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        if (appContext == null) {
            throw new IllegalStateException("RongIM.init has not been called");
        }
        return RongIMClient.connect(token, callback);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title,
                                         CSCustomServiceInfo info) {
        if (RongIMClient.getInstance().getCurrentUserId() == null) {
            Log.w(TAG, "not connected: no chat with " + customerServiceId);
            return;
        }
        Log.i(TAG, "customer service chat " + customerServiceId + " (" + title + ") for "
                + (info == null ? null : info.getNickName()));
    }
}
