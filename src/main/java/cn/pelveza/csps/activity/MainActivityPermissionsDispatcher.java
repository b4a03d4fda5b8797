/*
 * Drives MainActivity's permission request for a fixed set of nine permissions under request code
 * 0. If all are already held it calls requestPermission directly; otherwise it shows the rationale
 * dialog or the system prompt. The system's answer comes back through onRequestPermissionsResult,
 * which routes to the grant, denial or never-ask-again callback. The rationale dialog continues or
 * cancels through a PermissionRequest holding the activity weakly.
 */
package cn.pelveza.csps.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    /**
     * Request code used for the system prompt; onRequestPermissionsResult ignores any other code.
     */
    private static final int REQUEST_REQUESTPERMISSION = 0;

    private static final String[] PERMISSION_REQUESTPERMISSION = new String[]{"android.permission.CAMERA",
            "android.permission.READ_CONTACTS",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"};

    private MainActivityPermissionsDispatcher() {
    }

    static void requestPermissionWithPermissionCheck(@NonNull MainActivity target) {
        // Every listed permission must already be held to skip the prompt.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTPERMISSION)) {
            target.requestPermission();
        } else {
            // The rationale dialog comes first when the system says one should be shown for the
            // set; otherwise the system prompt opens directly.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTPERMISSION)) {
                target.showRationale(new MainActivityRequestPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_REQUESTPERMISSION, REQUEST_REQUESTPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTPERMISSION:
                // Any refusal in the results leads to a denial path.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestPermission();
                } else {
                    // If the system no longer offers a rationale after a refusal, the user chose
                    // not to be asked again, so the settings dialog is shown instead of the plain
                    // denial message.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTPERMISSION)) {
                        target.neverAskAgin();
                    } else {
                        target.permissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class MainActivityRequestPermissionPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps a pending dialog from holding the activity alive; if it has been
         * collected, proceed and cancel do nothing.
         */
        private final WeakReference<MainActivity> weakTarget;

        private MainActivityRequestPermissionPermissionRequest(@NonNull MainActivity target) {
            this.weakTarget = new WeakReference<MainActivity>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTPERMISSION, REQUEST_REQUESTPERMISSION);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.permissionDenied();
        }
    }
}
