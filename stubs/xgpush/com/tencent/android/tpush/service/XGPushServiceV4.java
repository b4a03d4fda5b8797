/*
 * Stand-in for Tencent XG push (not served by any registry): the push service that the app
 * starts. With no push server to hold a connection to, it has nothing to run and stops itself.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushServiceV4 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
