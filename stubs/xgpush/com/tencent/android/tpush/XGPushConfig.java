/*
 * Stand-in for Tencent XG push (not served by any registry): the device token, made from the
 * device: the SHA-1 (40 hex digits, like XG's) of Settings.Secure.ANDROID_ID with the package
 * name, or of the package name alone where the device has no ANDROID_ID.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XGPushConfig {

    private XGPushConfig() {
    }

    public static String getToken(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = (androidId == null ? "" : androidId + "/") + context.getPackageName();
        try {
            StringBuilder token = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(seed.getBytes(StandardCharsets.UTF_8))) {
                token.append(String.format("%02x", b & 0xff));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
