// Stand-in for the photo picker's DensityUtil (com.owen.photopicker), which is not served.
package com.owen.photopicker.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
