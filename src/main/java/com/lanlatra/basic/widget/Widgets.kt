/*
 * StatusLayout holds one status, and apply derives every child's visibility from it, setting its
 * own spinner and note apart from the content children, which show only for content. setStatus
 * ignores repeats, so the listener and the fade run once per change. SwitchButton keeps its
 * listener so that setCheckedNoEvent can unhook it and restore it.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

/**
 * Shows its children (content, status 0) or, in their place, a loading spinner (1), an empty note (2) or an
 * error note (3) whose click retries. Starts loading.
 */
class StatusLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * apply runs only from onFinishInflate or on a status change, so a layout built in code keeps
     * its default visibilities until the first show call.
     */
    var status = STATUS_LOADING
        private set
    private val progress = ProgressBar(context)
    private val note = TextView(context).apply { gravity = Gravity.CENTER }
    private var animable = true
    private var onStatusChanged: ((Int) -> Unit)? = null
    private var onRetry: ((View) -> Unit)? = null

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(note, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        note.setOnClickListener {
            // The empty note is the same view, but only the error status retries on click.
            if (status == STATUS_ERROR) {
                // Switching to loading first means the retry's later showContent or showError
                // counts as a change.
                setStatus(STATUS_LOADING)
                onRetry?.invoke(it)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflated children exist only from this point; with the status still loading, they are
        // hidden and the spinner shows.
        apply()
    }

    fun showContent() = setStatus(STATUS_CONTENT)

    fun showEmpty() = setStatus(STATUS_EMPTY)

    fun showError() = setStatus(STATUS_ERROR)

    fun setAnimable(animable: Boolean) {
        this.animable = animable
    }

    fun setOnStatusChangedListener(listener: (Int) -> Unit) {
        onStatusChanged = listener
    }

    fun setRetryOnClickListener(listener: (View) -> Unit) {
        onRetry = listener
    }

    private fun setStatus(status: Int) {
        // For example, if showError is called twice, the second call returns here, with no fade
        // and no listener call.
        if (this.status == status) return
        this.status = status
        apply()
        onStatusChanged?.invoke(status)
    }

    private fun apply() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Identity checks set the spinner and note apart; every other child is content.
            if (child !== progress && child !== note) child.visibility = if (status == STATUS_CONTENT) VISIBLE else GONE
        }
        progress.visibility = if (status == STATUS_LOADING) VISIBLE else GONE
        note.visibility = if (status == STATUS_EMPTY || status == STATUS_ERROR) VISIBLE else GONE
        note.text = if (status == STATUS_EMPTY) "暂无内容" else "加载失败，点击重试"
        // Each change to content, empty or error replays a 200 ms fade of the whole layout, unless
        // setAnimable(false) was called.
        if (animable && status != STATUS_LOADING) {
            alpha = 0f
            animate().alpha(1f).setDuration(200).start()
        }
    }

    companion object {
        const val STATUS_CONTENT = 0
        const val STATUS_LOADING = 1
        const val STATUS_EMPTY = 2
        const val STATUS_ERROR = 3
    }
}

/** A button that is disabled while it loads. */
class LoadableButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {
    fun startLoading() {
        // Only disables the view, so clicks are ignored until stopLoading.
        isEnabled = false
    }

    fun stopLoading() {
        isEnabled = true
    }
}

open class SimpleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs)

open class CommonTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs)

/** A switch whose state can be set without telling its listener. */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Switch(context, attrs) {
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.listener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun setCheckedNoEvent(checked: Boolean) {
        // With the listener unhooked, the setter reaches no one; the remembered listener, even a
        // null one, is put back afterwards.
        super.setOnCheckedChangeListener(null)
        isChecked = checked
        super.setOnCheckedChangeListener(listener)
    }
}
