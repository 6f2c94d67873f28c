/*
 * Returns total device memory from ActivityManager.MemoryInfo, with the implementation chosen once
 * at class load by SDK level. On API 16 and later it reads the totalMem field, and on older
 * systems it always returns 0.
 */
package com.ss.android.common.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

public class MemoryInfoCompat {

    static BaseMemoryInfoImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= 16) {
            impl = new Api16MemoryInfoImpl();
        } else {
            impl = new BaseMemoryInfoImpl();
        }
    }

    public static long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
        return impl.getTotalMemory(memoryInfo);
    }

    private static class BaseMemoryInfoImpl {
        public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
            return 0;
        }
    }

    @TargetApi(16)
    private static class Api16MemoryInfoImpl extends BaseMemoryInfoImpl {
        @Override
        public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
            return memoryInfo.totalMem;
        }
    }
}
