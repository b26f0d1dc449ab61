/*
 * Context and View extension helpers, with thin aliases: showToast, ToastUtil, simpleLazy,
 * lazyInit and LazyUtil forward to toast or unsafeLazy, and formatTime forwards to
 * DateUtils.format.
 */
package com.lanlatra.basic.util

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.alibaba.android.arouter.launcher.ARouter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The activity behind a context, unwrapping ContextWrappers. */
val Context.activity: Activity?
    get() = this as? Activity ?: (this as? ContextWrapper)?.baseContext?.activity

/**
 * Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5,
 * which gives 28.
 */
fun Context.dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable = getDrawable(id)!!

/** The grey shown while an image is missing. */
fun Context.placeholderDrawable(): Drawable = ColorDrawable(0xFFE0E0E0.toInt())

fun Context.isNotificationEnabled(): Boolean =
    getSystemService(NotificationManager::class.java).areNotificationsEnabled()

/**
 * Call this on the main thread; createObserver posts there before calling it.
 */
fun Context.toast(text: CharSequence) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

fun Context.toast(@StringRes id: Int) = toast(getText(id))

fun Context.showToast(text: CharSequence) = toast(text)

fun Context.showToast(@StringRes id: Int) = toast(id)

/** Opens the login screen. */
fun Context.startLogin() {
    ARouter.getInstance().build("/user/login").navigation(this)
}

/**
 * Formats in the device's default locale and time zone.
 */
fun formatTime(millis: Long): CharSequence = DateUtils.format(millis, "yyyy-MM-dd HH:mm")

fun View.hideSoftInput() {
    // A detached view has a null windowToken, and then nothing is hidden.
    context.getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(windowToken, 0)
}

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * NONE does no locking, so the first access must stay on one thread, or init may run more than
 * once.
 */
fun <T> unsafeLazy(init: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, init)

fun <T> simpleLazy(init: () -> T): Lazy<T> = unsafeLazy(init)

fun <T> lazyInit(init: () -> T): Lazy<T> = unsafeLazy(init)

object LazyUtil {
    fun <T> unsafeLazy(init: () -> T): Lazy<T> = com.lanlatra.basic.util.unsafeLazy(init)
}

object ToastUtil {
    fun show(context: Context, text: String) = context.toast(text)

    fun showRes(context: Context, @StringRes id: Int) = context.toast(id)
}

object DateUtils {
    /**
     * Creates a new SimpleDateFormat on each call, since one instance must not be shared across
     * threads.
     */
    fun format(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
}

object Apps {
    /**
     * loadLabel gives the manifest label, or the package name when there is none.
     */
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
}

object ObjectUtil {
    @JvmStatic
    fun isEqual(a: Any?, b: Any?): Boolean = a == b
}

/** A TextWatcher whose methods do nothing unless overridden. */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
