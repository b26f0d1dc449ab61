package com.lanlatra.basic.error

import java.io.IOException

/** A server reply whose code is not a success; its message is the server's. */
class ApiException(val code: Int, message: String?) : RuntimeException(message)

/** The text to show the user for an error. */
fun Throwable.message(): String = when (this) {
    is ApiException -> message ?: "请求失败($code)"
    is IOException -> "网络连接失败，请稍后重试"
    else -> "请求失败，请稍后重试"
}
