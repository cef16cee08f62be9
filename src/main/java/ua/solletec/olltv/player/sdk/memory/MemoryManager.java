/*
 * Reads the device's total and available RAM through ActivityManager, converts bytes to whole
 * megabytes, and classifies a device as low-memory when its total RAM is under 500 MB.
 */
package ua.solletec.olltv.player.sdk.memory;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MemoryManager {

    private static final long BYTES_IN_MB = 1024 * 1024;
    /**
     * The comparison is in whole megabytes, so a device reporting 499 MB is low-memory and one
     * reporting 512 MB is not.
     */
    private static final int LOW_MEMORY_BOUND = 500; //in MB

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        return  memoryInfo.totalMem / BYTES_IN_MB;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        return  memoryInfo.availMem / BYTES_IN_MB;
    }

    public static boolean isLowMemoryDevice(Context context) {
        return getTotalMemory(context) < LOW_MEMORY_BOUND;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // With a null context the MemoryInfo keeps its zero defaults, so both getters return 0 and
        // isLowMemoryDevice returns true.
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
        }
        return memoryInfo;
    }
}
