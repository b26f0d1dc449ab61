/*
 * Checks the ARouter navigation throttle for /player/detail: a second navigation right after the
 * first starts nothing, the first intent carries FLAG_ACTIVITY_SINGLE_TOP, and a navigation after
 * 300 ms have passed starts again.
 */
package com.lanlatra.video

import android.content.Intent
import android.os.SystemClock
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouteThrottleInterceptorTest {
    @Test
    fun repeatWithin300msIsDroppedAndPlayerRouteIsSingleTop() {
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build("/player/detail").withString("video_id", "7").navigation(app)
        ARouter.getInstance().build("/player/detail").withString("video_id", "8").navigation(app)
        val first = shadowOf(app).nextStartedActivity
        assertEquals("7", first.getStringExtra("video_id"))
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, first.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The second navigation, within the window, started no activity.
        assertNull(shadowOf(app).nextStartedActivity)

        SystemClock.sleep(300)
        ARouter.getInstance().build("/player/detail").withString("video_id", "9").navigation(app)
        assertNotNull(shadowOf(app).nextStartedActivity)
    }
}
