package com.lanlatra.basic.rx

import android.os.Handler
import android.os.Looper
import com.lanlatra.basic.app.App
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.error.ApiException
import com.lanlatra.basic.error.message
import com.lanlatra.basic.util.toast
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * An observer of a server envelope: success gets only a successful envelope; a failed one or an error goes to
 * fail, with a toast of its message unless ignoreError.
 */
fun <T : BaseResponse<*>> createObserver(
    success: (T) -> Unit,
    fail: (Observer<T>, Throwable) -> Unit,
    ignoreError: Boolean = false
): Observer<T> = object : Observer<T> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        if (t.isSuccess) success(t) else onError(ApiException(t.code, t.message))
    }

    override fun onError(e: Throwable) {
        if (!ignoreError) {
            val text = e.message()
            Handler(Looper.getMainLooper()).post { App.getApp().toast(text) }
        }
        fail(this, e)
    }

    override fun onComplete() {}
}

fun <T : BaseResponse<*>> createObserver(success: (T) -> Unit, fail: (Throwable) -> Unit): Observer<T> =
    createObserver(success, { _, e -> fail(e) })

fun <T : BaseResponse<*>> createObserver(
    onSuccess: (T) -> Unit,
    onFail: (Throwable) -> Unit,
    ignoreError: Boolean = false
): Observer<T> = createObserver(onSuccess, { _, e -> onFail(e) }, ignoreError)
