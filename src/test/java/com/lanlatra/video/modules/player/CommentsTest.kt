/*
 * Covers the comment beans and the comment screens of the player module. @Before starts the
 * backend with user 1 signed in, and @After stops it. Bean tests parse JSON with Gson and check
 * field mapping and a Parcel round trip. Screen tests launch VideoDetailActivity or
 * VideoSubCommentListActivity, act through clicks and dialogs, and call settle before checking
 * both views and backend tables through rows. The h2000dp qualifier gives a tall screen, so more
 * list rows are laid out at once.
 */
package com.lanlatra.video.modules.player

import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.Gson
import com.lanlatra.basic.adapter.LoadMoreModule
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.GlobalNotifier
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules.player.activity.VideoSubCommentListActivity
import com.lanlatra.video.modules.player.bean2.Comment
import com.lanlatra.video.modules.user.activity.OneKeyLoginActivity
import com.lanlatra.video.modules_player.R
import com.lanlatra.video.ui.player.adapter.CommentAdapter
import com.lanlatra.video.click
import com.lanlatra.video.findViewByText
import com.lanlatra.video.launch
import com.lanlatra.video.settle
import com.lanlatra.video.signInAs
import com.lanlatra.video.startBackend
import com.lanlatra.video.text
import com.lanlatra.video.ui.player.adapter.SubCommentAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CommentsTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = startBackend()
        backend.signInAs(1)
    }

    @After
    fun stop() = backend.stop()

    /**
     * The video id is passed as the string "1", not an int.
     */
    private fun detail() = launch(VideoDetailActivity::class.java, Intent().putExtra("video_id", "1"))

    /**
     * The reply screen receives a whole Comment object parsed from JSON as an extra, not an id to
     * look up.
     */
    private fun replies(comment: String) = launch(
        VideoSubCommentListActivity::class.java,
        Intent().putExtra("comment", Gson().fromJson(comment, Comment::class.java))
    )

    /**
     * Looks only in the most recently shown dialog, so call it after the dialog has opened.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /**
     * findViewHolderForAdapterPosition is null for rows that are not laid out, so the !! throws
     * unless the row is on screen.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun rows(table: String) = backend.table(table)

    @Test
    fun commentBeansReadServerNamesAndTimesAndLinkReplies() {
        // This JSON uses commentId instead of id, a date string, a seconds number, HTML entities
        // in the content, and a reply whose parent has id 0.
        val comment = Gson().fromJson(
            """{"commentId":5,"isLike":1,"createdAt":"2024-05-01 10:00:00","updatedAt":1714528800,
               "content":"a &lt;b&gt; &amp; c","replyList":[{"id":7,"isLike":1,"createdAt":60,"parent":{"id":0}}]}""",
            Comment::class.java
        )
        assertEquals(5, comment.id)
        assertEquals(1, comment.isLike)
        // The date string is parsed in the default time zone into epoch milliseconds.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-01 10:00:00")!!.time, comment.createdAt)
        // Seconds become milliseconds: 1714528800 turns into 1714528800000.
        assertEquals(1714528800000L, comment.updatedAt)
        assertEquals("a <b> & c", comment.content)
        val reply = comment.replyList[0]
        // Each reply points back to the very comment object that holds it, not to a copy.
        assertSame(comment, reply.comment)
        assertEquals(1, reply.isLike)
        // The reply's createdAt of 60 seconds surfaces as updateTime 60000 ms.
        assertEquals(60000L, reply.updateTime)
        // A parent with id 0 is read as no parent at all.
        assertNull(reply.parent)
    }

    @Test
    fun commentSurvivesParcelWithItsScalarFields() {
        val comment = Gson().fromJson(
            """{"id":3,"like":4,"memberId":2,"isLike":1,"content":"x","nickname":"阿拉","createdAt":60,"replyTotal":12,
               "replyList":[{"id":7}]}""", Comment::class.java
        )
        val parcel = Parcel.obtain()
        comment.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = Comment.CREATOR.createFromParcel(parcel)
        // Five int fields survive the parcel: id 3, like 4, memberId 2, isLike 1, replyTotal 12.
        assertEquals(listOf(3, 4, 2, 1, 12), listOf(copy.id, copy.like, copy.memberId, copy.isLike, copy.replyTotal))
        assertEquals(listOf("x", "阿拉", 60000L), listOf(copy.content, copy.nickname, copy.createdAt))
        // replyList is not carried through the parcel, so the copy's list is null even though the
        // source had one reply.
        assertNull(copy.replyList)
    }

    @Test
    fun videoScreenShowsVideoAndCommentsAndDropsACommentDeletedInItsReplies() {
        val screen = detail()
        assertEquals("山海之间", screen.text(R.id.tv_title))
        assertEquals("评论 3", screen.text(R.id.tv_comment))
        val list = screen.findViewById<RecyclerView>(R.id.rv_comments)
        val adapter = list.adapter as CommentAdapter
        // The comments are listed with the highest id first.
        assertEquals(listOf(3, 2, 1), adapter.data.map { it.id })

        list.row(1).performClick() // comment 2 is signed-in user 1's own
        // The detail screen opens the reply screen for a result, so the test launches that screen
        // itself from the recorded intent.
        val started = shadowOf(screen).nextStartedActivityForResult
        val sub = launch(VideoSubCommentListActivity::class.java, started.intent)
        sub.click(R.id.iv_multi)
        // The delete entry in the more menu is found by its text.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewByText("删除")!!.performClick()
        settle()
        assertTrue(sub.isFinishing)
        // The sub screen's result code and intent are handed back to the detail screen by hand.
        shadowOf(screen).receiveResult(started.intent, shadowOf(sub).resultCode, shadowOf(sub).resultIntent)
        // After the deletion the list drops comment 2, and the count falls from 3 to 2. The
        // backend keeps rows 1 and 3.
        assertEquals(listOf(3, 1), adapter.data.map { it.id })
        assertEquals("评论 2", screen.text(R.id.tv_comment))
        assertEquals(listOf(1L, 3L), rows("comments").map { it["id"] })
    }

    @Test
    fun replyListPagesToTheLastPageAndSendsRepliesToTheChosenParent() {
        val sub = replies("""{"id":3,"memberId":2,"nickname":"阿拉","content":"配乐很好听","replyTotal":12}""")
        val list = sub.findViewById<RecyclerView>(R.id.rv_comment)
        val adapter = list.adapter as SubCommentAdapter
        // The tall screen shows the first page's last reply at once, so the second (last) page follows.
        assertEquals((1..12).toList(), adapter.data.map { it.id })
        // END means the adapter will not ask for another page.
        assertEquals(LoadMoreModule.State.END, adapter.loadMoreModule.state)
        // The total shown comes from replyTotal 12.
        assertEquals("共12条回复", sub.text(R.id.tv_reply_total))
        assertTrue(sub.findViewById<CheckBox>(R.id.cb_like).isChecked) // user 1 likes comment 3

        list.row(1).performClick() // reply 1, by 小蓝
        // Tapping a reply makes it the target: the hint names that reply's author and the send
        // button appears.
        assertEquals("回复 小蓝", sub.findViewById<EditText>(R.id.et_input).hint.toString())
        assertEquals(View.VISIBLE, sub.findViewById<View>(R.id.tv_send).visibility)
        sub.findViewById<EditText>(R.id.et_input).setText("同意")
        sub.click(R.id.tv_send)
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast())
        // A reply to reply 1 is stored with parentId 1, and the adapter grows from 12 to 13 items.
        assertEquals(1L, rows("replies").last()["parentId"])
        assertEquals(13, adapter.data.size)

        sub.click(R.id.et_input) // back to answering the comment itself
        assertEquals("回复 阿拉", sub.findViewById<EditText>(R.id.et_input).hint.toString())
        sub.findViewById<EditText>(R.id.et_input).setText("再顶")
        sub.click(R.id.tv_send)
        // Answering the comment itself stores no parentId, only commentId 3.
        assertNull(rows("replies").last()["parentId"])
        assertEquals(3L, rows("replies").last()["commentId"])

        list.row(1).findViewById<View>(R.id.iv_reply_multi).performClick() // reply 1 is user 1's own
        ShadowDialog.getLatestDialog().window!!.decorView.findViewByText("删除")!!.performClick()
        settle()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertFalse(adapter.data.any { it.id == 1 })

        // Clears the saved user locally and broadcasts a null User on GlobalNotifier; settle lets
        // the screen react by unchecking the like box.
        User.save(null)
        GlobalNotifier.post(User::class.java, null)
        settle()
        assertFalse(sub.findViewById<CheckBox>(R.id.cb_like).isChecked)
    }

    @Test
    fun signedOutInputAsksForLoginAndReplyClickAndLikeChangeNothing() {
        // The session is dropped before the screen opens, so the screen starts signed out.
        backend.signInAs(null)
        val sub = replies("""{"id":3,"memberId":2,"nickname":"阿拉","content":"配乐很好听","like":1,"replyTotal":12}""")
        sub.click(R.id.et_input)
        assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(sub).nextStartedActivity.component!!.className)
        sub.findViewById<RecyclerView>(R.id.rv_comment).row(1).performClick()
        // The send button stays INVISIBLE, not GONE, so tapping a reply did not select it as a
        // target.
        assertEquals(View.INVISIBLE, sub.findViewById<View>(R.id.tv_send).visibility)
        sub.click(R.id.cb_like)
        // The like count text and the likes table both stay unchanged after the tap.
        assertEquals("1", sub.text(R.id.cb_like))
        assertEquals(1, rows("likes").size)
    }

    @Test
    fun commentDialogsPostOnceAtATimeAndRefreshTheList() {
        val screen = detail()
        screen.click(R.id.tv_write_comment)
        val dialog = ShadowDialog.getLatestDialog()
        // openDialogs tracks open dialogs by key, and a second tap while "comment" is open returns
        // the same dialog.
        assertEquals(setOf("comment"), screen.openDialogs)
        screen.click(R.id.tv_write_comment)
        assertSame(dialog, ShadowDialog.getLatestDialog())
        (dialogView(R.id.et_comment) as EditText).setText("第一")
        // The counter reads typed length over 200: two characters give 2/200.
        assertEquals("2/200", (dialogView(R.id.tv_count) as TextView).text.toString())
        dialogView(R.id.tv_submit).performClick()
        settle()
        // A successful submit closes the dialog and clears its key. It also raises the count from
        // 3 to 4 and puts the new comment at row 0.
        assertFalse(dialog.isShowing)
        assertEquals(emptySet<String>(), screen.openDialogs)
        assertEquals("评论 4", screen.text(R.id.tv_comment))
        assertEquals("第一", (screen.findViewById<RecyclerView>(R.id.rv_comments).adapter as CommentAdapter).data[0].content)

        // With the new comment at row 0, row 1 is comment 3, so the reply is stored with commentId
        // 3.
        screen.findViewById<RecyclerView>(R.id.rv_comments).row(1).findViewById<View>(R.id.tv_reply).performClick()
        (dialogView(R.id.et_comment) as EditText).setText("回一句")
        dialogView(R.id.tv_submit).performClick()
        settle()
        assertEquals(mapOf("commentId" to 3L, "content" to "回一句"), rows("replies").last().filterKeys { it == "commentId" || it == "content" })
    }

    @Test
    fun failedPostStopsLoadingAndShowsTheError() {
        val screen = detail()
        // Signing out after the screen has loaded makes the later post fail, not the screen load.
        backend.signInAs(null)
        screen.click(R.id.tv_comment)
        val dialog = ShadowDialog.getLatestDialog()
        (dialogView(R.id.et_comment) as EditText).setText("hi")
        dialogView(R.id.tv_submit).performClick()
        settle()
        // On failure the dialog stays open, submit is enabled again, the error is toasted and no
        // comment row is added.
        assertTrue(dialog.isShowing)
        assertTrue(dialogView(R.id.tv_submit).isEnabled)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals(3, rows("comments").size)
    }

}
