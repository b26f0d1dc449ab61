package com.lanlatra.basic.config

import com.lanlatra.basic.app.App
import com.lanlatra.video.R

/**
 * The server's base URLs, all from one setting: the system property `lanlatra.server` (e.g.
 * `http://127.0.0.1:8080/`), else the string resource `lanlatra_server`. Each ends in "/".
 */
object URLConfig {
    /** The server root. */
    fun server(): String {
        val url = System.getProperty("lanlatra.server") ?: App.getApp().getString(R.string.lanlatra_server)
        return if (url.endsWith("/")) url else "$url/"
    }

    /** The main API: server + "api/". */
    fun baseUrl(): String = server() + "api/"

    fun getBaseUrl(): String = baseUrl()

    /** The member (user) API: server + "user/". */
    fun getUserBaseUrl(): String = server() + "user/"

    /** The collection API of special topics: server + "crack/". */
    fun crackUrl(): String = server() + "crack/"

    /** The API version 2 (invitations): server + "api/v2/". */
    val URL_API_V2: String get() = server() + "api/v2/"
}
