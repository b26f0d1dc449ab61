package com.lanlatra.video.route;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lanlatra.basic.util.ObjectUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 限制最高频点击
 */
public class RouteThrottleInterceptor implements com.alibaba.android.arouter.d.f.a_2 {

    private static final Object lock = new Object();
    private long lastRequestTime;
    private String lastPath;

    private static final List<String> throttledPaths = Arrays.asList(
            "/player/detail",
            "/player/local_player",
            "/player/detailcheck",
            "/player/detailcheck2"
    );


    @Override
    public void e(com.alibaba.android.arouter.d.a_2 postcard, com.alibaba.android.arouter.d.b.a_2 callback) {
        boolean inter;
        if (ObjectUtil.isEqual(lastPath, postcard.f())) {
            long now = SystemClock.elapsedRealtime();
            // Same route again within 300 ms: drop it
            if (now - lastRequestTime < 300L) {
                inter = true;
                callback.b(null);
            } else {
                synchronized (lock) {
                    lastRequestTime = now;
                }
                inter = false;
            }
        } else {
            synchronized (lock) {
                lastRequestTime = SystemClock.elapsedRealtime();
                lastPath = postcard.f();
            }
            inter = false;
        }

        if (!inter) {
            if (throttledPaths.contains(postcard.f())) {
                if (postcard.s() == -1) {
                    postcard.O(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    postcard.n(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            }
            callback.a(postcard);
        }

    }

    @Override
    public void d(Context context) {

    }
}
