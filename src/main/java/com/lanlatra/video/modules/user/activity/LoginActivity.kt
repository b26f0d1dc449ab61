/*
 * Reads the phone and code fields, trims them and passes them to the UserPresenter. The presenter
 * answers through onSendVerifyCodeResult, onLoginSuccess and onLoginFailure, and these stop the
 * spinner, toast and close the screen.
 */
package com.lanlatra.video.modules.user.activity

import android.widget.EditText
import android.widget.TextView
import app.extension.view.bind.bindView
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.util.ToastUtil
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.video.modules_user.R
import com.lanlatra.video.user.mvp.presenter.UserPresenter
import com.lanlatra.video.user.mvp.presenter.UserPresenterImpl
import com.lanlatra.video.user.mvp.presenter.UserView

/** Login with the phone number and an SMS code; closes once signed in. */
@CreatePresenter(UserPresenterImpl::class)
class LoginActivity : BaseActivity(R.layout.activity_login), UserView {

    private val phoneEdit by bindView<EditText>(R.id.et_phone)
    private val vcodeEdit by bindView<EditText>(R.id.et_vcode)
    private val sendVcodeButton by bindView<LoadableButton>(R.id.tv_send_vcode)
    private val confirmText by bindView<TextView>(R.id.tv_confirm)
    private val presenter by lazyPresenter<UserPresenter>()

    override fun initView() {
        sendVcodeButton.setOnClickListener {
            // Loading starts before the request and stops only in onSendVerifyCodeResult, whatever
            // the outcome.
            sendVcodeButton.startLoading()
            presenter.sendVerifyCode(phoneEdit.text.toString().trim(), "login")
        }
        confirmText.setOnClickListener {
            // The trimmed values are passed as they are, even when empty.
            presenter.login(phoneEdit.text.toString().trim(), vcodeEdit.text.toString().trim())
        }
    }

    override fun onSendVerifyCodeResult(next: Boolean) {
        sendVcodeButton.stopLoading()
        // A false result stops the spinner without a toast.
        if (next) ToastUtil.show(this, "验证码发送成功")
    }

    override fun onLoginSuccess() {
        ToastUtil.showRes(this, R.string.login_success_hint)
        finish()
    }

    override fun onLoginFailure(msg: String) {
        // Shows the presenter's message unchanged, and the screen stays open for another try.
        ToastUtil.show(this, msg)
    }
}
