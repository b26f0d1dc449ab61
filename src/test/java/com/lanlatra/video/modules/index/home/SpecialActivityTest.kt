/*
 * Tests SpecialActivity started with extra "id" 1. Each instance creates its backend as a field,
 * and @After signs it out and stops it. The first test signs in user 1 and pages the topic's
 * videos from 10 to 12 items. It then turns the favourite on and off, checking the label and the
 * special_collections table. The second test stays signed out and expects the login toast with the
 * label unchanged.
 */
package com.lanlatra.video.modules.index.home

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.video.R
import com.lanlatra.video.signInAs
import com.lanlatra.video.startBackend
import com.lanlatra.video.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SpecialActivityTest {
    private val backend = startBackend()

    @After
    fun stop() {
        // The backend is reset to signed out before stopping, so the next test starts from no
        // session.
        backend.signInAs(null)
        backend.stop()
    }

    private fun start() = Robolectric.buildActivity(
        SpecialActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SpecialActivity::class.java).putExtra("id", 1)
    ).setup().get()

    @Test
    fun showsTheTopicsVideosPageByPageAndTogglesItsFavourite() {
        backend.signInAs(1)
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.rv_videos)
        val favorite = activity.findViewById<TextView>(R.id.tv_favorite)
        // The first page holds 10 videos.
        until { list.adapter!!.itemCount == 10 }
        // Scrolling to position 9, the last item of the first page, triggers the next page load;
        // 10 plus the 2 remaining gives 12.
        list.scrollToPosition(9)
        until { list.adapter!!.itemCount == 12 }
        favorite.performClick()
        until { favorite.text == "已收藏" }
        // single() also fails unless exactly one collection row exists.
        assertEquals(1L, backend.table("special_collections").single()["topicId"])
        favorite.performClick()
        until { favorite.text == "收藏" }
        assertEquals(0, backend.table("special_collections").size)
    }

    @Test
    fun aFailedToggleKeepsTheStateAndToasts() {
        // No signInAs call, so the favourite request is refused and the label must stay unchanged.
        val favorite = start().findViewById<TextView>(R.id.tv_favorite)
        favorite.performClick()
        until { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertEquals("收藏", favorite.text)
    }
}
