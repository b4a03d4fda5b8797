/*
 * Takes the delivery address chosen on another screen from a broadcast and posts it as a
 * Get_receviename_Success message to PointexchangeActivity's handler. Nothing arrives until
 * registerReceiver has been called.
 */
package cn.pelveza.csps.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.pelveza.csps.activity.PointexchangeActivity;
import cn.pelveza.csps.common.String4Broad;
import cn.pelveza.csps.entity.Expressrecaddress;

/**
 * 收货地址选择结果：ExpressrecaddressActivity 广播选中的地址（extra "expressrecaddress"），
 * 交给 PointexchangeActivity 的 handler
 */
public class ExpresddressReceiver extends BroadcastReceiver {
    private PointexchangeActivity activity;

    public ExpresddressReceiver(PointexchangeActivity activity) {
        this.activity = activity;
    }

    public void registerReceiver() {
        // The action String4Broad.WRITE_CANTACT is shared with twoContactReceiver, so contact
        // broadcasts also arrive here and onReceive must filter by extra.
        activity.registerReceiver(this, new IntentFilter(String4Broad.WRITE_CANTACT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 同一广播也用于联系人选择，只处理带地址的
        Expressrecaddress address = (Expressrecaddress) intent.getSerializableExtra("expressrecaddress");
        if (address != null) {
            // The address object becomes the message's obj, so the handler must cast it back; work
            // then runs on the handler's thread, not inside onReceive.
            activity.getHandler().obtainMessage(PointexchangeActivity.Get_receviename_Success, address).sendToTarget();
        }
    }
}
