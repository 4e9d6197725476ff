/*
 * Reports free and total space for internal and external storage, plus device RAM, as decimal
 * strings of whole mebibytes. Storage figures come from StatFs block counts times block size, RAM
 * figures from ActivityManager.MemoryInfo. All of them pass through formatSize.
 */
package io.alvarix.app.misc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryInfoUtil {

    /**
     * Returned both on API levels below 18 and when external storage is not mounted, and it reads
     * the same as a real size under 1 MiB.
     */
    private static final String ERROR = "0";

    public static boolean externalMemoryAvailable() {
        // Only the MEDIA_MOUNTED state counts; a read-only mount is treated as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The long block getters exist from API 18 (JELLY_BEAN_MR2), so older devices get ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // With 4096-byte blocks and 2,000,000 available blocks, the product is 8,192,000,000
            // bytes, which formatSize turns into "7812".
            return formatSize(availableBlocks * blockSize);
        } else
            return ERROR;
    }

    public static String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return formatSize(totalBlocks * blockSize);
        } else
            return ERROR;
    }

    public static String getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                return formatSize(availableBlocks * blockSize);
            }
        }
        return ERROR;
    }

    public static String getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = stat.getBlockSizeLong();
                long totalBlocks = stat.getBlockCountLong();
                return formatSize(totalBlocks * blockSize);
            }
        }
        return ERROR;
    }

    public static String formatSize(long size) {
        // Integer division truncates, so 7812.5 MiB becomes "7812" and anything under 1 MiB
        // becomes "0".
        long divider = 1024 * 1024;
        return String.valueOf(size / divider);
    }

    public static String getTotalRAM(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place; totalMem and availMem are then read from
        // it.
        activityManager.getMemoryInfo(memoryInfo);
        return formatSize(memoryInfo.totalMem);

    }

    public static String getAvailableRAM(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return formatSize(memoryInfo.availMem);
    }

}
