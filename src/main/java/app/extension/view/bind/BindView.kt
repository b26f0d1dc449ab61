package app.extension.view.bind

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import com.lanlatra.basic.util.unsafeLazy

/** The activity's view with this id, looked up on first use (after setContentView). */
fun <T : View> Activity.bindView(@IdRes id: Int): Lazy<T> = unsafeLazy { findViewById<T>(id) }
