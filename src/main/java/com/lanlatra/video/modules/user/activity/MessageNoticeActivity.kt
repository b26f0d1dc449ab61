/*
 * Lets a logged-in user switch five kinds of message notice on or off, and shows whether system
 * notifications are enabled for the app. The five Int fields hold the last values the server
 * accepted, and refreshSwitches copies them onto the switches. A switch change sends the whole set
 * of five to MessagePresenter, which answers through onMessageSettingChanged. Only a successful
 * answer changes the fields, so a failed update or a logged-out tap is undone by the next
 * refreshSwitches. The system status line is refreshed on resume and after returning from the
 * settings screen opened with request code 100.
 */
package com.lanlatra.video.modules.user.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import app.extension.view.bind.bindView
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.observeGlobalEvent
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.util.isNotificationEnabled
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.util.startLogin
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.widget.SwitchButton
import com.lanlatra.push.PushManager
import com.lanlatra.video.modules.user.bean.MessageSettingBean
import com.lanlatra.video.modules.user.mvp.MessagePresenter
import com.lanlatra.video.modules.user.mvp.MessagePresenterImpl
import com.lanlatra.video.modules.user.mvp.MessageView
import com.lanlatra.video.modules.user.push.PushRegistry
import com.lanlatra.video.modules_user.R

@CreatePresenter(MessagePresenterImpl::class)
class MessageNoticeActivity : BaseActivity(R.layout.activity_message_notice), MessageView {

    private val noticeSettingLayout by bindView<FrameLayout>(R.id.fl_notice_setting)
    private val noticeStatusText by bindView<SimpleTextView>(R.id.tv_notice)
    private val likeSwitch by bindView<SwitchButton>(R.id.sb_like)
    private val commentSwitch by bindView<SwitchButton>(R.id.sb_comment)
    private val fansSwitch by bindView<SwitchButton>(R.id.sb_fans)
    private val followSwitch by bindView<SwitchButton>(R.id.sb_follow)
    private val danmuSwitch by bindView<SwitchButton>(R.id.sb_danmu)
    private val noticeSettingText by bindView<SimpleTextView>(R.id.tv_notice_setting)

    private val presenter by lazyPresenter<MessagePresenter>()
    // 1 means off, 2 means on
    private var likeSetting: Int = 2
    private var commentSetting: Int = 2
    private var followSetting: Int = 2
    private var fansSetting: Int = 2
    private var danmuSetting: Int = 2

    /**
     * Every exit reports RESULT_OK to the caller, whether or not any setting changed.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    override fun initView() {
        refreshNoticeStatus()
        refreshSwitches()
        noticeSettingLayout.setOnClickListener {
            openNotificationSettings()
        }
        // Reloads the settings whenever a User global event is observed.
        observeGlobalEvent(this, User::class.java, { loadData() }, false)
        bindSwitchListeners()
    }

    override fun onMessageSetting(messageSettingBean: MessageSettingBean) {
        likeSetting = messageSettingBean.like
        commentSetting = messageSettingBean.comment
        followSetting = messageSettingBean.follow
        fansSetting = messageSettingBean.fans
        danmuSetting = messageSettingBean.danmu
        refreshSwitches()
    }

    /**
     * Follow is compared with the old value before it is stored, so push is started or stopped
     * only when follow really changes. For example, with follow at 2, turning the follow switch
     * off sends 1; on success 2 != 1, so followSetting becomes 1 and PushManager.stop() runs.
     */
    override fun onMessageSettingChanged(like: Int, comment: Int, follow: Int, fans: Int, danmu: Int, isSuccess: Boolean) {
        if (isSuccess) {
            likeSetting = like
            commentSetting = comment
            fansSetting = fans
            danmuSetting = danmu
            if (followSetting != follow) {
                followSetting = follow
                if (follow == 1) {
                    PushManager.stop()
                } else {
                    PushRegistry.start()
                }
            }
        } else {
            // On failure the fields keep their old values, so the refreshSwitches call below puts
            // the toggled switch back.
            context.showToast("网络访问失败，请稍后设置")
        }
        refreshSwitches()
    }

