/*
 * Creates empty photo files for the camera in the public Pictures directory and shrinks images to
 * fit a box. cropImage reads only the image size first, decodes with the largest power-of-two
 * sample that keeps the image at least w by h, scales the rest exactly, and writes the result
 * under the same file name in the app cache directory.
 */
package com.bbf.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.bbf.common.activity.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照文件和图片缩放.
 */
public class ImageUtils {

    /**
     * 在公共图片目录新建一个空的jpg文件, 供相机写入.
     *
     * @return 新文件, 创建失败时为null
     */
    public static File createImageFile() {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try {
            // createTempFile adds a random part between prefix and suffix, so two calls in the
            // same second still get different files.
            return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 把图片按比例缩小到w x h以内, 写到缓存目录(同名文件).
     *
     * @return 缩放后的文件; 图片无法解码或写入失败时返回原文件
     */
    public static File cropImage(File file, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        int sampleSize = 1;
        // Example: 4000x3000 into 800x600 gives sample 4 (1000x750), since sample 8 would give
        // 500x375, below the box.
        while (options.outWidth / (sampleSize * 2) >= w && options.outHeight / (sampleSize * 2) >= h) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }

        // Capped at 1 so images already inside the box are not enlarged; for 1000x750 into 800x600
        // the scale is 0.8, giving 800x600.
        float scale = Math.min(1f, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

        boolean png = file.getName().toLowerCase(Locale.US).endsWith(".png");
        // Same name in the cache directory, so a later call for a file with that name overwrites
        // this output.
        File out = new File(BaseApplication.getInstance().getCacheDir(), file.getName());
        try {
            OutputStream stream = new FileOutputStream(out);
            scaled.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
            return out;
        } catch (IOException e) {
            return file;
        }
    }
}
