/*
 * Tests the clipboard invite check without starting any screen of its own. Each case starts the
 * backend, puts text on the system clipboard, brings up a bare Activity and polls a per-test
 * condition before stopping the backend. A phrase with the app's name and a known code opens a
 * screen with video_id "3" and empties the clipboard. A phrase without the app's name is ignored.
 * An unknown code shows a toast and leaves the clipboard as it was.
 */
package com.lanlatra.video.invite

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import com.lanlatra.video.startBackend
import com.lanlatra.video.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClipboardInviteCheckerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val clipboard = app.getSystemService(ClipboardManager::class.java)

    /** Copies the text, then resumes a screen, which the checker registered by App watches. */
    private fun resumeWith(text: String, checked: () -> Boolean) {
        val backend = startBackend()
        // The label is null; only the plain text item at index 0 is read back by the tests.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        // setup() runs the activity through create, start and resume, and focus is then granted as
        // a separate step.
        Robolectric.buildActivity(Activity::class.java).setup().windowFocusChanged(true)
        // The backend is stopped only after the condition holds, so the check's request has been
        // answered before the server goes away.
        until(checked)
        backend.stop()
    }

    @Test
    fun aValidPhraseOpensTheInvitedVideoAndClearsTheClipboard() {
        // The clipboard counts as cleared when its first item's text becomes null.
        resumeWith("打开 Lanlatra Video 看片，口令 LV8K2Q") { clipboard.primaryClip!!.getItemAt(0).text == null }
        assertEquals("3", shadowOf(app).nextStartedActivity.getStringExtra("video_id"))
    }

    @Test
    fun aPhraseWithoutTheAppsNameIsNotChecked() {
        var waited = 0
        // There is no event to wait for here, so the predicate counts its own calls and returns
        // true on the 25th. The assertions then show that nothing was started and nothing was
        // cleared.
        resumeWith("口令 LV8K2Q") { ++waited == 25 }
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("口令 LV8K2Q", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun aFailedCheckLeavesTheClipboard() {
        resumeWith("打开 Lanlatra Video 看片，口令 XXXXXX") { ShadowToast.getTextOfLatestToast() == "口令无效" }
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("打开 Lanlatra Video 看片，口令 XXXXXX", clipboard.primaryClip!!.getItemAt(0).text)
    }
}
