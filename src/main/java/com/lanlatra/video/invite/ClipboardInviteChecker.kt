/*
 * Runs on every resumed activity, reads the first clipboard item as text and, if it contains the
 * app's name, sends it to the invite-code check endpoint. When the check succeeds, it opens the
 * player detail route for the returned video and empties the clipboard. On API 29 and above, the
 * clipboard is read only after the activity's window has focus. Until then it polls every 100 ms,
 * and it stops if the activity is finishing or destroyed.
 */
package com.lanlatra.video.invite

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.app.ActivityLifecycleCallbacksAdapter
import com.lanlatra.basic.app.App
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.Apps
import com.lanlatra.basic.util.lazyInit
import com.lanlatra.video.api.InvitationApi
import com.lanlatra.video.modules.common.bean.InvitationBean
import network.retrofit.client.factory.RetrofitFactory

/**
 * 剪切板口令检查
 */
class ClipboardInviteChecker : ActivityLifecycleCallbacksAdapter() {
    /**
     * Created on first use, so the Retrofit service is built only once a code actually needs
     * checking.
     */
    private val inviteApi: InvitationApi by lazyInit {
        RetrofitFactory.getRetrofit(URLConfig.URL_API_V2)
            .create(InvitationApi::class.java)
    }

    /**
     * Replaces the clip with an empty plain-text one; because every resume rereads the clipboard,
     * this stops an accepted code from being sent again.
     */
    private fun clearClipboard() {
        val clipboardManager = App.getApp().getSystemService(Application.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null))
    }

    /**
     * coerceToText turns non-text items such as URIs into text; the result is null when there is
     * no clip or it has no items.
     */
    private fun readClipboardText(): CharSequence? {
        val application = App.getApp()
        val clipboardManager = application.getSystemService(Application.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboardManager.primaryClip
        if (clip != null && clip.itemCount > 0) {
            val text = clip.getItemAt(0).coerceToText(application)
            if (text != null) {
                return text
            }
        }
        return null
    }

    /**
     * From Android 10, only the app whose window has input focus may read the clipboard, so
     * reading before focus would yield nothing.
     */
    private fun checkClipboardWhenFocused(targetActivity: Activity, onClipboardRead: (CharSequence?) -> Unit) {
        if (Build.VERSION.SDK_INT >= 29) {
            // Android 10及以上版本需要确保窗口获得焦点
            if (targetActivity.hasWindowFocus()) {
                // 窗口已经获得焦点，直接读取剪切板
                onClipboardRead(readClipboardText())
            } else {
                // 窗口还未获得焦点，延迟后重试
                retryClipboardCheck(targetActivity, onClipboardRead)
            }
        } else {
            // Android 9及以下版本，直接读取剪切板
            onClipboardRead(readClipboardText())
        }
    }
    
    private fun retryClipboardCheck(targetActivity: Activity, onClipboardRead: (CharSequence?) -> Unit) {
        // 延迟短暂时间后重试，给系统时间处理焦点变化
        targetActivity.window.decorView.postDelayed({
            retryWhenFocused(targetActivity, onClipboardRead)
        }, 100)
    }
    
    /**
     * If the activity is finishing or destroyed, the loop ends without ever calling
     * onClipboardRead.
     */
    private fun retryWhenFocused(targetActivity: Activity, onClipboardRead: (CharSequence?) -> Unit) {
        if (targetActivity.hasWindowFocus()) {
            // 现在窗口已经获得焦点，可以读取剪切板
            onClipboardRead(readClipboardText())
        } else if (!targetActivity.isFinishing && !targetActivity.isDestroyed) {
            // 如果Activity还存活，继续重试
            retryClipboardCheck(targetActivity, onClipboardRead)
        }
    }

    /**
     * Failures are ignored and the clipboard is left in place, so a rejected code is sent again on
     * every later resume.
     */
    private fun checkInviteCode(text: String) {
        inviteApi.checkInviteCode(text)
            .subscribe(
                createObserver(
                    onSuccess = {
                        handleInvitation(it.data)
                        clearClipboard()
                    },
                    onFail = { }
                )
            )
    }

    override fun onActivityResumed(activity: Activity) {
        checkClipboardWhenFocused(activity) { text: CharSequence? ->
            val appName = Apps.getAppName(activity)
            if (text.isNullOrEmpty()) return@checkClipboardWhenFocused
            // This is a case-sensitive substring match against the app label returned by
            // Apps.getAppName.
            if (text.contains(appName)) {
                checkInviteCode(text.toString())
            }
        }
    }

    private fun handleInvitation(invitation: InvitationBean) {
        // Opens the invited video.
        ARouter.getInstance().build("/player/detail")
            .withString("video_id", invitation.videoId.toString())
            .navigation()
    }
}
