package com.lanlatra.video.modules.user.push

import com.lanlatra.push.PushManager

/** Registers the app with its push service. */
object PushRegistry {
    fun start() = PushManager.start()
}
