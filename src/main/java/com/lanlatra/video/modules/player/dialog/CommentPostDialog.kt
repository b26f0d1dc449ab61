/*
 * Dialog that posts a comment: submitted text goes to the CommentPresenter with the video id and
 * the possibly null parent id, and the presenter answers through the CommentView callbacks.
 * Loading, progress, hiding and errors are forwarded to the inherited submit-state helpers. Show
 * and dismiss report the "comment" dialog state to the hosting VideoDetailActivity when the
 * context resolves to one.
 */
package com.lanlatra.video.modules.player.dialog

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.createLifecycle
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.util.activity
import com.lanlatra.video.mvp.CommentPresenter
import com.lanlatra.video.mvp.CommentPresenterImpl
import com.lanlatra.video.mvp.CommentView
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules_player.R

@BindPresenter(CommentPresenterImpl::class)
open class CommentPostDialog(
    context: Context,
    private val videoId: Int,
    private val parentId: Int?,
    private val successCallback: () -> Unit
) :
    VideoCommentEditDialog(context, R.style.AppDialogTheme_SoftInput),
    CommentView,
    LifecycleOwner {

    /**
     * Owned by this dialog and destroyed in dismiss, before the superclass dismiss runs.
     */
    private val dialogLifecycle = createLifecycle(this)
    override val lifecycle: Lifecycle
        get() = dialogLifecycle

    protected val presenter: CommentPresenter by lazyPresenter()

    override fun onSubmit(comment: String) = presenter.sendComment(videoId, parentId, comment)

    override fun onCommentSent() {
        // Runs before dismiss, while the dialog is still showing.
        successCallback()
        dismiss()
    }

    override fun show() {
        (context.activity as? VideoDetailActivity)?.updateDialogState("comment", false)
        super.show()
    }

    override fun showLoading(tag: Any?) {
        showSubmitLoading()
    }

    override fun dismiss() {
        (context.activity as? VideoDetailActivity)?.updateDialogState("comment", true)
        dialogLifecycle.destroy()
        super.dismiss()
    }

    override fun showProgress(tag: Any?) {
        showSubmitLoading()
    }

    override fun hideLoading(tag: Any?) {
        hideSubmitLoading()
    }

    override fun showError(error: Throwable?, tag: Any?) {
        showSubmitError(error)
    }
}
