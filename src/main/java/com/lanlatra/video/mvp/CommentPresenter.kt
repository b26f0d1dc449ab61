/*
 * Connects the comment screens to the video and comment endpoints. CommentPresenterImpl turns each
 * CommentPresenter call into one request through CommentModel. The then extension subscribes to
 * that request: its success lambda gets the response's data, and its failure lambda gets the
 * error. Every request goes out on the io thread and comes back on the main thread, so the
 * CommentView callbacks can touch views. CommentModel.post chooses between a top-level comment and
 * a reply by whether parentId is null, and sendComment and the publish presenter both use it.
 */
package com.lanlatra.video.mvp

import android.content.Context
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.toast
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.video.api.video.CommentApi
import com.lanlatra.video.api.video.VideoApi
import com.lanlatra.video.modules.player.bean2.Comment
import com.lanlatra.video.modules.player.bean2.CommentReply
import com.lanlatra.video.modules_player.R
import common.network.retrofit.mvp.model.BaseRetrofitModel
import io.reactivex.rxjava3.core.Observable
import network.retrofit.client.factory.RetrofitFactory

/** Video comments: a video's comments, one comment's replies, posting, liking, deleting and reporting. */
interface CommentPresenter {
    fun loadVideo(videoId: String)
    fun loadVideoComments(videoId: Int, page: Int, pageSize: Int)
    fun sendComment(videoId: Int, parentId: Int?, content: String)
    fun loadCommentDetail(commentId: Int)
    fun loadReplies(commentId: Int, page: Int, pageSize: Int)
    fun publishReply(commentId: Int, replyToId: Int?, content: String)
    fun likeComment(commentId: Int, isLike: Int)
    fun likeReply(replyId: Int, isLike: Int, showError: Boolean)
    fun deleteComment(commentId: Int)
    fun deleteReply(reply: CommentReply)
    fun reportComment(commentId: Int, type: Int, content: String)
    fun reportReply(replyId: Int, type: Int, content: String)
}

/** Each screen or dialog overrides what it shows. */
interface CommentView : BaseView {
    fun onVideoLoaded(detail: VideoDetail) {}
    fun onVideoCommentsLoaded(list: List<Comment>, hasMore: Boolean, total: Int) {}
    fun onCommentSent() {}
    fun onCommentPublished() {}
    fun onLoadFailed() {}
    fun onCommentsLoaded(list: List<CommentReply>, hasMore: Boolean, total: Int) {}
    fun onCommentUpdated(comment: Comment) {}
    fun onCommentDeleted(success: Boolean) {}
    fun onReplyDeleted(reply: CommentReply) {}
    fun loadComments() {}
}

/** The comment endpoints, on the io thread and answered on the main thread. */
class CommentModel : BaseRetrofitModel<CommentApi>() {
    override fun baseUrl(): String = URLConfig.baseUrl()

    /**
     * A second service over the same base URL, built lazily on the first videoDetail call.
     * RetrofitFactory caches one Retrofit per URL, so this shares that instance with the comment
     * service.
     */
    private val videoApi by lazy { RetrofitFactory.getRetrofit(baseUrl()).create(VideoApi::class.java) }

    fun videoDetail(videoId: String): Observable<BaseResponse<VideoDetail>> = videoApi.getVideoDetail(videoId).applySchedulers()

    /** A comment on the video, or with a parentId a reply to that comment. */
    fun post(videoId: Int, parentId: Int?, content: String) =
        call { if (parentId == null) addComment(videoId, content) else addReply(parentId, null, content) }
}

/** Subscribes with success getting the data; a failure goes to fail, toasted unless ignoreError. */
internal fun <T> Observable<BaseResponse<T>>.then(
    fail: (Throwable) -> Unit = {},
    ignoreError: Boolean = false,
    success: (T?) -> Unit
) = subscribe(createObserver<BaseResponse<T>>(success = { success(it.data) }, fail = { _, e -> fail(e) }, ignoreError = ignoreError))

class CommentPresenterImpl(context: Context) : BasePresenter<CommentModel, CommentView>(context), CommentPresenter {
    override fun createModel() = CommentModel()

    override fun loadVideo(videoId: String) {
        // The failure lambda only signals onLoadFailed. The error is still toasted, because
        // ignoreError keeps its default of false.
        model.videoDetail(videoId).then({ view.onLoadFailed() }) { view.onVideoLoaded(it!!) }
    }

    override fun loadVideoComments(videoId: Int, page: Int, pageSize: Int) {
        model.call { getComments(videoId, page, pageSize) }.then({ view.onLoadFailed() }) {
            // hasMore compares the items reached so far with total, counting page from 1. With a
            // page size of 20 and a total of 45, page 2 gives 40 < 45, which is true, and page 3
            // gives 60 < 45, which is false.
            view.onVideoCommentsLoaded(it!!.list, page * pageSize < it.total, it.total)
        }
    }

    /** With a parentId the text is a reply to that comment. */
    override fun sendComment(videoId: Int, parentId: Int?, content: String) {
        view.showLoading()
        // ignoreError is true, so a failure reaches view.showError instead of a toast. hideLoading
        // is called only in the success branch.
        model.post(videoId, parentId, content).then({ view.showError(it) }, true) {
                view.hideLoading()
                view.onCommentSent()
            }
    }

    override fun loadCommentDetail(commentId: Int) {
        // There is no failure lambda, so a failed fetch is only toasted and the view hears
        // nothing.
        model.call { getComment(commentId) }.then { view.onCommentUpdated(it!!) }
    }

    /** hasMore is true while another page follows this one. */
    override fun loadReplies(commentId: Int, page: Int, pageSize: Int) {
        model.call { getReplies(commentId, page, pageSize) }.then({ view.onLoadFailed() }) {
            // Uses the same hasMore rule as loadVideoComments, applied to this comment's replies.
            view.onCommentsLoaded(it!!.list, page * pageSize < it.total, it.total)
        }
    }

    override fun publishReply(commentId: Int, replyToId: Int?, content: String) {
        model.call { addReply(commentId, replyToId, content) }.then { view.onCommentPublished() }
    }

    override fun likeComment(commentId: Int, isLike: Int) {
        // The result is dropped; only a failure shows, as a toast.
        model.call { likeComment(commentId, isLike) }.then {}
    }

    override fun likeReply(replyId: Int, isLike: Int, showError: Boolean) {
        // When showError is false, ignoreError is set, so a failed reply like stays silent.
        model.call { likeReply(replyId, isLike) }.then(ignoreError = !showError) {}
    }

    override fun deleteComment(commentId: Int) {
        // Both outcomes reach the view, as onCommentDeleted(false) on failure or
        // onCommentDeleted(true) on success.
        model.call { deleteComment(commentId) }.then({ view.onCommentDeleted(false) }) { view.onCommentDeleted(true) }
    }

    override fun deleteReply(reply: CommentReply) {
        // On success the view gets back the same reply object it passed in, not just its id.
        model.call { deleteReply(reply.id) }.then { view.onReplyDeleted(reply) }
    }

    override fun reportComment(commentId: Int, type: Int, content: String) {
        model.call { reportComment(commentId, type, content) }.then { context.toast(R.string.report_success) }
    }

    override fun reportReply(replyId: Int, type: Int, content: String) {
        model.call { reportReply(replyId, type, content) }.then { context.toast(R.string.report_success) }
    }
}
