package com.lanlatra.video.user.mvp.presenter

interface UserPresenter {
    fun sendVerifyCode(mobile: String, event: String)

    /** Step 1 of a change of number: the code sent to the current number. */
    fun verifyOldMobile(mobile: String, code: String, event: String)

    fun changeMobile(mobile: String, captcha: String, oldMobile: String, oldCaptcha: String, event: String)

    /** Signs in with the code sent to the number; the user is saved and posted on the global bus. */
    fun login(mobile: String, captcha: String)
}
