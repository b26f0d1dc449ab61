// Stand-in for DKPlayer's VideoView (dkplayer-java, not on Maven Central; a native renderer): a plain View that
// holds the url, the play position and the speed. While playing, the position moves with the clock times the speed.
package com.dueeeke.videoplayer.player

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** Setting a url starts it from 0. */
    var url: String? = null
        set(value) {
            field = value
            seekTo(0)
        }
    private var position = 0L
    private var startedAt = -1L
    var speed = 1f
        set(value) {
            seekTo(currentPosition)
            field = value
        }

    val isPlaying: Boolean
        get() = startedAt >= 0

    /** The play position in milliseconds. */
    val currentPosition: Long
        get() = if (isPlaying) position + ((SystemClock.uptimeMillis() - startedAt) * speed).toLong() else position

    fun start() {
        if (!isPlaying) startedAt = SystemClock.uptimeMillis()
    }

    fun pause() {
        position = currentPosition
        startedAt = -1
    }

    fun seekTo(position: Long) {
        this.position = position
        if (isPlaying) startedAt = SystemClock.uptimeMillis()
    }

    fun release() = pause()
}
