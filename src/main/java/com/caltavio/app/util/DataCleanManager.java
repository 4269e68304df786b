/*
 * Measures and empties the app's cache and files folders: getFolderSize sums file lengths
 * recursively, getFormatSize turns a byte count into a two-decimal string, and the clean methods
 * hand a folder to deleteContents, which removes everything inside it but keeps the folder itself.
 */
package com.caltavio.app.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and cleaning of the app's cache and files folders.
 */
public class DataCleanManager {

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void cleanExternalCache(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable, and
        // deleteContents then does nothing.
        deleteContents(context.getExternalCacheDir());
    }

    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    /**
     * Bytes of all files under the folder.
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * e.g. 0 -> "0.00KB", 1536 -> "1.50KB", 3145728 -> "3.00MB".
     */
    public static String getFormatSize(long size) {
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB, e.g. 3145728 bytes
        // gives 3072.0 KB, then 3.0 MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    private static void deleteContents(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // A folder is emptied first because File.delete removes only empty folders.
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }
}
