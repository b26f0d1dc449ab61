/*
 * Callbacks for UserPresenterImpl, each empty by default. next is true when the request succeeded
 * and false when it failed.
 */
package com.lanlatra.video.user.mvp.presenter

import com.lanlatra.basic.mvp.BaseView

/** Each screen overrides the members it shows. */
interface UserView : BaseView {
    fun onSendVerifyCodeResult(next: Boolean) {}

    fun onVerifyOldMobileResult(next: Boolean) {}

    fun onChangeMobileResult(next: Boolean) {}

    fun onLoginSuccess() {}

    fun onLoginFailure(msg: String) {}
}
