package com.renlalio.coach.features.user;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import java.io.File;
import java.lang.ref.WeakReference;

final class CameraLauncher {
    private static final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    /**
     * Holds the capture to resume after the permission prompt. Only one is kept, so a newer
     * request replaces an older one.
     */
    private static c.a.a_2 pendingCallback;

    static void launch(UploadAuthPhotoActivity activity, int requestCode, File file) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.startCamera(requestCode, file);
        } else {
            pendingCallback = new PendingCapture(activity, requestCode, file);
            // Request code 1 identifies this prompt in the activity's permission result.
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }


    /**
     * Keeps the activity weakly so the static field does not hold a finished activity in memory.
     */
    private static final class PendingCapture implements c.a.a_2 {
        private final WeakReference<UploadAuthPhotoActivity> activityRef;
        private final int requestCode;
        private final File file;

        private PendingCapture(UploadAuthPhotoActivity activity, int requestCode, File file) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.file = file;
        }

    }
}
