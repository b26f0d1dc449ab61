/*
 * Builds one TextView per entry in POWERS at construction and uses the layout as the whole
 * content. Each item gets a MultiplyingPowerClickListener carrying its position and speed.
 * onMultiplyingPowerClick sets the player's speed and marks the items again by position.
 */
package com.lanlatra.video.modules.player.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.video.modules.player.bean.VideoPlayerMultiplyingPrower

/** The player's settings: the playback speeds, the player's current one marked. */
class PlayerSettingsDialog(context: Context, videoView: VideoView) : Dialog(context) {
    /**
     * Default horizontal orientation, so the six speeds sit in one row.
     */
    private val items = LinearLayout(context)

    init {
        POWERS.forEachIndexed { position, power ->
            val item = TextView(context).apply {
                text = power.name
                setPadding(32, 24, 32, 24)
            }
            item.setOnClickListener(MultiplyingPowerClickListener(this, position, item, videoView, power))
            items.addView(item)
            // An exact float comparison: a player speed outside POWERS leaves no item marked.
            mark(item, power.power == videoView.speed)
        }
        setContentView(items)
    }

    private fun mark(item: View, selected: Boolean) {
        item.isSelected = selected
        (item as TextView).setTextColor(if (selected) Color.RED else Color.BLACK)
    }

    companion object {
        /**
         * Labels follow Kotlin's Float toString, so 0.5f gives "0.5X" and 1f gives "1.0X".
         */
        val POWERS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f).map { VideoPlayerMultiplyingPrower("${it}X", it) }

        /** Sets the player's speed and marks the clicked item alone. */
        @JvmStatic
        fun onMultiplyingPowerClick(
            host: PlayerSettingsDialog, position: Int, itemView: View, videoView: VideoView,
            power: VideoPlayerMultiplyingPrower, clicked: View
        ) {
            videoView.speed = power.power
            // Relies on child index matching position, which holds because items are added in
            // POWERS order.
            for (i in 0 until host.items.childCount) host.mark(host.items.getChildAt(i), i == position)
        }
    }
}
