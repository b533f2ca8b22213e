package com.belsanor.demchog.utils;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide executors; database writes run one after another on the disk thread.
 */
public class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService diskIO = Executors.newSingleThreadExecutor(new NamedThreadFactory("diskIO"));

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public ExecutorService diskIO() {
        return diskIO;
    }
}
