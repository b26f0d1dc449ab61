package com.lanlatra.video.mvp

interface DanmakuPresenter {
    /** time is the play position in milliseconds, serial the episode. */
    fun sendDanmaku(content: String, time: Int, videoId: Int, serial: Int)
}
