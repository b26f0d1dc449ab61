package com.lanlatra.video.mvp

import android.content.Context
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.mvp.BaseView

/** Posts a comment, or a reply to a comment, and runs onSuccess once the server has it. */
interface PublishCommentPresenter {
    fun publishComment(videoId: Int, content: String, onSuccess: () -> Unit)
    fun replyComment(videoId: Int, parentId: Int?, content: String, onSuccess: () -> Unit)
}

interface PublishCommentView : BaseView

class PublishCommentPresenterImpl(context: Context) :
    BasePresenter<CommentModel, PublishCommentView>(context), PublishCommentPresenter {
    override fun createModel() = CommentModel()

    override fun publishComment(videoId: Int, content: String, onSuccess: () -> Unit) =
        replyComment(videoId, null, content, onSuccess)

    /** Loading shows until the reply; a failure goes to the view's showError. */
    override fun replyComment(videoId: Int, parentId: Int?, content: String, onSuccess: () -> Unit) {
        view.showLoading()
        model.post(videoId, parentId, content).then({ view.showError(it) }, true) { onSuccess() }
    }
}
