/*
 * Declares the callbacks that a comment screen for recommended videos implements. It is notified
 * after comments or replies are added or deleted, and is asked to show reply and load-more items.
 * Several methods take an onConfirm lambda for a step the screen confirms, and the video list is
 * handed back through a callback rather than a return value.
 */
package com.lanlatra.video.square.recommend

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.video.modules.square.bean.SquareRecommendCommentReply
import com.lanlatra.video.modules.square.bean.SquareRecommendCommentReplyMore

interface RecommendCommentView {

    /**
     * 确认并回复评论
     */
    fun showReply(
        item: SquareRecommendCommentReply
    )

    /**
     * 删除评论成功
     */
    fun onCommentDeleted(commentId: Int, position: Int)

    /**
     * 评论回复删除成功
     */
    fun onReplyDeleted(commentId: Int, position: Int)

    /**
     * 评论回复
     */
    fun onReplyAdded(commentId: Int, id: Int, position: Int)

    /**
     * 确认之后拉取更多评论
     */
    fun showMoreReplies(
        item: SquareRecommendCommentReplyMore
    )

    /**
     * 投稿视频列表
     */
    fun onRecommendVideosLoaded(
        page: Int,
        pageSize: Int,
        type: Int,
        callback: (BasePageBean<VideoRecommendListBean>) -> Unit
    )

    /**
     * @param userId 用户ID
     */
    fun onFocusChanged(userId: Int)

    /**
     * 对(关注/粉丝)进行取关
     * @param userId 用户ID
     */
    fun onFollowChanged(userId: Int)

    /**
     * onConfirm defaults to false, so callers that omit it pass false; the two like methods below
     * use the same default.
     */
    fun recommendLike(id: Int, position: Int, onConfirm: Boolean = false)

    /**
     * 评论点赞
     */
    fun recommendCommentLike(id: Int, position: Int, onConfirm: Boolean = false)

    /**
     * 评论回复点赞
     */
    fun recommendCommentReplyLike(id: Int, position: Int, onConfirm: Boolean = false)

    /**
     * Unlike confirmDeleteReply, this also receives the list position of the comment.
     */
    fun confirmDeleteComment(commentId: Int, position: Int, onConfirm: () -> Unit)

    fun confirmDeleteReply(replyBeanId: Int, onConfirm: () -> Unit)

    /**
     * 评论点赞
     *
     * @param commentId 评论id
     * @param likeCommentId 点赞评论id
     */
    fun onCommentLikeChanged(commentId: Int, likeCommentId: Int)

    /**
     * 提交举报
     */
    fun confirmReport(
        item: Int,
        reason: String,
        onConfirm: () -> Unit
    )
}
