/*
 * Starts the camera for UploadAuthPhotoActivity only when the storage-write and camera permissions
 * are held. launch calls startCamera at once, or it stores a PendingCapture in a static field and
 * requests both permissions with code 1. The activity forwards the answer to
 * onRequestPermissionsResult, which runs the stored capture only if every permission was granted.
 */
package com.renlalio.coach.features.user;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.io.File;
import java.lang.ref.WeakReference;

final class CameraLauncher {
    private static final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    /**
     * Only one capture waits at a time, so a second launch before the answer replaces the first.
     */
    private static GrantableRequest pendingCallback;

    static void launch(UploadAuthPhotoActivity activity, int requestCode, File file) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.startCamera(requestCode, file);
        } else {
            pendingCallback = new PendingCapture(activity, requestCode, file);
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    /**
     * Resumes the pending capture once the prompt of request code 1 is answered with every permission
     * granted.
     */
    static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == 1 && pendingCallback != null && PermissionUtils.verifyPermissions(grantResults)) {
            pendingCallback.grant();
        }
        // Cleared on every result, whatever its code, so a stored capture runs at most once.
        pendingCallback = null;
    }

    private static final class PendingCapture implements GrantableRequest {
        private final WeakReference<UploadAuthPhotoActivity> activityRef;
        private final int requestCode;
        private final File file;

        private PendingCapture(UploadAuthPhotoActivity activity, int requestCode, File file) {
            // Held weakly so the static field does not keep a destroyed activity alive; in that
            // case grant does nothing.
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.file = file;
        }

        @Override
        public void grant() {
            UploadAuthPhotoActivity activity = activityRef.get();
            if (activity != null) {
                activity.startCamera(requestCode, file);
            }
        }
    }
}
