/*
 * Creates numbered daemon threads, which do not keep the process alive, and logs each uncaught
 * throwable's stack trace under the given tag.
 */
package app.concurrent;

import android.util.Log;

import app.util.Logger;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named namePrefix-N; an uncaught error is logged under tag.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();
    private final String namePrefix;
    private final String tag;

    public NamedThreadFactory(String namePrefix, String tag) {
        this.namePrefix = namePrefix;
        this.tag = tag;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The atomic counter starts names at 1 and keeps them distinct under concurrent creation,
        // e.g. prefix "io" gives io-1, then io-2.
        Thread t = new Thread(r, namePrefix + "-" + count.incrementAndGet());
        t.setDaemon(true);
        t.setUncaughtExceptionHandler((th, e) -> Logger.error(tag, Log.getStackTraceString(e)));
        return t;
    }
}
