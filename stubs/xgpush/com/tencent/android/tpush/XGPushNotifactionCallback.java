/*
 * Stand-in for Tencent XG push (not served by any registry): the app's handler of an arriving
 * notification.
 */
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {

    void handleNotify(XGNotifaction notifaction);
}
