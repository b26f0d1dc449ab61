/*
 * Opens ScoreLogActivity for signed-in user 1 and waits for two rows. It reads each row's score,
 * name and time and expects the newest entry first. The expected times are formatted from epoch
 * seconds in the default time zone.
 */
package com.lanlatra.video.score

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.video.R
import com.lanlatra.video.signInAs
import com.lanlatra.video.startBackend
import com.lanlatra.video.until
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ScoreLogActivityTest {
    @Test
    fun listsTheMembersScoreLogNewestFirst() {
        val backend = startBackend()
        backend.signInAs(1)
        val list = Robolectric.buildActivity(ScoreLogActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.rv_score)
        // childCount counts laid-out child views, so this waits until both entries are shown.
        until { list.childCount == 2 }
        val rows = (0..1).map { i ->
            listOf(R.id.tv_score, R.id.tv_name, R.id.tv_time).map { list.getChildAt(i).findViewById<TextView>(it).text }
        }
        // Seconds are multiplied by 1000 for Date. 1700100000 is later than 1700000000, so its
        // entry is row 0.
        val time = { s: Long -> SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(s * 1000)) }
        assertEquals(listOf("-20", "兑换会员", time(1700100000)), rows[0])
        assertEquals(listOf("+5", "每日签到", time(1700000000)), rows[1])
        backend.signInAs(null)
        backend.stop()
    }
}
