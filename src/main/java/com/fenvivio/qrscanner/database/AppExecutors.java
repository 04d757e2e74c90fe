package com.fenvivio.qrscanner.database;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread for database work, shared by the whole app.
 */
public class AppExecutors {

    private static AppExecutors instance;
    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
