/*
 * Holds one process-wide cached thread pool for background work, which starts threads as tasks
 * arrive and reuses idle ones.
 */
package com.mx.welvilor.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The app's background executor. */
public final class AppExecutors {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private AppExecutors() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
