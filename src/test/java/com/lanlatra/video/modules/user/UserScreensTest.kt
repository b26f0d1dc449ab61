/*
 * Tests the user screens against the backend. @Before starts it and clears the saved user; @After
 * stops it and clears the lanlatra.server property. Tests launch screens, seed backend tables
 * directly and poll with until. They read the SMS codes that the backend recorded through sms.
 */
package com.lanlatra.video.modules.user

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import backend.Backend
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.util.startLogin
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.push.PushManager
import com.lanlatra.video.click
import com.lanlatra.video.launch
import com.lanlatra.video.signInAs
import com.lanlatra.video.startBackend
import com.lanlatra.video.text
import com.lanlatra.video.type
import com.lanlatra.video.until
import com.lanlatra.video.modules.user.activity.LoginActivity
import com.lanlatra.video.modules.user.activity.MessageInfoActivity
import com.lanlatra.video.modules.user.activity.MessageNoticeActivity
import com.lanlatra.video.modules.user.activity.ModifyPhoneNumActivity
import com.lanlatra.video.modules.user.activity.OneKeyLoginActivity
import com.lanlatra.video.modules_user.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The user screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = startBackend()
        User.save(null)
    }

    @After
    fun tearDown() {
        backend.stop()
        // Clearing the property keeps a server address from carrying into the next test.
        System.clearProperty("lanlatra.server")
    }

    /**
     * Reads under the backend's monitor. Returns the code of the first SMS row for that number, or
     * null until one exists, so until can poll it.
     */
    private fun sms(mobile: String) =
        synchronized(backend) { backend.table("sms").find { it["mobile"] == mobile }?.get("code") as String? }

    @Test
    fun messageInfoShowsTheMessageWithItsVideoCardThatOpensTheVideo() {
        // Message 2 carries a video card.
        val screen = launch(MessageInfoActivity::class.java, Intent().putExtra("_id", 2))
        until { screen.text(R.id.tv_message_title) == "追剧提醒" }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rl_video_info).visibility)
        assertEquals("古装 / 喜剧", screen.text(R.id.tv_video_tag))
        assertEquals("更新至第12集", screen.text(R.id.tv_video_episode))
        assertEquals("8.6分", screen.text(R.id.tv_video_score))
        val cover = screen.findViewById<ImageView>(R.id.iv_video_cover)
        // Waits until the cover image has actually loaded.
        until { cover.drawable is BitmapDrawable }
        screen.click(R.id.rl_video_info)
        // Tapping the card opens video "7".
        assertEquals("7", shadowOf(app).nextStartedActivity.getStringExtra("video_id"))
    }

    @Test
    fun aFailedMessageLoadShowsTheErrorAndRetryLoadsAgain() {
        // There is no notification 9 yet, so the load ends in the error state.
        val screen = launch(MessageInfoActivity::class.java, Intent().putExtra("_id", 9))
        val status = screen.findViewById<StatusLayout>(R.id.sl)
        until { status.status == StatusLayout.STATUS_ERROR }
        // Adding the row only now means the retry succeeds where the first load failed.
        backend.table("notifications") += mutableMapOf("id" to 9L, "title" to "补发", "content" to "c", "time" to 0L)
        (status as ViewGroup).getChildAt(1).performClick()
        until { status.status == StatusLayout.STATUS_CONTENT }
        assertEquals("补发", screen.text(R.id.tv_message_title))
        // This message has no video, so the card is GONE.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rl_video_info).visibility)
    }

    @Test
    fun noticeSwitchesLoadAndSaveAllFiveAndTheFollowSwitchStopsAndStartsPush() {
        backend.signInAs(1)
        // Seeded with like 1 and the rest 2. Waiting for the like switch to be unchecked shows
        // that 1 means off and 2 means on.
        backend.table("disturb") += mutableMapOf("id" to 1L, "memberId" to 1L, "like" to 1L, "comment" to 2L,
            "follow" to 2L, "fans" to 2L, "danmu" to 2L)
        val screen = launch(MessageNoticeActivity::class.java)
        val like = screen.findViewById<CompoundButton>(R.id.sb_like)
        val follow = screen.findViewById<CompoundButton>(R.id.sb_follow)
        until { !like.isChecked }
        // Turning follow off stops push and stores follow as 1.
        follow.isChecked = false
        until { !PushManager.isRunning }
        assertEquals(listOf(1L, 2L, 1L, 2L, 2L), listOf("like", "comment", "follow", "fans", "danmu")
            .map { (backend.table("disturb")[0][it] as Number).toLong() })
        // Turning follow back on restarts push.
        follow.isChecked = true
        until { PushManager.isRunning }

        // the server no longer knows the session: the toggle is undone
        backend.tokens.clear()
        screen.findViewById<CompoundButton>(R.id.sb_danmu).isChecked = false
        until { ShadowToast.getTextOfLatestToast() == "网络访问失败，请稍后设置" }
        assertTrue(screen.findViewById<CompoundButton>(R.id.sb_danmu).isChecked)
        assertEquals(2L, (backend.table("disturb")[0]["danmu"] as Number).toLong())
    }

    @Test
    fun signedOutAToggleOpensTheLoginAndSavesNothing() {
        val screen = launch(MessageNoticeActivity::class.java)
        val comment = screen.findViewById<CompoundButton>(R.id.sb_comment)
        // Signed out, the switch is put back at once and the login screen opens.
        comment.isChecked = false
        assertTrue(comment.isChecked)
        assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Gives any stray request time to arrive before checking that nothing was saved.
        Thread.sleep(200)
        assertTrue(backend.table("disturb").isEmpty())
    }

    @Test
    fun changePhoneVerifiesTheOldNumberThenSendsTheCodeToTheTypedNumber() {
        backend.signInAs(1)
        val step1 = launch(ModifyPhoneNumActivity::class.java)
        // Step one shows the signed-in user's current number.
        assertEquals("13800000001", step1.text(R.id.tv_phone))
        step1.click(R.id.tv_send_vcode)
        until { sms("13800000001") != null }
        // A wrong code is rejected and no next step starts.
        step1.type(R.id.et_vcode, "000000")
        step1.click(R.id.tv_confirm)
        until { ShadowToast.getTextOfLatestToast() == "验证不通过，请稍后再次验证修改" }
        assertNull(shadowOf(app).nextStartedActivity)
        step1.type(R.id.et_vcode, sms("13800000001")!!)
        step1.click(R.id.tv_confirm)
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the loop keeps it in next when
        // it appears.
        until { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertTrue(step1.isFinishing)

        val step2 = launch(ModifyPhoneNumActivity::class.java, next!!)
        step2.type(R.id.et_phone, "13900000009")
        step2.click(R.id.tv_send_vcode)
        until { sms("13900000009") != null }
        step2.type(R.id.et_vcode, sms("13900000009")!!)
        step2.click(R.id.tv_confirm)
        until { ShadowToast.getTextOfLatestToast() == "修改手机号码成功" }
        // The new number is saved both on the backend and in the local user.
        assertEquals("13900000009", backend.table("users")[0]["mobile"])
        assertEquals("13900000009", User.getCurrentUser().mobile)
    }

    @Test
    fun loginOpensOneKeyLoginWhichHandsOverToTheSmsLogin() {
        app.startLogin()
        val entry = shadowOf(app).nextStartedActivity
        // OneKeyLoginActivity, started with is_login true, finishes at once and starts
        // LoginActivity with is_login still true.
        val oneKey = launch(OneKeyLoginActivity::class.java, entry.putExtra("is_login", true))
        val handOver = shadowOf(app).nextStartedActivity
        assertTrue(oneKey.isFinishing)
        assertEquals(LoginActivity::class.java.name, handOver.component!!.className)
        assertTrue(handOver.getBooleanExtra("is_login", false))

        // a signed-out settings screen learns of the login from the global bus
        val notice = launch(MessageNoticeActivity::class.java)
        // Settings row for member 2 with like 1, which the notice screen should show as unchecked
        // once it learns of the login.
        backend.table("disturb") += mutableMapOf("id" to 1L, "memberId" to 2L, "like" to 1L, "comment" to 2L,
            "follow" to 2L, "fans" to 2L, "danmu" to 2L)
        val login = launch(LoginActivity::class.java, handOver)
        login.type(R.id.et_phone, "13800000002")
        login.click(R.id.tv_send_vcode)
        until { sms("13800000002") != null }
        // A wrong code leaves the user signed out.
        login.type(R.id.et_vcode, "654321")
        login.click(R.id.tv_confirm)
        until { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(User.isLoggedIn())
        login.type(R.id.et_vcode, sms("13800000002")!!)
        login.click(R.id.tv_confirm)
        until { login.isFinishing }
        assertEquals("阿拉", User.getCurrentUser().nickname)
        // The notice screen, opened while signed out, reloads after the login and unchecks like.
        until { !notice.findViewById<CompoundButton>(R.id.sb_like).isChecked }
    }
}
