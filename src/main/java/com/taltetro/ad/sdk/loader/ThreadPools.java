package com.taltetro.ad.sdk.loader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's thread pools.
 */
public class ThreadPools {
    /** The shared pool for ad requests, made on first use. */
    public static class Holder {
        private static final ExecutorService POOL = Executors.newCachedThreadPool();

        public static ExecutorService get() {
            return POOL;
        }
    }
}
