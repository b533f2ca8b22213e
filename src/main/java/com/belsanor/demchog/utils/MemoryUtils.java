package com.belsanor.demchog.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the phone's own storage.
 */
public class MemoryUtils {

    public static long getAvailableInternalMemorySizeBytes() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
