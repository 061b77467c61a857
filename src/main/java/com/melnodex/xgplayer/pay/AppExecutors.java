package com.melnodex.xgplayer.pay;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads: network calls run side by side (a call may poll for a long time), database
 * work runs one task after another.
 */
public class AppExecutors {
    private static final ExecutorService NETWORK_IO = Executors.newCachedThreadPool();
    private static final ExecutorService DB_IO = Executors.newSingleThreadExecutor();

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }

    public static void runDbIO(Runnable runnable) {
        DB_IO.execute(runnable);
    }
}
