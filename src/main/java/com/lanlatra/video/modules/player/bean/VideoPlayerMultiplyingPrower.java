package com.lanlatra.video.modules.player.bean;

/** A playback speed the settings offer: its label and its factor. */
public class VideoPlayerMultiplyingPrower {
    private final String name;
    private final float power;

    public VideoPlayerMultiplyingPrower(String name, float power) {
        this.name = name;
        this.power = power;
    }

    public String getName() {
        return name;
    }

    public float getPower() {
        return power;
    }
}
