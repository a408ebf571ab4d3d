/*
 * Empties the app's internal and external cache directories depth-first, clearing each
 * subdirectory before deleting it, because a non-empty directory cannot be deleted.
 */
package com.bbf.common.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存清理.
 */
public class CacheUtils {

    /**
     * 删除内部和外部缓存目录里的全部内容(目录本身保留).
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // The external cache dir can be null, and listFiles gives null for read errors; both just
        // return.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
