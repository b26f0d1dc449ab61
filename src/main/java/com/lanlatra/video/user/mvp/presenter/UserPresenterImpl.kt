/*
 * Runs the account flows as single AccountApi requests: sending SMS codes, checking the current
 * number, changing the number, and signing in with a code. Each result goes to a UserView
 * callback, as a true/false flag or as success/failure. A number change takes two steps,
 * verifyOldMobile and then changeMobile, which sends both numbers and both codes. On success,
 * changeMobile and login update the stored user, and login also posts it on GlobalNotifier.
 */
package com.lanlatra.video.user.mvp.presenter

import android.content.Context
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.error.message
import com.lanlatra.basic.global.GlobalNotifier
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.video.api.account.AccountApi
import common.network.retrofit.mvp.model.BaseRetrofitModel

class UserPresenterImpl(context: Context) :
    BasePresenter<UserPresenterImpl.Model, UserView>(context), UserPresenter {

    class Model : BaseRetrofitModel<AccountApi>() {
        override fun baseUrl(): String = URLConfig.baseUrl()
    }

    override fun createModel() = Model()

    override fun sendVerifyCode(mobile: String, event: String) {
        // This call keeps the default error display. The other three set ignoreError, leaving the
        // failure to the view callback.
        model.call { sendSmsCode(mobile, event) }.subscribe(createObserver(success = {
            view.onSendVerifyCodeResult(true)
        }, fail = { view.onSendVerifyCodeResult(false) }))
    }

    override fun verifyOldMobile(mobile: String, code: String, event: String) {
        model.call { verifyMobile(mobile, code, event) }.subscribe(createObserver(success = {
            view.onVerifyOldMobileResult(true)
        }, fail = { _, _ -> view.onVerifyOldMobileResult(false) }, ignoreError = true))
    }

    override fun changeMobile(mobile: String, captcha: String, oldMobile: String, oldCaptcha: String, event: String) {
        // The local user's mobile changes only after the server accepts the change, and it is then
        // saved with User.save.
        model.call { changeMobile(mobile, captcha, oldMobile, oldCaptcha, event) }.subscribe(createObserver(success = {
            val user = User.getCurrentUser()
            user.mobile = mobile
            User.save(user)
            view.onChangeMobileResult(true)
        }, fail = { _, _ -> view.onChangeMobileResult(false) }, ignoreError = true))
    }

    override fun login(mobile: String, captcha: String) {
        // The third argument is fixed to "login". User.save runs before the GlobalNotifier post,
        // so a listener that reads the stored user gets the new one. On failure, the text from
        // e.message() goes to onLoginFailure.
        model.call { login(mobile, captcha, "login") }.subscribe(createObserver(success = {
            User.save(it.data)
            GlobalNotifier.post(User::class.java, it.data)
            view.onLoginSuccess()
        }, fail = { _, e -> view.onLoginFailure(e.message()) }, ignoreError = true))
    }
}
