/*
 * Stand-in for Tencent XG push (not served by any registry): an arrived notification; doNotify
 * shows it in the status bar. No push server is reachable here, so none arrives by itself.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Holds a notification's title, text and custom content; doNotify shows title and text under its
 * id, on channel xg_push from API 26, with the app icon or a fallback.
 */
public class XGNotifaction {

    private static final String CHANNEL = "xg_push";

    private final Context context;
    private final int id;
    private final String title;
    private final String content;
    private final String customContent;

    XGNotifaction(Context context, int id, String title, String content, String customContent) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void doNotify() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
