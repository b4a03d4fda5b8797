/*
 * Passes a contact picked on another screen from a WRITE_CANTACT broadcast to
 * PublishCargotwoActivity as a Select_Person_Success handler message. Calls to registerReceiver
 * and unregisterReceiver must be paired on the same activity; unregistering a receiver that is not
 * registered throws IllegalArgumentException.
 */
package cn.pelveza.csps.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.pelveza.csps.activity.PublishCargotwoActivity;
import cn.pelveza.csps.common.String4Broad;
import cn.pelveza.csps.entity.CantactE;

/**
 * 联系人选择结果：ContactManagerActivity 广播选中的联系人（extra "cantactE"），
 * 交给 PublishCargotwoActivity 的 handler
 */
public class twoContactReceiver extends BroadcastReceiver {
    private PublishCargotwoActivity activity;

    public twoContactReceiver(PublishCargotwoActivity activity) {
        this.activity = activity;
    }

    public void registerReceiver() {
        activity.registerReceiver(this, new IntentFilter(String4Broad.WRITE_CANTACT));
    }

    public void unregisterReceiver() {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 同一广播也用于收货地址选择，只处理带联系人的
        CantactE cantactE = (CantactE) intent.getSerializableExtra("cantactE");
        if (cantactE != null) {
            // The CantactE itself is the message's obj, so the handler must cast it back to
            // CantactE.
            activity.getHandler().obtainMessage(PublishCargotwoActivity.Select_Person_Success, cantactE).sendToTarget();
        }
    }
}
