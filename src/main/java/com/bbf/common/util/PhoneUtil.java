/*
 * Asks for confirmation in a dialog showing the number and, only on the positive button, opens the
 * dialer with it.
 */
package com.bbf.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话.
 */
public class PhoneUtil {

    /**
     * 先弹框确认, 再打开拨号界面.
     */
    public static void callPhone(String title, final Context context, final String phone) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(phone)
                .setNegativeButton("取消", null)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only fills in the dialer; the user still places the call, so
                        // no call permission is needed.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                    }
                })
                .show();
    }
}
