package com.lanlatra.basic.global

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The app-wide bus: each type has a current value; a post sets it and tells the type's subscribers. Subscribers
 * are removed when their owner is destroyed; a sticky one gets the current value at once, if one was posted.
 */
object GlobalNotifier {
    fun interface Listener<T> {
        fun onEvent(value: T?)
    }

    private val values = HashMap<Class<*>, Any?>()
    private val listeners = HashMap<Class<*>, MutableList<Listener<Any?>>>()
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun <T> post(type: Class<T>, value: T?) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post { post(type, value) }
            return
        }
        values[type] = value
        listeners[type]?.toList()?.forEach { it.onEvent(value) }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> subscribe(owner: LifecycleOwner, type: Class<T>, sticky: Boolean, listener: Listener<T>) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val l = listener as Listener<Any?>
        listeners.getOrPut(type) { ArrayList() }.add(l)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) listeners[type]?.remove(l)
        })
        if (sticky && values.containsKey(type)) l.onEvent(values[type])
    }
}

/** Tells of each later post of the type (not sticky). */
fun <T> LifecycleOwner.subscribeEvent(type: Class<T>, listener: GlobalNotifier.Listener<T>) =
    GlobalNotifier.subscribe(this, type, false, listener)

fun <T> LifecycleOwner.subscribeValue(type: Class<T>, listener: (T?) -> Unit, sticky: Boolean) =
    GlobalNotifier.subscribe(this, type, sticky) { listener(it) }

fun <T> observeGlobalEvent(owner: LifecycleOwner, type: Class<T>, listener: (T?) -> Unit, sticky: Boolean) =
    GlobalNotifier.subscribe(owner, type, sticky) { listener(it) }
