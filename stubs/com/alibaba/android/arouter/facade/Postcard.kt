// Stand-in for ARouter's Postcard (com.alibaba:arouter-api): a route's path, extras and intent flags.
package com.alibaba.android.arouter.facade

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

class Postcard(val path: String) {
    val extras = Bundle()
    var flags = -1
        private set

    fun withString(key: String, value: String?) = apply { extras.putString(key, value) }

    fun withBoolean(key: String, value: Boolean) = apply { extras.putBoolean(key, value) }

    fun withFlags(flag: Int) = apply { flags = flag }

    fun addFlags(flag: Int) = apply { flags = flags or flag }

    fun navigation(context: Context? = null): Any? = ARouter.navigate(this, context)
}
