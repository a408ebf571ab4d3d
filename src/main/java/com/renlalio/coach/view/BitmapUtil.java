/*
 * Encodes a Bitmap as PNG bytes and can recycle the bitmap once it has been encoded.
 */
package com.renlalio.coach.view;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    //最大限制参数
    private static final int[] sizeLimits = new int[]{1280,896,512};


    /**
     *  png
     * @param needRecycle true时回收immutable
     * @return arr
     */
    public static byte[] toPngBytes(Bitmap immutable, boolean needRecycle) {
        //bitmap->bytes
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value does not change the output.
        immutable.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        // Recycling happens only after compress has written the bytes, and the caller must not use
        // the bitmap again when needRecycle is true.
        if (needRecycle) {
            //回收
            immutable.recycle();
        }
        byte[] bitmapBytes = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmapBytes;
    }



}