    private fun bindSwitchListeners() {
        // One listener serves all five switches. It branches on the switch's view id and sends the
        // current five values, with only the toggled one replaced by 2 for checked or 1 for
        // unchecked.
        val listener = CompoundButton.OnCheckedChangeListener { view, isChecked ->
            if (User.isLoggedIn()) {
                when (view.id) {
                    R.id.sb_like -> {
                        presenter.updateMessageSetting(
                            if (isChecked) 2 else 1,
                            commentSetting,
                            followSetting,
                            fansSetting,
                            danmuSetting
                        )
                    }
                    R.id.sb_comment -> {
                        presenter.updateMessageSetting(
                            likeSetting,
                            if (isChecked) 2 else 1,
                            followSetting,
                            fansSetting,
                            danmuSetting
                        )
                    }
                    R.id.sb_follow -> {
                        presenter.updateMessageSetting(
                            likeSetting,
                            commentSetting,
                            if (isChecked) 2 else 1,
                            fansSetting,
                            danmuSetting
                        )
                    }
                    R.id.sb_fans -> {
                        presenter.updateMessageSetting(
                            likeSetting,
                            commentSetting,
                            followSetting,
                            if (isChecked) 2 else 1,
                            danmuSetting
                        )
                    }
                    R.id.sb_danmu -> {
                        presenter.updateMessageSetting(
                            likeSetting,
                            commentSetting,
                            followSetting,
                            fansSetting,
                            if (isChecked) 2 else 1
                        )
                    }
                    else -> {}
                }
            } else {
                // Without a user nothing is sent: the login screen opens and refreshSwitches
                // returns the switch to its stored value.
                startLogin()
                refreshSwitches()
            }
        }
        likeSwitch.setOnCheckedChangeListener(listener)
        commentSwitch.setOnCheckedChangeListener(listener)
        followSwitch.setOnCheckedChangeListener(listener)
        fansSwitch.setOnCheckedChangeListener(listener)
        danmuSwitch.setOnCheckedChangeListener(listener)
    }

    override fun loadData() {
        // When no user is logged in, the fields keep their defaults.
        if (User.isLoggedIn())
            presenter.getMessageSetting()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code that openNotificationSettings uses for both of its attempts.
        if (requestCode == 100) {
            refreshNoticeStatus()
        }
    }

    /**
     * Refreshing on resume catches changes the user made to notification permission outside this
     * screen.
     */
    override fun onResume() {
        refreshNoticeStatus()
        super.onResume()
    }

    private fun refreshNoticeStatus() {
        // The setting hint text is shown only while notifications are off.
        if (isNotificationEnabled()) {
            noticeStatusText.text = "已开启"
            noticeSettingText.visibility = View.GONE
        } else {
            noticeStatusText.text = "未开启"
            noticeSettingText.visibility = View.VISIBLE
        }
    }

    private fun refreshSwitches() {
        // Any value other than 1 shows as on, so an unexpected 0 from the server would display as
        // checked.
        likeSwitch.setCheckedNoEvent(likeSetting != 1)
        commentSwitch.setCheckedNoEvent(commentSetting != 1)
        followSwitch.setCheckedNoEvent(followSetting != 1)
        fansSwitch.setCheckedNoEvent(fansSetting != 1)
        danmuSwitch.setCheckedNoEvent(danmuSetting != 1)
    }

    private fun openNotificationSettings() {
        val intent = Intent()
        try {
            // From Android O the app's own notification settings page is opened; earlier versions
            // open the app details page addressed by a package: URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + context.packageName)
            }
            startActivityForResult(intent, 100)
        } catch (e: Exception) {
            // The fallback reuses the same intent with only its action changed to the general
            // settings screen, so it keeps the extras, flags and data set above. If that also
            // fails, nothing is shown.
            try {
                intent.action = Settings.ACTION_SETTINGS
                startActivityForResult(intent, 100)
            } catch (e: Exception) {
                // 打开失败
            }
        }
    }
}
