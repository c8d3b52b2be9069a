package com.mivorio.dev623845.app688260;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-level services, created once on first access.
 */
final class AppServices {
    /** Runs work that must stay off the main thread, such as decoding photos, one job at a time. */
    final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    static final class InstanceHolder {
        static final AppServices INSTANCE = new AppServices();
    }
}
