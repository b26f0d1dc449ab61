package com.lanlatra.basic.mvp

import android.app.Dialog
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import kotlin.reflect.KClass

/** The presenter class an activity gets from [lazyPresenter]. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class CreatePresenter(val value: KClass<*>)

/** The presenter class a dialog gets from [lazyPresenter]. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BindPresenter(val value: KClass<*>)

/** A screen's view side; every member does nothing unless overridden. */
interface BaseView {
    fun showLoading(tag: Any? = null) {}
    fun showProgress(tag: Any? = null) {}
    fun hideLoading(tag: Any? = null) {}
    fun showError(error: Throwable?, tag: Any? = null) {}
}

abstract class BasePresenter<M, V>(val context: Context) {
    val model: M by lazy(LazyThreadSafetyMode.NONE) { createModel() }
    private var attached: V? = null

    /**
     * The attached view, seen through its BaseView interfaces: once detached (the owner destroyed), calls on it
     * do nothing, so a late reply cannot touch a closed screen.
     */
    val view: V
        get() = proxy!!
    private var proxy: V? = null

    abstract fun createModel(): M

    @Suppress("UNCHECKED_CAST")
    fun attachView(view: V) {
        attached = view
        val types = generateSequence<Class<*>>(view!!::class.java) { it.superclass }
            .flatMap { it.interfaces.asSequence() }.filter { BaseView::class.java.isAssignableFrom(it) }.distinct()
            .toList().toTypedArray()
        proxy = if (types.isEmpty()) view else Proxy.newProxyInstance(javaClass.classLoader, types) { _, method, args ->
            try {
                attached?.let { method.invoke(it, *args.orEmpty()) }
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        } as V
    }

    fun detachView() {
        attached = null
    }
}

/**
 * Builds the presenter named by the owner's @CreatePresenter or @BindPresenter on first use, attaches the
 * owner as its view and detaches it when the owner is destroyed.
 */
@Suppress("UNCHECKED_CAST")
fun <P> LifecycleOwner.lazyPresenter(): Lazy<P> = lazy(LazyThreadSafetyMode.NONE) {
    val type = (javaClass.getAnnotation(CreatePresenter::class.java)?.value
        ?: javaClass.getAnnotation(BindPresenter::class.java)!!.value).java
    val context = this as? Context ?: (this as Dialog).context
    val presenter = type.getConstructor(Context::class.java).newInstance(context) as BasePresenter<*, Any>
    presenter.attachView(this)
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) presenter.detachView()
    })
    presenter as P
}

/** A lifecycle that is resumed from the start until [destroy], for owners like dialogs. */
class OwnerLifecycle(owner: LifecycleOwner) : Lifecycle() {
    private val registry = LifecycleRegistry.createUnsafe(owner).apply { currentState = State.RESUMED }

    override val currentState: State
        get() = registry.currentState

    override fun addObserver(observer: LifecycleObserver) = registry.addObserver(observer)

    override fun removeObserver(observer: LifecycleObserver) = registry.removeObserver(observer)

    fun destroy() {
        if (registry.currentState != State.DESTROYED) registry.currentState = State.DESTROYED
    }
}

fun createLifecycle(owner: LifecycleOwner): OwnerLifecycle = OwnerLifecycle(owner)
