// Stand-in for ARouter's IInterceptor (com.alibaba:arouter-api): an interceptor run before each navigation.
package com.alibaba.android.arouter.facade.template

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback

interface IInterceptor {
    fun process(postcard: Postcard, callback: InterceptorCallback)

    fun init(context: Context)
}
