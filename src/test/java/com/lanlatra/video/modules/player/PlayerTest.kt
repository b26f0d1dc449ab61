/*
 * Tests the playback controls of VideoDetailActivity for video "1". @Before starts the backend,
 * builds the screen and waits until the VideoView has a URL. The danmaku test goes through send,
 * which opens the DanmakuEditDialog, types text and taps submit. send keeps the dialog in a field
 * for later checks. The speed test opens PlayerSettingsDialog and checks the player's speed and
 * which item is selected.
 */
package com.lanlatra.video.modules.player

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules.player.dialog.DanmakuEditDialog
import com.lanlatra.video.modules.player.dialog.PlayerSettingsDialog
import com.lanlatra.video.modules_player.R
import com.lanlatra.video.startBackend
import com.lanlatra.video.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private lateinit var backend: Backend
    private lateinit var screen: VideoDetailActivity
    /**
     * Looked up again on each access rather than cached.
     */
    private val videoView get() = screen.findViewById<VideoView>(R.id.video_view)

    @Before
    fun start() {
        backend = startBackend()
        val intent = Intent().putExtra("video_id", "1")
        screen = Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup().get()
        // Every test starts only after the play info has loaded and a URL is set.
        until { videoView.url != null }
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun theFirstEpisodePlaysThroughTheProxy() {
        val url = videoView.url!!
        // The URL must end with the backend address inside its path yet not start with it, so
        // playback goes through a local proxy.
        assertTrue(url, url.endsWith("/${backend.url}videos/1/1/index.m3u80") && !url.startsWith(backend.url))
        assertTrue(videoView.isPlaying)
    }

    @Test
    fun aDanmakuIsSentAsOneLineAtThePlayPositionAndShownWhileAFailedOneStaysInTheDialog() {
        // Pausing and seeking to 12000 ms fixes the position that the danmaku is stamped with.
        videoView.pause()
        videoView.seekTo(12_000)
        send("好看\n好看")
        until { !dialog.isShowing }
        assertEquals("弹幕发送成功", ShadowToast.getTextOfLatestToast())
        val row = backend.table("danmaku").single()
        // The newline is sent as a space, the time is the 12000 ms play position, and vodId is
        // video 1.
        assertEquals(listOf("好看 好看", 12_000, 1), listOf(row["content"], row["time"], row["vodId"]))
        assertEquals("好看 好看\n", screen.findViewById<TextView>(R.id.tv_danmaku_list).text.toString())

        // With the backend stopped the next send fails. The test waits for submit to be enabled
        // again, which marks the end of the request. The dialog is then still showing with the
        // typed text kept.
        backend.stop()
        send("再来")
        until { submit.isEnabled }
        assertEquals(listOf(true, "再来"), listOf(dialog.isShowing, dialog.findViewById<EditText>(R.id.et_input).text.toString()))
    }

    /**
     * Set by send, so dialog and submit are only valid after send has run.
     */
    private lateinit var dialog: DanmakuEditDialog
    private val submit get() = dialog.findViewById<View>(R.id.tv_submit)

    private fun send(text: String) {
        screen.findViewById<View>(R.id.tv_send_danmaku).performClick()
        dialog = ShadowDialog.getLatestDialog() as DanmakuEditDialog
        dialog.findViewById<EditText>(R.id.et_input).setText(text)
        submit.performClick()
    }

    @Test
    fun aSpeedClickSetsThePlayersSpeedAndMarksThatItemAlone() {
        screen.findViewById<View>(R.id.iv_player_settings).performClick()
        val dialog = ShadowDialog.getLatestDialog() as PlayerSettingsDialog
        // The speed items are the children of the first view inside the dialog's content, each a
        // TextView.
        val items = dialog.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val texts = (0 until items.childCount).map { items.getChildAt(it) as TextView }
        // Only 1.0X is selected at first, and after tapping 1.5X the speed is 1.5f with only that
        // item selected.
        assertEquals(listOf("1.0X"), texts.filter { it.isSelected }.map { it.text.toString() })
        texts.first { it.text == "1.5X" }.performClick()
        assertEquals(1.5f, videoView.speed)
        assertEquals(listOf("1.5X"), texts.filter { it.isSelected }.map { it.text.toString() })
    }
}
