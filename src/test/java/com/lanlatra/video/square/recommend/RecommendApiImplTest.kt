/*
 * Tests RecommendApiImpl against a MockWebServer queued with three identical pages of ids 1 to 30.
 * lanlatra.server points at the mock server during the test, and the finally block restores its
 * earlier value. Page 1 comes back shuffled and without the stored id 7. Page 2 keeps the server's
 * order, also without 7. cancelFollow then posts a form to the user API.
 */
package com.lanlatra.video.square.recommend

import android.os.Looper
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.video.until
import data.local.storage.kv.prefs.core.KvStore
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RecommendApiImplTest {
    @Test
    fun pageOneIsShuffledWithoutStoredIdsAndLaterPagesKeepTheServersOrderAndAnUnfollowGoesToTheUserApi() {
        val ids = (1..30).toList()
        val page = """{"code":200,"message":"ok","data":{"list":[${ids.joinToString { """{"id":$it}""" }}]}}"""
        val server = MockWebServer().apply { repeat(3) { enqueue(MockResponse().setBody(page)) } }
        val before = System.setProperty("lanlatra.server", server.url("/").toString())
        try {
            // After these two entries only 7 is missing from the results, while 9 remains.
            KvStore.putInt("square_video_recommend_id_7", 7)
            KvStore.putInt("square_video_recommend_id_8", 9)
            val got = LinkedBlockingQueue<List<Int>>()
            val observer = createObserver<BaseResponse<BasePageBean<VideoRecommendListBean>>>(
                success = { // answered on the main thread, else an empty list
                    got += if (Looper.myLooper() == Looper.getMainLooper()) it.data.list.map { video -> video.id } else emptyList()
                }, fail = { got += emptyList<Int>() })
            RecommendApiImpl().getRecommendVideos(1, 30, 2, observer)
            until { got.isNotEmpty() }
            val first = got.poll()
            RecommendApiImpl().getRecommendVideos(2, 30, 2, observer)
            // The first request asks for type 2, page 1, size 30.
            assertEquals("/api/recommend?type=2&pageIndex=1&pageSize=30", server.takeRequest().path)
            assertEquals(ids - 7, first.sorted())
            // Same ids as the sorted list but not in order, so page 1 was shuffled.
            assertNotEquals(ids - 7, first)
            until { got.isNotEmpty() }
            assertEquals(ids - 7, got.poll())

            // Takes the page 2 request off the queue so that the next takeRequest returns the
            // unfollow call.
            server.takeRequest()
            RecommendApiImpl().cancelFollow(5, createObserver<BaseResponse<Void>>(success = {}, fail = {}))
            // Waits up to 10 seconds for the unfollow, and the !! fails the test if none arrives.
            val unfollow = server.takeRequest(10, TimeUnit.SECONDS)!!
            // Unfollow is a POST with memberId 5 and type 0 in the body.
            assertEquals("POST /user/member/focusfans memberId=5&type=0", "${unfollow.method} ${unfollow.path} ${unfollow.body.readUtf8()}")
        } finally {
            server.shutdown()
            if (before == null) System.clearProperty("lanlatra.server") else System.setProperty("lanlatra.server", before)
        }
    }
}
