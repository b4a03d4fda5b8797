package cn.pelveza.csps;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap: on SDK 35 ActivityThread.performLaunchActivity asks whether an intent is an SDK-sandbox
 * activity, which Robolectric's package manager can't answer, so LocalActivityManager (MainActivity's
 * tabs) fails to start activities. No intent of this app is one.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
