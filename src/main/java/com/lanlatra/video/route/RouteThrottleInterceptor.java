/*
 * Intercepts ARouter navigation and drops a repeat of the same route within 300 ms. Allowed
 * navigations to the listed player routes get FLAG_ACTIVITY_SINGLE_TOP added before continuing.
 */
package com.lanlatra.video.route;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.lanlatra.basic.util.ObjectUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 限制最高频点击
 */
public class RouteThrottleInterceptor implements IInterceptor {

    private static final Object lock = new Object();
    /**
     * Updated only when a navigation is let through, so a burst of taps is timed from the last
     * accepted one: taps at 0, 200 and 350 ms drop only the one at 200 ms.
     */
    private long lastRequestTime;
    private String lastPath;

    private static final List<String> throttledPaths = Arrays.asList(
            "/player/detail",
            "/player/local_player",
            "/player/detailcheck",
            "/player/detailcheck2"
    );


    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        boolean interrupted;
        // A different route resets both the path and the time, so alternating between two routes
        // is never throttled.
        if (ObjectUtil.isEqual(lastPath, postcard.getPath())) {
            long now = SystemClock.elapsedRealtime();
            // Same route again within 300 ms: drop it
            if (now - lastRequestTime < 300L) {
                interrupted = true;
                callback.onInterrupt(null);
            } else {
                synchronized (lock) {
                    lastRequestTime = now;
                }
                interrupted = false;
            }
        } else {
            synchronized (lock) {
                lastRequestTime = SystemClock.elapsedRealtime();
                lastPath = postcard.getPath();
            }
            interrupted = false;
        }

        if (!interrupted) {
            if (throttledPaths.contains(postcard.getPath())) {
                // A value of -1 is treated as no flags set, so the flag replaces it instead of
                // being OR-ed into it.
                if (postcard.getFlags() == -1) {
                    postcard.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    postcard.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            }
            callback.onContinue(postcard);
        }

    }

    @Override
    public void init(Context context) {

    }
}
