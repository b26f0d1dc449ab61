package com.lanlatra.video

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.google.gson.Gson
import com.lanlatra.basic.bean.User
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the backend stand-in and points the app at it. Stdin is emptied, as on Android, for the proxy's
 * `getInstance()` that the video screen calls.
 */
fun startBackend(): Backend {
    System.setIn(ByteArray(0).inputStream())
    return Backend().apply { start() }.also { System.setProperty("lanlatra.server", it.url) }
}

/** Signs the backend's user in (with the seeded mobile), or out with null. */
fun Backend.signInAs(userId: Long?) = User.save(userId?.let { id ->
    val mobile = table("users").first { it["id"] == id }["mobile"]
    Gson().fromJson("""{"id":$id,"mobile":"$mobile","token":"${signIn(id)}"}""", User::class.java)
})

/** Lets the backend answer and the main thread run what it posts, for `rounds` times 40 ms. */
fun settle(rounds: Int = 15) = repeat(rounds) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(40)
}

/** Starts the screen (created, started, resumed) and settles. */
fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent()): T =
    Robolectric.buildActivity(type, intent).setup().get().also { settle() }

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Clicks the view and settles. */
fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { settle() }

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The first shown view with this text. */
fun View.findViewByText(text: String): View? = if (!isShown) null
    else if (this is TextView && this.text.toString() == text) this
    else (0 until ((this as? ViewGroup)?.childCount ?: 0)).firstNotNullOfOrNull { (this as ViewGroup).getChildAt(it).findViewByText(text) }

/** Runs the main looper (and its frames) until done holds. */
fun until(done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out")
}
