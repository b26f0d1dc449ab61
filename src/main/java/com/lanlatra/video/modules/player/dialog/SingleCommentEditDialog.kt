/*
 * Dialog that publishes a comment on a video through PublishCommentPresenter. onSubmit passes the
 * video id and text with a completion block that clears the submit loading state, sets posted,
 * shows a success toast, runs the caller's callback and dismisses. Presenter callbacks for
 * loading, progress, hiding and errors map to the inherited submit-state helpers, and text changes
 * from TextInputHelper go to handleTextChanged. The companion's create keeps a weak reference to
 * the latest dialog so that no second one is handed out while that one is showing.
 */
package com.lanlatra.video.modules.player.dialog

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.createLifecycle
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.util.activity
import com.lanlatra.basic.util.toast
import com.lanlatra.video.mvp.PublishCommentPresenter
import com.lanlatra.video.mvp.PublishCommentPresenterImpl
import com.lanlatra.video.mvp.PublishCommentView
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules_player.R
import lib.input.widget.text.TextInputHelper
import java.lang.ref.WeakReference

@BindPresenter(PublishCommentPresenterImpl::class)
open class SingleCommentEditDialog(
    context: Context,
    private val videoId: Int,
    private val success: () -> Unit
) :
    VideoCommentEditDialog(context, R.style.AppDialogTheme_SoftInput),
    PublishCommentView,
    LifecycleOwner,
    TextInputHelper.Callback {
    private val dialogLifecycle = createLifecycle(this)
    override val lifecycle: Lifecycle
        get() = dialogLifecycle

    protected val presenter: PublishCommentPresenter by lazyPresenter()

    /**
     * Set only inside the publish completion block; nothing in this class resets it.
     */
    var posted = false

    override fun onSubmit(comment: String) {
        presenter.publishComment(videoId, comment) {
            hideSubmitLoading()
            posted = true
            context.toast(R.string.publish_comment_success)
            success()
            dismiss()
        }
    }

    override fun onTextChanged(countInput: CharSequence?) {
        handleTextChanged(countInput)
    }

    override fun showLoading(tag: Any?) {
        showSubmitLoading()
    }

    override fun show() {
        (context.activity as? VideoDetailActivity)?.updateDialogState("comment", false)
        super.show()
    }

    override fun showProgress(tag: Any?) {
        showSubmitLoading()
    }

    override fun hideLoading(tag: Any?) {
        hideSubmitLoading()
    }

    override fun dismiss() {
        (context.activity as? VideoDetailActivity)?.updateDialogState("comment", true)
        dialogLifecycle.destroy()
        super.dismiss()
    }

    override fun showError(error: Throwable?, tag: Any?) {
        showSubmitError(error)
    }

    companion object {
        /**
         * Weak, so this reference by itself does not keep a closed dialog and its context alive.
         */
        private var instanceRef: WeakReference<SingleCommentEditDialog>? = null

        // Returns null while a previously created dialog is still showing.
        fun create(
            context: Context,
            videoId: Int,
            success: () -> Unit
        ): SingleCommentEditDialog? {
            val instanceRef = this.instanceRef
            // A cleared reference or a dialog that is no longer showing gives false here, so a new
            // dialog is built and becomes the tracked one.
            if (instanceRef?.get()?.isShowing == true) return null
            return SingleCommentEditDialog(context, videoId, success).apply {
                this@Companion.instanceRef = WeakReference(this)
            }
        }
    }
}
