/*
 * Entry screen for the "/user/login" route. It shows a session-timeout toast when the "is_login"
 * extra is true, then, with pendingFlag false, forwards to LoginActivity carrying that flag and
 * finishes. The presenter's login callbacks show toasts, and on success it calls b.f() and closes.
 * Every finish goes through the override, which hides the loading indicator first.
 */
package com.lanlatra.video.modules.user.activity

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.util.LazyUtil
import com.lanlatra.basic.util.ToastUtil
import com.lanlatra.video.modules_user.R
import com.lanlatra.video.user.mvp.presenter.UserPresenter
import com.lanlatra.video.user.mvp.presenter.UserPresenterImpl
import com.lanlatra.video.user.mvp.presenter.UserView
import d.g.i.b

@Route(path = "/user/login")
@CreatePresenter(UserPresenterImpl::class)
class OneKeyLoginActivity : BaseActivity(), UserView {

    private val presenter: UserPresenter by lazyPresenter<UserPresenter>()

    /**
     * Chooses the retry branch in initView; it starts false, so goToLogin runs.
     */
    private var pendingFlag: Boolean = false

    /**
     * True means an earlier session expired; the value is passed on to LoginActivity unchanged.
     */
    private val loginFlag: Boolean by LazyUtil.unsafeLazy {
        intent.getBooleanExtra("is_login", false)
    }

    override fun initView() {
        if (loginFlag) {
            ToastUtil.show(this, "您的登录已超时，请重新登陆")
        }
        if (pendingFlag) {
            handleRetry("1")
        } else {
            goToLogin()
        }
    }

    private fun handleRetry(@Suppress("UNUSED_PARAMETER") type: String) {
    }

    fun goToLogin() {
        hideLoading()
        startActivity(Intent(context, LoginActivity::class.java).apply {
            putExtra("is_login", loginFlag)
        })
        // Closes this screen after starting LoginActivity, so it is not left in the back stack.
        finish()
    }

    /**
     * msg is ignored; a generic network error string is shown instead.
     */
    override fun onLoginFailure(msg: String) {
        ToastUtil.showRes(this, R.string.request_network_default_error_msg)
    }

    override fun onLoginSuccess() {
        ToastUtil.showRes(this, R.string.login_success_hint)
        b.f()
        finish()
    }

    /**
     * Putting hideLoading here covers every caller of finish, including goToLogin and
     * onLoginSuccess.
     */
    override fun finish() {
        hideLoading()
        super.finish()
    }
}
