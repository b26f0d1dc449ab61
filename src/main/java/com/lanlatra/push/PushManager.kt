package com.lanlatra.push

/** The app's push: whether it delivers notifications to this device. */
object PushManager {
    var isRunning = true
        private set

    fun start() {
        isRunning = true
    }

    fun stop() {
        isRunning = false
    }
}
