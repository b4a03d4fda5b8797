/*
 * Lets the activities that receive an intent read and write a content Uri. From Android N it adds
 * read and write grant flags to the intent; below N it grants both permissions to the package of
 * each activity that can handle the intent.
 */
package cn.pelveza.csps.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.List;

public class IntentUtil {
    /**
     * 赋予uri读取权限
     *
     * @param context 上下文
     * @param intent  需要uri的intent
     * @param uri     uri
     */
    public static void grantIntentAccessUriPermission(@NonNull Context context,
                                                      @NonNull Intent intent,
                                                      @NonNull Uri uri) {
        // On N and above the flags carry the grant with the intent, so the per-package grants are
        // skipped.
        if (requireSDKInt(Build.VERSION_CODES.N)) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return;
        }
        // If no activity matches, the loop grants nothing.
        List<ResolveInfo> info = context.getPackageManager()
                .queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo infoItem : info) {
            context.grantUriPermission(infoItem.activityInfo.packageName,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }


    /**
     * 当前系统的sdk版本是否不低于指定版本
     *
     * @return 如果不低于则返回true
     */
    public static boolean requireSDKInt(int version) {
        // On SDK 23 with N (24) requested, this returns false.
        return Build.VERSION.SDK_INT >= version;
    }
}
