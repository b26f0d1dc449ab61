/*
 * Turns the platform Activity callbacks into events on its own LifecycleRegistry, since a plain
 * Activity is not a LifecycleOwner. Create, start and resume are sent after the super call, and
 * pause, stop and destroy are sent before it, so observers are torn down while the activity is
 * still valid.
 */
package com.lanlatra.basic.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lanlatra.basic.mvp.BaseView

/**
 * Base screen: a LifecycleOwner that sets the layout (0 for none), then runs initView() and loadData().
 */
open class BaseActivity(@LayoutRes private val layoutId: Int = 0) : Activity(), LifecycleOwner, BaseView {
    /**
     * createUnsafe skips the main-thread checks; every event here comes from an activity callback
     * on the main thread.
     */
    private val registry = LifecycleRegistry.createUnsafe(this)
    override val lifecycle: Lifecycle
        get() = registry

    val context: Context
        get() = this

    open fun getLayoutId(): Int = layoutId

    open fun initView() {}

    open fun loadData() {}

    open fun allowSwipeBack(): Boolean = true

    fun setClickListener(@IdRes id: Int, listener: (View) -> Unit) {
        findViewById<View>(id).setOnClickListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // getLayoutId is open, so an override beats the constructor argument; 0 skips
        // setContentView and leaves the views to initView.
        if (getLayoutId() != 0) setContentView(getLayoutId())
        // initView runs before loadData, so loading code can use the views bound there.
        initView()
        loadData()
    }

    override fun onStart() {
        super.onStart()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }
}
