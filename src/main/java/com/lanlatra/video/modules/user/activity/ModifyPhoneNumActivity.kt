/*
 * Changes the account's mobile number in two passes on one route, picked by the boolean extra
 * "user_modify_mobile". In the first pass, with the flag false or absent, the current number is
 * shown read-only, a code is sent to it and checked through the presenter. On success the screen
 * reopens itself with the flag true and the checked code, then closes. The second pass takes a new
 * number and its code and submits them together with the old pair. Text watchers enable the send
 * and confirm buttons, and a successful send starts a 60-second countdown kept in countDownTimer
 * and cancelled in onDestroy.
 */
package com.lanlatra.video.modules.user.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.util.LazyUtil
import com.lanlatra.basic.util.SimpleTextWatcher
import com.lanlatra.basic.util.ToastUtil
import com.lanlatra.basic.widget.CommonTextView
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.video.modules_user.R
import com.lanlatra.video.user.mvp.presenter.UserPresenter
import com.lanlatra.video.user.mvp.presenter.UserPresenterImpl
import com.lanlatra.video.user.mvp.presenter.UserView
import app.extension.view.bind.bindView

/**
 * 描述: 修改手机号码页面
 */
@Route(path = "/user/modefy_phone_number")
@CreatePresenter(UserPresenterImpl::class)
class ModifyPhoneNumActivity : BaseActivity(R.layout.acitivity_modify_phone), UserView {

    private val phoneEdit: EditText by bindView(R.id.et_phone)
    private val phoneText: CommonTextView by bindView(R.id.tv_phone)
    private val vcodeEdit: EditText by bindView(R.id.et_vcode)
    private val tipsText: SimpleTextView by bindView(R.id.tv_modify_tips)
    private val confirmText: TextView by bindView(R.id.tv_confirm)
    private val sendVcodeButton: LoadableButton by bindView(R.id.tv_send_vcode)

    private val presenter: UserPresenter by lazyPresenter<UserPresenter>()

    /**
     * Read once, on first access, from the User singleton; in both passes it is the number being
     * replaced.
     */
    private val oldMobile: String by LazyUtil.unsafeLazy {
        User.getInstance().getMobile()
    }
    /**
     * Holds the code checked in the first pass, which onVerifyOldMobileResult forwards; it is read
     * only when submitting in modify mode.
     */
    private val oldVcode: String by LazyUtil.unsafeLazy {
        intent.getStringExtra("user_modify_mobile_vcode")
    }

    private val modifyMode: Boolean by LazyUtil.unsafeLazy {
        intent.getBooleanExtra("user_modify_mobile", false)
    }

    private var countDownTimer: CountDownTimer? = null

    override fun initView() {
        // The phone field stays hidden in this pass, so its watcher never runs; the send button is
        // enabled here instead.
        if (!modifyMode) {
            phoneText.visibility = View.VISIBLE
            phoneEdit.visibility = View.GONE
            phoneText.text = User.getInstance().getMobile()
            sendVcodeButton.isEnabled = true
        } else {
            phoneText.visibility = View.GONE
            phoneEdit.visibility = View.VISIBLE
        }

        // Confirm starts disabled until updateConfirmState sees the required input.
        confirmText.isEnabled = false

        tipsText.text = if (modifyMode) "输入需要更换的手机号" else {
            "为保证您的账户安全，需要对现在登录的手机号进行短信验证"
        }

        confirmText.text = if (modifyMode) "确认修改手机号" else {
            "确认"
        }

        phoneEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Any non-empty text enables sending; the number's format is not checked here.
                sendVcodeButton.isEnabled = !s.isNullOrEmpty()
                updateConfirmState()
            }
        })
        vcodeEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                updateConfirmState()
            }
        })
        sendVcodeButton.setOnClickListener(this::onSendVcodeClick)
        confirmText.setOnClickListener(this::onConfirmClick)
    }

    /**
     * 更新确定按钮状态
     */
    private fun updateConfirmState() {
        // Modify mode needs both fields, the verify pass only the code. For example, phone "" with
        // code "1234" leaves confirm disabled in modify mode but enables it in the verify pass.
        if (modifyMode) {
            confirmText.isEnabled =
                !(phoneEdit.text.isNullOrEmpty() || vcodeEdit.text.isNullOrEmpty())
        } else {
            confirmText.isEnabled = !vcodeEdit.text.isNullOrEmpty()
        }
    }

    private fun onConfirmClick(view: View) {
        if (!modifyMode) {
            val verCode = vcodeEdit.text.toString().trim()
            presenter.verifyOldMobile(oldMobile, verCode, "changeMobile")
        } else {
            val mobile = phoneEdit.text.toString().trim()
            val verCode = vcodeEdit.text.toString().trim()
            // Arguments go in this order: new number, new code, old number, old code. The scene
            // string "changeMobile" is the same one used for sending and verifying.
            presenter.changeMobile(mobile, verCode, oldMobile, oldVcode, "changeMobile")
        }
    }

    private fun onSendVcodeClick(view: View) {
        // onSendVerifyCodeResult stops the loading state whether the send succeeds or fails.
        sendVcodeButton.startLoading()
        // Modify mode sends to the typed new number; the verify pass sends to the current one.
        presenter.sendVerifyCode(if (modifyMode) phoneEdit.text.toString().trim() else oldMobile, "changeMobile")
    }

    override fun onVerifyOldMobileResult(next: Boolean) {
        if (next) {
            // Reopens this same route in modify mode. finish() then removes the verify pass, so
            // Back does not return to it.
            ARouter.getInstance().build("/user/modefy_phone_number").apply {
                withBoolean("user_modify_mobile", true)
                // The code is read from the field when the result arrives, not when confirm was
                // tapped.
                withString("user_modify_mobile_vcode", vcodeEdit.text.toString().trim())
                navigation(context)
            }
            finish()
        } else {
            ToastUtil.show(context, "验证不通过，请稍后再次验证修改")
        }
    }

    override fun onChangeMobileResult(next: Boolean) {
        // Success only shows a toast; the screen stays open.
        if (next) {
            ToastUtil.show(context, "修改手机号码成功")
        } else {
            ToastUtil.show(context, "修改手机号码失败")
        }
    }

    override fun onSendVerifyCodeResult(next: Boolean) {
        sendVcodeButton.stopLoading()
        if (next) {
            ToastUtil.show(this, "验证码发送成功")
            // Disabling here and on each tick keeps the button locked while the phone field's
            // watcher could re-enable it.
            sendVcodeButton.isEnabled = false
            countDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
                override fun onFinish() {
                    sendVcodeButton.isEnabled = true
                    sendVcodeButton.text = "获取验证码"
                    // Clearing the reference marks that no countdown is running.
                    countDownTimer = null
                }

                override fun onTick(time: Long) {
                    // The seconds shown are whole seconds, rounded down: 42,500 ms remaining shows
                    // 42.
                    sendVcodeButton.text = getString(R.string.retry_send_sms_countdown, time / 1000)
                    sendVcodeButton.isEnabled = false
                }
            }.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a running countdown so its callbacks do not touch this activity's views after it
        // is destroyed.
        countDownTimer?.cancel()
    }

}
