/*
 * Passes a click on one playback speed item to PlayerSettingsDialog, carrying the item's position,
 * view, player and speed captured when the listener is made. Each listener is tied to one item, so
 * nothing is looked up when the click happens.
 */
package com.lanlatra.video.modules.player.dialog;

import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;
import com.lanlatra.video.modules.player.bean.VideoPlayerMultiplyingPrower;

/**
 * Forwards a click on a playback speed item to the settings dialog.
 */
public final class MultiplyingPowerClickListener implements View.OnClickListener {
    public final PlayerSettingsDialog host;
    public final int position;
    public final VideoPlayerMultiplyingPrower power;
    public final View view;
    public final VideoView videoView;

    public MultiplyingPowerClickListener(PlayerSettingsDialog playerSettingsDialog, int position, View itemView, VideoView playerView, VideoPlayerMultiplyingPrower videoPlayerMultiplyingPrower) {
        this.host = playerSettingsDialog;
        this.position = position;
        this.view = itemView;
        this.videoView = playerView;
        this.power = videoPlayerMultiplyingPrower;
    }

    /**
     * Passes both the bound item view and the view that got the click to the static handler, with
     * the dialog as its first argument.
     */
    @Override
    public final void onClick(View clickedView) {
        PlayerSettingsDialog.onMultiplyingPowerClick(this.host, this.position, this.view, this.videoView, this.power, clickedView);
    }
}
