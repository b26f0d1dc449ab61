// Stand-in for the app's backend (see Backend.kt): video details and the video files, a playlist per episode
// with relative segment names, and the segments' bytes.
package backend

import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.NanoHTTPD.newFixedLengthResponse

const val SEGMENTS = 3

fun Backend.registerVideos() {
    route("GET", "api/video/detail/{id}.json") { call ->
        val video = find("videos", call.path("id").toLongOrNull(), "视频不存在")
        val episodes = (1..(video["episodes"] as Long).toInt()).map {
            mapOf("title" to "第${it}集", "url" to "${url}videos/${video["id"]}/$it/index.m3u8", "index" to it - 1)
        }
        video + mapOf("lines" to listOf(mapOf("name" to "线路1", "episodes" to episodes)))
    }
    route("GET", "videos/{id}/{episode}/index.m3u8") { _ ->
        val list = (0 until SEGMENTS).joinToString("") { "#EXTINF:10.0,\nseg$it.ts\n" }
        newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl",
            "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n$list#EXT-X-ENDLIST\n")
    }
    route("GET", "videos/{id}/{episode}/seg{n}.ts") { call ->
        val bytes = "video ${call.path("id")} episode ${call.path("episode")} segment ${call.path("n")}\n".repeat(64)
        newFixedLengthResponse(Response.Status.OK, "video/mp2t", bytes)
    }
}
