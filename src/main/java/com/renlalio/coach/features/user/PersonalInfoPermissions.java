/*
 * Runs PersonalInfoActivity.takePhoto only when the storage-write and camera permissions are held,
 * and otherwise asks for them with request code 0. The activity must pass its permission result to
 * handlePermissionResult, which takes the photo when every permission was granted.
 */
package com.renlalio.coach.features.user;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PersonalInfoPermissions {
    private static final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    static void runWithPermissions(PersonalInfoActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PersonalInfoPermissions.permissions)) {
            activity.takePhoto();
        } else {
            ActivityCompat.requestPermissions(activity, PersonalInfoPermissions.permissions, 0);
        }
    }

    static void handlePermissionResult(PersonalInfoActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // When the app targets below Android M and the permissions are still not held, the
                // result is ignored even if grantResults report success.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(activity, PersonalInfoPermissions.permissions)) {
                    break;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.takePhoto();
                }
                break;
        }
    }
}
