/*
 * Runs as a short-lived started service that hands an APK download to the system DownloadManager
 * and then stops. A start with no intent, or with an empty URL, does nothing but stop.
 */
package cn.pelveza.csps.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;

/**
 * 下载新版本安装包：把 extra "down_url" 交给 DownloadManager，
 * 下载完成后由 DownloadCompleteReceiver 打开安装界面
 */
public class CheckServer extends Service {
    public static final String APK_TYPE = "application/vnd.android.package-archive";
    private static final String APK_NAME = "csps.apk";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null-checked because the system may start the service again with a null
        // intent.
        String url = intent == null ? null : intent.getStringExtra("down_url");
        if (!TextUtils.isEmpty(url)) {
            // 删掉上次的包，否则 DownloadManager 会另起文件名
            new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME).delete();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle("新版本下载");
            // Tags the file with APK_TYPE so that the finished download carries the
            // package-archive MIME type.
            request.setMimeType(APK_TYPE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file goes into the app's own external Downloads directory under the fixed name,
            // which is the same path deleted above.
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        }
        // Passing startId stops the service only if no newer start has arrived. The download
        // continues inside DownloadManager, so the service does not need to stay alive.
        stopSelf(startId);
        // If the process is killed, the system does not restart the service, so no download is
        // queued again.
        return START_NOT_STICKY;
    }
}
