/*
 * Reply dialog built on SingleCommentEditDialog: onSubmit sends through replyComment with this
 * class's video id and parent id, and this override does not read the 0 given to the superclass.
 * Success sets commentSent, runs the callback and dismisses, without the superclass's toast.
 */
package com.lanlatra.video.modules.player.dialog

import android.content.Context
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.video.mvp.PublishCommentPresenterImpl

@BindPresenter(PublishCommentPresenterImpl::class)
open class SubCommentEditDialog(
    context: Context,
    private val videoId: Int,
    private val parentId: Int?,
    private val successCallback: () -> Unit
) :
    SingleCommentEditDialog(context, 0, successCallback) {

    private var commentSent = false

    override fun onSubmit(comment: String) {
        presenter.replyComment(videoId, parentId, comment) {
            commentSent = true
            successCallback()
            dismiss()
        }
    }
}
