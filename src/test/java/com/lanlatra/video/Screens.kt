package com.lanlatra.video

import android.os.Looper
import backend.Backend
import com.google.gson.Gson
import com.lanlatra.basic.bean.User
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the backend stand-in and points the app at it. */
fun startBackend(): Backend = Backend().apply { start() }.also { System.setProperty("lanlatra.server", it.url) }

/** Signs the backend's user in (with the seeded mobile), or out with null. */
fun Backend.signInAs(userId: Long?) = User.save(userId?.let { id ->
    val mobile = table("users").first { it["id"] == id }["mobile"]
    Gson().fromJson("""{"id":$id,"mobile":"$mobile","token":"${signIn(id)}"}""", User::class.java)
})

/** Runs the main looper (and its frames) until done holds. */
fun until(done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out")
}
