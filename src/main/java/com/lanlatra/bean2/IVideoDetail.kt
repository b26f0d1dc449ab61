package com.lanlatra.bean2

/** A video's detail as the player reads it: from the server or from a downloaded task. */
interface IVideoDetail {
    val lines: List<VideoLine>?
    val lineNames: List<String>
    val description: String?
    val videoId: Int
    fun destroy()

    /** The lines the player offers. */
    val playLines: List<VideoLine>?
    fun hasPlayInfo(): Boolean
    var freeCount: Int
    val name: String?
    fun loadDetail(callback: () -> Unit)
    fun unlock(success: () -> Unit)
    val isLocal: Boolean
    val videoDetail: VideoDetail?
}
