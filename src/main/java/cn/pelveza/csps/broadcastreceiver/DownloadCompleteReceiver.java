/*
 * Runs when a DownloadManager download finishes. If the downloaded file's MIME type equals
 * CheckServer.APK_TYPE, it opens that file in a view intent so the system installer can take over;
 * any other finished download is ignored.
 */
package cn.pelveza.csps.broadcastreceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.pelveza.csps.service.CheckServer;

/**
 * DownloadManager 下载完成（ACTION_DOWNLOAD_COMPLETE）：下载的是安装包时打开安装界面
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the extra is absent, -1 is used; no download has that id, so the Uri lookup below
        // gives null and the method returns.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apk = manager.getUriForDownloadedFile(id);
        if (apk == null || !CheckServer.APK_TYPE.equals(manager.getMimeTypeForDownloadedFile(id))) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apk, CheckServer.APK_TYPE);
        // NEW_TASK is required because a receiver's context is not an Activity; the read grant
        // lets the installer open the content Uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
