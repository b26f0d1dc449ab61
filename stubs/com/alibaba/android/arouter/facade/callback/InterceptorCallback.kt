// Stand-in for ARouter's InterceptorCallback (com.alibaba:arouter-api).
package com.alibaba.android.arouter.facade.callback

import com.alibaba.android.arouter.facade.Postcard

interface InterceptorCallback {
    fun onContinue(postcard: Postcard)

    fun onInterrupt(exception: Throwable?)
}
