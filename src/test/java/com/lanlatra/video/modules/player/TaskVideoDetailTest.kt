/*
 * Unit test for TaskVideoDetail built from a download Task. A NormalVideoDownloadUri yields one
 * line holding one episode that plays the local file and reports the remote url. A later
 * setVideoDetail replaces the id and name. A DownloadUri whose info is null yields default values.
 */
package com.lanlatra.video.modules.player

import com.google.gson.Gson
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.video.download.DownloadUri
import com.lanlatra.video.download.NormalVideoDownloadUri
import com.lanlatra.video.download.Task
import com.lanlatra.video.modules.player.bean2.TaskVideoDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TaskVideoDetailTest {
    @Test
    fun aDownloadedEpisodePlaysLocallyReportsItsRemoteUrlAndTakesNamesFromTheLoadedDetailFirst() {
        // As the assertions show, these are the video id 7, the name, the episode title and the
        // episode index 1.
        val info = NormalVideoDownloadUri.Info(7, "山海", "第2集", 1)
        val detail = TaskVideoDetail(Task(NormalVideoDownloadUri("http://h/v/7/2.m3u8", "file:///d/7/2.m3u8", info)))
        val episode = detail.playLines!!.single().episodes.single()
        // playUrl is the local file URI while url keeps the remote address.
        assertEquals(listOf("第2集", "file:///d/7/2.m3u8", "http://h/v/7/2.m3u8", 1),
            listOf(episode.title, episode.playUrl, episode.url, episode.index))
        // The single line gets a generated name.
        assertEquals(listOf("线路1"), detail.lineNames)
        assertEquals(listOf(7, "山海", true), listOf(detail.videoId, detail.name, detail.isLocal))

        detail.setVideoDetail(Gson().fromJson("""{"id":8,"name":"山海经","description":"d"}""", VideoDetail::class.java))
        // The loaded detail takes priority: id 8 replaces 7 and the name and description come from
        // the JSON, while hasPlayInfo is false.
        assertEquals(listOf(8, "山海经", "d", false), listOf(detail.videoId, detail.name, detail.description, detail.hasPlayInfo()))

        val other = TaskVideoDetail(Task(object : DownloadUri("http://h/a.mp4", "file:///a.mp4") {
            override fun getInfo(): Any? = null
        }))
        // With no info the id falls back to -1, the name to null and the line names to an empty
        // list, while lines is null.
        assertEquals(listOf(-1, null, emptyList<String>()), listOf(other.videoId, other.name, other.lineNames))
        assertNull(other.lines)
    }
}
